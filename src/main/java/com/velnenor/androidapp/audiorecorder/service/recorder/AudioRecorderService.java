package com.velnenor.androidapp.audiorecorder.service.recorder;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.velnenor.androidapp.audiorecorder.model.resource.AudioFormat;
import com.velnenor.androidapp.common.command.IntentCommand;
import com.velnenor.androidapp.common.command.IntentService;

/**
 * Audio Recorder Service. Runs the recorder commands against its AudioRecorderController and lets
 * bound clients poll the recording.
 */
public class AudioRecorderService extends IntentService implements AudioRecorderController.RecorderStateListener {
    static final String SERVICE_NAME = "AudioRecorderService";
    /**
     * Sent from onCreate. AudioRecorderAPI binds when it receives it with a "service_id" extra.
     */
    static final Intent SERVICE_CREATED_INTENT = new Intent("com.velnenor.androidapp.audiorecorder.RECORDER_CREATED");
    static final IntentFilter SERVICE_CREATED_INTENT_FILTER = new IntentFilter("com.velnenor.androidapp.audiorecorder.RECORDER_CREATED");
    private static final String SERVICE_ID_TAG = "service_id";
    private final long mServiceId;
    private boolean mDestroyed;
    private final IBinder mBinder = new AudioRecorderBinder();
    private AudioRecorderController mController;

    public AudioRecorderService() {
        super(SERVICE_NAME);
        mServiceId = System.currentTimeMillis();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mDestroyed = false;
        mController = new AudioRecorderController(getApplicationContext(), this);
        mController.onCreate();
        // Broadcast last, once the controller exists, so a client binding in response finds it set
        // up.
        sendBroadcast(SERVICE_CREATED_INTENT);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent carries a parcelled command, which is run against this service.
        IntentCommand.executeFromIntent(this, intent);
    }

    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
        // Marked destroyed before the controller is torn down, so onRecorderReleased during
        // teardown does not call stopSelf. Synchronized with the commands, which run on the
        // worker thread, so none finds the controller gone between its check and its call.
        mDestroyed = true;
        mController.onDestroy();
        mController = null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        mController.onTaskRemoved();
        stopSelf();
    }

    @Override
    public void sendBroadcast(Intent intent) {
        // AudioRecorderAPI ignores broadcasts without the id.
        intent.putExtra(SERVICE_ID_TAG, mServiceId);
        super.sendBroadcast(intent);
    }

    /**
     * Starts a recording, through a Bluetooth headset when asked.
     */
    public synchronized void start(final AudioFormat format, final short channels, final boolean isBluetooth) {
        if (acceptsCommand()) {
            mController.start(format, channels, isBluetooth);
        }
    }

    /**
     * Pauses the recording.
     */
    public synchronized void pause() {
        if (acceptsCommand()) {
            mController.pause();
        }
    }

    /**
     * Resumes a paused recording.
     */
    public synchronized void resume() {
        if (acceptsCommand()) {
            mController.resume();
        }
    }

    /**
     * Stops and saves the recording.
     */
    public synchronized void stop() {
        if (acceptsCommand()) {
            mController.stop();
        }
    }

    /**
     * Opens the microphone without saving, for the volume meters.
     */
    public synchronized void startMicTest(final AudioFormat format, final short channels) {
        if (acceptsCommand()) {
            mController.startMicTest(format, channels);
        }
    }

    /**
     * Closes the microphone test.
     */
    public synchronized void stopMicTest() {
        if (acceptsCommand()) {
            mController.stopMicTest();
        }
    }

    /**
     * A command that arrives once destruction has begun releases the controller instead of acting.
     *
     * @return true if the controller may act on the command
     */
    private boolean acceptsCommand() {
        if (mController != null && mDestroyed) {
            mController.onDestroy();
        }
        return mController != null && !mDestroyed;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onRecorderReleased() {
        // Releasing the recorder ends the service unless it is already being destroyed.
        if (!mDestroyed) {
            stopSelf();
        }
    }

    @Override
    public void onRecorderIdle() {
        // Nothing to do: a paused recorder keeps the service.
    }

    /**
     * Class for interacting with the main interface Service.
     */
    public class AudioRecorderBinder extends Binder {
        int getElapsedTime() {
            return mController != null ? mController.getElapsedTime() : 0;
        }

        int getRemainingTime() {
            return mController != null ? mController.getRemainingTime() : 0;
        }

        double[] getVolume() {
            return mController != null ? mController.getVolume() : null;
        }
    }
}
