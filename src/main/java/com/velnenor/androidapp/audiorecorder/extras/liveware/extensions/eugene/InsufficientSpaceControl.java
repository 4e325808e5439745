package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.eugene;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.venturus.companion.control.ControlManaged;
import com.velnenor.venturus.companion.control.ControlManager;

/**
 * The screen on the watch when the phone has no space left to record. Taps are ignored.
 */
public class InsufficientSpaceControl extends ControlManaged {

    public InsufficientSpaceControl(Context context, String hostAppPackageName, Messenger callback,
            ControlManager manager, Intent intent) {
        super(context, hostAppPackageName, callback, manager, intent);
        setContentView(R.layout.eugene_insufficient_space_screen, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Nothing is recording any more, so the host may stop the control as on the idle screen.
        setAutoStopMode(1);
        sendLayout();
    }

}
