package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.costanza;

import android.graphics.Bitmap;

/**
 * Told by a watch screen (an AudioRecorderState) when it has a new picture for the watch and when
 * the user's input calls for another screen.
 */
public interface IStateListener {

    /**
     * Shows a picture of the screen, at the watch's size, on the watch. Called from any thread.
     */
    void onUpdateLayoutRequest(Bitmap bitmap);

    /**
     * Replaces the current screen by the one of the given state.
     */
    void onNextState(ControlAdapter.ControlState state);
}
