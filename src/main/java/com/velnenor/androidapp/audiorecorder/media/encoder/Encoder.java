package com.velnenor.androidapp.audiorecorder.media.encoder;

import android.content.Context;
import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.io.ShortArrayOutputStream;
import com.velnenor.androidapp.audiorecorder.media.AudioRecorderException;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * Abstract representation of the interface for the different encoders.
 */
public abstract class Encoder implements CommandQueue.CommandQueueListener {
    private final String mFileName;
    private final short mChannels;
    private final int mSampleRate;
    private final int mBitsPerSample;
    private final EncoderListener mListener;
    private final CommandQueue mQueue;
    private boolean mErrorState;
    private Exception mException;
    /**
     * Without a listener each write is encoded on the caller's thread instead of going through
     * mQueue.
     */
    private final boolean mSynchronous;
    public static final long FILE_SIZE_UNLIMITED = -1L;

    Encoder(final Context context, final String fileName, final short channels,
            final int sampleRate, final int bitsPerSample, final int bitRatePerChannel, final EncoderListener listener) {
        // A null or empty file name is rejected before the queue is created.
        if (TextUtils.isEmpty(fileName)) {
            throw new IllegalArgumentException("The file name must be not empty!");
        }
        mListener = listener;
        mQueue = new CommandQueue(context, this);

        mFileName = fileName;
        mChannels = channels;
        mSampleRate = sampleRate;
        mBitsPerSample = bitsPerSample;
        mErrorState = false;
        mSynchronous = listener == null;
    }

    public interface EncoderListener {
        /** Called when the Encoder finished all its tasks. */
        void onEncoderFinish();
    }

    /** Create the necessary components to start encoding.
     * @throws AudioRecorderException on fail. */
    protected abstract void prepare() throws AudioRecorderException;

    /** Called when the audio data should be encoded.
     * @param data The uncompressed audio data as a byte array.
     * @throws AudioRecorderException on fail. */
    protected abstract void write(byte[] data) throws AudioRecorderException;

    /** Release the previously created components.
     * @throws AudioRecorderException on fail. */
    protected abstract void release() throws AudioRecorderException;

    /** Get max size in bytes for the file. If there is no max size, -1 will be returned which will
     * state an unlimited file size.
     * @return Amount of bytes for the largest file. */
    public abstract long getMaxFileSize();

    @Override
    public void onEmptyQueue(boolean isSynchronized) {
        // Release and the listener call happen only when isSynchronized is false. A release
        // failure is kept as the error state, not thrown, so the listener is still called.
        if (!isSynchronized) {
            try {
                release();
            } catch (AudioRecorderException e) {
                setErrorState(e);
            }
            if (mListener != null) {
                mListener.onEncoderFinish();
            }
        }
    }

    /** Get the output file name.
     * @return The output file name. */
    protected final String getFileName() {
        return mFileName;
    }

    /** Get the number of channels.
     * @return The number of audio channels. */
    protected final short getChannels() {
        return mChannels;
    }

    /** Get the sample rate.
     * @return The output sample rate. */
    protected final int getSampleRate() {
        return mSampleRate;
    }

    /** Get the value of bit depth.
     * @return The bit depth. */
    protected final int getBitsPerSample() {
        return mBitsPerSample;
    }

    /** Whether or not an error has been encountered.
     * @return true if an error has been encountered, otherwise false. */
    public boolean isInErrorState() {
        return mErrorState;
    }

    /** Set that an error has been encountered.
     * @param e The exception that was thrown. */
    private void setErrorState(final Exception e) {
        mErrorState = true;
        mException = e;
    }

    /** Get information of the error. This will only be valid if the error state is true. */
    private AudioRecorderException getException() {
        AudioRecorderException exc = null;
        // Returns null when no error was recorded, so call it only after isInErrorState returns
        // true.
        if (mException != null) {
            exc = new AudioRecorderException(mException);
        }
        return exc;
    }

    /** Called when the Encoder is ready to start writing audio data.
     * @throws AudioRecorderException on fail. */
    public void start() throws AudioRecorderException {
        // The queue is initialised before prepare; if prepare throws, the queue stays initialised.
        mQueue.init();
        prepare();
    }

    /** Called to signal that we want to stop the Encoder.
     * @throws AudioRecorderException on fail. */
    public void stop() throws AudioRecorderException {
        // This only shuts down the queue; releasing the subclass is left to onEmptyQueue.
        mQueue.shutdown();
    }

    /** Called when audio data is available to write.
     * @param audioData The audio data.
     * @throws AudioRecorderException on fail. */
    public void write(final short[] audioData) throws AudioRecorderException {
        // An error from an earlier queued write surfaces here, on the next call, not on the write
        // that failed. A synchronous write reports its own.
        if (isInErrorState()) {
            throw getException();
        }
        final EncoderWriter encoderWriter = new EncoderWriter(audioData);
        if (mSynchronous) {
            encoderWriter.run();
            // Written on this thread, so its own failure is thrown here, even for the last write.
            if (isInErrorState()) {
                throw getException();
            }
        } else {
            mQueue.add(encoderWriter);
        }
    }

    /** Used for holding data which needs to be encoded synchronously in a queue. */
    private class AudioPackage {
        private final short[] mAudioPackage;
        private final long mTimeTag;

        public AudioPackage(final short[] audioPackage, final long timeTag) {
            mAudioPackage = audioPackage;
            mTimeTag = timeTag;
        }

        public short[] getAudioPackage() {
            return mAudioPackage;
        }

        public long getTimeTag() {
            return mTimeTag;
        }
    }

    /** Used to write audio data to the subclass Encoder. */
    public class EncoderWriter implements CommandQueue.Command {
        private final AudioPackage mPackageBuffer;
        private final ShortArrayOutputStream mOs = new ShortArrayOutputStream();

        /** @param audioData The audio data to encode. */
        public EncoderWriter(final short[] audioData) {
            // The time tag is taken when the package is created, not when it is encoded.
            mPackageBuffer = new AudioPackage(audioData, System.currentTimeMillis());
        }

        @Override
        public boolean run() {
            // Renames whichever thread runs the command, including the caller's thread in
            // synchronous mode.
            Thread.currentThread().setName(this.getClass().getSimpleName());
            mOs.write(mPackageBuffer.getAudioPackage());
            try {
                write(mOs.toByteArray());
            } catch (AudioRecorderException e) {
                setErrorState(e);
                // Returns true even on failure; the error is reported later through the error
                // state.
                return true;
            } finally {
                // Drops the buffered bytes whether or not the write succeeded.
                mOs.reset();
            }
            return true;
        }

        @Override
        public void onFinish(boolean isSynchronized) {
            // Do nothing
        }
    }
}
