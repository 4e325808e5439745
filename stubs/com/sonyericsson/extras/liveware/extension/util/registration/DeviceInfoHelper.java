/*
 * A stand-in for the watch host SDK's DeviceInfoHelper, here because the watch host's SDK is
 * served by no package registry. Written from its caller, ExtService, which picks the SmartWatch 2
 * control when this says the host drives one. The SDK's resources are merged into the app (its R
 * lists them), so the SmartWatch 2 display size is read from the dimens by name.
 */
package com.sonyericsson.extras.liveware.extension.util.registration;

import android.content.Context;
import android.content.res.Resources;

/**
 * Tells what kind of device a host app drives.
 */
public final class DeviceInfoHelper {

    /** The control API version a host needs for a SmartWatch 2. */
    private static final int SMART_WATCH_2_API_VERSION = 2;

    private DeviceInfoHelper() {
    }

    /**
     * @return true if the host speaks the SmartWatch 2's control API and drives a device with a
     *         display of the SmartWatch 2's size
     */
    public static boolean isSmartWatch2ApiAndScreenDetected(Context context, String hostAppPackageName) {
        RegistrationAdapter.HostApplication host =
                RegistrationAdapter.getHostApplication(context, hostAppPackageName);
        if (host.getControlApiVersion() < SMART_WATCH_2_API_VERSION) {
            return false;
        }
        Resources resources = context.getResources();
        int width = resources.getDimensionPixelSize(resources.getIdentifier(
                "smart_watch_2_control_width", "dimen", context.getPackageName()));
        int height = resources.getDimensionPixelSize(resources.getIdentifier(
                "smart_watch_2_control_height", "dimen", context.getPackageName()));
        for (DeviceInfo device : host.getDevices()) {
            for (DisplayInfo display : device.getDisplays()) {
                if (display.getWidth() == width && display.getHeight() == height) {
                    return true;
                }
            }
        }
        return false;
    }
}
