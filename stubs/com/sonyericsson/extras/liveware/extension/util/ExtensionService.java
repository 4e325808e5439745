/*
 * A stand-in for the watch host SDK's ExtensionService, here because the watch host's SDK is
 * served by no package registry. Written from its subclass ExtService and the receiver that
 * starts it: every intent of a host app arrives through onStartCommand and is routed to
 * registration or to the host's running control (see Control.Intents for the protocol).
 */
package com.sonyericsson.extras.liveware.extension.util;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.sonyericsson.extras.liveware.aef.control.Control;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;
import com.sonyericsson.extras.liveware.extension.util.registration.DeviceInfo;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationAdapter;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The service of an extension: answers host apps' registration requests and runs one control per
 * host app, created by createControlExtension.
 */
public abstract class ExtensionService extends Service {

    private static final String TAG = "ExtensionService";

    private final String mExtensionKey;

    /**
     * The running controls by host package. Only the main thread touches it.
     */
    private final Map<String, ControlExtension> mControls = new HashMap<String, ControlExtension>();

    /**
     * @param extensionKey The key a host gets at registration and puts in its control intents
     */
    public ExtensionService(String extensionKey) {
        mExtensionKey = extensionKey;
    }

    /**
     * @return What the extension registers with a host app
     */
    protected abstract RegistrationInformation getRegistrationInformation();

    /**
     * @return true to keep the service while no control runs
     */
    protected abstract boolean keepRunningWhenConnected();

    /**
     * @return A new control for the host app's device
     * @throws IllegalArgumentException if the extension has no control for that device
     */
    public abstract ControlExtension createControlExtension(String hostAppPackageName);

    /**
     * Host apps talk to the extension through intents only.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String host = intent.getStringExtra(Control.Intents.EXTRA_HOST_PACKAGE_NAME);
            if (Control.Intents.REGISTRATION_REQUEST_INTENT.equals(intent.getAction())) {
                register(host, intent.getStringExtra(Control.Intents.EXTRA_HOST_APPLICATION));
            } else if (mExtensionKey.equals(intent.getStringExtra(Control.Intents.EXTRA_EXTENSION_KEY))) {
                handleControlIntent(host, intent);
            }
        }
        if (mControls.isEmpty() && !keepRunningWhenConnected()) {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    /**
     * Keeps the host's description and answers with the registration values and, for each of
     * the host's devices, whether the extension takes it.
     */
    private void register(String host, String description) {
        RegistrationAdapter.HostApplication hostApplication =
                RegistrationAdapter.setHostApplication(this, host, description);
        RegistrationInformation information = getRegistrationInformation();
        ContentValues values = information.getExtensionRegistrationConfiguration();
        values.put("requiredControlApiVersion", information.getRequiredControlApiVersion());
        values.put("targetControlApiVersion", information.getTargetControlApiVersion());
        values.put("sensorApiVersion", information.getRequiredSensorApiVersion());
        values.put("widgetApiVersion", information.getRequiredWidgetApiVersion());
        values.put("controlBackIntercept", information.controlInterceptsBackButton());
        values.put("lowPowerSupport", information.supportsLowPowerMode());

        // A host older than the control API the extension needs gets no control at all.
        boolean apiSupported = hostApplication.getControlApiVersion()
                >= information.getRequiredControlApiVersion();
        List<DeviceInfo> devices = hostApplication.getDevices();
        boolean[] accepted = new boolean[devices.size()];
        for (int i = 0; i < accepted.length; i++) {
            accepted[i] = apiSupported && information.isControlDeviceSupported(devices.get(i));
        }
        sendBroadcast(new Intent(Control.Intents.REGISTRATION_INTENT).setPackage(host)
                .putExtra(Control.Intents.EXTRA_REGISTRATION, values)
                .putExtra(Control.Intents.EXTRA_ACCEPTED_DEVICES, accepted));
    }

    /**
     * Creates the host's control on start and hands it the host's lifecycle and input intents.
     */
    private void handleControlIntent(String host, Intent intent) {
        String action = intent.getAction();
        ControlExtension control = mControls.get(host);
        long timeStamp = intent.getLongExtra(Control.Intents.EXTRA_TIMESTAMP, 0);
        int inputAction = intent.getIntExtra(Control.Intents.EXTRA_ACTION, -1);
        if (Control.Intents.CONTROL_START_INTENT.equals(action)) {
            if (control == null) {
                try {
                    control = createControlExtension(host);
                } catch (IllegalArgumentException e) {
                    // The extension has no control for this host's device: it is not started.
                    Log.w(TAG, "No control started for " + host, e);
                    return;
                }
                mControls.put(host, control);
                control.onStart();
            }
        } else if (control == null) {
            Log.w(TAG, "No control of " + host + " for " + action);
        } else if (Control.Intents.CONTROL_RESUME_INTENT.equals(action)) {
            control.onResume();
        } else if (Control.Intents.CONTROL_PAUSE_INTENT.equals(action)) {
            control.onPause();
        } else if (Control.Intents.CONTROL_STOP_INTENT.equals(action)) {
            mControls.remove(host);
            control.onStop();
            control.onDestroy();
        } else if (Control.Intents.CONTROL_TOUCH_INTENT.equals(action)) {
            control.onTouch(new ControlTouchEvent(inputAction,
                    intent.getIntExtra(Control.Intents.EXTRA_X, -1),
                    intent.getIntExtra(Control.Intents.EXTRA_Y, -1)));
        } else if (Control.Intents.CONTROL_KEY_INTENT.equals(action)) {
            control.onKey(inputAction, intent.getIntExtra(Control.Intents.EXTRA_KEY_CODE, -1), timeStamp);
        } else if (Control.Intents.CONTROL_TAP_INTENT.equals(action)) {
            control.onTap(inputAction, timeStamp);
        }
    }
}
