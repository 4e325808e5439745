/*
 * Empties both the recorder status model and the current recording model when a CommandQueue runs
 * it; run returns false and onFinish ignores that result.
 */
package com.velnenor.androidapp.audiorecorder.service.recorder;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * Clear the Recorder database.
 */
public class ClearRecorderDatabaseCommand implements CommandQueue.Command {

    @Override
    public boolean run() {
        AuReApp.getModel().getRecorderModel().deleteAll();
        AuReApp.getModel().getCurrentRecordingModel().deleteAll();
        return false;
    }

    @Override
    public void onFinish(boolean result) {
        // We do not care.
    }
}
