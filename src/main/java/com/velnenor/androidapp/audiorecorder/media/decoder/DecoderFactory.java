package com.velnenor.androidapp.audiorecorder.media.decoder;

import com.velnenor.androidapp.audiorecorder.media.AudioRecorderException;
import com.velnenor.androidapp.audiorecorder.model.resource.AudioFormat;

/**
 * The factory class to be used to create the appropriate {@link Decoder} according to
 * the specified audio format.
 */
public class DecoderFactory {

    /**
     * Creates and returns a {@link Decoder} object of the appropriate type
     * according to the specified specified parameters to be read from the specified audio file
     * with the specified internal buffer size
     * @param format the audio format of the recorded file
     * @param path the audio file path
     * @param bufferSize the internal buffer size
     * @return the decoder object
     * @throws AudioRecorderException if an IO or a Illegal state error occurs
     */
    public static Decoder create(AudioFormat format, String path,
            int bufferSize) throws AudioRecorderException {
        // A null format and an unknown format both raise the unchecked IllegalArgumentException,
        // not AudioRecorderException.
        if (format == null) {
            throw new IllegalArgumentException("AudioFormat cannot be null.");
        }

        Decoder decoder;

        // The Bluetooth variants and all AAC bitrates share one decoder. AacDecoder takes the
        // stream layout from the file itself.
        switch (format) {
            case BLUETOOTH_WAV:
            case WAV:
                decoder = new WaveDecoder(path, bufferSize);
                break;
            case BLUETOOTH_AAC128:
            case BLUETOOTH_AAC64:
            case BLUETOOTH_AAC32:
            case AAC128:
            case AAC64:
            case AAC32:
                decoder = new AacDecoder(path, bufferSize);
                break;
            default:
                throw new IllegalArgumentException("No decoder for the specified AudioFormat.");
        }

        // The decoder is not started, so the caller must call start() before read().
        return decoder;
    }
}
