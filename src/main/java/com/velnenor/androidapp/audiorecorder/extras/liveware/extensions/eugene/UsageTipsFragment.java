/*
 * Builds one usage-tip page from the position stored in its arguments. Pages 0 and 1 get their own
 * start and stop images, and the title and description come from two string arrays at the same
 * index, parsed as HTML.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.eugene;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.R;

import java.util.Arrays;
import java.util.List;

public class UsageTipsFragment extends Fragment {

    public static final String FRAGMENT_ID = "position_id";

    /**
     * Only the position goes into the arguments, so it survives recreation of the fragment;
     * maxPositions is not stored.
     */
    public static UsageTipsFragment newInstance(int position, int maxPositions) {
        UsageTipsFragment fragment = new UsageTipsFragment();
        Bundle args = new Bundle();
        args.putInt(FRAGMENT_ID, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_usage_tips, container, false);
        // The position is read back from the arguments that newInstance filled.
        final int position = getArguments().getInt(FRAGMENT_ID);
        setContent(rootView, position);
        return rootView;
    }

    private void setContent(View rootView, int pos) {
        ImageView imageView = (ImageView)rootView.findViewById(R.id.eugeneImage);
        TextView title = (TextView)rootView.findViewById(R.id.usageTipsTitle);
        TextView desc = (TextView)rootView.findViewById(R.id.usageTipsDescription);
        switch (pos) {
            case 0:
                imageView.setImageResource(R.drawable.eugene_usage_start_recording);
                break;
            case 1:
                imageView.setImageResource(R.drawable.eugene_usage_stop_recording);
                break;
            // Positions other than 0 and 1 keep whatever image the layout defines.
            default:
                // Do nothing
        }
        List<String> listTitle = Arrays.asList(getActivity().getResources().getStringArray(
                R.array.AURE_EUGENE_USAGE_TITLE));
        List<String> listDesc = Arrays.asList(getActivity().getResources().getStringArray(
                R.array.AURE_EUGENE_USAGE_DESCRIPTION));
        // pos must be a valid index into both arrays, or List.get throws
        // IndexOutOfBoundsException.
        title.setText(Html.fromHtml(listTitle.get(pos)));
        desc.setText(Html.fromHtml(listDesc.get(pos)));
    }
}
