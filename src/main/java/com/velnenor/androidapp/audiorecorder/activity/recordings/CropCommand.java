package com.velnenor.androidapp.audiorecorder.activity.recordings;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * Add an Operation to the model, making it run an IS_CROPPING operation with default parameters.
 */
public class CropCommand implements CommandQueue.Command {

    private final Entry mSelectedEntry;

    /**
     * Construct a new CropCommand object.
     *
     * @param selectedEntry The entry to run the operation for.
     */
    public CropCommand(Entry selectedEntry) {
        mSelectedEntry = selectedEntry;
    }

    @Override
    public boolean run() {
        Operation operation = Operation.fromEntry(Operation.OperationType.IS_CROPPING, mSelectedEntry);
        operation.setOperationStatus(Operation.OperationStatus.RUNNING);
        operation.addParameter("start", 0);
        operation.addParameter("end", 0);
        AuReApp.getModel().getOperationModel().insert(operation);
        return true;
    }

    @Override
    public void onFinish(boolean success) {
    }

}
