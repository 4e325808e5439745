/*
 * Inflates the recorder layout and hands the view, the loader manager and any saved state to an
 * AudioRecorderAdapter, then forwards lifecycle calls to it: the loader is started on resume and
 * destroyed on pause, and view teardown and state saving are passed on.
 */
package com.velnenor.androidapp.audiorecorder.activity.recorder;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnenor.androidapp.audiorecorder.R;

/**
 * Recorder Fragment
 */
public class AudioRecorderFragment extends Fragment {

    public static final String TAG = AudioRecorderFragment.class.getSimpleName();
    private AudioRecorderAdapter mAdapter;

    public static AudioRecorderFragment newInstance() {
        return new AudioRecorderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_recorder, container, false);
        // A new adapter is built on every onCreateView, so mAdapter is only set once a view
        // exists; the later callbacks depend on that.
        mAdapter = new AudioRecorderAdapter(getActivity(), getLoaderManager(), view, savedInstanceState);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mAdapter.initLoader();
    }

    @Override
    public void onPause() {
        super.onPause();
        mAdapter.destroyLoader();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mAdapter.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mAdapter.onSaveInstanceState(outState);
    }

}
