/*
 * A stand-in for the watch host's control API definitions, here because the watch host's SDK is
 * served by no package registry. Written from this app's callers, which compare touch actions with
 * Intents.TOUCH_ACTION_RELEASE. The intents are this stand-in's own protocol between a host app
 * and an extension: the host broadcasts the first group to the extension's package (the
 * manifest's ExtReceiver hands them to ExtensionService), and the extension broadcasts the second
 * group to the host's package.
 */
package com.sonyericsson.extras.liveware.aef.control;

/**
 * The control API: how a host app and an extension drive a control on a watch.
 */
public final class Control {

    private Control() {
    }

    /**
     * Actions and extras of the intents a host and an extension exchange.
     */
    public interface Intents {
        /** Touch action of a finger lifted from the display. */
        int TOUCH_ACTION_RELEASE = 2;

        /**
         * Host to extension: registration. Extras: EXTRA_HOST_PACKAGE_NAME and
         * EXTRA_HOST_APPLICATION, a JSON object {"apiVersion": n, "devices": [{"displays":
         * [{"width": w, "height": h}], "taps": [action, ...]}]}.
         */
        String REGISTRATION_REQUEST_INTENT = "com.sonyericsson.extras.liveware.aef.control.REGISTRATION_REQUEST";
        /**
         * Host to extension, each with EXTRA_HOST_PACKAGE_NAME and the EXTRA_EXTENSION_KEY the
         * host got at registration.
         */
        String CONTROL_START_INTENT = "com.sonyericsson.extras.liveware.aef.control.START";
        String CONTROL_RESUME_INTENT = "com.sonyericsson.extras.liveware.aef.control.RESUME";
        String CONTROL_PAUSE_INTENT = "com.sonyericsson.extras.liveware.aef.control.PAUSE";
        String CONTROL_STOP_INTENT = "com.sonyericsson.extras.liveware.aef.control.STOP";
        /** Extras: EXTRA_ACTION, EXTRA_X, EXTRA_Y, EXTRA_TIMESTAMP. */
        String CONTROL_TOUCH_INTENT = "com.sonyericsson.extras.liveware.aef.control.TOUCH";
        /** Extras: EXTRA_ACTION (a KeyEvent action), EXTRA_KEY_CODE, EXTRA_TIMESTAMP. */
        String CONTROL_KEY_INTENT = "com.sonyericsson.extras.liveware.aef.control.KEY";
        /** Extras: EXTRA_ACTION (the tap action), EXTRA_TIMESTAMP. */
        String CONTROL_TAP_INTENT = "com.sonyericsson.extras.liveware.aef.control.TAP";

        /**
         * Extension to host: the answer to a registration request. Extras: EXTRA_REGISTRATION
         * and EXTRA_ACCEPTED_DEVICES, one flag per device of the request.
         */
        String REGISTRATION_INTENT = "com.sonyericsson.extras.liveware.aef.control.REGISTRATION";
        /** Extension to host: a full screen to show. Extra: EXTRA_DATA, a PNG. */
        String DISPLAY_DATA_INTENT = "com.sonyericsson.extras.liveware.aef.control.DISPLAY_DATA";
        /** Extension to host: asks the host to stop the control. */
        String STOP_REQUEST_INTENT = "com.sonyericsson.extras.liveware.aef.control.STOP_REQUEST";

        String EXTRA_HOST_PACKAGE_NAME = "host_package_name";
        String EXTRA_HOST_APPLICATION = "host_application";
        String EXTRA_EXTENSION_KEY = "extension_key";
        String EXTRA_ACTION = "action";
        String EXTRA_X = "x";
        String EXTRA_Y = "y";
        String EXTRA_KEY_CODE = "key_code";
        String EXTRA_TIMESTAMP = "timestamp";
        String EXTRA_REGISTRATION = "registration";
        String EXTRA_ACCEPTED_DEVICES = "accepted_devices";
        String EXTRA_DATA = "data";
    }
}
