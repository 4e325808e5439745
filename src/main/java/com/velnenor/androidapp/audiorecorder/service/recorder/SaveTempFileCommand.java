package com.velnenor.androidapp.audiorecorder.service.recorder;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * Save the Entry of the current recording in the current recording model.
 */
public class SaveTempFileCommand implements CommandQueue.Command {

    private final Entry mEntry;

    public SaveTempFileCommand(Entry entry) {
        mEntry = entry;
    }

    @Override
    public boolean run() {
        // The entry is inserted as given, and run always returns true.
        AuReApp.getModel().getCurrentRecordingModel().insert(mEntry);
        return true;
    }

    @Override
    public void onFinish(boolean result) {
        // We do not care.
    }
}
