/*
 * Drives the two volume meter images of the microphone test dialog and closes that dialog once the
 * recorder leaves a recording state. A MicTestLoader supplies the recorder status to update. On
 * RECORDING or RECORDING_TEST, update starts the periodic meter refresh. On PAUSED, STOPPED or
 * ERROR, it schedules a dismiss. The ticker and the UI runnables it posts read the shared image
 * fields, which onDestroyView clears, so each use checks them for null.
 */
package com.velnenor.androidapp.audiorecorder.activity.settings;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.activity.TickCallback;
import com.velnenor.androidapp.audiorecorder.model.resource.RecorderStatus;
import com.velnenor.androidapp.audiorecorder.model.resource.VolumeMeter;
import com.velnenor.androidapp.common.activity.adapter.DataAdapter;
import com.velnenor.androidapp.common.activity.loader.DataLoader;

public class MicTestAdapter extends DataAdapter<RecorderStatus> {
    private final Activity mContext;
    private final MicTestDialogFragment mMicDialogFragment;
    private ImageView mImageLeft, mImageRight;
    private final Handler mHandler;
    /**
     * Starts as STOPPED, so a first loaded STOPPED does nothing, while a first RECORDING starts
     * the meters.
     */
    private RecorderStatus mStatus;
    private final VolumeMeterUpdater mVolumeMeterUpdater = new VolumeMeterUpdater();

    public MicTestAdapter(Activity context, LoaderManager loaderManager,
            ImageView imageLeft, ImageView imageRight, MicTestDialogFragment micDialogFragment) {
        super(context, loaderManager);
        mContext = context;
        mImageLeft = imageLeft;
        mImageRight = imageRight;
        mStatus = RecorderStatus.STOPPED;
        mMicDialogFragment = micDialogFragment;
        mHandler = new Handler();
    }

    public void start() {
        initLoader();
        mVolumeMeterUpdater.start();
    }

    public void stop() {
        destroyLoader();
        mVolumeMeterUpdater.stop();
    }

    public void onDestroyView() {
        mImageLeft = null;
        mImageRight = null;
    }

    @Override
    protected void update(Context context, RecorderStatus data) {
        // Only a change of status acts, so repeated loads of the same status do not post extra
        // dismiss runnables.
        if (mStatus != data) {
            mStatus = data;
            switch (mStatus) {
                case RECORDING:
                case RECORDING_TEST:
                    mVolumeMeterUpdater.start();
                    break;
                case PAUSED:
                case STOPPED:
                case ERROR:
                    // Dismiss the dialog shortly after the test is no longer running.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the dismiss when the fragment is no longer resumed, for
                            // example after it has been stopped in the 100 ms before this runs.
                            if (mMicDialogFragment.isResumed()) {
                                mMicDialogFragment.dismiss();
                            }
                        }
                    }, 100);
                    break;
            }
        }
    }

    @Override
    protected DataLoader<RecorderStatus> onCreateLoader(Context context) {
        return new MicTestLoader(mContext);
    }

    private class VolumeMeterUpdater extends TickCallback {
        private static final long DELAY = 200;

        public VolumeMeterUpdater() {
            super(DELAY);
        }

        @Override
        public void onTick() {
            Thread.currentThread().setName(getClass().getName());
            double[] volume = AuReApp.getAudioRecorderAPI().getVolume();
            // The views may already be cleared by onDestroyView, and a null or empty volume array
            // leaves the meters unchanged for this tick.
            if (mImageLeft != null && mImageRight != null && volume != null && volume.length > 0) {
                // Index 0 drives the left image and index 1 the right one, each converted from a
                // dB value to a meter step.
                final VolumeMeter leftMeter = VolumeMeter.fromDb(volume[0]);
                final VolumeMeter rightMeter = VolumeMeter.fromDb(volume[1]);
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because onDestroyView may clear the views between the tick
                        // and this UI runnable.
                        if (mImageLeft != null && mImageRight != null) {
                            mImageLeft.setImageResource(leftMeter.horizontalImageId());
                            mImageRight.setImageResource(rightMeter.horizontalImageId());
                        }
                    }
                });
            }
        }

        @Override
        public void stop() {
            // After ticking ends, both images are reset to the lowest meter step so no stale level
            // stays shown.
            super.stop();
            if (mImageLeft != null && mImageRight != null) {
                mImageLeft.setImageResource(VolumeMeter.METER_0.horizontalImageId());
                mImageRight.setImageResource(VolumeMeter.METER_0.horizontalImageId());
            }
        }

    }
}
