package com.velnenor.androidapp.audiorecorder.activity.message;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.velnenor.androidapp.audiorecorder.R;

/**
 * An <code>AlertDialog</code> that shows the message of a failed operation.
 */
public class ErrorDialogFragment extends DialogFragment {

    private static final String KEY_MESSAGE = "message";

    /**
     * Creates the dialog; the message goes into the arguments so that it survives recreation.
     */
    public static ErrorDialogFragment newInstance(final String message) {
        final Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, message);
        final ErrorDialogFragment fragment = new ErrorDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.AURE_DIALOG_TITLE_ERROR)
                .setMessage(getArguments().getString(KEY_MESSAGE))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
