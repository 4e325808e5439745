/*
 * Loads the same four-part RecorderDetails snapshot through the shared DataLoader base rather than
 * the custom Loader. It watches only the recorder URI, so operation or player changes alone do not
 * trigger a reload, and it holds no resources, so release does nothing.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.eugene;

import android.content.Context;
import android.database.ContentObserver;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.common.activity.loader.DataLoader;

public class AudioRecorderLoader extends DataLoader<RecorderDetails> {

    public AudioRecorderLoader(Context context) {
        super(context);
    }

    @Override
    public void release(RecorderDetails data) {

    }

    @Override
    protected RecorderDetails loadData() {
        RecorderDetails details = new RecorderDetails();
        details.recorderInfo = AuReApp.getModel().getRecorderModel().getLast();
        details.playerInfo = AuReApp.getModel().getPlayerModel().getLast();
        details.entry = AuReApp.getModel().getCurrentRecordingModel().getLastEntry();
        details.operation = AuReApp.getModel().getOperationModel().getLast();
        return details;
    }

    @Override
    protected void registerContentObserver(RecorderDetails data, ContentObserver contentObserver) {
        // The observer is registered for the recorder URI only, and descendants are not watched
        // because the flag is false.
        getContext().getContentResolver().registerContentObserver(
                AuReApp.getModel().getRecorderModel().getUri(), false, contentObserver);
    }

}
