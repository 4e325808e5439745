/*
 * A stand-in for the watch host SDK's ControlTouchEvent, here because the watch host's SDK is
 * served by no package registry. Written from its callers: the costanza buttons read the action
 * and TouchButton the point; ExtensionService makes one from each touch the host sends.
 */
package com.sonyericsson.extras.liveware.extension.util.control;

/**
 * A touch on the watch display, in display pixels.
 */
public class ControlTouchEvent {

    private final int mAction;
    private final int mX;
    private final int mY;

    /**
     * @param action A touch action of Control.Intents, such as TOUCH_ACTION_RELEASE
     */
    public ControlTouchEvent(int action, int x, int y) {
        mAction = action;
        mX = x;
        mY = y;
    }

    /**
     * @return The touch action, compared with Control.Intents.TOUCH_ACTION_RELEASE
     */
    public int getAction() {
        return mAction;
    }

    /**
     * @return The x of the touch on the display
     */
    public int getX() {
        return mX;
    }

    /**
     * @return The y of the touch on the display
     */
    public int getY() {
        return mY;
    }
}
