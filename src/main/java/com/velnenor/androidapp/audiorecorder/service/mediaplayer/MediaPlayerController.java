package com.velnenor.androidapp.audiorecorder.service.mediaplayer;

import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.media.MediaPlayer;
import com.velnenor.androidapp.audiorecorder.media.VolumeControl;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.resource.PlayerStatus;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * Controls the media player to play the correct file at the current time.
 */
class MediaPlayerController implements MediaPlayer.MediaPlayerListener, VolumeControl.VolumeCallback {
    // Wake lock to keep the device from going to sleep.
    private PowerManager.WakeLock mWakeLock;
    // Current status of the player.
    private PlayerStatus mStatus;
    // Object to keep the processing sequential.
    private final Object mPlayerLock;
    // Object to control the volume.
    private final Object mVolumeLock;
    // Current audio entry to be played
    private Entry mCurrentAudio;
    // Handler to keep the processing sequential.
    private CommandQueue mQueue;
    // Reference to the application context.
    private final Context mContext;
    // Current audio player engine
    private MediaPlayer mPlayer;
    private VolumeControl mVolumeControl;
    private final PlayerStateListener mListener;
    /**
     * Playback range used by playAudio; a finish of -1 (FINISH_ON_EOF) plays to the end.
     */
    private int mStart;
    private int mFinish;

    public MediaPlayerController(Context context, PlayerStateListener mediaPlayerService) {
        mContext = context.getApplicationContext();
        mListener = mediaPlayerService;
        mPlayerLock = new Object();
        mVolumeLock = new Object();
    }

    /**
     * Sets the initial status of the player.
     */
    public void onCreate() {
        // Starting as STOPPED makes the first play set up the wake lock and build a new player.
        mStatus = PlayerStatus.STOPPED;
        // Model writes are added here in the order the player changes state.
        mQueue = new CommandQueue(mContext, null);
        synchronized (mVolumeLock) {
            if (mVolumeControl == null) {
                // Created only here; freeResources sets it to null, so after a release onPlay
                // finds no volume control.
                mVolumeControl = new VolumeControl(AudioManager.AUDIOFOCUS_GAIN, mContext, this);
                mVolumeControl.onCreate();
            }
        }
    }

    /**
     * Free all resources the player is holding.
     */
    public void onDestroy() {
        freeResources();
        mStatus = PlayerStatus.STOPPED;
    }

    /**
     * Play the requested audio entry from the given time until the given time.
     *
     * @param audio  the audio the player should play
     * @param start  the start time to play
     * @param finish the finish time
     */
    public void play(Entry audio, int start, int finish) {
        // Only the wake lock is set up here; the player itself is built in setCurrentAudio.
        if (mStatus == PlayerStatus.STOPPED) {
            initResources();
        }
        if (audio != null) {
            mStart = start;
            mFinish = finish;
            // Compared with the entry before it, so a different entry gets a new player.
            setCurrentAudio(audio);
            playAudio();
        } else {
            // A null entry stops playback instead of playing.
            stop();
        }
    }

    /**
     * Stops to play right now. Please, don't use this to pause. Use pause instead.
     */
    public void stop() {
        // With no player there is nothing to stop, so resources are freed here directly.
        synchronized (mPlayerLock) {
            if (mPlayer != null) {
                mPlayer.stop();
            } else {
                freeResources();
            }
        }
    }

    /**
     * Plays the current audio as requested
     */
    @Override
    public void playAudio() {
        // The player is rebuilt only for a different entry or when STOPPED; otherwise the existing
        // player plays from mStart to mFinish.
        setCurrentAudio(mCurrentAudio);
        synchronized (mPlayerLock) {
            if (mPlayer != null) {
                mPlayer.play(mStart, mFinish);
            } else {
                stop();
            }
        }
    }

    /**
     * Pauses the playback of the current audio
     */
    @Override
    public void pauseAudio() {
        // A pause request while nothing is playing turns into a full stop.
        if (isPlaying()) {
            synchronized (mPlayerLock) {
                mPlayer.pause();
            }
        } else {
            stop();
        }
    }

    /**
     * Queries the player to see if its in play mode.
     *
     * @return true if the player is playing, false otherwise.
     */
    @Override
    public boolean isPlaying() {
        boolean result = false;

        synchronized (mPlayerLock) {
            if (mPlayer != null) {
                result = mPlayer.isPlaying();
            }
        }

        return result;

    }

    /**
     * Sets the volume of a given engine to the percentual given.
     *
     * @param factor the percentual factor the volume should be adjusted from 0 to 1
     */
    @Override
    public void setVolume(float factor) {
        synchronized (mPlayerLock) {
            if (mPlayer != null) {
                // A factor of 0 or below pauses playback instead of muting it.
                if (factor > 0.0f) {
                    mPlayer.setVolume(factor);
                } else {
                    mPlayer.pause();
                }
            } else {
                stop();
            }
        }
    }

    /**
     * Free the objects and save the current state to the model.
     */
    @Override
    public void onCompletion() {
        // FINALIZING is set first, so a later onStop sees it and only frees resources.
        mStatus = PlayerStatus.FINALIZING;
        notifyUpdate();
        freeResources();
    }

    /**
     * Updates the Model when the audio player can start playing.
     */
    @Override
    public void onReady() {
        mStatus = PlayerStatus.PLAYING;
        notifyUpdate();
    }

    /**
     * Updates the model with the model with the play state.
     */
    @Override
    public void onPlay() {
        // Audio focus is requested on every play.
        synchronized (mVolumeLock) {
            if (mVolumeControl != null) {
                mVolumeControl.requestAudioFocus();
            } else {
                freeResources();
            }
        }
        mStatus = PlayerStatus.PLAYING;
        AuReApp.getNotificationManager().notifyPlayingAudio(mCurrentAudio);
        notifyUpdate();
    }

    /**
     * Free the objects and save the current state to the model.
     */
    @Override
    public void onPause() {
        mStatus = PlayerStatus.PAUSED;
        synchronized (mVolumeLock) {
            if (mVolumeControl != null) {
                mVolumeControl.abandonAudioFocus();
            }
        }
        notifyUpdate();
        AuReApp.getNotificationManager().cancelPlayerNotification();
    }

    /**
     * Free the objects and save the current state to the model.
     */
    @Override
    public void onStop() {
        // Only the first stop from an active state publishes an update and cancels the
        // notification; after completion or when already stopped it only frees resources.
        if(mStatus != PlayerStatus.FINALIZING
                && mStatus != PlayerStatus.STOPPED) {
            notifyUpdate();
            AuReApp.getNotificationManager().cancelPlayerNotification();
            freeResources();
            mStatus = PlayerStatus.FINALIZING;
        } else {
            freeResources();
        }
    }

    /**
     * Free the objects and save the current state to the model.
     */
    @Override
    public void onError() {
        mStatus = PlayerStatus.ERROR;
        notifyUpdate();
        AuReApp.getNotificationManager().cancelPlayerNotification();
        freeResources();
    }

    /**
     * Returns the file location from the media stat.
     *
     * @return the file location for the audio
     */
    @Override
    public String onTryConnection() {
        return AuReApp.getProviderManager().retrieveFileLocation(mCurrentAudio);
    }

    /**
     * Sets the current audio entry in the player
     *
     * @param audio the audio entry to be set as current audio
     */
    private void setCurrentAudio(Entry audio) {
        if (audio == null) {
            stop();
        } else if (!audio.equals(mCurrentAudio) || mStatus == PlayerStatus.STOPPED) {
            mCurrentAudio = audio;
            mStatus = PlayerStatus.INITIALIZING;
            notifyUpdate();
            synchronized (mPlayerLock) {
                if (mPlayer != null) {
                    // The old player is stopped and released before being replaced, so only one
                    // engine is held at a time.
                    mPlayer.stop();
                    mPlayer.release();
                    mPlayer = null;
                }
                mPlayer = new com.velnenor.androidapp.audiorecorder.media.MediaPlayer(mContext);
                mPlayer.setMusicPlayerListener(this);
                mPlayer.prepare();
            }
        }
    }

    /**
     * Initializes the objects used by the player to the initial state.
     */
    private void initResources() {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            // Not reference counted, so one release drops it no matter how often it was acquired.
            mWakeLock.setReferenceCounted(false);
        }

    }

    /**
     * Free the objects used by the player.
     */
    private synchronized void freeResources() {
        // Runs on every release path and may run several times; each step checks for null, but the
        // clear command, notification cancel and listener callback repeat on every call.
        synchronized (mVolumeLock) {
            if (mVolumeControl != null) {
                mVolumeControl.onDestroy();
                mVolumeControl = null;

            }
        }
        synchronized (mPlayerLock) {
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }
        }
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
        // Queued, so the clear runs after any update already added to the queue.
        mQueue.add(new ClearPlayerDatabaseCommand());
        AuReApp.getNotificationManager().cancelPlayerNotification();
        //force
        mStatus = PlayerStatus.FINALIZING;
        // The service stops itself from this callback unless it is already being destroyed.
        mListener.onPlayerReleased();
    }

    /**
     * Updates the model to the current state of the player
     */
    private void notifyUpdate() {
        // Entry and status are captured now, so later changes do not alter the queued update.
        mQueue.add(new NotifyUpdateCommand(mCurrentAudio, mStatus));
    }

    /**
     * Plays the current audio file starting on the given point.
     *
     * @param progress the time in milliseconds to start the audio file
     */
    public void seek(final int progress) {
        synchronized (mPlayerLock) {
            if (mPlayer != null) {
                mPlayer.seek(progress);
            } else {
                stop();
            }
        }
    }

    /**
     * Returns the current position of the media player.
     *
     * @return the time the media player is playing.
     */
    int getCurrentPosition() {
        // Returns 0 when no player exists.
        int position = 0;
        if (mPlayer != null) {
            position = mPlayer.getPosition();
        }
        return position;
    }

    /**
     * Returns the duration of the current audio file that's playing
     *
     * @return the duration of the current audio file
     */
    int getDuration() {
        int duration = 0;
        if (mPlayer != null) {
            duration = mPlayer.getDuration();
        }
        return duration;
    }

    /**
     * Handles the event when the task is removed
     */
    public void onTaskRemoved() {
        freeResources();
    }

    /**
     * Player events interface
     */
    interface PlayerStateListener {
        void onPlayerIdle();

        void onPlayerReleased();
    }


}
