package com.velnenor.androidapp.audiorecorder.media.decoder;

import com.velnenor.androidapp.audiorecorder.io.ShortArrayOutputStream;
import com.velnenor.androidapp.audiorecorder.media.AudioRecorderException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An audio file decoder to be used to decode WAVE files.
 */
class WaveDecoder extends Decoder {

    private final byte[] mBuffer;
    private InputStream mIs;
    private boolean mReachedEof;

    /**
     * Constructs an instance for the specified audio file path with the specified internal
     * buffer size
     * @param path the path of the audio file
     * @param bufferSize the internal buffer size
     */
    public WaveDecoder(String path, int bufferSize) {
        super(path, bufferSize);
        // Allocated once and reused by every read(), so each call delivers at most bufferSize
        // bytes.
        mBuffer = new byte[bufferSize];
        mReachedEof = false;
    }

    @Override
    public void start() throws AudioRecorderException {
        File targetFile = new File(getPath());
        try {
            // A second start() closes the previous stream before reopening the file.
            if (mIs != null) {
                stop();
            }

            // Assumes a 44-byte header before the sample data. Everything after it is read as raw
            // 16-bit samples.
            mIs = new BufferedInputStream(new FileInputStream(targetFile));
            // skip wave header size
            mIs.skip(44);
            // The reopened file is read from its start, whatever an earlier pass reached.
            mReachedEof = false;
        } catch (IOException e) {
            throw new AudioRecorderException(e);
        }
    }

    @Override
    public int read(ShortArrayOutputStream os) throws AudioRecorderException {
        int res = -1;
        if (!mReachedEof) {
            try {
                os.reset();
                final int bytesRead = mIs.read(mBuffer);
                if (bytesRead != -1) {
                    os.write(mBuffer, 0, bytesRead);
                } else {
                    // At end of file os has just been reset, so this call returns 0 and the next
                    // one returns -1.
                    mReachedEof = true;
                }
            } catch (IOException e) {
                throw new AudioRecorderException(e);
            }
            res = os.size();
        }
        return res;
    }

    @Override
    public void stop() throws AudioRecorderException {
        if (mIs != null) {
            try {
                mIs.close();
                mIs = null;
            } catch (IOException e) {
                throw new AudioRecorderException(e);
            }
        }
    }
}
