/*
 * Idle screen of the companion control. Each start spins up a HandlerThread that enables taps 500
 * ms later, so a tap carried over from the previous screen is ignored. A tap switches the display
 * to WaitingConnectionControl and then starts a Bluetooth recording with the quality setting, and
 * onStop quits the thread.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.eugene;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Messenger;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.model.resource.AudioFormat;
import com.velnenor.venturus.companion.control.ControlManaged;
import com.velnenor.venturus.companion.control.ControlManager;

public class MainControl extends ControlManaged {

    private boolean mCanTap;

    private Handler mHandler;

    private Looper mLooper;

    public MainControl(Context context, String hostAppPackageName, Messenger callback,
            ControlManager manager, Intent intent) {
        super(context, hostAppPackageName, callback, manager, intent);
        setContentView(R.layout.eugene_main_screen, true);
        mCanTap = false;
    }

    @Override
    public void onStart() {
        // Set before super.onStart, unlike RecordingControl, which sets its mode after.
        setAutoStopMode(1);
        super.onStart();
        HandlerThread thread = new HandlerThread("MainScreen Control");
        thread.start();
        mLooper = thread.getLooper();
        mHandler = new Handler(mLooper);
        // If onStop quits the looper within 500 ms, this message is discarded and mCanTap stays
        // false for this instance.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mCanTap = true;
            }
        }, 500);
        sendLayout();
    }
    
    @Override
    public void onStop() {
        super.onStop();
        mLooper.quit();
        mLooper = null;
    }

    @Override
    public void onTap(long timeStamp) {
        if (mCanTap) {
            // The waiting screen is shown before the recording request, so the display changes
            // even while the recorder is still initialising.
            mControlManager.startControl(new Intent(getContext(), WaitingConnectionControl.class));
            startNewRecording();
        }
    }

    private void startNewRecording() {
        AudioFormat audioFormat = AuReApp.getModel().getSettingsModel().getAudioQuality();
        // Passes (short) 1 as the second argument, where the Ellis path passes the audio-mode
        // setting.
        AuReApp.getAudioRecorderAPI().startBluetoothRecording(audioFormat,
                (short) 1);
    }

}
