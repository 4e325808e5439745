package com.velnenor.androidapp.audiorecorder.service.recorder;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * This uses {@link TelephonyManager} to determine if the phone is in a call.
 * <p/>
 * The call state is forwarded to a {@link TelephonyListener}:
 * {@link TelephonyListener#onIdle()} when there is no call activity,
 * {@link TelephonyListener#onRinging()} when a call is ringing and
 * {@link TelephonyListener#onOffHook()} when a call is active. Listening stops after the first
 * reported state.
 */
public class CallStateListener extends PhoneStateListener {
    /**
     * Unregisters itself on the first call-state callback, so it reports exactly one state per
     * registration. This class never registers itself; the caller must do that.
     */
    private final TelephonyManager mTelephony;
    private final TelephonyListener mListener;

    public interface TelephonyListener {
        public void onRinging();

        public void onOffHook();

        public void onIdle();
    }

    public CallStateListener(Context context, TelephonyListener listener) {
        mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        mListener = listener;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // Listening stops before the state is dispatched. Any later change needs a new
        // registration, and unknown state values are dropped after unregistering.
        mTelephony.listen(this, PhoneStateListener.LISTEN_NONE);
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                mListener.onRinging();
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                mListener.onOffHook();
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                mListener.onIdle();
                break;
        }
    }
}
