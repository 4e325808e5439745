/*
 * Describes the extension to its host. It states the API versions, the name, key and icons to
 * register, and which devices to accept. A device is accepted when it lists a tap action from a
 * fixed set, or when it has a display matching the size given in ExtService's dimension resources.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions;

import android.content.ContentValues;
import android.content.Context;

import com.sonyericsson.extras.liveware.extension.util.ExtensionUtils;
import com.sonyericsson.extras.liveware.extension.util.registration.DeviceInfo;
import com.sonyericsson.extras.liveware.extension.util.registration.DisplayInfo;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;
import com.sonyericsson.extras.liveware.extension.util.registration.TapInfo;
import com.velnenor.androidapp.audiorecorder.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The control extension must return a valid registration information to the LiveWare application.
 */
public class ExtRegistrationInformation extends RegistrationInformation {

    /**
     * Filled once in the static initializer and only read afterwards.
     */
    private static final List<Integer> sTaps;

    final Context mContext;

    /**
     * Null is rejected here because every resource and package lookup below uses this context.
     */
    protected ExtRegistrationInformation(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        mContext = context;
    }

    @Override
    public int getRequiredControlApiVersion() {
        return 2;
    }

    @Override
    public int getRequiredSensorApiVersion() {
        return API_NOT_REQUIRED;
    }

    @Override
    public int getRequiredNotificationApiVersion() {
        return API_NOT_REQUIRED;
    }

    @Override
    public int getRequiredWidgetApiVersion() {
        return API_NOT_REQUIRED;
    }

    @Override
    public boolean controlInterceptsBackButton() {
        return true;
    }

    @Override
    public int getTargetControlApiVersion() {
        return 3;
    }

    @Override
    public ContentValues getExtensionRegistrationConfiguration() {
        String iconHostapp = ExtensionUtils.getUriString(mContext, R.drawable.launcher);
        String iconExtension = ExtensionUtils.getUriString(mContext, R.drawable.launcher_extension);

        ContentValues values = new ContentValues();
        values.put("name", mContext.getString(R.string.AURE_APP_NAME));
        // This is the same constant ExtService passes to its superclass constructor.
        values.put("extension_key", ExtService.EXTENSION_KEY);
        values.put("iconLargeUri", iconHostapp);
        values.put("extensionIconUri", iconExtension);
        // The value put here is API_NOT_REQUIRED, taken from the override above.
        values.put("notificationApiVersion", getRequiredNotificationApiVersion());
        values.put("packageName", mContext.getPackageName());
        return values;
    }

    @Override
    public boolean isDisplaySizeSupported(int width, int height) {
        // Both sides must match exactly, so a display one pixel off either resource value is
        // rejected.
        return width == ExtService.getSupportedControlWidth(mContext)
                && height == ExtService.getSupportedControlHeight(mContext);
    }

    @Override
    public boolean isControlDeviceSupported(DeviceInfo deviceInfo) {
        // A device is supported if any tap action is listed in sTaps or any display has an exact
        // size match. Taps are checked first. A device with no taps and no displays is rejected.
        for (TapInfo type : deviceInfo.getTaps()) {
            if (sTaps.contains(type.getTapAction())) {
                return true;
            }
        }
        for (DisplayInfo display : deviceInfo.getDisplays()) {
            if (isDisplaySizeSupported(display.getWidth(), display.getHeight())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean supportsLowPowerMode() {
        return true;
    }

    static {
        // Holds the tap action values 0, 1 and 2 as boxed Integers, which is what contains()
        // compares against.
        sTaps = new ArrayList<Integer>();
        sTaps.add(0);
        sTaps.add(1);
        sTaps.add(2);
    }

}
