/*
 * Recording screen of the companion control. The Entry arrives as an intent extra, and the label
 * shows whether its format is a Bluetooth format. Taps are ignored for 3000 ms after start through
 * a HandlerThread, and after that a tap stops the recorder. ControlAdapter then sees the status
 * change and moves to the stopping and idle screens.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.eugene;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Messenger;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.resource.AudioFormat;
import com.velnenor.venturus.companion.control.ControlManaged;
import com.velnenor.venturus.companion.control.ControlManager;

public class RecordingControl extends ControlManaged {

    private boolean mCanTap;

    private Handler mHandler;

    private Looper mLooper;
    
    /**
     * Can be null when the launching intent had no entry.
     */
    private final Entry mEntry;

    public RecordingControl(Context context, String hostAppPackageName, Messenger callback,
            ControlManager manager, Intent intent) {
        super(context, hostAppPackageName, callback, manager, intent);
        setContentView(R.layout.eugene_recording_screen, true);
        mEntry = intent.getParcelableExtra(AuReControlManager.CURRENT_AUDIO_EXTRA);
    }

    @Override
    public void onStart() {
        super.onStart();
        setAutoStopMode(0);
        TextView textView = (TextView) findViewById(R.id.eugeneRecordingLabel);
        // The label is set before sendLayout, so the first layout sent already carries it.
        textView.setText(getLabelString());
        sendLayout();
        HandlerThread thread = new HandlerThread("Recording Control");
        thread.start();
        mLooper = thread.getLooper();
        mHandler = new Handler(mLooper);
        // The three-second guard is longer than MainControl's 500 ms, and mCanTap starts false
        // from the field default.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCanTap = true;
            }
        }, 3000);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Quitting also drops the pending enable-tap message if the control stops within three
        // seconds.
        mLooper.quit();
        mLooper = null;
    }

    @Override
    public void onTap(long timeStamp) {
        if (mCanTap) {
            AuReApp.getAudioRecorderAPI().stop();
        }
    }

    /**
     * A null entry or a null format falls back to the on-device label.
     */
    private String getLabelString() {
        String result;
        if (isBluetoothRecording()) {
            result = getContext().getResources().getString(R.string.AURE_EUGENE_RECORDING_LABEL);
        } else {
            result = getContext().getResources().getString(
                    R.string.AURE_EUGENE_RECORDING_ON_DEVICE_LABEL);
        }
        return result;
    }

    private boolean isBluetoothRecording() {
        boolean result = false;
        if (mEntry != null) {
            AudioFormat format = mEntry.getFormat();
            if (format != null) {
                result = format.isBluetoothFormat();
            }
        }
        return result;
    }

}
