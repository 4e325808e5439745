package com.velnenor.androidapp.audiorecorder.activity.recordings;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * Add an Operation to the model, making it run an IS_CROPPING operation with the given parameters.
 */
public class ChangeCropPositionCommand implements CommandQueue.Command {

    private final Entry mSelectedEntry;

    private final int mStart;
    private final int mEnd;

    /**
     * Construct a new ChangeCropPositionCommand object.
     *
     * @param selectedEntry The entry to run the operation for.
     * @param start Start cut-off position.
     * @param end End cut-off position.
     */
    public ChangeCropPositionCommand(Entry selectedEntry, int start, int end) {
        mSelectedEntry = selectedEntry;
        mStart = start;
        mEnd = end;
    }

    @Override
    public boolean run() {
        Operation operation = Operation.fromEntry(Operation.OperationType.IS_CROPPING, mSelectedEntry);
        operation.setOperationStatus(Operation.OperationStatus.RUNNING);
        operation.addParameter("start", mStart);
        operation.addParameter("end", mEnd);
        AuReApp.getModel().getOperationModel().insert(operation);
        return true;
    }

    @Override
    public void onFinish(boolean success) {
    }

}
