/*
 * A stand-in for the watch host SDK's RegistrationAdapter, here because the watch host's SDK is
 * served by no package registry. Written from its caller, ExtService, which looks up the devices
 * of a host app. The hosts' descriptions come with their registration requests (see
 * Control.Intents) and are kept in preferences, since the service does not outlive its intents.
 */
package com.sonyericsson.extras.liveware.extension.util.registration;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The host apps that asked this extension to register, with their devices.
 */
public final class RegistrationAdapter {

    private static final String PREFERENCES = "liveware_host_applications";

    private RegistrationAdapter() {
    }

    /**
     * Keeps a host app's description from its registration request.
     *
     * @return The host app as described
     */
    public static HostApplication setHostApplication(Context context, String hostPackage,
            String description) {
        preferences(context).edit().putString(hostPackage, description).apply();
        return getHostApplication(context, hostPackage);
    }

    /**
     * @return The host app; one that never registered has no devices
     */
    public static HostApplication getHostApplication(Context context, String hostPackage) {
        return new HostApplication(preferences(context).getString(hostPackage, "{}"));
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * A host app: the control API version it speaks and the devices it drives.
     */
    public static class HostApplication {

        private int mControlApiVersion;
        private final List<DeviceInfo> mDevices = new ArrayList<DeviceInfo>();

        HostApplication(String description) {
            try {
                JSONObject host = new JSONObject(description);
                mControlApiVersion = host.optInt("apiVersion");
                JSONArray devices = host.optJSONArray("devices");
                for (int i = 0; devices != null && i < devices.length(); i++) {
                    mDevices.add(new DeviceInfo(devices.getJSONObject(i)));
                }
            } catch (JSONException e) {
                // A description that can't be read offers no devices.
                Log.w("RegistrationAdapter", "Unreadable host description: " + description, e);
                mDevices.clear();
            }
        }

        /**
         * @return The control API version of the host; 0 if it gave none
         */
        public int getControlApiVersion() {
            return mControlApiVersion;
        }

        /**
         * @return The host's devices
         */
        public List<DeviceInfo> getDevices() {
            return mDevices;
        }
    }
}
