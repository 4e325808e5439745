/*
 * Hosts the accessory control and holds the single current AudioRecorderState that ControlAdapter
 * replaces. Data loading runs only between onStart and onStop, where the adapter's loader is
 * created and destroyed. Touches go to TouchButton's static dispatch, and the back key goes to the
 * current state. setState seeds each new state with the recorder's elapsed time and resumes it,
 * and showBitmap stops drawing once onDestroy has run.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.costanza;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;
import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.common.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Handles the main functions of the costanza control extension.
 */
public class ControlExtensionCostanza extends DataControlExtension {

    /**
     * Separate from ControlAdapter's formatter of the same pattern; used only by setState.
     */
    public static final DateFormat RECORDING_TIME_FORMAT = new SimpleDateFormat("HH:mm:ss",
            Locale.getDefault());

    private final ControlAdapter mAdapter;
    /**
     * Cleared in onDestroy so that bitmaps states send later are dropped.
     */
    private boolean mIsAlive = true;
    /**
     * Null until the adapter's first transition; the handlers here check for that.
     */
    private AudioRecorderState mCurrentState;

    /*
     * Creates a new costanza control extension.
     *
     * @param context The context
     * @param hostAppPackageName Host application package name
     * @param manager The control manager
     * @param intent The intent
     */
    public ControlExtensionCostanza(final Context context, final String hostAppPackageName,
            ControlManagerSmartWatch2 manager, Intent intent) {
        super(context, hostAppPackageName, manager, intent);
        Log.get().d("AudioRecorderControlExtension constructor");
        // The adapter receives this extension so it can read and replace mCurrentState.
        mAdapter = new ControlAdapter(context, getLoaderManager(), this);
        mCurrentState = null;
    }

    @Override
    public void onTouch(ControlTouchEvent event) {
        TouchButton.onTouch(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.get().d("AudioRecorderControlSmartWatch onDestroy");
        mIsAlive = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading starts here, so update only runs after onStart.
        mAdapter.initLoader();
        Log.get().d("AudioRecorderControlSmartWatch onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        mAdapter.destroyLoader();
        Log.get().d("AudioRecorderControlSmartWatch onStop");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.get().d("AudioRecorderControlSmartWatch onResume");
        if (mCurrentState != null) {
            // Lets the current state restart its work after the extension resumes.
            mCurrentState.resume();
        }
    }

    @Override
    public void onKey(int action, int keyCode, long timeStamp) {
        // 7 is the accessory's back key
        if (keyCode == 7 && action == KeyEvent.ACTION_UP) {

            // Back leaves the extension unless the current state handles it and returns true; with
            // no state, it always stops.
            if (mCurrentState != null) {
                if (!mCurrentState.onBackPressed()) {
                    stopRequest();
                }
            } else {
                stopRequest();
            }
        }
    }

    @Override
    public void handleBroadcast(Intent intent) {

    }

    public void setState(AudioRecorderState state) {
        mCurrentState = state;
        if (mCurrentState != null) {
            // Elapsed seconds are formatted as in ControlAdapter's TimeUpdater, so a new state
            // shows the right time before its first tick.
            int time = AuReApp.getAudioRecorderAPI().getElapsedTime();
            Calendar cal = RECORDING_TIME_FORMAT.getCalendar();
            cal.clear();
            cal.set(Calendar.SECOND, time);
            String formattedTime = RECORDING_TIME_FORMAT.format(cal.getTime());

            if (mCurrentState != null) {
                mCurrentState.setRecordingTime(formattedTime);
                mCurrentState.updateLayout();
            }

            mCurrentState.setRecordingTime(formattedTime);
            // resume comes last, after the time and layout are set.
            mCurrentState.resume();
        }
    }

    public AudioRecorderState getState() {
        return mCurrentState;
    }

    @Override
    protected void showBitmap(Bitmap bitmap) {
        if (mIsAlive) {
            super.showBitmap(bitmap);
        }
    }
}
