/*
 * Drives a companion-device control from the recorder model. A MyLoader on its own HandlerThread
 * snapshots the recorder, player, current-recording and operation models and reloads whenever the
 * recorder, operation or player URIs change. Each snapshot is wrapped in a command on mQueue,
 * which passes it to ControlAdapter to choose the screen to show. onStart builds the loader if
 * needed and initialises the queue, and onStop stops the recorder and tears both down, so start
 * and stop must alternate.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.eugene;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Messenger;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.common.command.CommandQueue;
import com.velnenor.venturus.companion.control.ControlManager;

public class AuReControlManager extends ControlManager {

    /**
     * Intent extra key that RecordingControl reads the current Entry from; ControlAdapter writes
     * the same string under its own constant.
     */
    public static final String CURRENT_AUDIO_EXTRA = "CurrentEntry";

    private MyLoader mLoader;

    private final CommandQueue mQueue;
    
    private final ControlAdapter mAdapter;
        
    /**
     * True whenever mLoader is absent or its looper has been quit, telling onStart to build a
     * fresh thread and loader.
     */
    private boolean mIsLoaderStopped;

    public AuReControlManager(Context context, String hostAppPackageName, Messenger callback) {
        super(context, hostAppPackageName, callback);
        mAdapter = new ControlAdapter(getContext(), this);
        mQueue = new CommandQueue(context, null);
        mIsLoaderStopped = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new thread and loader are built on the first start and after onStop or onRemoved,
        // since destroyLoader quit the old looper.
        if (mIsLoaderStopped) {
            HandlerThread thread = new HandlerThread("EugeneLoader");
            thread.start();
            Looper looper = thread.getLooper();
            mLoader = new MyLoader(looper);
            mLoader.initLoader();
            mIsLoaderStopped = false;
        }
        mQueue.init();
        // Runs on every start, so the control shows fresh state even when the loader survived from
        // an earlier start.
        mLoader.initLoader();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the control stops any recording that is in progress.
        AuReApp.getAudioRecorderAPI().stop();
        // The null check covers onStop arriving before any onStart has built a loader.
        if (mLoader != null) {
            mLoader.destroyLoader();
            mIsLoaderStopped = true;
        }
        if (mQueue != null) {
            mQueue.shutdown();
        }
    }

    @Override
    public void onRemoved() {
        super.onRemoved();
        if (mLoader != null) {
            mLoader.destroyLoader();
        }
        mIsLoaderStopped = true;
    }

    @Override
    public Intent getIntialControl() {
        return new Intent(getContext(), MainControl.class);
    }

    @Override
    public int getDisplayLongest() {
        // Display sizes come from dimension resources, converted to pixels for the current device.
        return getContext().getResources().getDimensionPixelSize(R.dimen.swr30_display_size_longest);
    }

    @Override
    public int getDisplayShortest() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.swr30_display_size_shortest);
    }

    private class MyLoader extends Loader<RecorderDetails> {

        public MyLoader(Looper looper) {
            super(looper, getContext());
        }

        @Override
        public RecorderDetails loadInBackground() {
            RecorderDetails details = new RecorderDetails();
            // Each snapshot reads the latest value of each model at load time, so a burst of
            // changes yields only the newest state.
            details.recorderInfo = AuReApp.getModel().getRecorderModel().getLast();
            details.playerInfo = AuReApp.getModel().getPlayerModel().getLast();
            details.entry = AuReApp.getModel().getCurrentRecordingModel().getLastEntry();
            details.operation = AuReApp.getModel().getOperationModel().getLast();
            return details;
        }

        @Override
        public void registerContentObserver(ContentObserver observer) {
            // Changes to the current-recording model are not watched; its entry is only picked up
            // when one of these three URIs changes.
            getContext().getContentResolver().registerContentObserver(AuReApp.getModel()
                    .getRecorderModel().getUri(), false, observer);
            getContext().getContentResolver().registerContentObserver(AuReApp.getModel()
                    .getOperationModel().getUri(), false, observer);
            getContext().getContentResolver().registerContentObserver(AuReApp.getModel()
                    .getPlayerModel().getUri(), false, observer);
        }

        @Override
        public void onLoadFinish(final RecorderDetails data) {
            // The snapshot is captured as final so the queued command applies exactly the data
            // this load produced.
            mQueue.add(new CommandQueue.Command() {
                
                @Override
                public boolean run() {
                    mAdapter.update(getContext(), data);
                    return false;
                }
                
                @Override
                public void onFinish(boolean success) {
                }
            });
        }

    }

}
