package com.velnenor.androidapp.audiorecorder.activity.message.command;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * The delete file command selects the last entry after a file was deleted,
 * or clears the selection when no entry is left.
 */
public class DeleteFileCommand implements CommandQueue.Command {

    @Override
    public boolean run() {
        // The newest remaining entry becomes the selection, and when none is left the selection is
        // emptied so it does not stay on the deleted file.
        Entry newEntry = AuReApp.getModel().getEntryModel().getLastEntry();
        if (newEntry != null) {
            // The id is reset to 0 before insert, as the save and sync commands also do for a new
            // selection.
            newEntry.setId(0);
            AuReApp.getModel().getSelectedEntryModel().insert(newEntry);
        } else {
            AuReApp.getModel().getSelectedEntryModel().deleteAll();
        }
        return false;
    }

    @Override
    public void onFinish(boolean result) {
        //Empty;
    }

}
