package com.velnenor.androidapp.audiorecorder.media;

import android.content.Context;
import android.media.AudioManager;

/**
 * Holds the audio focus for a player or a recorder and turns focus changes into calls on its
 * callback: a permanent loss pauses, a transient loss silences until the focus comes back, and a
 * loss that may duck lowers the volume.
 */
public class VolumeControl implements AudioManager.OnAudioFocusChangeListener {

    /**
     * What a focus change asks of the audio engine.
     */
    public interface VolumeCallback {
        void playAudio();

        void pauseAudio();

        boolean isPlaying();

        void setVolume(float volume);
    }

    private static final float DUCK_VOLUME = 0.2f;

    private final int mGainType;
    private final AudioManager mAudioManager;
    private final VolumeCallback mCallback;
    private boolean mHasFocus;
    /** Set on a transient loss while playing, so that the gain resumes what the loss stopped. */
    private boolean mResumeOnGain;

    /**
     * @param gainType the focus to request, such as AudioManager.AUDIOFOCUS_GAIN
     */
    public VolumeControl(int gainType, Context context, VolumeCallback callback) {
        mGainType = gainType;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mCallback = callback;
    }

    /**
     * Takes the focus when the owning service is created.
     */
    public void onCreate() {
        requestAudioFocus();
    }

    /**
     * Gives the focus back; calling it again does nothing.
     */
    public void onDestroy() {
        abandonAudioFocus();
    }

    /**
     * Requests the focus of the gain type given at construction, unless it is held already.
     */
    public synchronized void requestAudioFocus() {
        if (!mHasFocus) {
            mHasFocus = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, mGainType)
                    == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
    }

    /**
     * Gives the focus back if it is held.
     */
    public synchronized void abandonAudioFocus() {
        if (mHasFocus) {
            mAudioManager.abandonAudioFocus(this);
            mHasFocus = false;
        }
        mResumeOnGain = false;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                synchronized (this) {
                    mHasFocus = false;
                    mResumeOnGain = false;
                }
                mCallback.pauseAudio();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                mResumeOnGain = mCallback.isPlaying();
                mCallback.setVolume(0f);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                mCallback.setVolume(DUCK_VOLUME);
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                mCallback.setVolume(1f);
                if (mResumeOnGain) {
                    mResumeOnGain = false;
                    mCallback.playAudio();
                }
                break;
            default:
                break;
        }
    }
}
