package com.velnenor.androidapp.audiorecorder.service.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.model.Entry;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Client-side entry point: commands are sent as started intents, while the bound binder is used
 * only to read position and duration.
 */
public class MediaPlayerAPI implements ServiceConnection {

    /**
     * Pass as finish to play until the end of the file.
     */
    public static final int FINISH_ON_EOF = -1;

    private final AtomicBoolean mEnabled;
    private final AtomicBoolean mRegistered;
    private MediaPlayerService.MediaPlayerBinder mBinder;
    private final Context mContext;
    private final MediaPlayerReceiver mReceiver;

    public MediaPlayerAPI(Context context) {
        mContext = context.getApplicationContext();
        mReceiver = new MediaPlayerReceiver();
        mEnabled = new AtomicBoolean(false);
        mRegistered = new AtomicBoolean(false);
    }

    /**
     * Starts to play until the EOF is reached
     *
     * @param audio  the audio file to play
     */
    public void play(Entry audio) {
        // The receiver is registered before the command starts, so a creation broadcast sent in
        // response is not missed.
        registerIfNeeded();
        new PlayCommand(audio).start(mContext);
    }

    /**
     * Plays the given audio file starting and finishing at some positions. If start is set to 0 it will play from the beginning.
     * If finish is set to -1 it will play until the end.
     *
     * @param audio  the audio file to play
     * @param start  the time to start the audio
     * @param finish the time to end the audio
     */
    public void play(Entry audio, int start, int finish) {
        registerIfNeeded();
        new PlayCommand(audio, start, finish).start(mContext);
    }

    /**
     * Put the player in paused state
     */
    public void pause() {
        // Pause, stop and seek are dropped until the service is bound; play is sent even while
        // unbound.
        if (isEnabled()) {
            registerIfNeeded();
            new PauseCommand().start(mContext);
        }
    }

    /**
     * Put the player in stop state
     */
    public void stop() {
        if (isEnabled()) {
            registerIfNeeded();
            new StopCommand().start(mContext);
        }
    }

    /**
     * Plays the current audio file starting on the given point.
     *
     * @param progress the time in milliseconds to start the audio file
     */
    public void seek(int progress) {
        if (isEnabled()) {
            registerIfNeeded();
            new SeekCommand(progress).start(mContext);
        }
    }

    /**
     * Returns true is the API is ready to be used
     *
     * @return true is ready to be used
     */
    public boolean isEnabled() {
        return mEnabled.get();
    }

    /**
     * Returns the current position of the media player.
     *
     * @return the time the media player is playing.
     */
    public int getCurrentPosition() {
        // Returns -1 while unbound, unlike getDuration, which returns 0.
        int position = -1;
        if (mEnabled.get()) {
            position = mBinder.getCurrentPosition();
        }
        return position;
    }

    /**
     * Returns the duration of the current audio file that's playing
     *
     * @return the duration of the current audio file
     */
    public int getDuration() {
        int duration = 0;
        if (mEnabled.get()) {
            duration = mBinder.getDuration();
        }
        return duration;
    }

    private void bindService(long serviceId) {
        // Binds only from the creation broadcast and only once; BIND_WAIVE_PRIORITY keeps this
        // binding from raising the service's scheduling or memory priority.
        if (!mEnabled.get()) {
            Intent intent = new Intent(mContext, MediaPlayerService.class);
            mContext.bindService(intent, this, Context.BIND_WAIVE_PRIORITY);
        }
    }

    private void registerIfNeeded() {
        if (!mRegistered.get()) {
            mContext.registerReceiver(mReceiver, MediaPlayerService.SERVICE_CREATED_INTENT_FILTER);
            mRegistered.set(true);
        }
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        mBinder = (MediaPlayerService.MediaPlayerBinder) service;
        mEnabled.set(true);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mBinder = null;
        mEnabled.set(false);
        // A disconnect also drops the receiver, so the next command registers again and waits for
        // the next creation broadcast to rebind.
        mContext.unregisterReceiver(mReceiver);
        mRegistered.set(false);
    }

    private class MediaPlayerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts that carry a service id and the creation action lead to a bind.
            if (intent.hasExtra(MediaPlayerService.SERVICE_ID_TAG)) {
                long id = intent.getLongExtra(MediaPlayerService.SERVICE_ID_TAG, 0);
                if (TextUtils.equals(intent.getAction(), MediaPlayerService.SERVICE_CREATED_INTENT.getAction())) {
                    bindService(id);
                }
            }
        }
    }

}
