package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.eugene;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.venturus.companion.control.ControlManaged;
import com.velnenor.venturus.companion.control.ControlManager;

/**
 * The screen on the watch while the recording is stopped and saved. Taps are ignored.
 */
public class StoppingRecordingControl extends ControlManaged {

    public StoppingRecordingControl(Context context, String hostAppPackageName, Messenger callback,
            ControlManager manager, Intent intent) {
        super(context, hostAppPackageName, callback, manager, intent);
        setContentView(R.layout.eugene_stopping_screen, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The recording is still being saved, so the host must not stop the control on its own.
        setAutoStopMode(0);
        sendLayout();
    }

}
