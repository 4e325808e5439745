/*
 * Chooses the selection from the operation's returned URI and the entry model's last entry,
 * returning false in every case.
 */
package com.velnenor.androidapp.audiorecorder.activity.message.command;

import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * The sync command is launched when the entry is synced between the DB and the
 * Content Provider.
 */
public class SyncCommand implements CommandQueue.Command {

    private final Operation mOperation;

    public SyncCommand(Operation operation) {
        mOperation = operation;
    }

    @Override
    public boolean run() {
        String returnedUri = mOperation.getReturnedUri();
        Entry newEntry = AuReApp.getModel().getEntryModel().getLastEntry();
        // With a non-empty URI the last entry is selected with id 0, or the selection is cleared
        // if there is none; with a null or empty URI only a missing last entry clears it, and the
        // selection is otherwise left as it is.
        if (!TextUtils.isEmpty(returnedUri)) {
            if (newEntry != null) {
                newEntry.setId(0);
                AuReApp.getModel().getSelectedEntryModel().insert(newEntry);
            } else {
                AuReApp.getModel().getSelectedEntryModel().deleteAll();
            }
        } else if (newEntry == null) {
            AuReApp.getModel().getSelectedEntryModel().deleteAll();
        }
        return false;
    }

    @Override
    public void onFinish(boolean result) {
        //Empty;
    }

}
