package com.velnenor.androidapp.audiorecorder.activity.message;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.velnenor.androidapp.audiorecorder.activity.message.command.FinishCommand;
import com.velnenor.androidapp.audiorecorder.activity.message.command.InitCommand;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * An <code>AlertDialog</code> that asks the user to confirm an operation on the selected
 * {@link Entry}. While it is open, a running UI operation of its type holds the player and the
 * menu; closing it in any way removes that operation.
 */
abstract class OperationDialogFragment extends DialogFragment {

    private static final String KEY_SELECTED_ENTRY = "selected_entry";

    private Entry mSelectedEntry;

    private CommandQueue mQueue;

    /**
     * Shows the dialog under the tag unless one with that tag is already added.
     */
    static void show(final FragmentManager fragmentManager, final String tag,
                     final OperationDialogFragment fragment, final Entry selectedEntry) {
        if (fragmentManager.findFragmentByTag(tag) == null) {
            // The entry goes into the arguments so that it survives fragment recreation.
            final Bundle args = new Bundle();
            args.putParcelable(KEY_SELECTED_ENTRY, selectedEntry);
            fragment.setArguments(args);
            fragment.show(fragmentManager, tag);
        }
    }

    protected abstract int getTitle();

    protected abstract int getMessage();

    protected abstract Operation.OperationType getOperationType();

    /**
     * Starts the operation once the user confirms it.
     */
    protected abstract void onConfirm(CommandQueue queue, Entry selectedEntry);

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQueue = new CommandQueue(getActivity(), null);
        if (savedInstanceState == null) {
            mSelectedEntry = getArguments().getParcelable(KEY_SELECTED_ENTRY);
            mQueue.add(new InitCommand(mSelectedEntry, getOperationType()));
        } else {
            mSelectedEntry = savedInstanceState.getParcelable(KEY_SELECTED_ENTRY);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A touch outside does not dismiss the dialog; only the buttons or back can.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_SELECTED_ENTRY, mSelectedEntry);
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // Queued after any confirmed operation, so the hold ends once that has been started.
        mQueue.add(new FinishCommand());
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getTitle())
                .setMessage(getMessage())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        onConfirm(mQueue, mSelectedEntry);
                    }
                }).setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
