/*
 * A stand-in for the watch host SDK's DisplayInfo, here because the watch host's SDK is served by
 * no package registry. Written from its caller, ExtRegistrationInformation, which compares the
 * size with the SmartWatch 2 dimens.
 */
package com.sonyericsson.extras.liveware.extension.util.registration;

/**
 * A display of a device, in pixels.
 */
public class DisplayInfo {

    private final int mWidth;
    private final int mHeight;

    /**
     * @param width Pixels across
     * @param height Pixels down
     */
    public DisplayInfo(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * @return Pixels across
     */
    public int getWidth() {
        return mWidth;
    }

    /**
     * @return Pixels down
     */
    public int getHeight() {
        return mHeight;
    }
}
