/*
 * Turns recorder, player and operation data into the screen shown on the accessory. MyLoader reads
 * one RecorderDetails snapshot from the app model and reloads it whenever any of six model URIs
 * changes. update maps each snapshot to a ControlState, and onStateChange swaps the extension's
 * AudioRecorderState object, finishing the old one before it builds the new one. States report
 * back through onUpdateLayoutRequest and onNextState. The two tick callbacks push formatted times
 * into whichever state the extension currently holds.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.costanza;

import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.TickCallback;
import com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.eugene.RecorderDetails;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.audiorecorder.model.resource.RecorderStatus;
import com.velnenor.androidapp.common.activity.adapter.DataAdapter;
import com.velnenor.androidapp.common.activity.loader.DataLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Control adapter provide interface to update the costanza layout
 */
public class ControlAdapter extends DataAdapter<RecorderDetails> implements IStateListener {

    /**
     * Shared by both tick callbacks; each use first clears the formatter's calendar, so only the
     * seconds field set just before formatting counts.
     */
    public static final DateFormat RECORDING_TIME_FORMAT = new SimpleDateFormat("HH:mm:ss",
            Locale.getDefault());

    private final ControlExtensionCostanza mControl;
    private final Context mContext;
    /**
     * Latest recording entry seen in update; onStateChange clears it on STOPPED, so a later
     * snapshot with the same entry counts as new again.
     */
    private Entry mEntry;
    /**
     * Keeps the last non-null selected entry; a null in a snapshot leaves it unchanged.
     */
    private Entry mSelectedEntry;

    private TimeUpdater mTimeUpdater = null;
    private PlayerUpdater mPlayerUpdater = null;
    /**
     * Starts at IDLE, which update never chooses, so the first snapshot always installs a state.
     */
    private ControlState mState = ControlState.IDLE;

    /**
     * Control status enum used to update costanza layout.
     */
    public enum ControlState {
        IDLE,
        PAUSED,
        RECORDING,
        /**
         * update never picks STOPPING; it can only arrive through onNextState.
         */
        STOPPING,
        BLOCKED,
        INSUFFICIENT_SPACE,
        PLAYING,
        STOPPED
    }

    public ControlAdapter(Context context, LoaderManager manager, ControlExtensionCostanza extension) {
        super(context, manager);
        // Both callbacks are created once and handed to every new state, so all states share the
        // same tickers.
        mTimeUpdater = new TimeUpdater();
        mPlayerUpdater = new PlayerUpdater();
        mControl = extension;
        mContext = context;
    }

    @Override
    protected void update(Context context, RecorderDetails details) {
        // Set only when a different non-null entry arrives; used below so the selected entry is
        // not pushed into the playback state in that same pass.
        boolean entryUpdated = false;

        if (details.entry != null && !details.entry.equals(mEntry)) {
            mEntry = details.entry;
            entryUpdated = true;
        }

        if (details.selectedEntry != null && !details.selectedEntry.equals(mSelectedEntry)) {
            mSelectedEntry = details.selectedEntry;
        }

        // An ongoing call overrides every other check and forces STOPPED.
        if (AuReApp.hasOngoingCall()) {
            onStateChange(context, ControlState.STOPPED);
        } else if (details.operation != null && details.operation.getOperationType()
                != Operation.OperationType.SAVE_FILE && !isCurrentOperationLowSpace(details)) {
            // A low-space operation goes on to the recorder checks, where no space left shows the
            // insufficient-space screen.
            onStateChange(context, ControlState.STOPPED);
        } else {
            if (details.recorderInfo.getStatus() == RecorderStatus.STOPPED) {
                // Example: a recording ends while mState is RECORDING and the new entry is also
                // the selected one, so the screen moves to PLAYING; after STOPPED has cleared
                // mEntry, this test fails until a new entry arrives.
                if (mEntry != null && mEntry.equals(mSelectedEntry)
                        && (mState != ControlState.STOPPED && mState != ControlState.IDLE)) {
                    /*if playing can continue to update player state*/
                    onStateChange(context, ControlState.PLAYING);
                } else if (mState != ControlState.BLOCKED) {
                    // A BLOCKED screen stays in place while the recorder reports STOPPED.
                    onStateChange(context, ControlState.STOPPED);
                }
            } else if (isCurrentOperationLowSpace(details) && (details.operation.getMessage()
                        .equals(context.getString(R.string.AURE_TOAST_NO_LEFT_SPACE)))) {
                // Reached only when the recorder is not STOPPED; a low-space operation with any
                // other message falls through to the status checks below.
                onStateChange(context, ControlState.INSUFFICIENT_SPACE);
            } else if (details.recorderInfo.getStatus() == RecorderStatus.FINALIZING) {
                onStateChange(context, ControlState.STOPPED);
            } else if (details.recorderInfo.getStatus() == RecorderStatus.RECORDING) {
                onStateChange(context, ControlState.RECORDING);
            } else if (details.recorderInfo.getStatus() == RecorderStatus.PAUSED) {
                onStateChange(context, ControlState.PAUSED);
            } else if (details.recorderInfo.getStatus() == RecorderStatus.RECORDING_TEST) {
                /* A mic test is running, stop it */
                AuReApp.getAudioRecorderAPI().stopMicTest();
                onStateChange(context, ControlState.STOPPED);
            } else if (details.recorderInfo.getStatus() == RecorderStatus.INITIALIZING) {
                // INITIALIZING blocks the screen until another status arrives.
                onStateChange(context, ControlState.BLOCKED);
            } else {
                onStateChange(context, ControlState.STOPPED);
            }
        }

        // Runs on every snapshot, after any transition, so a newly built playback state gets the
        // current player status at once.
        AudioRecorderState state = mControl.getState();
        if (state instanceof AudioRecorderPlaybackState) {
            AudioRecorderPlaybackState playState = (AudioRecorderPlaybackState) state;
            playState.setAudioPlayerStatus(details.playerInfo.getStatus());
            // The entry is pushed only when mEntry did not change in this pass and matches the
            // selection.
            if (!entryUpdated && (details.selectedEntry != null) && details.selectedEntry
                    .equals(mEntry)) {
                playState.setEntry(details.selectedEntry);
            }
        }
    }

    private void onStateChange(Context context, ControlState state){
        // A request for the current state does nothing, so the state object is not rebuilt on each
        // reload.
        if (mState != state) {
            mState = state;
            AudioRecorderState currentState = mControl.getState();

            if (currentState != null) {
                // The old state is finished before the new one is built and set.
                currentState.finish();
            }

            switch (mState) {
                case STOPPED:
                    // Clearing mEntry makes the next snapshot's entry count as updated.
                    mEntry = null;
                    mControl.setState(new AudioRecorderStopState(context, this, mTimeUpdater));
                    break;
                case PAUSED:
                    mControl.setState(new AudioRecorderPauseState(context, this, mTimeUpdater));
                    break;
                case BLOCKED:
                    mControl.setState(new AudioRecorderBlockedState(context, this, mTimeUpdater));
                    break;
                case INSUFFICIENT_SPACE:
                    mControl.setState(new AudioRecorderErrorState(context, this));
                    break;
                case RECORDING:
                    mControl.setState(new AudioRecorderRecState(context, this, mTimeUpdater));
                    break;
                case PLAYING:
                    // The playback state gets mEntry and the player ticker, not the recorder one.
                    mControl.setState(new AudioRecorderPlaybackState(context, this, mEntry,
                            mPlayerUpdater));
                    break;
                // IDLE and STOPPING install no new state object.
                default: break;
            }
        }
    }

    @Override
    public void onUpdateLayoutRequest(Bitmap bitmap){
        // Forwards a state's rendered bitmap; the extension drops it after onDestroy.
        mControl.showBitmap(bitmap);
    }

    @Override
    public void onNextState(ControlState state){
        // Uses the stored context because this callback receives none; an unchanged state is
        // ignored as in update.
        onStateChange(mContext, state);
    }

    /**
     * Return true if the current operation is low space operation
     */
    private boolean isCurrentOperationLowSpace(RecorderDetails details) {
        // False when the snapshot has no operation.
        return (details.operation != null) && (details.operation.getOperationType() ==
                Operation.OperationType.LOW_SPACE);
    }

    @Override
    protected DataLoader<RecorderDetails> onCreateLoader(Context context) {
        return new MyLoader(context);
    }

    private class PlayerUpdater extends TickCallback {
        public PlayerUpdater() {
            super(500);
        }

        @Override
        public void onTick() {
            // Renames the thread running the tick after this class.
            Thread.currentThread().setName(getClass().getName());
            // The position is divided by 1000 into whole seconds, e.g. 65400 gives 65 and shows
            // 00:01:05.
            int time = AuReApp.getMediaPlayerAPI().getCurrentPosition() / 1000;
            Calendar cal = RECORDING_TIME_FORMAT.getCalendar();
            cal.clear();
            // After clear, setting SECOND alone past 59 rolls over, e.g. 3725 gives 01:02:05; HH
            // wraps after 24 hours.
            cal.set(Calendar.SECOND, time);
            String formattedTime = RECORDING_TIME_FORMAT.format(cal.getTime());
    
            AudioRecorderState currentState = mControl.getState();
            if (currentState != null) {
                // Whatever state is current gets the playback time, not only playback states.
                currentState.setRecordingTime(formattedTime);
                currentState.updateLayout();
            }
    
        }
    }

    private class TimeUpdater extends TickCallback {

        private static final long DELAY = 500;

        public TimeUpdater() {
            super(DELAY);
        }

        @Override
        public void onTick() {
            Thread.currentThread().setName(getClass().getName());
            // Elapsed recording time in seconds, formatted the same way as the player position.
            int time = AuReApp.getAudioRecorderAPI().getElapsedTime();
            Calendar cal = RECORDING_TIME_FORMAT.getCalendar();
            cal.clear();
            cal.set(Calendar.SECOND, time);
            String formattedTime = RECORDING_TIME_FORMAT.format(cal.getTime());

            AudioRecorderState currentState = mControl.getState();
            // Playback states are skipped so the recorder time does not overwrite the player
            // position.
            if (currentState != null && !(currentState instanceof AudioRecorderPlaybackState)) {
                currentState.setRecordingTime(formattedTime);
                currentState.updateLayout();
            }
        }
    }


    /**
     * Builds one snapshot per load; the adapter's update receives it.
     */
    public static class MyLoader extends DataLoader<RecorderDetails> {

        public MyLoader(Context context) {
            super(context);
        }

        @Override
        protected RecorderDetails loadData() {
            RecorderDetails details = new RecorderDetails();
            details.recorderInfo = AuReApp.getModel().getRecorderModel().getLast();
            details.playerInfo = AuReApp.getModel().getPlayerModel().getLast();
            details.entry = AuReApp.getModel().getCurrentRecordingModel().getLastEntry();
            // An idle DELETE_FILE operation takes priority: the first such row becomes the
            // snapshot's operation.
            Cursor cursor = AuReApp.getModel().getOperationModel().getOperations(
                    Operation.OperationType.DELETE_FILE, Operation.OperationStatus.IDLE);

            if (cursor.moveToFirst()) {
                details.operation = AuReApp.getModel().getOperationModel().fromCursor(cursor);
            }
            cursor.close(); // Cursor closed

            Entry selectedEntry = AuReApp.getModel().getSelectedEntryModel().getLastEntry();
            Entry latestEntry = AuReApp.getModel().getEntryModel().getLastEntry();
            // Without one, each operation for the latest entry's URI is scanned and the last row
            // read wins, unless a DELETE_FILE is already held. Example: rows SAVE_FILE then
            // LOW_SPACE end as LOW_SPACE, while DELETE_FILE then SAVE_FILE stays DELETE_FILE.
            if (details.operation == null) {
                if ((latestEntry != null) && latestEntry.getUri() != null) {
                    cursor = AuReApp.getModel().getOperationModel().getOperations(latestEntry
                            .getUri());
                    while (cursor.moveToNext()) {
                        if (details.operation != null && details.operation.getOperationType() ==
                                Operation.OperationType.DELETE_FILE) {
                            /*We keep delete file operations */
                            continue;
                        }
                        details.operation = AuReApp.getModel().getOperationModel().fromCursor
                                (cursor);
                    }
                    cursor.close();
                }
            }

            // While an operation exists, the latest entry becomes the selection; otherwise the
            // selected-entry model's entry is used.
            if (details.operation == null) {
                details.selectedEntry = selectedEntry;
            } else {
                details.selectedEntry = latestEntry;
            }

            return details;
        }

        @Override
        protected void registerContentObserver(RecorderDetails details, ContentObserver observer) {
            ContentResolver cr = getContext().getApplicationContext().getContentResolver();
            // Six URIs are registered, each with notifyForDescendants false, so only changes to
            // those exact URIs trigger a reload.
            cr.registerContentObserver(AuReApp.getModel().getRecorderModel().getUri(), false,
                    observer);
            cr.registerContentObserver(AuReApp.getModel().getEntryModel().getUri(), false,
                    observer);
            cr.registerContentObserver(AuReApp.getModel().getPlayerModel().getUri(), false,
                    observer);
            cr.registerContentObserver(AuReApp.getModel().getOperationModel().getUri(), false,
                    observer);
            cr.registerContentObserver(AuReApp.getModel().getCurrentRecordingModel().getUri(),
                    false, observer);
            cr.registerContentObserver(AuReApp.getModel().getSelectedEntryModel().getUri(), false,
                    observer);
        }

        /**
         * Nothing to free, because both cursors are closed in loadData.
         */
        @Override
        public void release(RecorderDetails details) {
            // Do nothing
        }
    }
}
