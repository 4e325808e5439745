/*
 * Applies a third-order recursive filter to each sample block the base class decodes. It keeps the
 * last four inputs and outputs per channel in mXv and mYv, so the filter state carries on from one
 * block to the next. Each output is rounded and clamped to the 16-bit range before it replaces the
 * input sample.
 */
package com.velnenor.androidapp.audiorecorder.media.fx;

import android.content.Context;

import com.velnenor.androidapp.audiorecorder.media.AudioInfo;
import com.velnenor.androidapp.audiorecorder.media.AudioRecorderException;

public class NoiseReductionEffect extends AudioEffect {

    private static final double GAIN = 1.028906035;

    private static final int NZEROS = 3;
    private static final int NPOLES = 3;

    private static final double[] B = {
            0.9446013698,
            -2.8876354454,
            2.9430115838
    };

    private final int mChannels;

    private final double[][] mXv;
    private final double[][] mYv;

    public NoiseReductionEffect(Context context, AudioInfo info, String outputPath) {
        super(context, info, outputPath);
        mChannels = info.getChannels();
        mXv = new double[NZEROS + 1][mChannels];
        mYv = new double[NPOLES + 1][mChannels];
    }

    @Override
    protected void preExecute() throws AudioRecorderException {
    }

    @Override
    protected void processEffect(short[] data) {
        // The history carries over from one block to the next, so the blocks join without a
        // click.
        double[][] xv = mXv;
        double[][] yv = mYv;
        int channel = 0;

        for (int i = 0; i < data.length; i++) {
            // Only two channels are told apart, by the parity of i. Since i restarts at zero on
            // each call, a stereo block must begin on the first channel. Any other channel count
            // puts every sample in column 0.
            if (mChannels == 2) {
                channel = i % 2;
            }

            xv[0][channel] = xv[1][channel];
            xv[1][channel] = xv[2][channel];
            xv[2][channel] = xv[3][channel];
            xv[3][channel] = (1.0 * data[i]) / GAIN;
            yv[0][channel] = yv[1][channel];
            yv[1][channel] = yv[2][channel];
            yv[2][channel] = yv[3][channel];
            // Example from silent history: an input of 1000 gives xv[3] of about 971.9 after
            // dividing by GAIN. Every other term is zero, so the output rounds to 972.
            yv[3][channel] =
                    (xv[3][channel] - xv[0][channel]) + 3 * (xv[1][channel] - xv[2][channel])
                            + (B[0] * yv[0][channel]) + (B[1] * yv[1][channel])
                            + (B[2] * yv[2][channel]);

            double finalValue = Math.round(yv[3][channel]);
            if (finalValue > Short.MAX_VALUE) {
                finalValue = Short.MAX_VALUE;
            } else if (finalValue < Short.MIN_VALUE) {
                finalValue = Short.MIN_VALUE;
            }
            data[i] = (short) finalValue;
        }
    }
}
