package com.velnenor.androidapp.audiorecorder.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An output stream of 16-bit PCM samples. It takes bytes or samples and gives back either, in
 * little-endian order as WAV files and MediaCodec buffers hold them.
 */
public class ShortArrayOutputStream extends OutputStream {
    private final ByteArrayOutputStream mBytes = new ByteArrayOutputStream();

    @Override
    public void write(int oneByte) {
        mBytes.write(oneByte);
    }

    @Override
    public void write(byte[] buffer) {
        mBytes.write(buffer, 0, buffer.length);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        mBytes.write(buffer, offset, count);
    }

    /**
     * Appends the samples, two bytes each, low byte first.
     */
    public void write(short[] samples) {
        for (short sample : samples) {
            mBytes.write(sample);
            mBytes.write(sample >> 8);
        }
    }

    /**
     * @return the complete samples written so far; a trailing odd byte is left out
     */
    public short[] toShortArray() {
        short[] samples = new short[size()];
        ByteBuffer.wrap(mBytes.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        return samples;
    }

    /**
     * @return the bytes written so far
     */
    public byte[] toByteArray() {
        return mBytes.toByteArray();
    }

    /**
     * @return the number of complete 16-bit samples, not bytes
     */
    public int size() {
        return mBytes.size() / 2;
    }

    /**
     * Discards the content, keeping the buffer for reuse.
     */
    public void reset() {
        mBytes.reset();
    }

    @Override
    public void close() throws IOException {
        mBytes.close();
    }
}
