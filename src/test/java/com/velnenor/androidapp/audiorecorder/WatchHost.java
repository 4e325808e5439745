package com.velnenor.androidapp.audiorecorder;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.KeyEvent;

import com.sonyericsson.extras.liveware.aef.control.Control;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a watch host app, which is not rebuilt here: it registers the app's extension for its
 * device, starts the extension's control, sends the device's touches, keys and taps, and keeps
 * each new screen the control sends. It stops the control when the control asks, as a host does.
 */
public class WatchHost extends BroadcastReceiver {

    /** A host of a SmartWatch 2: control API 2 and a 220 x 176 display. */
    public static final String SMART_WATCH_2 =
            "{\"apiVersion\": 2, \"devices\": [{\"displays\": [{\"width\": 220, \"height\": 176}]}]}";
    /** A host of an accessory without a display that reports taps 0, 1 and 2. */
    public static final String TAP_ACCESSORY = "{\"apiVersion\": 2, \"devices\": [{\"taps\": [0, 1, 2]}]}";

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final String mPackageName;
    private final String mDescription;
    private final List<Bitmap> mScreens = new ArrayList<Bitmap>();
    private ContentValues mRegistration;
    private boolean[] mAcceptedDevices;
    private int mStopRequests;

    /**
     * @param packageName The host app's package
     * @param description The host and its devices, as the registration request carries them
     */
    public WatchHost(String packageName, String description) {
        mPackageName = packageName;
        mDescription = description;
        IntentFilter filter = new IntentFilter(Control.Intents.REGISTRATION_INTENT);
        filter.addAction(Control.Intents.DISPLAY_DATA_INTENT);
        filter.addAction(Control.Intents.STOP_REQUEST_INTENT);
        mContext.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!mPackageName.equals(intent.getPackage())) {
            return;
        }
        if (Control.Intents.REGISTRATION_INTENT.equals(intent.getAction())) {
            mRegistration = intent.getParcelableExtra(Control.Intents.EXTRA_REGISTRATION);
            mAcceptedDevices = intent.getBooleanArrayExtra(Control.Intents.EXTRA_ACCEPTED_DEVICES);
        } else if (Control.Intents.DISPLAY_DATA_INTENT.equals(intent.getAction())) {
            byte[] png = intent.getByteArrayExtra(Control.Intents.EXTRA_DATA);
            Bitmap screen = BitmapFactory.decodeByteArray(png, 0, png.length);
            if (mScreens.isEmpty() || !mScreens.get(mScreens.size() - 1).sameAs(screen)) {
                mScreens.add(screen);
            }
        } else {
            mStopRequests++;
            stop();
        }
    }

    /** Asks the app's extension to register for this host's devices. */
    public void register() {
        send(new Intent(Control.Intents.REGISTRATION_REQUEST_INTENT)
                .putExtra(Control.Intents.EXTRA_HOST_APPLICATION, mDescription));
    }

    /** Starts the extension's control and shows it on the device. */
    public void start() {
        send(new Intent(Control.Intents.CONTROL_START_INTENT));
        send(new Intent(Control.Intents.CONTROL_RESUME_INTENT));
    }

    /** Hides the control and stops it. */
    public void stop() {
        send(new Intent(Control.Intents.CONTROL_PAUSE_INTENT));
        send(new Intent(Control.Intents.CONTROL_STOP_INTENT));
    }

    /** A finger lifted at this point of the display. */
    public void touch(int x, int y) {
        send(new Intent(Control.Intents.CONTROL_TOUCH_INTENT)
                .putExtra(Control.Intents.EXTRA_ACTION, Control.Intents.TOUCH_ACTION_RELEASE)
                .putExtra(Control.Intents.EXTRA_X, x).putExtra(Control.Intents.EXTRA_Y, y));
    }

    /** A key of the device pressed and let go. */
    public void key(int keyCode) {
        send(new Intent(Control.Intents.CONTROL_KEY_INTENT)
                .putExtra(Control.Intents.EXTRA_ACTION, KeyEvent.ACTION_UP)
                .putExtra(Control.Intents.EXTRA_KEY_CODE, keyCode));
    }

    /** A tap on the accessory. */
    public void tap(int action) {
        send(new Intent(Control.Intents.CONTROL_TAP_INTENT).putExtra(Control.Intents.EXTRA_ACTION, action));
    }

    /** @return The registration values the extension answered with; null before it answers */
    public ContentValues getRegistration() {
        return mRegistration;
    }

    /** @return For each device of the description, whether the extension takes it */
    public boolean[] getAcceptedDevices() {
        return mAcceptedDevices;
    }

    /** @return The screens the control sent, each one that differs from the one before */
    public List<Bitmap> getScreens() {
        return mScreens;
    }

    /** @return How often the control asked to be stopped */
    public int getStopRequests() {
        return mStopRequests;
    }

    /** Broadcasts a host intent to the app and lets the app's receiver and service take it. */
    private void send(Intent intent) {
        intent.setPackage(mContext.getPackageName())
                .putExtra(Control.Intents.EXTRA_HOST_PACKAGE_NAME, mPackageName)
                .putExtra(Control.Intents.EXTRA_EXTENSION_KEY,
                        mRegistration == null ? null : mRegistration.getAsString("extension_key"));
        mContext.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // Brings what the extension answered at once, such as the registration.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
