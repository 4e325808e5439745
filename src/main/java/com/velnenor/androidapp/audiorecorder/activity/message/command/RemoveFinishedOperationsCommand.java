/*
 * Keeps the timestamp given at construction and, when run, asks the operation model to remove the
 * finished operations up to it, then returns true.
 */
package com.velnenor.androidapp.audiorecorder.activity.message.command;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * The removeFinishedOperations command removes the finished operations
 * up to the given timestamp.
 */
public class RemoveFinishedOperationsCommand implements CommandQueue.Command {

    /**
     * Fixed at construction, so a delayed run still uses the original cutoff.
     */
    private final long mTimestamp;
    public RemoveFinishedOperationsCommand(long timestamp) {
        mTimestamp = timestamp;
    }

    @Override
    public boolean run() {
        AuReApp.getModel().getOperationModel()
                .removeFinishedOperations(mTimestamp);
        return true;
    }

    @Override
    public void onFinish(boolean result) {
        //Empty;
    }

}
