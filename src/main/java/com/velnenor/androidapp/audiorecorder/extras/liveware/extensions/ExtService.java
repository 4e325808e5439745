package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions;

import android.content.Context;
import android.os.Handler;

import com.sonyericsson.extras.liveware.extension.util.ExtensionService;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.registration.DeviceInfo;
import com.sonyericsson.extras.liveware.extension.util.registration.DeviceInfoHelper;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationAdapter;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;
import com.sonyericsson.extras.liveware.extension.util.registration.TapInfo;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.costanza.ControlManagerSmartWatch2;
import com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.ellis.AudioRecorderControlExtensionElis;
import com.velnenor.androidapp.common.Log;

import java.util.List;

/**
 * Not a regular Service, instead it runs and exists only when called by the LiveWare application.
 */
public class ExtService extends ExtensionService {

    /**
     * Extension specific key.
     */
    public static final String EXTENSION_KEY = "com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.costanza.key";

    /**
     * Log tag.
     */
    public static final String LOG_TAG = "AudioRecorderControlExtension";

    /**
     * Constructor.
     */
    public ExtService() {
        // The same key is sent in the registration values by ExtRegistrationInformation, so the
        // two always agree.
        super(EXTENSION_KEY);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.get().d("AudioRecorderControlService: onCreate");
    }

    @Override
    protected RegistrationInformation getRegistrationInformation() {
        return new ExtRegistrationInformation(this);
    }

    @Override
    protected boolean keepRunningWhenConnected() {
        // The service is not kept alive while a host is connected.
        return false;
    }

    @Override
    public ControlExtension createControlExtension(String hostAppPackageName) {

        ControlExtension ctrExt;
        // SmartWatch 2 hosts get ControlManagerSmartWatch2 with a Handler bound to the calling
        // thread's looper. Other hosts must report tap action 0 or creation throws
        // IllegalArgumentException.
        boolean bIsSmartWatch2Detected = DeviceInfoHelper.isSmartWatch2ApiAndScreenDetected(getBaseContext(), hostAppPackageName);

        if(bIsSmartWatch2Detected) {
            ctrExt = new ControlManagerSmartWatch2(getBaseContext(), hostAppPackageName, new Handler());
        } else {
            if (!isTapSupportted(hostAppPackageName)) {
                throw new IllegalArgumentException("No control for: " + hostAppPackageName);
            }

            ctrExt = new AudioRecorderControlExtensionElis(hostAppPackageName, getBaseContext());
        }

        return ctrExt;
    }

    /**
     * Width of the smart watch screen.
     * @param context an application context
     * @return width of the smart watch screen in px
     */
    public static int getSupportedControlWidth(Context context) {
        // These are pixel sizes from resources, compared for exact equality in
        // isDisplaySizeSupported.
        return context.getResources().getDimensionPixelSize(
                R.dimen.smart_watch_2_control_width);
    }

    /**
     * Height of the smart watch screen.
     * @param context an application context
     * @return height of the smart watch screen in px
     */
    public static int getSupportedControlHeight(Context context) {
        return context.getResources().getDimensionPixelSize(
                R.dimen.smart_watch_2_control_height);
    }

    /**
     * Tells if a device of the host application reports tap action 0.
     * @param hostPckName name of the host application
     * @return true if such a device is found
     */
    private boolean isTapSupportted(String hostPckName) {
        // Scans every device registered for the host and returns true on the first tap action 0. A
        // host with no devices or no taps gives false.
        List<DeviceInfo> devices = RegistrationAdapter.getHostApplication(getBaseContext(), hostPckName).getDevices();
        for (DeviceInfo device : devices) {
            List<TapInfo> taps = device.getTaps();
            for (TapInfo tap : taps) {
                if(tap.getTapAction() == 0) {
                    return true;
                }
            }
        }
        return false;
    }
};
