/*
 * A stand-in for the watch host SDK's TapInfo, here because the watch host's SDK is served by no
 * package registry. Written from its callers, ExtService and ExtRegistrationInformation, which
 * look for the tap actions the app acts on.
 */
package com.sonyericsson.extras.liveware.extension.util.registration;

/**
 * A tap that a device without a display reports, by its action.
 */
public class TapInfo {

    private final int mTapAction;

    /**
     * @param tapAction The action the device sends for this tap
     */
    public TapInfo(int tapAction) {
        mTapAction = tapAction;
    }

    /**
     * @return The action the device sends for this tap
     */
    public int getTapAction() {
        return mTapAction;
    }
}
