/*
 * Describes each recording format the app offers as a constant carrying its codec label, file
 * extension, MIME type, sample rate, bit depth, per-channel bit rate and two string resource ids,
 * one for music and one for speech. Each BLUETOOTH_ constant repeats the values of its plain twin,
 * so the two differ only by identity, which isWav and isBluetoothFormat test. Callers use the
 * values to size output and build labels: getSampleSize turns a duration into a byte count, the
 * two toString overloads produce UI text, and AacFromBitRate maps a bit-rate figure back to a
 * plain AAC constant.
 */
package com.velnenor.androidapp.audiorecorder.model.resource;

import android.content.Context;

import com.velnenor.androidapp.audiorecorder.R;

import java.util.Formatter;
import java.util.Locale;

public enum AudioFormat {

    /**
     * 705600 is 44100 samples times 16 bits, the uncompressed rate for one channel; the AAC
     * constants instead carry fixed rates of 128000, 64000 and 32000.
     */
    WAV("WAV", "wav", "audio/raw", 44100, (short) 16, 705600,
            R.string.AURE_TEXT_AUDIO_SUPERIOR_UNCOMPRESSED,
            R.string.AURE_TEXT_AUDIO_SUPERIOR_UNCOMPRESSED),

    AAC128("AAC LC", "aac", "audio/mp4a-latm", 44100, (short) 16, 128000,
            R.string.AURE_TEXT_AUDIO_SUPERIOR_COMPRESSED,
            R.string.AURE_TEXT_AUDIO_SUPERIOR_COMPRESSED),

    AAC64("AAC LC", "aac", "audio/mp4a-latm", 44100, (short) 16, 64000,
            R.string.AURE_TEXT_AUDIO_STANDARD_MUSIC,
            R.string.AURE_TEXT_AUDIO_SUPERIOR_SPEECH),

    AAC32("AAC LC", "aac", "audio/mp4a-latm", 44100, (short) 16, 32000,
            R.string.AURE_TEXT_AUDIO_BASIC_MUSIC,
            R.string.AURE_TEXT_AUDIO_STANDARD_SPEECH),

    BLUETOOTH_WAV("WAV", "wav", "audio/raw", 44100, (short) 16, 705600,
            R.string.AURE_TEXT_AUDIO_SUPERIOR_UNCOMPRESSED,
            R.string.AURE_TEXT_AUDIO_SUPERIOR_UNCOMPRESSED),

    BLUETOOTH_AAC128("AAC LC", "aac", "audio/mp4a-latm", 44100, (short) 16, 128000,
            R.string.AURE_TEXT_AUDIO_SUPERIOR_COMPRESSED,
            R.string.AURE_TEXT_AUDIO_SUPERIOR_COMPRESSED),

    BLUETOOTH_AAC64("AAC LC", "aac", "audio/mp4a-latm", 44100, (short) 16, 64000,
            R.string.AURE_TEXT_AUDIO_STANDARD_MUSIC,
            R.string.AURE_TEXT_AUDIO_SUPERIOR_SPEECH),

    BLUETOOTH_AAC32("AAC LC", "aac", "audio/mp4a-latm", 44100, (short) 16, 32000,
            R.string.AURE_TEXT_AUDIO_BASIC_MUSIC,
            R.string.AURE_TEXT_AUDIO_STANDARD_SPEECH);

    private final String mFormat;

    private final String mContainer;

    private final String mMimeType;

    private final int mSampleRate;

    private final short mBitsPerSample;

    private final int mBitRatePerChannel;

    private final int mResourceTextMusic;

    private final int mResourceTextSpeech;

    AudioFormat(final String format, final String container, final String mimeType, final int sampleRate, final short bitsPerSample,
            final int bitRatePerChannel, final int resourceTextMusic, final int resourceTextSpeech) {
        mFormat = format;
        mContainer = container;
        mMimeType = mimeType;
        mSampleRate = sampleRate;
        mBitsPerSample = bitsPerSample;
        mBitRatePerChannel = bitRatePerChannel;
        mResourceTextMusic = resourceTextMusic;
        mResourceTextSpeech = resourceTextSpeech;
    }

    public String format() {
        return mFormat;
    }

    public String container() {
        return mContainer;
    }

    public String mimeType() {
        return mMimeType;
    }

    public int sampleRate() {
        return mSampleRate;
    }

    public short bitsPerSample() {
        return mBitsPerSample;
    }

    public int bitRatePerChannel() {
        return mBitRatePerChannel;
    }

    public int musicText() {
        return mResourceTextMusic;
    }

    public int speechText() {
        return mResourceTextSpeech;
    }

    /**
     * Returns bytes for the given duration: the per-channel rate is multiplied by channels and
     * divided by 8 in int arithmetic before scaling by time, then rounded up. For WAV in stereo,
     * 705600 * 2 / 8 = 176400 bytes per second, so 2.5 s gives 441000.
     */
    public long getSampleSize(final double timeInSeconds, final short channels) {
        return (long) Math.ceil((mBitRatePerChannel * channels / 8) * timeInSeconds);
    }

    /**
     * True for every constant except the two WAV ones, so the Bluetooth AAC constants count as AAC
     * too.
     */
    public boolean isAac() {
        return !isWav();
    }

    public boolean isWav() {
        return this == WAV || this == BLUETOOTH_WAV;
    }

    public boolean isBluetoothFormat() {
        return this == BLUETOOTH_WAV || this == BLUETOOTH_AAC128 || this == BLUETOOTH_AAC64 || this == BLUETOOTH_AAC32;
    }

    /**
     * Only SPEECH picks the speech text; EXTERNAL_SPEECH, MUSIC, EXTERNAL_MUSIC and null all get
     * the music text.
     */
    public String toString(final Context context, final ProviderType providerType) {
        return providerType == ProviderType.SPEECH ? context.getString(mResourceTextSpeech) : context.getString(mResourceTextMusic);
    }

    /**
     * Joins three resource strings and the format label with spaces: the sample rate in whole kHz
     * (44100 / 1000 truncates to 44), the bit depth, then the label and total kbps, e.g. AAC128 in
     * stereo gives 128000 * 2 / 1000 = 256.
     */
    public String toString(final Context context, final short channels) {
        StringBuilder stringBuilder = new StringBuilder();

        Formatter formatter = new Formatter(Locale.getDefault());
        stringBuilder.append(context.getString(R.string.AURE_TEXT_AUDIO_PROPERTY_KHZ, formatter.format("%d", mSampleRate / 1000))).append(" ");
        formatter.close();

        // A Formatter appends to its output, so reusing one would carry the earlier number into
        // the next string; a fresh one is made per value.
        formatter = new Formatter(Locale.getDefault());
        stringBuilder.append(context.getString(R.string.AURE_TEXT_AUDIO_PROPERTY_BIT, formatter.format("%d", mBitsPerSample))).append(" ");
        formatter.close();

        formatter = new Formatter(Locale.getDefault());
        stringBuilder.append(mFormat).append(" ");
        stringBuilder.append(context.getString(R.string.AURE_TEXT_AUDIO_PROPERTY_KBPS, formatter.format("%d", (mBitRatePerChannel * channels / 1000))));
        formatter.close();

        return stringBuilder.toString();
    }

    /**
     * Returns null when the argument exceeds 132; otherwise scales it by 128 and picks by ratio:
     * 40 gives 0.3125, AAC32; 64 gives 0.5, AAC64; 100 gives about 0.78, AAC128. Negative values
     * fail both lower ranges and also give AAC128. Only non-Bluetooth constants come back.
     */
    public static AudioFormat AacFromBitRate(final long bitRatePerChannel) {
        AudioFormat aacFormat = null;

        if (bitRatePerChannel <= 132) {
            double x = bitRatePerChannel / 128.0;

            if (x >= 0 && x < 0.35) {
                aacFormat = AudioFormat.AAC32;
            } else if (x >= 0.35 && x < 0.7) {
                aacFormat = AudioFormat.AAC64;
            } else {
                aacFormat = AudioFormat.AAC128;
            }
        }
        return aacFormat;
    }

}
