package com.velnenor.androidapp.audiorecorder.media.analysis;

import com.velnenor.androidapp.audiorecorder.io.ShortArrayOutputStream;
import com.velnenor.androidapp.audiorecorder.media.AudioInfo;
import com.velnenor.androidapp.audiorecorder.media.AudioRecorderException;
import com.velnenor.androidapp.audiorecorder.media.decoder.Decoder;
import com.velnenor.androidapp.audiorecorder.media.decoder.DecoderFactory;

import java.io.IOException;

/**
 * Class to analyze the maximum value of the each sample of an audio file.
 */
public class MaxValueRetriever {
    /**
     * The size of the buffer that the decoder uses to read data at once
     */
    protected static final int ENCODER_BUFFER_SIZE = 16384;

    private final AudioInfo mInfo;
    private Decoder mDecoder;
    private ShortArrayOutputStream mOs;
    /**
     * Holds the sample with the largest magnitude and keeps its sign, so it may be negative.
     */
    private short mMaxValue;
    private volatile boolean mFinish;

    /**
     * Constructs an instance of the specified audio file that want to analyze its max value
     * @param info the audio file which want the data
     */
    public MaxValueRetriever(AudioInfo info) {
        mInfo = info;
        mMaxValue = 0;
    }

    /**
     * Starts the analysis. Method will block util the end of the analysis or the excecution
     * {@link #cancel()}. To avoid issue call this method in a Thread.
     * @throws AudioRecorderException if an IO or state error occur on the device
     */
    public void start() throws AudioRecorderException {
        preExecute();

        int read;

        mDecoder = DecoderFactory.create(mInfo.getAudioFormat()
               , mInfo.getPath(), ENCODER_BUFFER_SIZE);
        mOs = new ShortArrayOutputStream();

        mDecoder.start();

        while (true) {
            read = mDecoder.read(mOs);
            // mFinish is checked only after read() returns. A cancel therefore stops the loop at
            // the next chunk, and that chunk is not analyzed.
            if (read == -1 || mFinish) {
                break;
            }
            // A read of 0 carries no samples, so the loop just reads again.
            if (read > 0) {
                short[] data = mOs.toShortArray();
                analyzeData(data);
            }
        }

        // Reached only on a normal end or a cancel. If the decoder throws, mFinish stays false and
        // release() refuses until cancel() is called.
        mFinish = true;
    }
    
    /**
     * If is there an excecution in progress, the elaboration of the data 
     * will be stopped, releasing the waiting in which is the method {@link #start()}.
     * To release the used resources you have to call {@link #release()}.
     */
    public void cancel() {
        mFinish = true;
    }

    /**
     * Invoked at the beginning of the analysis process 
     * @throws AudioRecorderException  if an IO or state error occur on the device
     */
    protected void preExecute() throws AudioRecorderException {
    }

    /**
     * Releases the resources. The analysis must have finished or been canceled,
     * otherwise an {@link AudioRecorderException} is thrown.
     * @throws AudioRecorderException if the analysis is still running or an IO error occurs
     */
    public void release() throws AudioRecorderException {
        // Keeps the decoder from being stopped while start() may still be reading from it.
        if (!mFinish) {
            throw new AudioRecorderException("You must cancel or wait the process finish before "
                    + "release");
        }

        if (mDecoder != null) {
            mDecoder.stop();
            mDecoder = null;
        }

        if (mOs != null) {
            try {
                mOs.close();
                mOs = null;
            } catch (IOException e) {
                throw new AudioRecorderException(e);
            }
        }
    }

    /**
     * Retrive the max value for the file
     * @return maximum value
     */
    public short getMaxValue() {
        return mMaxValue;
    }

    /**
     * Analyze the specified buffer to calculate the max value.
     * @param buffer decoded data
     */
    protected void analyzeData(short[] buffer) {
        int length = buffer.length;
        short sample;

        for (int i = 0; i < length; i++) {
            sample = buffer[i];

            // Math.abs works on int here, so -32768 becomes 32768 and does not overflow. Ties keep
            // the earlier sample: 5 then -5 leaves 5.
            if (Math.abs(mMaxValue) < Math.abs(sample)) {
                mMaxValue = sample;
            }

        }
    }
}
