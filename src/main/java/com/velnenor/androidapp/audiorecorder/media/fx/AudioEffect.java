/*
 * Runs an audio effect over a whole recording: it decodes the source named by mInfo block by
 * block, lets a subclass rewrite each block of 16-bit samples in place, and encodes the result to
 * the output path. start blocks until the decoder reports the end of data or cancel sets mFinish,
 * which is volatile so another thread can stop the loop. release may only follow that point, and
 * it stops the decoder, the encoder and the sample stream.
 */
package com.velnenor.androidapp.audiorecorder.media.fx;

import android.content.Context;

import com.velnenor.androidapp.audiorecorder.io.ShortArrayOutputStream;
import com.velnenor.androidapp.audiorecorder.media.AudioInfo;
import com.velnenor.androidapp.audiorecorder.media.AudioRecorderException;
import com.velnenor.androidapp.audiorecorder.media.decoder.Decoder;
import com.velnenor.androidapp.audiorecorder.media.decoder.DecoderFactory;
import com.velnenor.androidapp.audiorecorder.media.encoder.Encoder;
import com.velnenor.androidapp.audiorecorder.media.encoder.EncoderFactory;

import java.io.IOException;

public abstract class AudioEffect {

    protected static final int ENCODER_BUFFER_SIZE = 16384;
    private final Context mContext;
    private final String mOutputPath;
    protected AudioInfo mInfo;
    private Decoder mDecoder;
    private Encoder mEncoder;
    private ShortArrayOutputStream mOs;
    private volatile boolean mFinish;

    AudioEffect(Context context, AudioInfo info, String outputPath) {
        mContext = context;
        mInfo = info;
        mOutputPath = outputPath;
        mFinish = false;
    }

    public void start() throws AudioRecorderException {
        // The hook runs before any encoder or decoder exists, so a subclass can prescan the input;
        // if it throws, there is nothing to stop yet.
        preExecute();
        mEncoder = EncoderFactory.create(mContext, mOutputPath, mInfo.getChannels(),
                mInfo.getAudioFormat(),
                ENCODER_BUFFER_SIZE, null);
        mDecoder = DecoderFactory.create(mInfo.getAudioFormat(), mInfo.getPath(),
                ENCODER_BUFFER_SIZE);
        try {
            mOs = new ShortArrayOutputStream();
            mEncoder.start();
            mDecoder.start();
            int frameCount = 0;
            // mFinish is checked only after read returns, so a cancel takes effect once the
            // current block has been read; -1 marks the end of input.
            while ((frameCount = mDecoder.read(mOs)) != -1 && !mFinish) {
                if (frameCount > 0) {
                    short[] data = mOs.toShortArray();
                    processEffect(data);
                    mEncoder.write(data);
                }
            }
            // Reached only at a normal end or after a cancel; if anything above throws, mFinish
            // stays false and release then needs cancel first.
            mFinish = true;
        } catch (Throwable e) {
            throw e;
        }
    }

    public void cancel() {
        mFinish = true;
    }

    protected void preExecute() throws AudioRecorderException {
    }

    public void release() throws AudioRecorderException {
        if (!mFinish) {
            throw new AudioRecorderException(
                    "You must cancel or wait the process finish before release");
        }
        if (null != mDecoder) {
            mDecoder.stop();
            mDecoder = null;
        }
        if (null != mEncoder) {
            mEncoder.stop();
            mEncoder = null;
        }
        if (null != mOs) {
            try {
                mOs.close();
                mOs = null;
            } catch (IOException e) {
                throw new AudioRecorderException(e);
            }
        }
    }

    protected abstract void processEffect(short[] data);
}
