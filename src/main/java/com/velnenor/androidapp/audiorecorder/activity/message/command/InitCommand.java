/*
 * Turns the constructor's entry and operation type into an Operation via Operation.fromEntry,
 * marks it RUNNING, attaches the entry's URI as the "entry" parameter and inserts it into the
 * operation model.
 */
package com.velnenor.androidapp.audiorecorder.activity.message.command;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * The init command stores a running operation for the selected entry
 * when a process which affects the UI starts.
 */
public class InitCommand implements CommandQueue.Command {

    private final Entry mSelectedEntry;
    private final Operation.OperationType mOperationType;

    /**
     * The selected entry must not be null, because run reads its URI.
     */
    public InitCommand(Entry selectedEntry,
            Operation.OperationType operationType) {
        mSelectedEntry = selectedEntry;
        mOperationType = operationType;
    }

    @Override
    public boolean run() {
        Operation operation = Operation.fromEntry(mOperationType,
                mSelectedEntry);
        operation.setOperationStatus(Operation.OperationStatus.RUNNING);
        operation.addParameter("entry", mSelectedEntry.getUri());
        AuReApp.getModel().getOperationModel().insert(operation);
        // Returns true once the insert call has been made; nothing is checked first.
        return true;
    }

    @Override
    public void onFinish(boolean result) {
        //Empty;
    }

}
