package com.velnenor.androidapp.audiorecorder.media.decoder;

import com.velnenor.androidapp.audiorecorder.io.ShortArrayOutputStream;
import com.velnenor.androidapp.audiorecorder.media.AudioRecorderException;

/**
 * Represents an audio file decoder to be used to decode bytes from an audio file to be analyzed.
 */
public abstract class Decoder {

    /**
     * Lifecycle: start() once, then read() until it returns -1, then stop() to free the file or
     * the codec.
     */
    private final String mPath;
    /**
     * Only stored here. WaveDecoder sizes its read buffer from it, while AacDecoder ignores it and
     * delivers codec-sized chunks.
     */
    private final int mBufferSize;

    /**
     * Constructs an instance for the specified audio file path with the specified internal
     * buffer size
     * @param path the path of the audio file
     * @param bufferSize the internal buffer size
     */
    public Decoder(String path, int bufferSize) {
        // Nothing is opened or checked here. Both subclasses open the path only in start(), so an
        // invalid path fails there.
        mPath = path;
        mBufferSize = bufferSize;
    }

    /**
     * Prepares the decoder to start decoding this audio file.
     * This method should be called before {@link #read(ShortArrayOutputStream)}.
     * @throws AudioRecorderException if an IO or a Illegal state error occurs
     */
    public abstract void start() throws AudioRecorderException;

    /**
     * Reads the next chunk from the associated audio file and writes the 16 bit data in the
     * specified output stream.
     *
     * @param os the {@link ShortArrayOutputStream} instance to write the data
     * @return the size of the written data, -1 if the end of the file was reached
     * @throws AudioRecorderException if an IO  error occur on the device
     */
    public abstract int read(ShortArrayOutputStream os) throws AudioRecorderException;

    /**
     * Releases all mutable assets of the decoder.
     * @throws AudioRecorderException if an IO error or if an illegal state occur
     */
    public abstract void stop() throws AudioRecorderException;

    /**
     * Returns the path of the audio file that this decoder reads from.
     * @return a path representing this audio file
     */
    protected final String getPath() {
        return mPath;
    }

    /**
     * Returns the size of the internal buffer that this decoder uses
     * to read/write decoded / undecoded data.
     * @return the size of the internal buffer
     */
    protected final int getBufferSize() {
        return mBufferSize;
    }
}
