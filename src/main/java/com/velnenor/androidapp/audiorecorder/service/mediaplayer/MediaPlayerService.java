package com.velnenor.androidapp.audiorecorder.service.mediaplayer;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.common.command.IntentCommand;
import com.velnenor.androidapp.common.command.IntentService;

/**
 * Media Player Controller. Service controller that plays and pause the given audio.
 */
public class MediaPlayerService extends IntentService implements MediaPlayerController.PlayerStateListener {
    public static final String SERVICE_ID_TAG = "service_id";
    static final String SERVICE_NAME = "MediaPlayerService";
    /**
     * Sent from onCreate; this one static intent is reused, so the id extra is overwritten on each
     * send.
     */
    static final Intent SERVICE_CREATED_INTENT = new Intent("com.velnenor.androidapp.audiorecorder.PLAYER_CREATED");
    static final IntentFilter SERVICE_CREATED_INTENT_FILTER = new IntentFilter("com.velnenor.androidapp.audiorecorder.PLAYER_CREATED");
    private final long mServiceId;
    private boolean mDestroyed;
    private final IBinder mBinder = new MediaPlayerBinder();
    // Object The actual playback controller
    private MediaPlayerController mController;

    public MediaPlayerService() {
        super(SERVICE_NAME);
        // Creation time in milliseconds serves as this instance's id on its broadcasts.
        mServiceId = System.currentTimeMillis();
    }

    /**
     * Create the Service and sets the initial status of the application.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mDestroyed = false;
        mController = new MediaPlayerController(getApplicationContext(), this);
        mController.onCreate();
        // Broadcast last, once the controller exists, so a client binding in response finds it set
        // up.
        sendBroadcast(SERVICE_CREATED_INTENT);
    }

    /**
     * Handles each intent by the player.
     *
     * @param intent the intent to process
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent carries a parcelled command, which is run against this service.
        IntentCommand.executeFromIntent(this, intent);
    }

    /**
     * Release all objects used by the Service and set the last model
     * status to STOPPED.
     */
    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
        // Marked destroyed before the controller is torn down, so onPlayerReleased during teardown
        // does not call stopSelf. Synchronized with the commands and polls, which run on other
        // threads, so none finds the controller gone between its check and its call.
        mDestroyed = true;
        mController.onDestroy();
        mController = null;
    }

    /**
     * Updates the model and the status of the controller when the task is removed.
     *
     * @param rootIntent the task root intent
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Frees the player, then stops the service when the task is removed.
        mController.onTaskRemoved();
        stopSelf();
    }

    @Override
    public void sendBroadcast(Intent intent) {
        // Every broadcast is tagged with this instance's id; MediaPlayerAPI ignores broadcasts
        // without it.
        intent.putExtra(SERVICE_ID_TAG, mServiceId);
        super.sendBroadcast(intent);

    }

    /**
     * Plays the given audio entry
     *
     * @param audio  the audio entry to play
     * @param start  the initial position to start playing
     * @param finish the final position to play
     */
    public synchronized void play(final Entry audio, final int start, final int finish) {
        // A command that arrives once destruction has begun releases the controller instead of
        // acting.
        if (mController != null) {
            if (!mDestroyed) {
                mController.play(audio, start, finish);
            } else {
                mController.onDestroy();
            }
        }
    }

    /**
     * Pauses the player controller and the model
     */
    public synchronized void pause() {
        if (mController != null) {
            if (!mDestroyed) {
                mController.pauseAudio();
            } else {
                mController.onDestroy();
            }
        }
    }

    /**
     * Stops the player controller and job.
     */
    public synchronized void stop() {
        if (mController != null) {
            if (!mDestroyed) {
                mController.stop();
            } else {
                mController.onDestroy();
            }
        }
    }

    /**
     * Plays the current audio file starting on the given point.
     *
     * @param progress the time in milliseconds to start the audio file
     */
    public synchronized void seek(final int progress) {
        if (mController != null) {
            if (!mDestroyed) {
                mController.seek(progress);
            } else {
                mController.onDestroy();
            }
        }
    }

    /**
     * Set the service in the idle state.
     */
    private void gotoIdleState() {
    }

    /**
     * Returns the current time the player has been playing.
     *
     * @return the time the player has been playing
     */
    private synchronized int getCurrentPosition() {
        // Returns 0 when there is no controller.
        int result = 0;
        if (mController != null) {
            result = mController.getCurrentPosition();
        }
        return result;
    }

    /**
     * Returns the duration of the current audio file being played.
     *
     * @return the duration of the audio file
     */
    private synchronized int getDuration() {
        int result = 0;
        if (mController != null) {
            result = mController.getDuration();
        }
        return result;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onPlayerIdle() {
        gotoIdleState();
    }

    @Override
    public void onPlayerReleased() {
        // Releasing the player ends the service unless it is already being destroyed.
        if (!mDestroyed) {
            gotoIdleState();
            stopSelf();
        }
    }

    /**
     * Class for interacting with the main interface Service.
     */
    public class MediaPlayerBinder extends Binder {
        /**
         * Returns the current position of the media player.
         *
         * @return the time the media player is playing.
         */
        int getCurrentPosition() {
            return MediaPlayerService.this.getCurrentPosition();
        }

        /**
         * Returns the duration of the current audio file that's playing
         *
         * @return the duration of the current audio file
         */
        int getDuration() {
            return MediaPlayerService.this.getDuration();
        }


        /**
         * Same id that is attached to this instance's broadcasts.
         */
        long getServiceId() {
            return mServiceId;
        }
    }


}
