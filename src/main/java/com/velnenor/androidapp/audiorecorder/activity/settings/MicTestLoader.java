/*
 * Loads the status of the latest recorder entry for the mic test, and watches the recorder model's
 * URI so the loader hears of status changes.
 */
package com.velnenor.androidapp.audiorecorder.activity.settings;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.resource.RecorderStatus;
import com.velnenor.androidapp.common.activity.loader.DataLoader;

public class MicTestLoader extends DataLoader<RecorderStatus> {
    public MicTestLoader(Context context) {
        super(context);
    }

    @Override
    protected RecorderStatus loadData() {
        Thread.currentThread().setName(getClass().getName());
        // Only the most recent recorder entry counts; its status is what MicTestAdapter.update
        // compares with the last one it saw.
        return AuReApp.getModel().getRecorderModel().getLast().getStatus();
    }

    @Override
    protected void registerContentObserver(RecorderStatus data,
            ContentObserver contentObserver) {
        ContentResolver cr = getContext().getApplicationContext().getContentResolver();
        // notifyForDescendants is false, so only changes notified on this exact URI reach the
        // observer.
        cr.registerContentObserver(AuReApp.getModel().getRecorderModel().getUri(), false, contentObserver);
    }

    @Override
    public void release(RecorderStatus data) {
    }
}
