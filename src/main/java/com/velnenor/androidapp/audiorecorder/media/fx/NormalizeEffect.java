package com.velnenor.androidapp.audiorecorder.media.fx;

import android.content.Context;

import com.velnenor.androidapp.audiorecorder.media.AudioInfo;
import com.velnenor.androidapp.audiorecorder.media.AudioRecorderException;
import com.velnenor.androidapp.audiorecorder.media.analysis.MaxValueRetriever;

/**
 * Class for normalize the audio gain.
 */
public class NormalizeEffect extends AudioEffect {

    /**
     * Maximum decibel for the audio
     */
    private static final float MAXIMUM_DB = -3;

    /**
     * Maximum difference for a normalization.
     * Indicates the highest amplification that can be applied to an audio sample
     */
    private static final float MAXIMUM_DIFERENCE = 40;

    /**
     * Nulled after preExecute, so cancel can tell that the prescan is done.
     */
    private MaxValueRetriever mMaxValueRetriever;
    private float mMaxValue;

    public NormalizeEffect(Context context, AudioInfo info, String outputPath) {
        super(context, info, outputPath);
        mMaxValueRetriever = new MaxValueRetriever(info);
    }

    @Override
    protected void preExecute() throws AudioRecorderException {
        // A full pass over the source finds its peak before any sample is scaled. It runs inside
        // start, before the encoder is created.
        try {
            mMaxValueRetriever.start();
            mMaxValue = mMaxValueRetriever.getMaxValue();
        } finally {
            // A prescan that failed is cancelled, so release frees its decoder all the same.
            mMaxValueRetriever.cancel();
            mMaxValueRetriever.release();
            mMaxValueRetriever = null;
        }
    }

    @Override
    protected void processEffect(short[] data) {
        double dbBeforeRegulation, dbAfterRegulation, targetDb;
        boolean sampleIsPositive;

        for (int i = 0; i < data.length; i++) {
            // uses the absolute value of the sample to compute its decibel value
            dbBeforeRegulation = 20 * Math.log10(Math.abs(data[i]) / (Short.MAX_VALUE * 1.0));

            if (data[i] >= 0) {
                sampleIsPositive = true;
            } else {
                sampleIsPositive = false;
            }

            // Example with peak 10000 and sample 1000: this gives 3276.7, which is -20 dB below.
            // The before-value is about -30.3 dB, so the output is 3276.
            dbAfterRegulation = Math.abs((data[i] / mMaxValue) * Short.MAX_VALUE);

            // decibels of audio after the normalization given the
            // reference (mMaxValue)
            dbAfterRegulation = 20 * Math.log10(dbAfterRegulation / Short.MAX_VALUE);

            // limits the maximum to the value of MAXIMUM_DB in case of the normalization
            // results a target with higher value than MAXIMUM_DB
            if (dbAfterRegulation > MAXIMUM_DB) {
                dbAfterRegulation = MAXIMUM_DB;
            }

            targetDb = dbAfterRegulation;

            // if the normalization increases a sample value more than
            // MAXIMUM_DIFERENCE, the gain for this sample is regulated to not be
            // more than this value
            if (targetDb - dbBeforeRegulation > MAXIMUM_DIFERENCE) {
                targetDb = dbBeforeRegulation + MAXIMUM_DIFERENCE;
            }

            // if the sample is positive, a positive value will be stored. Otherwise a negative
            // value will be stored
            if (sampleIsPositive) {
                // The -3 dB cap limits the output to about 23197. The cast truncates toward zero.
                data[i] = (short) ((Math.pow(10, targetDb / 20) * Short.MAX_VALUE));
            } else {
                // Negative samples scale by Short.MIN_VALUE, so their magnitude is based on 32768
                // rather than 32767.
                data[i] = (short) ((Math.pow(10, targetDb / 20) * Short.MIN_VALUE));
            }

        }
    }

    /**
     * Also stops the prescan, which start runs before its own loop and which mFinish alone would
     * not stop.
     */
    @Override
    public void cancel() {
        super.cancel();
        // Read once, as preExecute may null the field on the other thread.
        MaxValueRetriever retriever = mMaxValueRetriever;
        if (retriever != null) {
            retriever.cancel();
        }
    }
}
