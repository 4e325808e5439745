/*
 * Builds one snapshot for the action bar from the app model: the last selected entry, the last
 * player and recorder info, and an operation for that entry. When there is no entry, or the entry
 * has no operation rows, the snapshot carries the model's sync operation instead.
 * registerContentObserver attaches one observer to the operation, selected-entry, recorder and
 * player URIs, so a change notified on any of them reaches the same observer.
 */
package com.velnenor.androidapp.audiorecorder.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.activity.recordings.PlayerDetails;
import com.velnenor.androidapp.audiorecorder.model.memory.OperationModel;
import com.velnenor.androidapp.audiorecorder.model.memory.SelectedEntryModel;
import com.velnenor.androidapp.common.activity.loader.DataLoader;

/**
 * Loads data for the playing details that are shown in the actionbar.
 */
public class ActionbarLoader extends DataLoader<PlayerDetails> {

    /**
     * @param context The context that the loader resides in.
     */
    public ActionbarLoader(Context context) {
        super(context);
    }

    @Override
    protected PlayerDetails loadData() {
        // Names the thread running the load after this class, so it can be picked out in thread
        // dumps.
        Thread.currentThread().setName(getClass().getName());
        PlayerDetails details = new PlayerDetails();
        details.entry = AuReApp.getModel().getSelectedEntryModel().getLastEntry();
        details.playerInfo = AuReApp.getModel().getPlayerModel().getLast();
        details.recorderInfo = AuReApp.getModel().getRecorderModel().getLast();
        // The operation lookup needs the selected entry's URI. With no entry it is skipped, and
        // the fallback below applies.
        if (details.entry != null) {

            Cursor cursor = AuReApp.getModel().getOperationModel()
                    .getOperations(details.entry.getUri());
            // Only the first row is read. An empty cursor leaves operation null.
            if (cursor.moveToFirst()) {
                details.operation = AuReApp.getModel().getOperationModel()
                        .fromCursor(cursor);
            }
            cursor.close();
        }
        // Null here means either no entry or no operation rows for it. Either way the sync
        // operation is used.
        if (details.operation == null) {
            details.operation = AuReApp.getModel().getOperationModel().getSyncOperation();
        }
        return details;
    }

    @Override
    protected void registerContentObserver(PlayerDetails data, final ContentObserver observer) {
        final ContentResolver resolver = getContext().getApplicationContext().getContentResolver();
        final SelectedEntryModel selectedEntryModel = AuReApp.getModel().getSelectedEntryModel();
        final OperationModel operationModel = AuReApp.getModel().getOperationModel();
        // notifyForDescendants is false, so changes notified on child URIs below these are not
        // delivered.
        resolver.registerContentObserver(operationModel.getUri(), false, observer);
        resolver.registerContentObserver(selectedEntryModel.getUri(), false, observer);
        resolver.registerContentObserver(AuReApp.getModel().getRecorderModel().getUri(),
                false,
                observer);
        resolver.registerContentObserver(AuReApp.getModel().getPlayerModel().getUri(),
                false,
                observer);
    }

    /**
     * Nothing to free: the only cursor is closed inside loadData, and PlayerDetails keeps no
     * reference to it.
     */
    @Override
    public void release(final PlayerDetails data) {
    }
}
