package com.velnenor.androidapp.audiorecorder.media;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.velnenor.androidapp.audiorecorder.io.ShortArrayOutputStream;
import com.velnenor.androidapp.audiorecorder.media.decoder.Decoder;
import com.velnenor.androidapp.audiorecorder.media.decoder.DecoderFactory;
import com.velnenor.androidapp.audiorecorder.media.encoder.Encoder;
import com.velnenor.androidapp.audiorecorder.media.encoder.EncoderFactory;
import com.velnenor.androidapp.audiorecorder.model.resource.AudioFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PushbackInputStream;
import java.nio.channels.FileChannel;

/**
 * Static methods for handling audio files.
 */
public class AudioHandler {

    /**
     * The size used when reading/writing data sources and saving to file.
     */
    private static final int ENCODER_BUFFER_SIZE = 1024 * 16;

    /**
     * Parse the specified file and return an <code>AudioInfo</code> object with necessary parameters
     * related to audio the data source.
     *
     * @throws AudioRecorderException
     */
    public static AudioInfo parse(String path) throws AudioRecorderException {
        AudioInfo audioInfo = null;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);

            if (extractor.getTrackCount() > 0) {
                MediaFormat format = extractor.getTrackFormat(0);

                String mime = format.getString(MediaFormat.KEY_MIME);
                short channels = (short) format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                long duration = format.getLong(MediaFormat.KEY_DURATION);

                // Rounds up, e.g. 1.2 s becomes 2, so a short clip of under a second still divides
                // by 1.
                int durationInSeconds = (int) Math.ceil(duration / 1000000f);
                File file = new File(path);

                long bitRatePerChannel = 0L;
                if (durationInSeconds > 0) {
                    // Whole-file kilobits per second per channel, with integer division at each
                    // step. Example: 320000 bytes over 10 s in stereo gives 2560 / 10 / 2 = 128.
                    bitRatePerChannel = file.length() * 8L / 1000L / durationInSeconds / channels;
                }

                AudioFormat audioFormat;
                if (AudioFormat.WAV.mimeType().equalsIgnoreCase(mime)) {
                    // Dividing by 1000 puts the threshold in the same kbps unit as
                    // bitRatePerChannel. A zero-length duration leaves the rate at 0, which
                    // selects BLUETOOTH_WAV.
                    if (bitRatePerChannel <= AudioFormat.BLUETOOTH_WAV.bitRatePerChannel() / 1000) {
                        audioFormat = AudioFormat.BLUETOOTH_WAV;
                    } else {
                        audioFormat = AudioFormat.WAV;
                    }
                } else {
                    audioFormat = AudioFormat.AacFromBitRate(bitRatePerChannel);
                }

                audioInfo = new AudioInfo(audioFormat, path, duration, channels);
            }
        } catch (IOException e) {
            throw new AudioRecorderException(e);
        } finally {
            extractor.release();
        }
        return audioInfo;
    }

    /**
     * Crop and generate the an output file with samples from the source that starts after a
     * specified number of <code>deltaStartSeconds</code> and <code>deltaEndSeconds</code> from the
     * end.
     *
     * @return true once the cropped file has been written
     * @throws AudioRecorderException
     */
    public static boolean crop(AudioInfo src, String outputPath, double deltaStartSeconds,
            double deltaEndSeconds) throws AudioRecorderException {
        boolean success = false;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            fis = new FileInputStream(src.getPath());
            fos = new FileOutputStream(outputPath);

            long startOffset = getStartOffset(src, deltaStartSeconds);
            long endOffset = src.getSampleSize(deltaEndSeconds);
            // endOffset is a byte count trimmed from the end of the audio data. startOffset is a
            // position in the file, past any WAV header, so the count is taken from the file's
            // length. A zero count passes the check below and copies nothing.
            long totalByteCount = new File(src.getPath()).length() - startOffset - endOffset;

            if (totalByteCount < 0) {
                throw new AudioRecorderException("The total byte count must be greater than 0");
            }

            AudioFormat srcFormat = src.getAudioFormat();
            if (srcFormat.isWav()) {
                // A fresh WAV header carries the new data size. The channel from fos starts at the
                // bytes already written, so the copied audio follows this header.
                WaveHeader header = new WaveHeader((short) 1, src.getChannels(),
                        srcFormat.sampleRate(), srcFormat.bitsPerSample(), (int) totalByteCount);
                fos.write(header.toByteArray());
            }

            inputChannel = fis.getChannel();
            outputChannel = fos.getChannel();

            // Copies only the byte range; AAC frames need no rewriting because startOffset lands
            // on an ADTS sync byte.
            inputChannel.transferTo(startOffset, totalByteCount, outputChannel);
            success = true;
        } catch (IOException e) {
            throw new AudioRecorderException(e);
        } finally {
            // An IOException while closing is thrown from finally and replaces any exception
            // already in flight.
            if (inputChannel != null) {
                try {
                    inputChannel.close();
                } catch (IOException e) {
                    throw new AudioRecorderException(e);
                }
            }
            if (outputChannel != null) {
                try {
                    outputChannel.close();
                } catch (IOException e) {
                    throw new AudioRecorderException(e);
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    throw new AudioRecorderException(e);
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    throw new AudioRecorderException(e);
                }
            }
        }
        return success;
    }

    /**
     * Amplify the source input with a variable volume correction factor to a specified target volume.
     *
     * Due to the nature of this the output source might be affected by clipping.
     *
     * @param src source
     * @param outputPath destination
     * @return true once the whole source has been processed
     * @throws AudioRecorderException
     */
    public static boolean normalize(Context context, AudioInfo src, String outputPath)
            throws AudioRecorderException {
        Encoder encoder = null;
        Decoder decoder = null;
        ShortArrayOutputStream os = null;
        try {
            // The first full decode pass finds the peak used to scale every sample in the second
            // pass.
            float maxFound = getMaxValue(src);
            os = new ShortArrayOutputStream();

            encoder = EncoderFactory.create(context, outputPath, src.getChannels(),
                    src.getAudioFormat(), ENCODER_BUFFER_SIZE, null);
            encoder.start();

            decoder = DecoderFactory.create(src.getAudioFormat(), src.getPath(),
                    ENCODER_BUFFER_SIZE);
            decoder.start();

            while (true) {
                int length = decoder.read(os);

                if (length == -1) {
                    // Returning here still runs the finally block, which stops the decoder and
                    // encoder.
                    return true;
                }

                if (length > 0) {
                    short[] input = os.toShortArray();
                    for (int i = 0; i < length; i++) {
                        /** Current sample peak represented in dB, where Max = 1.0 */
                        double prePeakDB = 20 * Math.log10(Math.abs(input[i]) / 32767.0);
                        /** Used for detection if the current sample is positive or negative */
                        boolean positive = input[i] >= 0;
                        /**
                         * Target value being VERY hot (>-3dB)
                         * Linear target: 0.708F DB: -3.0
                         */
                        double targetDB = 20 * Math
                                .log10(Math.abs((input[i] / maxFound) * 32767F) / 32767.0);

                        // Cap the level at -3 dB. A sample equal to the peak becomes 32767 *
                        // 0.708, about 23197.
                        if (targetDB > -3) {
                            targetDB = -3;
                        }
                        /**
                         * Boost the output: We WANT to modify the signal way over inputs because
                         * some
                         * audio signals might already be hot BUT we still want to boost
                         * them closer to the target for consistency.
                         */
                        double maxBoostDb = 40;
                        // Limits the boost to 40 dB above the original level. Example: peak 16384
                        // and sample 8192 move from -12.04 dB to -6.02 dB, giving about 16383.
                        if (targetDB - prePeakDB > maxBoostDb) {
                            targetDB = prePeakDB + maxBoostDb;
                        }
                        if (positive) {
                            input[i] = (short) (32767F * Math.pow(10, targetDB / 20));
                        } else {
                            // Negative samples scale by -32768 so both polarities can reach full
                            // range.
                            input[i] = (short) (-32768 * Math.pow(10, targetDB / 20));
                        }
                    }
                    encoder.write(input);
                }
            }
        } finally {
            if (decoder != null) {
                decoder.stop();
            }
            if (encoder != null) {
                encoder.stop();
            }

            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    throw new AudioRecorderException(e);
                }
            }
        }
    }

    /**
     * Apply a wind reduction filter to the input source.
     *
     * @param src source
     * @param outputPath destination
     * @return true once the whole source has been processed
     * @throws AudioRecorderException
     */
    public static boolean applyWindFilter(Context context, AudioInfo src, String outputPath)
            throws AudioRecorderException {
        boolean success = false;
        double[] parameters = new double[]{
                0.9446013698, -2.8876354454, 2.9430115838
        };
        int vector = 4;

        // Filter history per channel is kept across decoder reads, so the filter runs without a
        // break at buffer boundaries.
        double[][] xv = new double[vector][src.getChannels()];
        double[][] yv = new double[vector][src.getChannels()];

        Encoder encoder = null;
        Decoder decoder = null;
        ShortArrayOutputStream os = null;
        try {
            os = new ShortArrayOutputStream();

            encoder = EncoderFactory.create(context, outputPath, src.getChannels(),
                    src.getAudioFormat(), ENCODER_BUFFER_SIZE, null);
            encoder.start();

            decoder = DecoderFactory.create(src.getAudioFormat(), src.getPath(),
                    ENCODER_BUFFER_SIZE);
            decoder.start();

            while (true) {
                int length = decoder.read(os);

                if (length == -1) {
                    break;
                }

                short[] input = os.toShortArray();
                short[] output = new short[input.length];
                int ch = 0;

                for (int i = 0; i < input.length; i++) {

                    // Mono input leaves ch at 0 for every sample.
                    if (src.getChannels() == 2) {
                        // Interleaved stereo: each channel keeps its own filter state
                        ch = i % 2;
                    }

                    xv[0][ch] = xv[1][ch];
                    xv[1][ch] = xv[2][ch];
                    xv[2][ch] = xv[3][ch];
                    xv[3][ch] = input[i] / 1.028906035;
                    yv[0][ch] = yv[1][ch];
                    yv[1][ch] = yv[2][ch];
                    yv[2][ch] = yv[3][ch];
                    // The feed-forward terms x3 - 3*x2 + 3*x1 - x0 cancel for a constant input, so
                    // DC and slow drift are removed.
                    yv[3][ch] = (xv[3][ch] - xv[0][ch]) + 3 * (xv[1][ch] - xv[2][ch])
                            + (parameters[0] * yv[0][ch])
                            + (parameters[1] * yv[1][ch])
                            + (parameters[2] * yv[2][ch]);

                    // Round first, then clamp to the 16-bit range, because the filter output can
                    // exceed it.
                    double tempSample = Math.round(yv[3][ch]);
                    if (tempSample > 32767) {
                        tempSample = 32767;
                    } else if (tempSample < -32768) {
                        tempSample = -32768;
                    }
                    output[i] = (short) tempSample;
                }
                encoder.write(output);
            }
            success = true;
        } finally {
            if (decoder != null) {
                decoder.stop();
            }
            if (encoder != null) {
                encoder.stop();
            }

            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    throw new AudioRecorderException(e);
                }
            }
        }
        return success;
    }

    /**
     * Iterate through the specified audio information source and return the maximum amplitude
     * value.
     *
     * @throws AudioRecorderException
     */
    public static short getMaxValue(AudioInfo audioInfo) throws AudioRecorderException {
        // Keeps the signed sample with the largest magnitude and makes it positive at the end.
        // Silence or empty input returns 0.
        short max = 0;

        ShortArrayOutputStream os = null;
        Decoder decoder = null;
        try {
            os = new ShortArrayOutputStream();

            decoder = DecoderFactory.create(audioInfo.getAudioFormat(), audioInfo.getPath(),
                    ENCODER_BUFFER_SIZE);
            decoder.start();

            while (true) {
                int length = decoder.read(os);

                if (length == -1) {
                    break;
                }

                if (length > 0) {
                    short[] input = os.toShortArray();
                    for (int i = 0; i < length; i++) {
                        if (Math.abs(max) < Math.abs(input[i])) {
                            max = input[i];
                        }
                    }
                    // Resetting makes the next toShortArray hold only the next chunk.
                    os.reset();
                }
            }
            max = (short) Math.abs(max);
        } finally {
            if (decoder != null) {
                decoder.stop();
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    throw new AudioRecorderException(e);
                }
            }
        }
        return max;
    }

    /**
     * Return the starting offset within the source audio file where the samples will be read based
     * on the deltas parameter. If the specified audio format is WAV the returning value will be
     * 44 (standard start of PCM data in a WAV file) plus the result of the {@link AudioFormat#getSampleSize(double, short)} applied to the deltas parameter;
     * If the specified audio format is AAC the returning value will be the resulted byte offset
     * after reading the audio source and validating the first byte header pushed per aac channel
     * configuration
     * used to represent AAC ADTS headers.
     *
     * @throws AudioRecorderException
     */
    public static long getStartOffset(AudioInfo audioInfo, double deltaSeconds) throws AudioRecorderException {
        long startOffset = audioInfo.getSampleSize(deltaSeconds);

        if (audioInfo.getAudioFormat().isAac()) {
            PushbackInputStream pushbackInputStream = null;
            try {
                pushbackInputStream = new PushbackInputStream(new FileInputStream(audioInfo.getPath()));
                // Jump to the byte position for deltaSeconds, then move forward to the next ADTS
                // sync so the crop starts on a frame. If none is found within the scan window, the
                // offset stays unchanged.
                pushbackInputStream.skip(startOffset);
                startOffset += AdtsHeader.findNextFrameOffset(pushbackInputStream);
            } catch (FileNotFoundException e) {
                throw new AudioRecorderException(e);
            } catch (IOException e) {
                throw new AudioRecorderException(e);
            } finally {
                if (pushbackInputStream != null) {
                    try {
                        pushbackInputStream.close();
                    } catch (IOException e) {
                        throw new AudioRecorderException(e);
                    }
                }
            }
        } else {
            // For non-AAC formats, step past the 44-byte WAV header.
            startOffset += 44;
        }
        return startOffset;
    }
}
