/*
 * A stand-in for the watch host SDK's RegistrationInformation, here because the watch host's SDK
 * is served by no package registry. Written from its subclass ExtRegistrationInformation, which
 * overrides every method; ExtensionService answers a host's registration request with them.
 */
package com.sonyericsson.extras.liveware.extension.util.registration;

import android.content.ContentValues;

/**
 * What an extension tells a host app when it registers: the APIs it needs and the devices it
 * takes.
 */
public abstract class RegistrationInformation {

    /** An API version meaning that the extension does not use that API. */
    public static final int API_NOT_REQUIRED = 0;

    /**
     * @return The lowest control API version of a host the extension works with
     */
    public abstract int getRequiredControlApiVersion();

    /**
     * @return The control API version the extension is written for
     */
    public abstract int getTargetControlApiVersion();

    /**
     * @return The sensor API version needed, or API_NOT_REQUIRED
     */
    public abstract int getRequiredSensorApiVersion();

    /**
     * @return The notification API version needed, or API_NOT_REQUIRED
     */
    public abstract int getRequiredNotificationApiVersion();

    /**
     * @return The widget API version needed, or API_NOT_REQUIRED
     */
    public abstract int getRequiredWidgetApiVersion();

    /**
     * @return true if the host is to send the watch's back key to the control
     */
    public abstract boolean controlInterceptsBackButton();

    /**
     * @return true if the control may be shown in the watch's low power mode
     */
    public abstract boolean supportsLowPowerMode();

    /**
     * @return The extension's registration values: its name, key, icons and package
     */
    public abstract ContentValues getExtensionRegistrationConfiguration();

    /**
     * @return true if a display of this size can show the extension's control
     */
    public abstract boolean isDisplaySizeSupported(int width, int height);

    /**
     * @return true if the extension's control works on this device
     */
    public abstract boolean isControlDeviceSupported(DeviceInfo deviceInfo);
}
