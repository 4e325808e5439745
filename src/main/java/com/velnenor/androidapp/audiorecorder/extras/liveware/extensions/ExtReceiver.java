/*
 * Forwards every broadcast to ExtService by retargeting the same intent, keeping its action and
 * extras, then starting the service.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velnenor.androidapp.common.Log;

/**
 * Receives incoming broadcast intents. Delegates all incoming intents to the ExtService.
 */
public class ExtReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.get().d("onReceive: " + intent.getAction());
        // Only the target component changes.
        intent.setClass(context, ExtService.class);
        context.startService(intent);
    }
}
