package com.velnenor.androidapp.audiorecorder.media.encoder;

import android.content.Context;

import com.velnenor.androidapp.audiorecorder.media.AudioRecorderException;
import com.velnenor.androidapp.audiorecorder.media.WaveHeader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * WAVE encoder.
 */
class WaveEncoder extends Encoder {
    private final WaveHeader mWaveHeader;
    private RandomAccessFile mFile;
    /**
     * Counts the audio bytes in the file; it is still 0 when the placeholder header is built.
     */
    private int mAudioDataSize = 0;

    public WaveEncoder(final Context context,
                       final String fileName,
                       final short numChannels,
                       final int sampleRate,
                       final short bitsPerSample,
                       final int bitRatePerChannel,
                       final EncoderListener listener) {
        super(context, fileName, numChannels, sampleRate, bitsPerSample, bitRatePerChannel, listener);
        // Audio format 1 is PCM
        mWaveHeader = new WaveHeader((short) 1, numChannels, sampleRate, bitsPerSample, mAudioDataSize);
    }

    @Override
    protected void prepare() throws AudioRecorderException {
        try {
            // Mode "rw" creates the file if it is missing and keeps any existing content.
            mFile = new RandomAccessFile(getFileName(), "rw");

            // Write a placeholder header to the file if it is empty.
            if (mFile.length() == 0) {
                mFile.write(mWaveHeader.toByteArray());
            } else {
                // An existing file is appended to, and its header stays as is until release
                // rewrites it with the size of the audio already there counted in.
                mFile.seek(mFile.length());
                mAudioDataSize = (int) mFile.length() - mWaveHeader.toByteArray().length;
            }
        } catch (FileNotFoundException e) {
            throw new AudioRecorderException(e);
        } catch (IOException e) {
            throw new AudioRecorderException(e);
        }
    }

    @Override
    protected void write(final byte[] data) throws AudioRecorderException {
        try {
            mFile.write(data);
            mAudioDataSize += data.length;
        } catch (IOException e) {
            throw new AudioRecorderException(e);
        }
    }

    @Override
    protected void release() throws AudioRecorderException {
        // Update the header with the correct number of audio bytes and write it again
        mWaveHeader.setNumBytes(mAudioDataSize);
        try {
            // The header is written back at offset 0 over the placeholder; the file is closed in
            // finally even if this write fails.
            mFile.seek(0);
            mFile.write(mWaveHeader.toByteArray());
        } catch (IOException e) {
            throw new AudioRecorderException(e);
        } finally {
            if (mFile != null) {
                try {
                    mFile.close();
                } catch (IOException e) {
                    throw new AudioRecorderException(e);
                }
            }
        }
    }

    @Override
    public long getMaxFileSize() {
        // 0x7FEFFFFF is 2,146,435,071 bytes, exactly 1 MiB (0x100000) below Integer.MAX_VALUE.
        return 0x7FEFFFFF;
    }
}
