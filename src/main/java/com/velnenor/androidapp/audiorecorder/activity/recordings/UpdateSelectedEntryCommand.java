package com.velnenor.androidapp.audiorecorder.activity.recordings;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * Replace the SelectedEntry in the Model, or select the last Entry if none is given.
 */
public class UpdateSelectedEntryCommand implements CommandQueue.Command {

    private final Entry mEntry;
    private final int mPosition;

    /**
     * Construct a new UpdateSelectedEntryCommand.
     *
     * @param newEntry The new Entry to set as selected, or null to select the last Entry.
     * @param position The position in the list.
     */
    public UpdateSelectedEntryCommand(Entry newEntry, int position) {
        mEntry = newEntry;
        mPosition = position;
    }

    @Override
    public boolean run() {
        if (mEntry != null) {
            updateSelectedEntry(mEntry, mPosition, false);
            AuReApp.getModel().getOperationModel().removeUiOperations();
        } else {
            Entry lastEntry = AuReApp.getModel().getEntryModel().getLastEntry();
            if (lastEntry != null) {
                lastEntry.setId(0L);
                AuReApp.getModel().getSelectedEntryModel().insert(lastEntry);
            }

        }
        return true;
    }

    @Override
    public void onFinish(boolean success) {

    }

    private void updateSelectedEntry(Entry entry, int position, boolean force) {
        if (entry != null) {
            entry.setId(position);
            AuReApp.getModel().getSelectedEntryModel().insert(entry);
        } else if (force) {
            AuReApp.getModel().getSelectedEntryModel().deleteAll();
        }
    }
}
