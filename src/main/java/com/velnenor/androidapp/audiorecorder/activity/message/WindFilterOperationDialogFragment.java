package com.velnenor.androidapp.audiorecorder.activity.message;

import android.app.FragmentManager;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.message.command.WindFilterCommand;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * Asks the user to confirm the wind filtering of the selected {@link Entry} into a new file.
 */
public class WindFilterOperationDialogFragment extends OperationDialogFragment {

    public static final String TAG = "WindFilterOperationDialogFragment";

    /**
     * Shows this dialog unless it is already shown.
     */
    public static void show(final FragmentManager fragmentManager, final Entry selectedEntry) {
        show(fragmentManager, TAG, new WindFilterOperationDialogFragment(), selectedEntry);
    }

    @Override
    protected int getTitle() {
        return R.string.AURE_FILTER_BUTTON_WIND;
    }

    @Override
    protected int getMessage() {
        return R.string.AURE_DIALOG_MESSAGE_WIND_FILTER;
    }

    @Override
    protected Operation.OperationType getOperationType() {
        return Operation.OperationType.WIND_NOTIFICATION;
    }

    @Override
    protected void onConfirm(final CommandQueue queue, final Entry selectedEntry) {
        // Queued, as the command names the new file on disk, which the main thread may not do.
        queue.add(new WindFilterCommand(selectedEntry));
    }
}
