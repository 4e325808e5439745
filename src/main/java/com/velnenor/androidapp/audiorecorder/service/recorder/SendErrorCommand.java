/*
 * Records a failed SAVE_FILE Operation for an Entry in the operation model when the command queue
 * runs it, carrying the localized recording error message.
 */
package com.velnenor.androidapp.audiorecorder.service.recorder;

import android.content.Context;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * Report a recording error for the given Entry as a failed save file operation.
 */
public class SendErrorCommand implements CommandQueue.Command {

    private final Entry mEntry;
    private final Context mContext;

    public SendErrorCommand(Entry entry, Context context) {
        mEntry = entry;
        // Keeps the application context rather than the caller's context, so a queued command
        // holds no reference to a shorter-lived component such as an Activity.
        mContext = context.getApplicationContext();
    }

    @Override
    public boolean run() {
        Operation operation = Operation.fromEntry(Operation.OperationType.SAVE_FILE, mEntry);
        operation.setOperationStatus(Operation.OperationStatus.ERROR);
        // The message is looked up when the command runs, not when it is constructed.
        operation.setMessage(mContext.getString(R.string.AURE_DIALOG_MSG_ERROR_RECORDING));
        AuReApp.getModel().getOperationModel().insert(operation);
        return true;
    }

    @Override
    public void onFinish(boolean result) {
        // We do not care.
    }
}
