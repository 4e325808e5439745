/*
 * A stand-in for the watch host SDK's ControlExtension, here because the watch host's SDK is
 * served by no package registry. Written from its callers: the ellis and costanza controls
 * override the lifecycle and input methods that ExtensionService calls, and costanza sends its
 * screens with showBitmap and ends itself with stopRequest.
 */
package com.sonyericsson.extras.liveware.extension.util.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.sonyericsson.extras.liveware.aef.control.Control;

import java.io.ByteArrayOutputStream;

/**
 * A control shown on a watch of one host app. ExtensionService calls the lifecycle and input
 * methods as the host's intents arrive; they do nothing unless a control overrides them.
 */
public class ControlExtension {

    private final Context mContext;
    private final String mHostAppPackageName;

    /**
     * @param hostAppPackageName The host app the control's screens and requests go to
     */
    public ControlExtension(Context context, String hostAppPackageName) {
        mContext = context;
        mHostAppPackageName = hostAppPackageName;
    }

    /**
     * The host started the control.
     */
    public void onStart() {
    }

    /**
     * The control is shown on the watch.
     */
    public void onResume() {
    }

    /**
     * The control is no longer shown on the watch.
     */
    public void onPause() {
    }

    /**
     * The host stopped the control.
     */
    public void onStop() {
    }

    /**
     * The control is dropped after it stopped.
     */
    public void onDestroy() {
    }

    /**
     * A touch on the watch display.
     */
    public void onTouch(ControlTouchEvent event) {
    }

    /**
     * A key of the watch, with its KeyEvent action.
     */
    public void onKey(int action, int keyCode, long timeStamp) {
    }

    /**
     * A tap on an accessory that has no display.
     */
    public void onTap(int action, long timeStamp) {
    }

    /**
     * Sends the host a full screen for the watch, as a PNG. Callable from any thread.
     */
    protected void showBitmap(Bitmap bitmap) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        sendToHost(new Intent(Control.Intents.DISPLAY_DATA_INTENT)
                .putExtra(Control.Intents.EXTRA_DATA, png.toByteArray()));
    }

    /**
     * Asks the host to stop this control; the host answers with its stop intent.
     */
    protected void stopRequest() {
        sendToHost(new Intent(Control.Intents.STOP_REQUEST_INTENT));
    }

    private void sendToHost(Intent intent) {
        intent.setPackage(mHostAppPackageName);
        mContext.sendBroadcast(intent);
    }
}
