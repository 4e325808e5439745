/*
 * Builds a PlayerDetails snapshot for the player controls from the selected entry, the last player
 * and recorder info, and the entry's pending operation if one exists. The operation is only looked
 * up when an entry is selected. It is set only when the first operation row for that entry is not
 * finished, so a null operation means nothing is pending. The loader registers one observer on
 * four model URIs, so a change to the operations, the selection, the recorder or the player makes
 * it reload the whole snapshot.
 */
package com.velnenor.androidapp.audiorecorder.activity.recordings;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.audiorecorder.model.memory.OperationModel;
import com.velnenor.androidapp.audiorecorder.model.memory.SelectedEntryModel;
import com.velnenor.androidapp.common.activity.loader.DataLoader;

/**
 * Loader for the data displayed in the player of the Recordings fragment.
 */
public class AudioPlayerLoader extends DataLoader<PlayerDetails> {

    /**
     * Creates an instance.
     *
     * @param context Context for accessing resources.
     */
    public AudioPlayerLoader(Context context) {
        super(context);
    }

    @Override
    protected PlayerDetails loadData() {
        // Names the worker thread after this class so it can be told apart while loading.
        Thread.currentThread().setName(getClass().getName());
        PlayerDetails playerDetails = new PlayerDetails();
        playerDetails.entry = AuReApp.getModel().getSelectedEntryModel().getLastEntry();
        playerDetails.playerInfo = AuReApp.getModel().getPlayerModel().getLast();
        playerDetails.recorderInfo = AuReApp.getModel().getRecorderModel().getLast();
        if (playerDetails.entry != null) {
            Cursor cursor = AuReApp.getModel().getOperationModel().getOperations(playerDetails.entry.getUri());
            // Only the first operation row is read. An empty cursor leaves operation null.
            if (cursor.moveToFirst()) {
                Operation operation = AuReApp.getModel().getOperationModel().fromCursor(cursor);
                if (operation != null && !operation.isFinished()) {
                    playerDetails.operation = operation;
                }
            }
            // The Operation is built from the cursor before this call, so closing does not affect
            // it.
            cursor.close();
        }
        return playerDetails;
    }

    @Override
    protected void registerContentObserver(PlayerDetails data, ContentObserver observer) {
        ContentResolver resolver = getContext().getContentResolver();
        SelectedEntryModel selectedEntryModel = AuReApp.getModel().getSelectedEntryModel();
        OperationModel operationModel = AuReApp.getModel().getOperationModel();
        // notifyForDescendants is false, so only changes reported on these exact URIs trigger a
        // reload.
        resolver.registerContentObserver(operationModel.getUri(), false, observer);
        resolver.registerContentObserver(selectedEntryModel.getUri(), false, observer);
        resolver.registerContentObserver(AuReApp.getModel().getRecorderModel().getUri(), false, observer);
        resolver.registerContentObserver(AuReApp.getModel().getPlayerModel().getUri(), false, observer);
    }

    @Override
    public void release(PlayerDetails data) {
    }

}
