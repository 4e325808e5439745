package com.broadcom.fm.fmreceiver;

import android.content.Context;

/**
 * Stand-in for the FM receiver proxy of a phone vendor's library, which no registry serves. It
 * stands for a device without an FM receiver: no proxy is handed out and the radio is off.
 */
public class FmProxy {

    /**
     * Asks for the receiver's proxy, which arrives through the callback when a receiver exists.
     *
     * @return false, as this device has no FM receiver and the callback is never called
     */
    public static boolean getProxy(Context context, IFmProxyCallback callback) {
        return false;
    }

    /**
     * Receives the receiver's events; this device sends none.
     */
    public void registerEventHandler(IFmReceiverEventHandler handler) {
    }

    /**
     * @return false: there is no radio to be on
     */
    public boolean getRadioIsOn() {
        return false;
    }
}
