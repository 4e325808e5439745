/*
 * Fetches the entry at the operation's returned URI and, if found, inserts it into the selected
 * entry model with id 0; run returns true even when the lookup finds nothing.
 */
package com.velnenor.androidapp.audiorecorder.activity.message.command;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * The save file command is launched when the entry has been created/copied in
 * the Content Provider.
 */
public class SaveFileCommand implements CommandQueue.Command {

    private final Operation mOperation;

    public SaveFileCommand(Operation operation) {
        mOperation = operation;
    }

    @Override
    public boolean run() {
        Entry newEntry = AuReApp.getModel().getEntryModel()
                .getEntry(mOperation.getReturnedUri());
        if (newEntry != null) {
            // The id is set to 0 whatever the current selection holds, unlike the rename command,
            // which keeps the current selection's id.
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
