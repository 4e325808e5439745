package com.velnenor.androidapp.audiorecorder.activity.message;

import android.app.FragmentManager;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.message.command.NormalizeCommand;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * Asks the user to confirm the normalization of the selected {@link Entry} into a new file.
 */
public class NormalizeOperationDialogFragment extends OperationDialogFragment {

    public static final String TAG = "NormalizeOperationDialogFragment";

    /**
     * Shows this dialog unless it is already shown.
     */
    public static void show(final FragmentManager fragmentManager, final Entry selectedEntry) {
        show(fragmentManager, TAG, new NormalizeOperationDialogFragment(), selectedEntry);
    }

    @Override
    protected int getTitle() {
        return R.string.AURE_FILTER_BUTTON_NORMALIZATION;
    }

    @Override
    protected int getMessage() {
        return R.string.AURE_DIALOG_MESSAGE_NORMALIZATION;
    }

    @Override
    protected Operation.OperationType getOperationType() {
        return Operation.OperationType.NORMALIZATION_NOTIFICATION;
    }

    @Override
    protected void onConfirm(final CommandQueue queue, final Entry selectedEntry) {
        // Queued, as the command names the new file on disk, which the main thread may not do.
        queue.add(new NormalizeCommand(selectedEntry));
    }
}
