/*
 * On each broadcast, creates a call state listener and registers it for call state changes with
 * the telephony manager. The listener handles a single callback and then unregisters itself. It
 * maps the reported state onto the app's ongoing-call and ringing flags. Idle clears both flags
 * and notifies observers of the recorder model's URI. Off hook marks an ongoing call and pauses
 * the audio recorder. Ringing sets only the ringing flag.
 */
package com.velnenor.androidapp.audiorecorder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.velnenor.androidapp.audiorecorder.AuReApp;

/**
 * A Broadcast Receiver that listens for incoming phone calls
 */
public class CallReceiver extends BroadcastReceiver {

    /**
     * Kept in a field so the inner listener can unregister itself through the same manager that
     * registered it.
     */
    private TelephonyManager mTelephony;

    @Override
    public void onReceive(final Context context, Intent intent) {
        CallStateListener phoneListener = new CallStateListener(context
                .getApplicationContext());
        //Get the telephony manager
        mTelephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        //Start Listening to the phone state
        mTelephony.listen(phoneListener,PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Callback class for call state events
     */
    public class CallStateListener extends PhoneStateListener{
        // Reference to the application context
        private final Context mContext;
        public CallStateListener(final Context context) {
            mContext = context;
        }

        /**
         * Callback when the call state changes.
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Unregistering first means each registration made in onReceive handles at most one
            // state change, even when that state is not matched below.
            mTelephony.listen(this,PhoneStateListener.LISTEN_NONE);
            switch(state){
                case TelephonyManager.CALL_STATE_IDLE :
                    AuReApp.setOngoingCall(false);
                    AuReApp.setRinging(false);
                    // A null observer means every content observer registered on the recorder
                    // model's URI is told the call has ended.
                    mContext.getContentResolver().notifyChange(AuReApp.getModel()
                            .getRecorderModel().getUri(), null);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK :
                    AuReApp.setOngoingCall(true);
                    AuReApp.setRinging(false);
                    // Only the off-hook state pauses recording; ringing alone leaves the recorder
                    // running.
                    AuReApp.getAudioRecorderAPI().pause();
                    break;
                case TelephonyManager.CALL_STATE_RINGING :
                    AuReApp.setOngoingCall(false);
                    AuReApp.setRinging(true);
                    break;
                default:
                    break;
            }

        }
    }
}
