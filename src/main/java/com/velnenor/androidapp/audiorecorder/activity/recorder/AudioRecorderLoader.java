/*
 * Builds one AudioData snapshot per load from the recorder, settings, selected entry, player,
 * current recording and operation models, and registers the given observer on seven model URIs,
 * including the entry model that loadData does not read, so a change in any of them reaches it.
 */
package com.velnenor.androidapp.audiorecorder.activity.recorder;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.common.activity.loader.DataLoader;

/**
 * The AudioRecorderLoader is the data loader for the Recorder adapter.
 * It gets the data required and prepares an object of type AudioData.
 */
public class AudioRecorderLoader extends DataLoader<AudioData> {

    public AudioRecorderLoader(Context context) {
        super(context);
    }

    @Override
    protected AudioData loadData() {
        // The thread running loadData keeps this name after the method returns.
        Thread.currentThread().setName(getClass().getName());
        AudioData audioInfo = new AudioData();

        // Load the recorder information
        audioInfo.recorderInfo = AuReApp.getModel().getRecorderModel().getLast();
        audioInfo.audioFormat = AuReApp.getModel().getSettingsModel().getAudioQuality();
        audioInfo.channels = AuReApp.getModel().getSettingsModel().getAudioMode();
        audioInfo.lastRecordedEntry = AuReApp.getModel().getSelectedEntryModel().getLastEntry();
        audioInfo.playerInfo = AuReApp.getModel().getPlayerModel().getLast();
        audioInfo.recordingEntry = AuReApp.getModel().getCurrentRecordingModel().getLastEntry();

        // The operation is taken from the entry being recorded when there is one, else from the
        // selected entry; with neither, operation stays null.
        if (audioInfo.recordingEntry != null) {
            Cursor cursor = AuReApp.getModel().getOperationModel().getOperations(audioInfo.recordingEntry.getUri());
            // Only the first row is used; an empty cursor leaves operation null.
            if (cursor.moveToFirst()) {
                audioInfo.operation = AuReApp.getModel().getOperationModel().fromCursor(cursor);
            }
            // The cursor is closed whether or not it had a row, so nothing from it outlives
            // loadData.
            cursor.close();
        } else if (audioInfo.lastRecordedEntry != null) {
            Cursor cursor = AuReApp.getModel().getOperationModel().getOperations(audioInfo.lastRecordedEntry.getUri());
            if (cursor.moveToFirst()) {
                audioInfo.operation = AuReApp.getModel().getOperationModel().fromCursor(cursor);
            }
            cursor.close();
        }

        return audioInfo;
    }

    @Override
    protected void registerContentObserver(AudioData oldData, ContentObserver contentObserver) {
        ContentResolver resolver = getContext().getApplicationContext().getContentResolver();
        // Passing false means changes posted only on descendant URIs of these do not notify the
        // observer.
        resolver.registerContentObserver(AuReApp.getModel().getRecorderModel().getUri(), false, contentObserver);
        resolver.registerContentObserver(AuReApp.getModel().getSelectedEntryModel().getUri(), false, contentObserver);
        resolver.registerContentObserver(AuReApp.getModel().getSettingsModel().getUri(), false, contentObserver);
        resolver.registerContentObserver(AuReApp.getModel().getEntryModel().getUri(), false, contentObserver);
        resolver.registerContentObserver(AuReApp.getModel().getPlayerModel().getUri(), false, contentObserver);
        resolver.registerContentObserver(AuReApp.getModel().getOperationModel().getUri(), false, contentObserver);
        resolver.registerContentObserver(AuReApp.getModel().getCurrentRecordingModel().getUri(), false, contentObserver);
    }

    /**
     * Nothing to release: AudioData holds no cursor or other resource, since loadData closes its
     * cursors.
     */
    @Override
    public void release(AudioData data) {
        //Empty;
    }

}
