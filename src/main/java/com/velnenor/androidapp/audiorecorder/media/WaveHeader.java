package com.velnenor.androidapp.audiorecorder.media;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The canonical 44-byte RIFF/WAVE header of a PCM file: a "fmt " chunk and the size of the
 * "data" chunk that follows it.
 */
public class WaveHeader {
    private static final int HEADER_SIZE = 44;

    private final short mAudioFormat;
    private final short mNumChannels;
    private final int mSampleRate;
    private final short mBitsPerSample;
    private int mNumBytes;

    /**
     * @param audioFormat 1 for PCM
     * @param numBytes the size of the audio data that follows the header
     */
    public WaveHeader(short audioFormat, short numChannels, int sampleRate, short bitsPerSample, int numBytes) {
        mAudioFormat = audioFormat;
        mNumChannels = numChannels;
        mSampleRate = sampleRate;
        mBitsPerSample = bitsPerSample;
        mNumBytes = numBytes;
    }

    /**
     * Sets the audio data size, which also sets the RIFF chunk size.
     */
    public void setNumBytes(int numBytes) {
        mNumBytes = numBytes;
    }

    /**
     * @return the header, all numbers little-endian
     */
    public byte[] toByteArray() {
        final short blockAlign = (short) (mNumChannels * mBitsPerSample / 8);
        ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        header.put(new byte[] {'R', 'I', 'F', 'F'}).putInt(HEADER_SIZE - 8 + mNumBytes);
        header.put(new byte[] {'W', 'A', 'V', 'E', 'f', 'm', 't', ' '}).putInt(16);
        header.putShort(mAudioFormat).putShort(mNumChannels).putInt(mSampleRate);
        header.putInt(mSampleRate * blockAlign).putShort(blockAlign).putShort(mBitsPerSample);
        header.put(new byte[] {'d', 'a', 't', 'a'}).putInt(mNumBytes);
        return header.array();
    }
}
