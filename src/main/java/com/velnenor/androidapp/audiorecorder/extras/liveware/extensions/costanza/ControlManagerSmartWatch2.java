package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.costanza;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;

/**
 * The control ExtService gives a SmartWatch 2 host. It creates the costanza control and hands it
 * the host's lifecycle, touches and keys.
 */
public class ControlManagerSmartWatch2 extends ControlExtension {

    private final ControlExtensionCostanza mControl;

    /**
     * @param handler A handler of the thread that created the control
     */
    public ControlManagerSmartWatch2(Context context, String hostAppPackageName, Handler handler) {
        super(context, hostAppPackageName);
        mControl = new ControlExtensionCostanza(context, hostAppPackageName, this,
                new Intent(context, ControlExtensionCostanza.class));
    }

    @Override
    public void onStart() {
        mControl.onStart();
    }

    @Override
    public void onResume() {
        mControl.onResume();
    }

    /**
     * The control is hidden: its screen stops its timers and buttons until onResume resumes it.
     */
    @Override
    public void onPause() {
        mControl.onPause();
        if (mControl.getState() != null) {
            mControl.getState().finish();
        }
    }

    @Override
    public void onStop() {
        mControl.onStop();
    }

    @Override
    public void onDestroy() {
        mControl.onDestroy();
    }

    @Override
    public void onTouch(ControlTouchEvent event) {
        mControl.onTouch(event);
    }

    @Override
    public void onKey(int action, int keyCode, long timeStamp) {
        mControl.onKey(action, keyCode, timeStamp);
    }
}
