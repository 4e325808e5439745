package com.velnenor.androidapp.audiorecorder.media;

import com.velnenor.androidapp.audiorecorder.model.resource.AudioFormat;

import java.io.File;

/**
 * Immutable description of a recorded file. The size methods read the file length on every call.
 */
public class AudioInfo {

    private final AudioFormat mAudioFormat;
    private final String mPath;
    private final long mDuration;
    private final short mChannels;

    public AudioInfo(AudioFormat audioFormat, String path, long duration, short channels) {
        mAudioFormat = audioFormat;
        mPath = path;
        mDuration = duration;
        mChannels = channels;
    }

    public AudioFormat getAudioFormat() {
        return mAudioFormat;
    }

    public String getPath() {
        return mPath;
    }

    /**
     * The duration in microseconds
     */
    public long getDuration() {
        return mDuration;
    }

    public short getChannels() {
        return mChannels;
    }


    /**
     * Returns the number of bytes this source file has reserved for storing the audio signal. If
     * the specified audio format is WAV the returning value will exclude the 44-byte header
     * that precedes the pulse-code modulation (PCM) data.
     */
    public long getAudioDataSize() {
        File file = new File(mPath);
        // Any non-AAC format is treated as WAV with a 44-byte header.
        return file.length() - (mAudioFormat.isAac() ? 0 : 44);
    }

    /**
     * @see AudioFormat#getSampleSize(double, short)
     */
    public long getSampleSize(double seconds) {
        // Byte count for the given seconds at this format and channel count.
        return mAudioFormat.getSampleSize(seconds, mChannels);
    }
}
