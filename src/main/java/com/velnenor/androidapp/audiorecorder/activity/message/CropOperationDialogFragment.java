/*
 * Confirmation dialog for cropping an entry. newInstance stores the entry and operation as
 * parcelable arguments. onCreate reads them back from those arguments on first creation, or from
 * the saved state after recreation, and onSaveInstanceState writes them out again. Pressing OK
 * queues a SendCropCommand on the dialog's own CommandQueue, but only if an entry is present;
 * Cancel just dismisses. Touches outside the dialog do not cancel it.
 */
package com.velnenor.androidapp.audiorecorder.activity.message;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.message.command.SendCropCommand;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * An <code>AlertDialog</code> implementation. This dialog asks the user to
 * confirm a crop of the selected {@link Entry}.
 */
public class CropOperationDialogFragment extends DialogFragment {

    private static final String KEY_SELECTED_ENTRY = "selected_entry";

    private static final String KEY_SELECTED_OPERATION = "selected_operation";

    public static final String TAG = "CropOperationDialogFragment";

    private Entry mSelectedEntry;

    private Operation mOperation;

    private CommandQueue mQueue;

    /**
     * Shows this dialog and adds it to the fragment manager.
     *
     * @param fragmentManager The fragment manager to use.
     */
    public static void show(final FragmentManager fragmentManager,
                            final Entry selectedEntry,
                            final Operation operation) {
        // The tag lookup means that a second call, such as a double tap, adds nothing while this
        // dialog is already in the fragment manager.
        if (fragmentManager.findFragmentByTag(TAG) == null) {
            newInstance(selectedEntry, operation).show(fragmentManager, TAG);
        }
    }

    /**
     * Creates a new CropOperationDialogFragment
     *
     * @return A new CropOperationDialogFragment
     */
    public static CropOperationDialogFragment newInstance(final Entry selectedEntry,
                                                          final Operation operation) {
        final Bundle args = new Bundle();
        args.putParcelable(KEY_SELECTED_ENTRY, selectedEntry);
        args.putParcelable(KEY_SELECTED_OPERATION, operation);
        final CropOperationDialogFragment fragment = new CropOperationDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedInstanceState is null only on first creation. After recreation, the values saved by
        // onSaveInstanceState are used instead of the arguments.
        if (savedInstanceState == null) {
            mSelectedEntry = getArguments().getParcelable(KEY_SELECTED_ENTRY);
            mOperation = getArguments().getParcelable(KEY_SELECTED_OPERATION);
        } else {
            mSelectedEntry = savedInstanceState.getParcelable(KEY_SELECTED_ENTRY);
            mOperation = savedInstanceState.getParcelable(KEY_SELECTED_OPERATION);
        }
        // Each dialog instance gets its own queue, tied to the hosting activity.
        mQueue = new CommandQueue(getActivity(), null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart because the dialog built by onCreateDialog exists by then.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_SELECTED_ENTRY, mSelectedEntry);
        outState.putParcelable(KEY_SELECTED_OPERATION, mOperation);
    }

    private void sendCrop(final Entry selectedEntry, final Operation operation) {
        // With a null entry, OK only closes the dialog. The operation is passed on as given, even
        // if it is null.
        if (selectedEntry != null) {
            mQueue.add(new SendCropCommand(operation, selectedEntry));
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.AURE_DIALOG_AUDIO_CROP_TITLE)
                .setMessage(R.string.AURE_DIALOG_AUDIO_CROP_MESSAGE)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        // The fields are read when the button is clicked, so values restored after
                        // a recreation are the ones sent.
                        sendCrop(mSelectedEntry, mOperation);
                    }
                }).setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog,
                                    final int whichButton) {
                                dialog.dismiss();
                            }
                        })
                .create();
    }
    
}
