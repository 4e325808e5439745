package com.velnenor.androidapp.audiorecorder.activity;

import android.os.Bundle;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * The SyncFilesCommand is scheduled on the command queue in the MainFragment. 
 * 
 * This command will make sure at least one ongoing sync is running on startup.
 *
 */
public class SyncFilesCommand implements CommandQueue.Command {

    /**
     * The saved instance state.
     */
    private final Bundle mSavedInstanceState;

    /**
     * Constructs an instance of {@link SyncFilesCommand}.
     * @param savedInstanceState The saved instance state.
     */
    public SyncFilesCommand(final Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    public boolean run() {
        final Operation operation = AuReApp.getModel().getOperationModel().getLast();
        // Syncs only on a fresh start with no saved state, while neither the player nor the
        // recorder is enabled and the last operation is not running. Returns true even when the
        // sync is skipped.
        if (!AuReApp.getMediaPlayerAPI().isEnabled()
                && !AuReApp.getAudioRecorderAPI().isEnabled()
                && mSavedInstanceState == null
                && !isOperationRunning(operation)) {
            AuReApp.getProviderManager().syncFiles();
        }
        return true;
    }

    @Override
    public void onFinish(boolean success) {
    }

    /**
     * Checks if an operation is running or not.
     * @param operation The operation to be checked if it is running.
     * @return True if operation is running.
     */
    private boolean isOperationRunning(Operation operation) {
        // A null operation counts as not running.
        return operation != null
                && operation.getOperationStatus() == Operation.OperationStatus.RUNNING;
    }
}
