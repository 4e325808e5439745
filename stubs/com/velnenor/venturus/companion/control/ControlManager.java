/*
 * A stand-in for the control manager of the band's companion library, here because that library
 * ships with the band's host app and no registry serves it. Written from its callers
 * (AuReControlManager, eugene ControlAdapter and MainControl): the host creates the manager and
 * drives it; the manager starts the control an intent names and stops the one before.
 */
package com.velnenor.venturus.companion.control;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;

/**
 * Shows one control at a time on the band, starting with {@link #getIntialControl()}.
 */
public abstract class ControlManager {

    private final Context mContext;

    private final String mHostAppPackageName;

    private final Messenger mCallback;

    /**
     * The control on the band, null while none is started.
     */
    private ControlManaged mControl;

    /**
     * @param context The context controls inflate their layouts with.
     * @param hostAppPackageName The package of the band's host app.
     * @param callback The host's channel; each control sends its screens through it.
     */
    public ControlManager(Context context, String hostAppPackageName, Messenger callback) {
        mContext = context;
        mHostAppPackageName = hostAppPackageName;
        mCallback = callback;
    }

    /**
     * @return The context given by the host.
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Makes the control that the intent's component names, with the intent as its start
     * intent, stops the current control and starts the new one.
     */
    public synchronized void startControl(Intent intent) {
        ControlManaged control;
        try {
            control = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(ControlManaged.class)
                    .getConstructor(Context.class, String.class, Messenger.class,
                            ControlManager.class, Intent.class)
                    .newInstance(mContext, mHostAppPackageName, mCallback, this, intent);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No control for " + intent, e);
        }
        stopControl();
        mControl = control;
        mControl.onStart();
    }

    /**
     * The host starts the band's screens: the initial control shows.
     */
    public void onStart() {
        startControl(getIntialControl());
    }

    /**
     * The host leaves the band's screens: the current control stops.
     */
    public void onStop() {
        stopControl();
    }

    /**
     * The host removes the controls: any control still started stops.
     */
    public void onRemoved() {
        stopControl();
    }

    /**
     * The user tapped the band: the current control gets the tap.
     */
    public synchronized void onTap(long timeStamp) {
        if (mControl != null) {
            mControl.onTap(timeStamp);
        }
    }

    /**
     * @return The intent of the control shown on start.
     */
    public abstract Intent getIntialControl();

    /**
     * @return The band display's longer side, in pixels.
     */
    public abstract int getDisplayLongest();

    /**
     * @return The band display's shorter side, in pixels.
     */
    public abstract int getDisplayShortest();

    private synchronized void stopControl() {
        // Only a started control is stopped; the controls end in onStop what onStart began.
        if (mControl != null) {
            mControl.onStop();
            mControl = null;
        }
    }
}
