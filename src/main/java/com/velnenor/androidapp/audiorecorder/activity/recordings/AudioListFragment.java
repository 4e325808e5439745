/*
 * Hosts the recordings screen by inflating one layout and giving the whole root to an
 * AudioListAdapter and its player subview to an AudioPlayerAdapter. Both adapters start their
 * loaders on each resume. Only the player loader stops on pause, while the list loader runs until
 * the view is destroyed. There both loaders are destroyed before either adapter drops its view
 * references.
 */
package com.velnenor.androidapp.audiorecorder.activity.recordings;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnenor.androidapp.audiorecorder.R;

/**
 * The Fragment for the Activity containing the list of recordings. The list is handled in AudioListAdapter and
 * the Player is handled in AudioPlayerAdapter.
 */
public class AudioListFragment extends Fragment {

    public static final String TAG = "AudioListFragment";

    private AudioListAdapter mListAdapter;

    private AudioPlayerAdapter mPlayerAdapter;

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_audio_list, container, false);
        View player = rootview.findViewById(R.id.player);
        // Both adapters share the fragment's LoaderManager, so their loaders follow this
        // fragment's life-cycle.
        mListAdapter = new AudioListAdapter(getActivity(), getLoaderManager(), rootview);
        mPlayerAdapter = new AudioPlayerAdapter(getActivity(), getLoaderManager(), player);
        return rootview;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The selected position goes into the same bundle as the fragment's own state.
        mListAdapter.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume because onPause destroys the player loader.
        mListAdapter.initLoader();
        mPlayerAdapter.initLoader();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The list loader is left running here and is only destroyed in onDestroyView.
        mPlayerAdapter.destroyLoader();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Loaders are stopped first, then the adapters release their views.
        mPlayerAdapter.destroyLoader();
        mListAdapter.destroyLoader();

        mPlayerAdapter.onDestroyView();
        mListAdapter.onDestroyView();
    }

    /**
     * Creates an instance.
     *
     * @return A new instance.
     */
    public static AudioListFragment newInstance() {
        return new AudioListFragment();
    }

}
