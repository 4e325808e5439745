package com.velnenor.androidapp.audiorecorder;

import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * The device's telephony registry. Robolectric tells a new phone state listener the current state
 * before it registers it, so a listener that stops listening on that first call stays registered.
 * A device registers the listener first and tells it later, on the thread that listens.
 */
@Implements(TelephonyManager.class)
public class HostTelephony extends ShadowTelephonyManager {

    @Override
    protected void initListener(final PhoneStateListener listener, final int flags) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                HostTelephony.super.initListener(listener, flags);
            }
        });
    }
}
