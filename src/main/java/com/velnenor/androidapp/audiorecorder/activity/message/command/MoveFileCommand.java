package com.velnenor.androidapp.audiorecorder.activity.message.command;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * The move file command is launch when a move process is completed.
 */
public class MoveFileCommand implements CommandQueue.Command {

    private final Operation mOperation;

    public MoveFileCommand(Operation operation) {
        mOperation = operation;
    }

    @Override
    public boolean run() {
        // The moved entry takes over the id of the current selection, so the selection keeps its
        // id while pointing at the returned URI. With no selection it is selected with id 0, as
        // the rename command does.
        Entry currentEntry = AuReApp.getModel().getSelectedEntryModel()
                .getLastEntry();
        Entry newEntry = AuReApp.getModel().getEntryModel()
                .getEntry(mOperation.getReturnedUri());

        // If no entry exists for the returned URI, the selection is left as it was.
        if (newEntry != null) {
            newEntry.setId(currentEntry != null ? currentEntry.getId() : 0);
            AuReApp.getModel().getSelectedEntryModel().insert(newEntry);
        }
        return false;
    }

    @Override
    public void onFinish(boolean result) {
        //Empty;
    }

}
