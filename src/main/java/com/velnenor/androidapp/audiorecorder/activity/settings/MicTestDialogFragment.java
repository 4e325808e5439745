package com.velnenor.androidapp.audiorecorder.activity.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.model.resource.AudioFormat;

/**
 * Runs a microphone test with a volume meter; the test starts when the dialog is created and ends
 * from the OK button.
 */
public class MicTestDialogFragment extends DialogFragment {
    public static final String TAG = "MicTestDialogFragment";
    private MicTestAdapter mAdapter;
    private View mView;

    public static void show(FragmentManager fragmentManager) {
        newInstance().show(fragmentManager, TAG);
    }

    public static MicTestDialogFragment newInstance() {
        return new MicTestDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // During a call onStart dismisses the dialog at once, and a stop sent before the service
        // is bound would be dropped, so no test is started.
        if (!AuReApp.hasOngoingCall()) {
            AuReApp.getAudioRecorderAPI().startMicTest(AudioFormat.WAV, (short) 2);
        }
        mView = buildView();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.AURE_DIALOG_TITLE_MICROPHONE_TEST)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AuReApp.getAudioRecorderAPI().stopMicTest();
                    }
                })
                .setView(mView)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Consumes the Back release, which is when a dialog would cancel itself,
                        // so Back can't close the test; Back presses are let through.
                        return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP;
                    }
                });

        // The adapter owns the meter views from this layout and is started in onStart and stopped
        // in onStop.
        mAdapter = new MicTestAdapter(getActivity(), getLoaderManager(),
                (ImageView) mView.findViewById(R.id.volumeMeterImage),
                (ImageView) mView.findViewById(R.id.volumeMeterImage2), this);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        mAdapter.start();


        // onCreateDialog starts no test during a call, so this path dismisses without going
        // through the OK button.
        if (AuReApp.hasOngoingCall()) {
            // Dismiss directly during an ongoing call.
            dismiss();
        } else {
            // Do not dismiss on touches outside the dialog
            getDialog().setCanceledOnTouchOutside(false);
            // Disable the OK button for a while after opening.
            ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            // Re-enable the button after a delay
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The dialog may have been dismissed or destroyed during the 1500 delay.
                    if (getDialog() != null && getDialog().isShowing()) {
                        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(
                                true);
                    }
                }
            }, 1500);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();


        if (mAdapter != null) {
            mAdapter.onDestroyView();
        }

        mView = null;
    }

    @Override
    public void onStop() {
        super.onStop();


        mAdapter.stop();
    }

    private View buildView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_mic_test, null);
    }
}
