/*
 * Shows the legal licence texts in a dialog with an OK button. buildView inflates the layout and
 * keeps the scroll view, text view and progress bar. onStart fills the text from a string array
 * resource and swaps the progress bar for the scroll view. onDestroyView drops the view
 * references, and the next onCreateDialog builds them again.
 */
package com.velnenor.androidapp.audiorecorder.activity.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.R;

import java.util.Arrays;
import java.util.List;

public class NoticesDialogFragment extends DialogFragment {
    public static final String TAG = "NoticesDialogFragment";
    private ScrollView mScroll;
    private TextView mMessage;
    private ProgressBar mProgress;

    public static void show(Activity activity) {
        FragmentManager fm = activity.getFragmentManager();
        // Opens nothing while the activity is finishing or a dialog with this tag is already
        // added, so repeated taps give one dialog.
        if (!activity.isFinishing()
                && activity.getFragmentManager().findFragmentByTag(TAG) == null) {
            newInstance().show(fm, TAG);
        }
    }

    public static NoticesDialogFragment newInstance() {
        return new NoticesDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.AURE_TITLE_LEGAL)
                .setView(buildView())
                .setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Add legal message body and show it in place of the progress bar
        List<String> licenses = Arrays.asList(getActivity().getResources().getStringArray(
                R.array.AURE_MSG_LEGAL_LICENSES));
        StringBuilder message = new StringBuilder();
        for (String license : licenses) {
            message.append(license).append("<BR><BR>");
        }
        // Removes the trailing "<BR><BR>" (8 characters) left after the last entry: for entries A
        // and B, the text A<BR><BR>B<BR><BR> becomes A<BR><BR>B.
        message.replace(message.length() - 8, message.length(), "");
        Spanned text = Html.fromHtml(message.toString());
        mMessage.setText(text);
        // LinkMovementMethod lets links in the HTML text be followed by tapping.
        mMessage.setMovementMethod(LinkMovementMethod.getInstance());
        mScroll.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
    }

    private View buildView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_notices,
                null);
        mScroll = (ScrollView) view.findViewById(R.id.scroll);
        mMessage = (TextView) view.findViewById(R.id.message);
        mProgress = (ProgressBar) view.findViewById(R.id.progress_bar);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mScroll = null;
        mMessage = null;
        mProgress = null;
    }
}
