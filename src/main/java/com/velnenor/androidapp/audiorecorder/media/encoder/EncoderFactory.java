package com.velnenor.androidapp.audiorecorder.media.encoder;

import android.content.Context;

import com.velnenor.androidapp.audiorecorder.media.AudioRecorderException;
import com.velnenor.androidapp.audiorecorder.model.resource.AudioFormat;

/**
 * Factory for creating an Encoder.
 */
public class EncoderFactory {
    /** Hide constructor for utility class. */
    private EncoderFactory() {
        // Empty
    };

    /** Create an Encoder using the specified compressed state, file name and number of channels.
     * @param context The Context to be used.
     * @param fileName The file name to use.
     * @param numChannels The number of channels to use.
     * @param format The AudioFormat to create.
     * @param maxInputSize The maximum expected size of a package (used when prepping input buffers)
     * @param listener The EncoderListener for the Encoder.
     * @return The Encoder.
     * @throws AudioRecorderException on fail. */
    public static Encoder create(final Context context, final String fileName, final short numChannels,
            final AudioFormat format, final int maxInputSize, final Encoder.EncoderListener listener)
            throws AudioRecorderException {
        Encoder encoder = null;
        // Checked before the switch, which would otherwise throw NullPointerException on a null
        // enum.
        if (format == null) {
            throw new IllegalArgumentException("AudioFormat cannot be null.");
        }

        switch (format) {
            case WAV:
            case BLUETOOTH_WAV:
                // WaveEncoder takes bitsPerSample as a short, so format.bitsPerSample() must
                // return short or narrower. maxInputSize is not used for WAVE.
                encoder = new WaveEncoder(context, fileName, numChannels, format.sampleRate(),
                        format.bitsPerSample(), format.bitRatePerChannel(), listener);
                break;

            // All AAC formats share one encoder; sample rate and bit rate come from format.
            case AAC128:
            case AAC64:
            case AAC32:
            case BLUETOOTH_AAC128:
            case BLUETOOTH_AAC64:
            case BLUETOOTH_AAC32:
                encoder = new AacEncoder(context, fileName, numChannels, format.sampleRate(),
                        format.bitsPerSample(), format.bitRatePerChannel(), maxInputSize, listener);
                break;
            default:
                // Any format not listed above fails here, including values added to AudioFormat
                // later.
                throw new IllegalArgumentException("No encoder for the specified AudioFormat.");
        }
        return encoder;
    }
}
