/*
 * A stand-in for the watch host SDK's DeviceInfo, here because the watch host's SDK is served by
 * no package registry. Written from its callers, ExtService and ExtRegistrationInformation, which
 * go through a device's taps and displays.
 */
package com.sonyericsson.extras.liveware.extension.util.registration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A device of a host app, as the host described it at registration (see Control.Intents).
 */
public class DeviceInfo {

    private final List<DisplayInfo> mDisplays = new ArrayList<DisplayInfo>();
    private final List<TapInfo> mTaps = new ArrayList<TapInfo>();

    /**
     * @param device {"displays": [{"width": w, "height": h}], "taps": [action, ...]}; either list
     *            may be left out
     */
    public DeviceInfo(JSONObject device) throws JSONException {
        JSONArray displays = device.optJSONArray("displays");
        for (int i = 0; displays != null && i < displays.length(); i++) {
            JSONObject display = displays.getJSONObject(i);
            mDisplays.add(new DisplayInfo(display.getInt("width"), display.getInt("height")));
        }
        JSONArray taps = device.optJSONArray("taps");
        for (int i = 0; taps != null && i < taps.length(); i++) {
            mTaps.add(new TapInfo(taps.getInt(i)));
        }
    }

    /**
     * @return The device's displays; empty for a device without one
     */
    public List<DisplayInfo> getDisplays() {
        return mDisplays;
    }

    /**
     * @return The taps the device reports; empty for a device without taps
     */
    public List<TapInfo> getTaps() {
        return mTaps;
    }
}
