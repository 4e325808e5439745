/*
 * Looks up the entry at the operation's returned URI and inserts it into the selected entry model;
 * a null lookup leaves the selection untouched, and run returns true in every case.
 */
package com.velnenor.androidapp.audiorecorder.activity.message.command;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * The RenameFileCommand is launched when the entry was moved/created in the
 * Content Provider.
 */
public class RenameFileCommand implements CommandQueue.Command {

    private final Operation mOperation;

    public RenameFileCommand(Operation operation) {
        mOperation = operation;
    }

    @Override
    public boolean run() {
        Entry currentEntry = AuReApp.getModel().getSelectedEntryModel()
                .getLastEntry();
        Entry newEntry = AuReApp.getModel().getEntryModel()
                .getEntry(mOperation.getReturnedUri());

        // With a current selection the new entry takes over its id, so a selection with id 7 is
        // followed by the new entry inserted with id 7; without one it gets id 0.
        if (currentEntry != null && newEntry != null) {
            newEntry.setId(currentEntry.getId());
            AuReApp.getModel().getSelectedEntryModel().insert(newEntry);
        } else if (newEntry != null) {
            newEntry.setId(0);
            AuReApp.getModel().getSelectedEntryModel().insert(newEntry);
        }
        return true;
    }

    @Override
    public void onFinish(boolean result) {
        //Empty;
    }

}
