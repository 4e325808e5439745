package com.velnenor.androidapp.audiorecorder.activity.message;

import android.app.FragmentManager;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * Asks the user to confirm the deletion of the selected {@link Entry}.
 */
public class DeleteFileDialogFragment extends OperationDialogFragment {

    public static final String TAG = "DeleteFileDialogFragment";

    /**
     * Shows this dialog unless it is already shown.
     */
    public static void show(final FragmentManager fragmentManager, final Entry selectedEntry) {
        show(fragmentManager, TAG, new DeleteFileDialogFragment(), selectedEntry);
    }

    @Override
    protected int getTitle() {
        return R.string.AURE_DIALOG_AUDIO_DELETE_TITLE;
    }

    @Override
    protected int getMessage() {
        return R.string.AURE_DIALOG_AUDIO_DELETE_MESSAGE;
    }

    @Override
    protected Operation.OperationType getOperationType() {
        return Operation.OperationType.DELETE_NOTIFICATION;
    }

    @Override
    protected void onConfirm(final CommandQueue queue, final Entry selectedEntry) {
        // The result arrives as a DELETE_FILE operation, which MessageAdapter reports.
        AuReApp.getProviderManager().deleteFile(selectedEntry);
    }
}
