/*
 * Drives the recorder tab's controls from loader snapshots and from user input. Each AudioData
 * passed to update() is reduced to one State value, and onStateChange applies that state by
 * enabling, hiding and filling the views held in AudioViewHolder. It skips the work when the state
 * is unchanged, unless forced. Click, spinner and seek bar handlers call the recorder and player
 * APIs from AuReApp, mostly after switching to BLOCKED so that later taps are ignored until the
 * next update reports the result. Two TickCallback subclasses refresh the recording time, volume
 * meters and playback position, posting view changes to the UI thread; onDestroyView drops the
 * views, after which most methods skip view work.
 */
package com.velnenor.androidapp.audiorecorder.activity.recorder;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.TickCallback;
import com.velnenor.androidapp.audiorecorder.activity.settings.MicTestDialogFragment;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.audiorecorder.model.memory.PlayerInfo;
import com.velnenor.androidapp.audiorecorder.model.resource.AudioFormat;
import com.velnenor.androidapp.audiorecorder.model.resource.PlayerStatus;
import com.velnenor.androidapp.audiorecorder.model.resource.RecorderStatus;
import com.velnenor.androidapp.audiorecorder.model.resource.VolumeMeter;
import com.velnenor.androidapp.audiorecorder.view.CustomSpinner;
import com.velnenor.androidapp.common.activity.adapter.DataAdapter;
import com.velnenor.androidapp.common.activity.loader.DataLoader;
import com.velnenor.androidapp.common.command.CommandQueue;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The AudioRecorderAdapter is responsible for updating the UI of Aure on the recorder tab.
 */
public class AudioRecorderAdapter extends DataAdapter<AudioData>
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        AdapterView.OnItemSelectedListener {
    /**
     * Bundle keys used by onSaveInstanceState to store the recording entry and elapsed time, and
     * by the constructor to read them back after the activity is recreated.
     */
    private static final String KEY_RECORDING_ENTRY = "recording_entry";

    private static final String KEY_RECORDING_TIME = "recording_time";

    /**
     * Spinner position that means two channels. onItemSelected maps every other position to one
     * channel, and update and setAudioMode select position 1 for any channel count other than 2.
     */
    private static final int OPTION_STEREO = 0;

    /**
     * Written into the duration, file name, timestamp and properties views to clear them.
     */
    private static final String EMPTY_TEXT = "";

    /**
     * Computed once when the class loads. Phones get the horizontal volume meter images and
     * tablets the vertical ones, in every place that sets a meter image.
     */
    private static final boolean IS_PHONE;

    static {
        IS_PHONE = !AuReApp.isTablet();
    }

    /**
     * Ticks every 200 ms while RECORDING or PAUSED_RECORDING, reading the elapsed time and channel
     * volumes. Stopping it also resets both meters to METER_0.
     */
    private final RecordingTimeUpdater mRecordingTimeUpdater = new RecordingTimeUpdater();

    /**
     * Ticks every 500 ms in PLAYING and PLAYING_CROP and moves the seek bar to the player
     * position. Every other state stops it.
     */
    private final PlaybackTimeUpdater mPlaybackTimeUpdater;

    /**
     * Backs the channel spinner with the string array of channel options, using spinner_item for
     * the closed view and the platform drop-down layout for the list.
     */
    private final ArrayAdapter<CharSequence> mAdapter;

    private final Activity mContext;

    /**
     * Holds every view bound in the constructor. It is set to null in onDestroyView, so
     * view-touching code, including the UI runnables posted by the tickers, checks it first.
     */
    private AudioViewHolder mHolder;

    /**
     * Formats a count of seconds as HH:mm:ss. It is used only together with mCalendar, the
     * formatter's own calendar.
     */
    private final DateFormat mRecordingTimeFormatter;

    /**
     * Shared by getTimeString and getFormattedTime. Each call clears it and sets only the seconds
     * field, so the previous value never leaks into the next format.
     */
    private final Calendar mCalendar;

    /**
     * Runs the entry lookup and the audio mode and quality commands. Each command's run result is
     * passed to its onFinish.
     */
    private final CommandQueue mQueue;

    /**
     * Maps each format to its quality button, so update and setAudioQuality can mark exactly one
     * button as activated. It is cleared and set to null in onDestroyView.
     */
    private Map<AudioFormat, Button> mAudioQualityMap = new HashMap<AudioFormat, Button>(4);

    /**
     * Elapsed recording time, filled from getElapsedTime() by the recording ticker and by
     * loadRecordingEntry. getFormattedTime treats it as seconds. IDLE, LOADING, IS_CROPPING and
     * PAUSED_PREVIEW_CROP reset it to 0, while BLOCKED keeps it so the shown time stays frozen.
     */
    private int mRecordingTime;

    /**
     * Last playback position in seconds, taken from the tick (already shifted by the crop start)
     * or from a user drag. Most non-playing states reset it to 0.
     */
    private int mCurrentTime;

    /**
     * Entry of the recording in progress. loadRecordingEntry sets it and it survives recreation
     * through the saved Bundle. It is cleared when neither recorder nor player has a uri and the
     * last entry did not change, so the next recording looks up its own entry.
     */
    private Entry mRecordingEntry = null;

    /**
     * Latest finished entry reported by the loader. Its presence enables the play button, and it
     * supplies the info text and duration for playback.
     */
    private Entry mLastRecordedEntry = null;

    /**
     * Null and 0 mean nothing has been loaded yet. update uses these values to push the first
     * loaded format and channel count into the views exactly once.
     */
    private AudioFormat mAudioFormat = null;

    private short mChannels = 0;

    /**
     * Starts at INIT, which has no view branch. The first real state therefore differs from it and
     * causes a full view update.
     */
    private State mState = State.INIT;

    /**
     * Operation from the latest AudioData. For a crop, its "start" and "end" parameters shift
     * playback positions and limit the preview range.
     */
    private Operation mOperation;

    /**
     * States of the recorder tab. update derives one from each snapshot, and the handlers move to
     * BLOCKED, LOADING or CONFIG_CHANGING while a request is in flight.
     */
    private enum State {
        /**
         * Initial value before any snapshot arrives. onStateChange has no branch for it, so the
         * views keep their layout defaults.
         */
        INIT,
        /**
         * When the recorder is in IDLE state the record button is enabled.
         */
        IDLE,
        /**
         * Set while an audio mode or quality change is queued; the views are left as they are.
         */
        CONFIG_CHANGING,
        /**
         * Set while a recording is starting or its entry is being loaded; all controls are
         * disabled.
         */
        LOADING,
        /**
         * Playback is paused; play, stop playback and record are enabled.
         */
        PAUSED_PLAYBACK,
        /**
         * Recording is paused; the pause button resumes and the stop button finishes the
         * recording.
         */
        PAUSED_RECORDING,
        /**
         * The last entry is playing; pause and stop playback are enabled and the seek bar
         * follows the playback position.
         */
        PLAYING,

        /**
         * Recording is running; pause and stop recording are enabled and the volume meters
         * are updated by the RecordingTimeUpdater.
         */
        RECORDING,
        /**
         * A crop operation is set up on the entry and the player is stopped.
         */
        IS_CROPPING,
        /**
         * A crop preview is playing; pause and stop playback are enabled.
         */
        PLAYING_CROP,
        /**
         * A crop preview is paused.
         */
        PAUSED_PREVIEW_CROP,

        /**
         * The last recorded entry has changed; handled the same way as IDLE.
         */
        CHANGE_LAST_ENTRY,
        /**
         * All controls are disabled while the recorder or player is busy or a call is ongoing.
         */
        BLOCKED
    }

    /**
     * Creates a new AudioRecorderAdapter.
     * @param context the context.
     * @param loaderManager the LoaderManager.
     * @param view the view.
     * @param savedInstanceState the savedInstanceState.
     */
    public AudioRecorderAdapter(Activity context, LoaderManager loaderManager, View view,
            Bundle savedInstanceState) {
        super(context, loaderManager);
        mContext = context;
        mQueue = new CommandQueue(context, null);
        mRecordingTimeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        // The formatter's own calendar is reused so that the Date built from a cleared calendar is
        // formatted in the same time zone. Seconds then print as clock time with no zone offset.
        mCalendar = mRecordingTimeFormatter.getCalendar();

        // Binds every view once here. Later code reaches the views only through mHolder, which
        // onDestroyView can null out.
        mHolder = new AudioViewHolder();
        mHolder.leftVolumeMeterImage = (ImageView) view.findViewById(R.id.leftVolumeMeterImage);
        mHolder.rightVolumeMeterImage = (ImageView) view.findViewById(R.id.rightVolumeMeterImage);

        mHolder.channels = (CustomSpinner) view.findViewById(R.id.spinner1);

        mHolder.recordingTimeText = (TextView) view.findViewById(R.id.recordingTimeText);
        mHolder.recordButton = (ImageButton) view.findViewById(R.id.recordButton);
        mHolder.pauseRecordButton = (ImageButton) view.findViewById(R.id.pauseRecordButton);
        mHolder.stopRecordButton = (ImageButton) view.findViewById(R.id.stopRecordButton);
        mHolder.stopPlaybackButton = (ImageButton) view.findViewById(R.id.stopPlaybackButton);

        mHolder.microphoneButton = (ImageButton) view.findViewById(R.id.microphoneImage);

        mPlaybackTimeUpdater = new PlaybackTimeUpdater();

        mHolder.playButton = (ImageButton) view.findViewById(R.id.playButton);
        mHolder.playButton.setOnClickListener(this);

        mHolder.pausePlaybackButton = (ImageButton) view.findViewById(R.id.pausePlaybackButton);
        mHolder.pausePlaybackButton.setOnClickListener(this);

        mHolder.seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        mHolder.seekBar.setOnSeekBarChangeListener(this);

        mHolder.currentDurationTimeText =
                (TextView) view.findViewById(R.id.currentDurationTimeText);
        mHolder.filenameText = (TextView) view.findViewById(R.id.filenameText);
        mHolder.timestampText = (TextView) view.findViewById(R.id.timestampText);
        mHolder.propertiesText = (TextView) view.findViewById(R.id.propertiesText);
        mHolder.wavButton = (Button) view.findViewById(R.id.wavButton);
        mHolder.aac128Button = (Button) view.findViewById(R.id.aac128Button);
        mHolder.aac64Button = (Button) view.findViewById(R.id.aac64Button);
        mHolder.aac32Button = (Button) view.findViewById(R.id.aac32Button);

        // Lets the quality buttons be handled by format. update activates the loaded format's
        // button, and setAudioQuality activates the chosen one and deactivates the rest.
        mAudioQualityMap.put(AudioFormat.WAV, mHolder.wavButton);
        mAudioQualityMap.put(AudioFormat.AAC128, mHolder.aac128Button);
        mAudioQualityMap.put(AudioFormat.AAC64, mHolder.aac64Button);
        mAudioQualityMap.put(AudioFormat.AAC32, mHolder.aac32Button);

        // When the system font scale is above 1, the recording time text is shrunk by the same
        // factor so the large clock keeps its width. At scale 1.3 a 39 px size becomes 30 px, and
        // 8 dp of side padding is added.
        float scale = mContext.getResources().getConfiguration().fontScale;
        if (scale > 1.0f) {
            mHolder.recordingTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mHolder.recordingTimeText.getTextSize() / scale);
            int padding = dpToPx(8f);
            mHolder.recordingTimeText.setPadding(padding, 0, padding, 0);
        }

        // Spinner entries come from a string array. Position OPTION_STEREO means two channels and
        // any other position means one.
        mAdapter = ArrayAdapter.createFromResource(mContext,
                R.array.AURE_SPINNER_AUDIO_CHANNELS, R.layout.spinner_item);
        mAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        mHolder.channels.setAdapter(mAdapter);
        // The spinner reports selections, including ones made by setSelection in code, through
        // onItemSelected to setAudioMode. setAudioMode acts only in IDLE.
        mHolder.channels.setOnItemSelectedListener(this);

        mHolder.recordButton.setOnClickListener(this);
        mHolder.pauseRecordButton.setOnClickListener(this);
        mHolder.stopRecordButton.setOnClickListener(this);
        mHolder.microphoneButton.setOnClickListener(this);
        mHolder.stopPlaybackButton.setOnClickListener(this);
        mHolder.wavButton.setOnClickListener(this);
        mHolder.aac128Button.setOnClickListener(this);
        mHolder.aac64Button.setOnClickListener(this);
        mHolder.aac32Button.setOnClickListener(this);

        // Restores the recording entry and elapsed time saved by onSaveInstanceState. A missing
        // entry leaves mRecordingEntry null, and a missing time becomes 0.
        if (savedInstanceState != null) {
            Entry entry = savedInstanceState.getParcelable(KEY_RECORDING_ENTRY);
            if (entry != null) {
                mRecordingEntry = entry;
            }
            mRecordingTime = savedInstanceState.getInt(KEY_RECORDING_TIME, 0);
            onStateChange(State.INIT, false);
        }
    }

    /**
     * Saves the adapter data to a Bundle before the adapter gets destroyed.
     * @param outState the Bundle.
     */
    public void onSaveInstanceState(Bundle outState) {
        // The entry is written only when one exists. The constructor treats an absent key as no
        // entry.
        outState.putInt(KEY_RECORDING_TIME, mRecordingTime);
        if (mRecordingEntry != null) {
            outState.putParcelable(KEY_RECORDING_ENTRY, mRecordingEntry);
        }
    }

    @Override
    public void initLoader() {
        super.initLoader();
        // Forces the current state to be applied again, because onStateChange would otherwise skip
        // a state equal to mState and leave the views untouched.
        onStateChange(mState, true);
    }

    @Override
    public void destroyLoader() {
        super.destroyLoader();
        // Stops both tickers with the loader, so they stop querying the recorder and player APIs
        // and stop posting view updates.
        mRecordingTimeUpdater.stop();
        mPlaybackTimeUpdater.stop();
    }

    /**
     * Must be called by the Activity (or Fragment) from onDestroyView().
     */
    public void onDestroyView() {
        // Dropping the holder makes onStateChange, showEntryInfo and the tickers' UI runnables
        // skip all view work from here on.
        mHolder = null;
        mAudioQualityMap.clear();
        mAudioQualityMap = null;
    }

    @Override
    public void onClick(View v) {
        // Routes each bound view to its action. Most actions check mState themselves and do
        // nothing when the tap does not fit the current state.
        switch (v.getId()) {
            case R.id.playButton: {
                play();
                break;
            }
            case R.id.microphoneImage: {
                // The dialog is shown only when no fragment with that tag exists, so fast repeated
                // taps open a single microphone test dialog.
                if (mContext.getFragmentManager().findFragmentByTag(
                        "MicTestDialogFragment") == null) {
                    MicTestDialogFragment.show(mContext.getFragmentManager());
                }
                break;
            }
            case R.id.stopRecordButton: {
                stopRecording();
                break;
            }
            case R.id.stopPlaybackButton: {
                stopPlayback();
                break;
            }
            case R.id.recordButton: {
                record();
                break;
            }
            case R.id.pauseRecordButton: {
                // One button both pauses and resumes. onStateChange activates it only in
                // PAUSED_RECORDING, so a tap then calls record(), which resumes; otherwise the tap
                // pauses.
                if (v.isActivated()) {
                    record();
                } else {
                    pauseRecording();
                }
                break;
            }
            case R.id.pausePlaybackButton: {
                pausePlayback();
                break;
            }
            case R.id.wavButton: {
                setAudioQuality(AudioFormat.WAV);
                break;
            }
            case R.id.aac128Button: {
                setAudioQuality(AudioFormat.AAC128);
                break;
            }
            case R.id.aac64Button: {
                setAudioQuality(AudioFormat.AAC64);
                break;
            }
            case R.id.aac32Button: {
                setAudioQuality(AudioFormat.AAC32);
                break;
            }
            default:
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
        // Position 0 maps to 2 channels and any other position to 1. The value goes through
        // setAudioMode, which acts only in IDLE.
        setAudioMode(position == OPTION_STEREO ? (short) 2 : (short) 1);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Refreshes the "current / total" label. During a crop the progress is relative to the
        // crop start, so "start" is added back; with start 5 and progress 7 it shows 00:00:12. The
        // total rounds getDuration() divided by 1E6, so 65,400,000 gives 65, shown as 00:01:05.
        if (mHolder != null && mLastRecordedEntry != null) {
            int offset = 0;
            if (mOperation != null
                    && mOperation.getOperationType() == Operation.OperationType.IS_CROPPING) {
                HashMap<String, Object> params = mOperation.getParameters();
                if (!params.isEmpty()) {
                    Object obj = params.get("start");
                    if (obj != null && obj instanceof Integer) {
                        offset = (Integer) obj;
                    }
                }
            }
            String total = getTimeString(Math.round(mLastRecordedEntry.getDuration() / 1E6f));
            String part = getTimeString(progress + offset);
            mHolder.currentDurationTimeText.setText(
                    mContext.getString(R.string.AURE_TEXT_CURRENT_DURATION_TIME, part, total));
        }
        // Only drags by the user seek. The tick's setProgress reports fromUser false, so it
        // updates the label without sending the player back to the position it just reported.
        if (fromUser) {
            mCurrentTime = progress;
            seekPlayback(progress);
        }
    }

    /**
     * A cleared calendar plus n seconds formats as HH:mm:ss, so 65 gives 00:01:05. The shared
     * calendar is modified in place.
     */
    private String getTimeString(int seconds) {
        mCalendar.clear();
        mCalendar.set(Calendar.SECOND, seconds);
        return mRecordingTimeFormatter.format(mCalendar.getTime());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Marks the bar as activated while it is being dragged, and clears the mark when the touch
        // ends.
        seekBar.setActivated(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seekBar.setActivated(false);
        // Seeks once more to the final position when the touch is released. seekPlayback ignores
        // this outside the playback states.
        seekPlayback(seekBar.getProgress());
    }

    @Override
    protected DataLoader<AudioData> onCreateLoader(Context context) {
        // Supplies the loader whose AudioData snapshots arrive in update.
        return new AudioRecorderLoader(context);
    }

    @Override
    protected void update(Context context, AudioData data) {
        // Maps one snapshot to a state. Settings are synced first, then an ongoing call blocks
        // everything, then an active recorder decides, then a crop operation, then the player. The
        // first matching rule wins, and each ends in one onStateChange call.
        boolean hasEntryChanged = false;

        // Stored before any branch so that play, onProgressChanged and PlaybackTimeUpdater see the
        // current crop parameters.
        mOperation = data.operation;

        // The entry counts as changed when it differs from the stored one. The new value is then
        // stored and hasEntryChanged is set, which can later route the update through
        // CHANGE_LAST_ENTRY.
        if ((data.lastRecordedEntry != null && !data.lastRecordedEntry
                        .equals(mLastRecordedEntry))
                || (mLastRecordedEntry != null && !mLastRecordedEntry
                        .equals(data.lastRecordedEntry))) {
            mLastRecordedEntry = data.lastRecordedEntry;
            hasEntryChanged = true;
        }

        // A repeated IDLE does not redraw in onStateChange, so the play button is enabled here as
        // soon as an entry appears while idle.
        if (mState == State.IDLE && hasRecordedEntry()) {
            if (mHolder != null) {
                mHolder.playButton.setEnabled(true);
            }
        }

        // Only the first snapshot activates a quality button. Later changes come from
        // setAudioQuality, which updates the activation itself.
        if (mAudioFormat == null) {
            if (mHolder != null) {
                mAudioQualityMap.get(data.audioFormat).setActivated(true);
            }
        }
        mAudioFormat = data.audioFormat;

        // The spinner is set only on the first snapshot. Its resulting onItemSelected reaches
        // setAudioMode, which ignores it unless the adapter is IDLE.
        if (mChannels == 0) {
            if (mHolder != null) {
                mHolder.channels.setSelection(
                        data.channels == 2 ? OPTION_STEREO : 1);
            }
        }
        mChannels = data.channels;

        // An ongoing call overrides recorder and player status. Returning here skips every later
        // rule, and the controls stay blocked until a snapshot without a call arrives.
        if (AuReApp.hasOngoingCall()) {
            onStateChange(State.BLOCKED, false);
            return;
        }

        // A recorder with a non-empty uri decides the state. RECORDING or PAUSED without a known
        // entry first shows LOADING, and loadRecordingEntry then switches to the real state once
        // the entry is found.
        if (data.recorderInfo != null && !TextUtils.isEmpty(data.recorderInfo.getUri())) {
            switch (data.recorderInfo.getStatus()) {
                case RECORDING: {
                    if (mRecordingEntry == null) {
                        onStateChange(State.LOADING, false);
                        loadRecordingEntry(State.RECORDING);
                    } else {
                        onStateChange(State.RECORDING, false);
                    }
                    break;
                }
                case PAUSED: {
                    if (mRecordingEntry == null) {
                        onStateChange(State.LOADING, false);
                        loadRecordingEntry(State.PAUSED_RECORDING);
                    } else {
                        onStateChange(State.PAUSED_RECORDING, false);
                    }
                    break;
                }

                // Transitional recorder statuses disable all controls until a later snapshot
                // reports a settled status.
                case INITIALIZING:
                case FINALIZING:
                case BLUETOOTH_REQUEST: {
                    onStateChange(State.BLOCKED, false);
                    break;
                }
                // Any other recorder status with a uri is treated as idle.
                default: {
                    onStateChange(State.IDLE, false);
                    break;
                }
            }
        } else {
            // No active recorder uri. A recorder still initializing blocks, a crop operation picks
            // its state from the player status, and otherwise the player's uri and status decide.
            if (data.recorderInfo != null && data.recorderInfo.getStatus()
                    == RecorderStatus.INITIALIZING) {
                onStateChange(State.BLOCKED, false);
            } else if (data.operation != null
                    && data.operation.getOperationType() == Operation.OperationType.IS_CROPPING
                    && data.playerInfo.getStatus() == PlayerStatus.STOPPED) {
                onStateChange(State.IS_CROPPING, false);
            } else if (data.operation != null
                    && data.operation.getOperationType() == Operation.OperationType.IS_CROPPING
                    && data.playerInfo.getStatus() == PlayerStatus.PAUSED) {
                onStateChange(State.PAUSED_PREVIEW_CROP, false);
            } else if (data.operation != null
                    && data.operation.getOperationType() == Operation.OperationType.IS_CROPPING
                    && data.playerInfo.getStatus() == PlayerStatus.PLAYING) {
                onStateChange(State.PLAYING_CROP, false);
            } else {
                PlayerInfo playerInfo = data.playerInfo;
                // A player with a uri decides by status. Playing and paused map to their states,
                // transitional statuses block, and errors, stops and unknown statuses return to
                // IDLE.
                if (!TextUtils.isEmpty(playerInfo.getUri())) {
                    switch (playerInfo.getStatus()) {
                        case PLAYING: {
                            onStateChange(State.PLAYING, false);
                            break;
                        }
                        case PAUSED: {
                            onStateChange(State.PAUSED_PLAYBACK, false);
                            break;
                        }
                        case INITIALIZING:
                        case CONNECTING:
                        case PREPARED:
                        case FINALIZING: {
                            onStateChange(State.BLOCKED, false);
                            break;
                        }
                        case ERROR:
                        case STOPPED: {
                            onStateChange(State.IDLE, false);
                            break;
                        }
                        default: {
                            onStateChange(State.IDLE, false);
                            break;
                        }
                    }
                } else {
                    // Neither recorder nor player is active. A changed last entry goes through
                    // CHANGE_LAST_ENTRY, which always differs from mState and so forces a redraw
                    // with the new entry info even when already idle; onStateChange then stores
                    // IDLE.
                    if (hasEntryChanged) {
                        onStateChange(State.CHANGE_LAST_ENTRY, false);
                    } else {
                        // Clears the recording entry so the next recording loads its own entry
                        // instead of reusing the finished one.
                        mRecordingEntry = null;
                        onStateChange(State.IDLE, false);
                    }
                }
            }
        }
    }

    /**
     * From IDLE or PAUSED_PLAYBACK, stops the player and starts a new recording. From
     * PAUSED_RECORDING, resumes. Other states are ignored. BLOCKED is set first, so further taps
     * do nothing until an update reports the outcome.
     */
    private void record() {
        switch (mState) {
            case IDLE: {
                onStateChange(State.BLOCKED, false);
                AuReApp.getMediaPlayerAPI().stop();
                startNewRecording();
                break;
            }
            case PAUSED_RECORDING:
                onStateChange(State.BLOCKED, false);

                AuReApp.getAudioRecorderAPI().resume();
                break;
            case PAUSED_PLAYBACK:
                onStateChange(State.BLOCKED, false);

                AuReApp.getMediaPlayerAPI().stop();
                startNewRecording();
                break;
            default: {
            }
        }
    }

    /**
     * In IDLE or PAUSED_PLAYBACK with a last entry, plays or resumes it. Otherwise, if a crop
     * operation has parameters, plays only the cropped range. With start 5, end 10 and duration
     * 65,400,000, finish is 65 − 10 = 55, so play is called with 5000 and 55000; an end of 0
     * passes −1.
     */
    private void play() {
        if (mHolder == null) {
            return;
        }

        if ((mState != State.IDLE && mState != State.PAUSED_PLAYBACK) || !hasRecordedEntry()) {
            if (mOperation != null
                    && mOperation.getOperationType() == Operation.OperationType.IS_CROPPING) {
                HashMap<String, Object> params = mOperation.getParameters();
                if (!params.isEmpty()) {
                    int start = (Integer) params.get("start");
                    int end = (Integer) params.get("end");
                    int finish = Math.round(mLastRecordedEntry.getDuration() / 1E6f) - end;
                    AuReApp.getMediaPlayerAPI().play(mLastRecordedEntry, start * 1000,
                            end > 0 ? finish * 1000 : -1);
                }
            }
        } else {
            // Starting from IDLE, the label is reset to zero for both values before playback
            // begins. Ticks then update it through onProgressChanged.
            if (mState == State.IDLE) {
                String total = getTimeString(0);
                String part = getTimeString(0);
                mHolder.currentDurationTimeText
                    .setText(mContext.getString(R.string.AURE_TEXT_CURRENT_DURATION_TIME, part,
                        total));
                mHolder.currentDurationTimeText.setText(getString(
                        R.string.AURE_TEXT_CURRENT_DURATION_TIME, part, total));

            }
            // Blocks the controls until a snapshot reports the player's new status.
            onStateChange(State.BLOCKED, false);
            AuReApp.getMediaPlayerAPI().play(mLastRecordedEntry);
        }
    }

    /**
     * Seeks only while something is playing or paused in playback. The position is the seek bar
     * progress, so drags in other states have no effect.
     */
    private void seekPlayback(int position) {
        switch (mState) {
            case PAUSED_PLAYBACK:
            case PLAYING:
            case PLAYING_CROP:
            case PAUSED_PREVIEW_CROP: {
                AuReApp.getMediaPlayerAPI().seek(position);
                break;
            }
            default:
        }
    }

    /**
     * Pauses only a running recording. The following snapshot moves the adapter to
     * PAUSED_RECORDING.
     */
    private void pauseRecording() {
        if (mState == State.RECORDING) {
            onStateChange(State.BLOCKED, false);
            AuReApp.getAudioRecorderAPI().pause();
        }
    }

    /**
     * Normal playback and crop preview pause in the same way. The following snapshot selects
     * PAUSED_PLAYBACK or PAUSED_PREVIEW_CROP.
     */
    private void pausePlayback() {
        if (mState == State.PLAYING) {
            onStateChange(State.BLOCKED, false);
            AuReApp.getMediaPlayerAPI().pause();
        } else if (mState == State.PLAYING_CROP) {
            onStateChange(State.BLOCKED, false);
            AuReApp.getMediaPlayerAPI().pause();
        }
    }

    /**
     * A running or paused recording can be stopped. The following snapshot without a recorder uri
     * returns the adapter to idle or playback.
     */
    private void stopRecording() {
        if (mState == State.RECORDING || mState == State.PAUSED_RECORDING) {
            onStateChange(State.BLOCKED, false);
            AuReApp.getAudioRecorderAPI().stop();
        }
    }

    /**
     * Stops normal playback as well as a crop preview, whether playing or paused.
     */
    private void stopPlayback() {
        switch (mState) {
            case PAUSED_PLAYBACK:
            case PLAYING:
            case PLAYING_CROP:
            case PAUSED_PREVIEW_CROP: {
                onStateChange(State.BLOCKED, false);
                AuReApp.getMediaPlayerAPI().stop();
                break;
            }

            default:
        }
    }

    /**
     * Starts only after update has supplied a format and a channel count. If either is missing,
     * nothing starts and the BLOCKED state set by record() stays until the next snapshot.
     */
    private void startNewRecording() {
        if (mAudioFormat != null && mChannels > 0) {
            AuReApp.getAudioRecorderAPI().start(mAudioFormat, mChannels);
            onStateChange(State.LOADING, false);
        }
    }

    /**
     * Queues a lookup of the current recording's last entry and its elapsed time. Only when an
     * entry is found is the target state applied, unless the activity is finishing. Without an
     * entry the recorder is stopped, because the screen could not show what it is recording.
     */
    private void loadRecordingEntry(final State newStateOnSuccess) {
        mQueue.add(new CommandQueue.Command() {
            @Override
            public boolean run() {
                boolean result = false;
                mRecordingEntry = AuReApp.getModel().getCurrentRecordingModel().getLastEntry();
                if (mRecordingEntry != null) {
                    mRecordingTime = AuReApp.getAudioRecorderAPI().getElapsedTime();
                    result = true;
                }
                return result;
            }

            @Override
            public void onFinish(boolean result) {
                if (result && !mContext.isFinishing()) {
                    onStateChange(newStateOnSuccess, false);
                } else if (!result) {
                    AuReApp.getAudioRecorderAPI().stop();
                }
            }
        });
    }

    /**
     * Acts only in IDLE. CONFIG_CHANGING has no view branch, so the views stay as they are until a
     * snapshot restores IDLE. The re-entrant onItemSelected caused by setSelection then sees
     * CONFIG_CHANGING and is ignored.
     */
    private void setAudioMode(short channels) {
        if (mHolder != null && mState == State.IDLE) {
            mChannels = channels;
            onStateChange(State.CONFIG_CHANGING, false);
            mHolder.channels
                    .setSelection(channels == 2 ? OPTION_STEREO : 1);
            mQueue.add(new SetAudioModeCommand(mChannels));
        }
    }

    /**
     * Acts only in IDLE. Exactly the chosen button is activated, so picking AAC64 deactivates WAV,
     * AAC128 and AAC32 before the change is queued.
     */
    private void setAudioQuality(AudioFormat audioFormat) {
        if (mState == State.IDLE) {
            onStateChange(State.CONFIG_CHANGING, false);
            if (mHolder != null) {
                Set<Map.Entry<AudioFormat, Button>> entries = mAudioQualityMap.entrySet();
                for (Map.Entry<AudioFormat, Button> entry : entries) {
                    entry.getValue().setActivated(entry.getKey() == audioFormat);
                }
            }
            mQueue.add(new SetAudioQualityCommand(audioFormat));
        }
    }

    /**
     * Applies a state to every control. Each branch sets enablement, visibility, the tickers, the
     * time text and the entry info, so a branch does not depend on what the previous state left
     * behind.
     */
    private void onStateChange(State state, boolean forceUpdate) {
        if (mHolder == null) {
            return;
        }

        // mState is assigned before the switch, so a branch such as CHANGE_LAST_ENTRY can
        // overwrite it. Passing the same state again without force does nothing.
        if (mState != state || forceUpdate) {
            mState = state;

            switch (mState) {
                // Playback is paused. Play resumes, stop playback and record are enabled, and the
                // seek bar stays visible at its last position. Channel and quality settings are
                // locked.
                case PAUSED_PLAYBACK: {
                    mHolder.stopRecordButton.setEnabled(false);
                    mPlaybackTimeUpdater.stop();
                    mHolder.seekBar.setVisibility(View.VISIBLE);
                    mHolder.currentDurationTimeText.setVisibility(View.VISIBLE);
                    mHolder.playButton.setEnabled(true);
                    mHolder.playButton.setVisibility(View.VISIBLE);
                    mHolder.pausePlaybackButton.setEnabled(false);
                    mHolder.pausePlaybackButton.setVisibility(View.GONE);
                    mHolder.stopPlaybackButton.setEnabled(true);
                    mHolder.stopPlaybackButton.setVisibility(View.VISIBLE);
                    mHolder.stopRecordButton.setVisibility(View.GONE);
                    mHolder.microphoneButton.setEnabled(true);

                    mRecordingTimeUpdater.stop();

                    mHolder.channels.setEnabled(false);
                    mHolder.recordingTimeText.setEnabled(false);
                    mHolder.recordingTimeText.setText(getFormattedTime());
                    mHolder.recordButton.setEnabled(true);
                    mHolder.recordButton.setVisibility(View.VISIBLE);
                    mHolder.pauseRecordButton.setEnabled(false);
                    mHolder.pauseRecordButton.setActivated(false);
                    mHolder.pauseRecordButton.setVisibility(View.GONE);

                    showEntryInfo(mLastRecordedEntry);

                    mHolder.wavButton.setEnabled(false);
                    mHolder.aac128Button.setEnabled(false);
                    mHolder.aac64Button.setEnabled(false);
                    mHolder.aac32Button.setEnabled(false);
                    break;
                }
                // The recording ticker keeps running so the clock stays current. The pause button
                // is activated, which onClick turns into a resume.
                case PAUSED_RECORDING: {
                    mPlaybackTimeUpdater.stop();

                    mHolder.seekBar.setVisibility(View.INVISIBLE);
                    mHolder.currentDurationTimeText.setText(EMPTY_TEXT);
                    mHolder.playButton.setEnabled(false);
                    mHolder.playButton.setVisibility(View.VISIBLE);
                    mHolder.pausePlaybackButton.setEnabled(false);
                    mHolder.pausePlaybackButton.setVisibility(View.GONE);
                    mHolder.stopPlaybackButton.setEnabled(false);
                    mHolder.stopPlaybackButton.setVisibility(View.GONE);
                    mHolder.microphoneButton.setEnabled(false);

                    mRecordingTimeUpdater.start();

                    mHolder.channels.setEnabled(false);
                    mHolder.recordingTimeText.setEnabled(false);
                    mHolder.recordingTimeText.setText(getFormattedTime());
                    mHolder.seekBar.setProgress(0);

                    mHolder.recordButton.setEnabled(false);
                    mHolder.recordButton.setVisibility(View.GONE);
                    mHolder.pauseRecordButton.setEnabled(true);
                    mHolder.pauseRecordButton.setActivated(true);
                    mHolder.pauseRecordButton.setVisibility(View.VISIBLE);
                    mHolder.stopRecordButton.setEnabled(true);
                    mHolder.stopRecordButton.setVisibility(View.VISIBLE);

                    showEntryInfo(mRecordingEntry);

                    mHolder.wavButton.setEnabled(false);
                    mHolder.aac128Button.setEnabled(false);
                    mHolder.aac64Button.setEnabled(false);
                    mHolder.aac32Button.setEnabled(false);
                    break;
                }
                // The playback ticker moves the seek bar. Record, the microphone test and all
                // settings are disabled until playback ends.
                case PLAYING: {
                    mHolder.stopRecordButton.setEnabled(false);
                    mPlaybackTimeUpdater.start();
                    mHolder.seekBar.setVisibility(View.VISIBLE);
                    mHolder.currentDurationTimeText.setVisibility(View.VISIBLE);
                    mHolder.playButton.setEnabled(false);
                    mHolder.playButton.setVisibility(View.GONE);
                    mHolder.pausePlaybackButton.setEnabled(true);
                    mHolder.pausePlaybackButton.setVisibility(View.VISIBLE);
                    mHolder.stopPlaybackButton.setEnabled(true);
                    mHolder.stopPlaybackButton.setVisibility(View.VISIBLE);
                    showEntryInfo(mLastRecordedEntry);

                    mHolder.stopRecordButton.setVisibility(View.GONE);
                    mHolder.microphoneButton.setEnabled(false);

                    mRecordingTimeUpdater.stop();

                    mHolder.channels.setEnabled(false);
                    mHolder.recordingTimeText.setEnabled(false);
                    mHolder.recordingTimeText.setText(getFormattedTime());
                    mHolder.recordButton.setEnabled(false);
                    mHolder.recordButton.setVisibility(View.VISIBLE);
                    mHolder.pauseRecordButton.setEnabled(false);
                    mHolder.pauseRecordButton.setActivated(false);
                    mHolder.pauseRecordButton.setVisibility(View.GONE);
                    mHolder.wavButton.setEnabled(false);
                    mHolder.aac128Button.setEnabled(false);
                    mHolder.aac64Button.setEnabled(false);
                    mHolder.aac32Button.setEnabled(false);
                    break;
                }
                // Uses the same layout as PLAYING. The ticker and onProgressChanged shift
                // positions by the crop parameters.
                case PLAYING_CROP: {

                    mHolder.stopRecordButton.setEnabled(false);
                    mPlaybackTimeUpdater.start();
                    mHolder.seekBar.setVisibility(View.VISIBLE);
                    mHolder.currentDurationTimeText.setVisibility(View.VISIBLE);
                    mHolder.playButton.setEnabled(false);
                    mHolder.playButton.setVisibility(View.GONE);
                    mHolder.pausePlaybackButton.setEnabled(true);
                    mHolder.pausePlaybackButton.setVisibility(View.VISIBLE);
                    mHolder.stopPlaybackButton.setEnabled(true);
                    mHolder.stopPlaybackButton.setVisibility(View.VISIBLE);

                    showEntryInfo(mLastRecordedEntry);

                    mHolder.stopRecordButton.setVisibility(View.GONE);
                    mHolder.microphoneButton.setEnabled(false);
                    mRecordingTimeUpdater.stop();

                    mHolder.channels.setEnabled(false);
                    mHolder.recordingTimeText.setEnabled(false);
                    mHolder.recordingTimeText.setText(getFormattedTime());
                    mHolder.recordButton.setEnabled(false);
                    mHolder.recordButton.setVisibility(View.VISIBLE);
                    mHolder.pauseRecordButton.setEnabled(false);
                    mHolder.pauseRecordButton.setActivated(false);
                    mHolder.pauseRecordButton.setVisibility(View.GONE);
                    mHolder.wavButton.setEnabled(false);
                    mHolder.aac128Button.setEnabled(false);
                    mHolder.aac64Button.setEnabled(false);
                    mHolder.aac32Button.setEnabled(false);
                    break;
                }
                // A crop is set up and nothing is playing. Timers and meters are reset, and play
                // stays enabled when an entry exists, so the cropped range can be previewed
                // through play().
                case IS_CROPPING: {
                    mHolder.seekBar.setVisibility(View.INVISIBLE);
                    mHolder.currentDurationTimeText.setVisibility(View.INVISIBLE);
                    mHolder.currentDurationTimeText.setText(EMPTY_TEXT);
                    mHolder.playButton.setEnabled(hasRecordedEntry());
                    mHolder.playButton.setVisibility(View.VISIBLE);
                    mHolder.pausePlaybackButton.setEnabled(false);
                    mHolder.pausePlaybackButton.setVisibility(View.GONE);
                    mHolder.stopPlaybackButton.setEnabled(false);
                    mHolder.stopPlaybackButton.setVisibility(View.GONE);
                    mHolder.microphoneButton.setEnabled(true);

                    mRecordingTime = 0;
                    mCurrentTime = 0;
                    mHolder.seekBar.setProgress(0);
                    mHolder.microphoneButton.setEnabled(true);

                    mPlaybackTimeUpdater.stop();
                    mRecordingTimeUpdater.stop();

                    if (IS_PHONE) {
                        mHolder.leftVolumeMeterImage.setImageResource(
                               VolumeMeter.METER_0.horizontalImageId());
                        mHolder.rightVolumeMeterImage.setImageResource(
                                VolumeMeter.METER_0.horizontalImageId());
                    } else {
                        mHolder.leftVolumeMeterImage.setImageResource(
                                VolumeMeter.METER_0.verticalImageId());
                        mHolder.rightVolumeMeterImage.setImageResource(
                                VolumeMeter.METER_0.verticalImageId());
                    }

                    mHolder.channels.setEnabled(false);
                    mHolder.seekBar.setProgress(0);
                    mHolder.recordingTimeText.setEnabled(false);
                    mHolder.recordingTimeText.setText(getFormattedTime());
                    mHolder.recordButton.setEnabled(false);
                    mHolder.recordButton.setVisibility(View.VISIBLE);
                    mHolder.pauseRecordButton.setEnabled(false);
                    mHolder.pauseRecordButton.setActivated(false);
                    mHolder.pauseRecordButton.setVisibility(View.GONE);

                    mHolder.stopRecordButton.setEnabled(false);
                    mHolder.stopRecordButton.setVisibility(View.VISIBLE);

                    mHolder.wavButton.setEnabled(false);
                    mHolder.aac128Button.setEnabled(false);
                    mHolder.aac64Button.setEnabled(false);
                    mHolder.aac32Button.setEnabled(false);
                    break;
                }
                // The preview is paused. The seek bar stays visible for seeking, but stop playback
                // is hidden, and play resumes through the crop branch of play().
                case PAUSED_PREVIEW_CROP: {
                    mHolder.seekBar.setVisibility(View.VISIBLE);
                    mHolder.currentDurationTimeText.setVisibility(View.VISIBLE);
                    mHolder.currentDurationTimeText.setText(EMPTY_TEXT);
                    mHolder.playButton.setEnabled(hasRecordedEntry());
                    mHolder.playButton.setVisibility(View.VISIBLE);
                    mHolder.pausePlaybackButton.setEnabled(false);
                    mHolder.pausePlaybackButton.setVisibility(View.GONE);
                    mHolder.stopPlaybackButton.setEnabled(false);
                    mHolder.stopPlaybackButton.setVisibility(View.GONE);
                    mHolder.microphoneButton.setEnabled(true);

                    mRecordingTime = 0;
                    mCurrentTime = 0;
                    mHolder.microphoneButton.setEnabled(true);

                    mPlaybackTimeUpdater.stop();
                    mRecordingTimeUpdater.stop();

                    if (IS_PHONE) {
                        mHolder.leftVolumeMeterImage.setImageResource(
                                VolumeMeter.METER_0.horizontalImageId());
                        mHolder.rightVolumeMeterImage.setImageResource(
                               VolumeMeter.METER_0.horizontalImageId());
                    } else {
                        mHolder.leftVolumeMeterImage.setImageResource(
                                VolumeMeter.METER_0.verticalImageId());
                        mHolder.rightVolumeMeterImage.setImageResource(
                                VolumeMeter.METER_0.verticalImageId());
                    }

                    mHolder.channels.setEnabled(false);

                    mHolder.recordingTimeText.setEnabled(false);
                    mHolder.recordingTimeText.setText(getFormattedTime());
                    mHolder.recordButton.setEnabled(false);
                    mHolder.recordButton.setVisibility(View.VISIBLE);
                    mHolder.pauseRecordButton.setEnabled(false);
                    mHolder.pauseRecordButton.setActivated(false);
                    mHolder.pauseRecordButton.setVisibility(View.GONE);
                    mHolder.stopRecordButton.setEnabled(false);
                    mHolder.stopRecordButton.setVisibility(View.VISIBLE);

                    mHolder.wavButton.setEnabled(false);
                    mHolder.aac128Button.setEnabled(false);
                    mHolder.aac64Button.setEnabled(false);
                    mHolder.aac32Button.setEnabled(false);
                    break;
                }
                // Behaves like IDLE after storing IDLE, so the next identical idle snapshot does
                // not redraw again.
                case CHANGE_LAST_ENTRY:
                    mState = State.IDLE;
                    // falls through to IDLE
                case IDLE: {
                    mPlaybackTimeUpdater.stop();
                    mHolder.seekBar.setVisibility(View.INVISIBLE);
                    mHolder.currentDurationTimeText.setVisibility(View.INVISIBLE);
                    mHolder.currentDurationTimeText.setText(EMPTY_TEXT);
                    mHolder.playButton.setEnabled(hasRecordedEntry());
                    mHolder.playButton.setVisibility(View.VISIBLE);
                    mHolder.pausePlaybackButton.setEnabled(false);
                    mHolder.pausePlaybackButton.setVisibility(View.GONE);
                    mHolder.stopPlaybackButton.setEnabled(false);
                    mHolder.stopPlaybackButton.setVisibility(View.GONE);
                    mHolder.microphoneButton.setEnabled(true);

                    mRecordingTimeUpdater.stop();

                    // Reset so the clock shows 00:00:00 and the seek bar starts from 0 for the
                    // next playback.
                    mRecordingTime = 0;
                    mCurrentTime = 0;
                    mHolder.seekBar.setProgress(0);

                    if (IS_PHONE) {
                        mHolder.leftVolumeMeterImage.setImageResource(
                                VolumeMeter.METER_0.horizontalImageId());
                        mHolder.rightVolumeMeterImage.setImageResource(
                                VolumeMeter.METER_0.horizontalImageId());
                    } else {
                        mHolder.leftVolumeMeterImage.setImageResource(
                                VolumeMeter.METER_0.verticalImageId());
                        mHolder.rightVolumeMeterImage.setImageResource(
                                VolumeMeter.METER_0.verticalImageId());
                    }

                    mHolder.channels.setEnabled(true);

                    mHolder.recordingTimeText.setEnabled(false);
                    mHolder.recordingTimeText.setText(getFormattedTime());
                    mHolder.recordButton.setEnabled(true);
                    mHolder.recordButton.setVisibility(View.VISIBLE);
                    mHolder.pauseRecordButton.setEnabled(false);
                    mHolder.pauseRecordButton.setActivated(false);
                    mHolder.pauseRecordButton.setVisibility(View.GONE);
                    mHolder.stopRecordButton.setEnabled(false);
                    mHolder.stopRecordButton.setVisibility(View.VISIBLE);

                    showEntryInfo(mLastRecordedEntry);

                    mHolder.wavButton.setEnabled(true);
                    mHolder.aac128Button.setEnabled(true);
                    mHolder.aac64Button.setEnabled(true);
                    mHolder.aac32Button.setEnabled(true);
                    break;
                }
                // A recording is starting or its entry is being looked up. Every control is
                // disabled, and the entry info is cleared because the new entry is not known yet.
                case LOADING: {
                    mPlaybackTimeUpdater.stop();

                    mHolder.seekBar.setVisibility(View.INVISIBLE);
                    mHolder.currentDurationTimeText.setText(EMPTY_TEXT);
                    mHolder.playButton.setEnabled(false);
                    mHolder.playButton.setVisibility(View.VISIBLE);
                    mHolder.pausePlaybackButton.setEnabled(false);
                    mHolder.pausePlaybackButton.setVisibility(View.GONE);
                    mHolder.stopPlaybackButton.setEnabled(false);
                    mHolder.stopPlaybackButton.setVisibility(View.GONE);
                    mHolder.microphoneButton.setEnabled(false);

                    mRecordingTimeUpdater.stop();

                    mRecordingTime = 0;
                    mCurrentTime = 0;
                    if (IS_PHONE) {
                        mHolder.leftVolumeMeterImage.setImageResource(
                                VolumeMeter.METER_0.horizontalImageId());
                        mHolder.rightVolumeMeterImage.setImageResource(
                                VolumeMeter.METER_0.horizontalImageId());
                    } else {
                        mHolder.leftVolumeMeterImage.setImageResource(
                                VolumeMeter.METER_0.verticalImageId());
                        mHolder.rightVolumeMeterImage.setImageResource(
                                VolumeMeter.METER_0.verticalImageId());
                    }

                    mHolder.channels.setEnabled(false);

                    mHolder.recordingTimeText.setEnabled(false);
                    mHolder.recordingTimeText.setText(getFormattedTime());
                    mHolder.recordButton.setEnabled(false);
                    mHolder.recordButton.setVisibility(View.VISIBLE);
                    mHolder.pauseRecordButton.setEnabled(false);
                    mHolder.pauseRecordButton.setActivated(false);
                    mHolder.pauseRecordButton.setVisibility(View.GONE);
                    mHolder.stopRecordButton.setEnabled(false);
                    mHolder.stopRecordButton.setVisibility(View.VISIBLE);

                    mHolder.filenameText.setText(EMPTY_TEXT);
                    mHolder.timestampText.setText(EMPTY_TEXT);
                    mHolder.propertiesText.setText(EMPTY_TEXT);
                    mHolder.wavButton.setEnabled(false);
                    mHolder.aac128Button.setEnabled(false);
                    mHolder.aac64Button.setEnabled(false);
                    mHolder.aac32Button.setEnabled(false);
                    break;
                }
                // Only this state enables the recording time text. The text itself is set by the
                // recording ticker on each tick, not here.
                case RECORDING: {
                    mPlaybackTimeUpdater.stop();

                    mHolder.seekBar.setVisibility(View.INVISIBLE);
                    mHolder.currentDurationTimeText.setVisibility(View.INVISIBLE);
                    mHolder.currentDurationTimeText.setText(EMPTY_TEXT);
                    mHolder.playButton.setEnabled(false);
                    mHolder.playButton.setVisibility(View.VISIBLE);
                    mHolder.pausePlaybackButton.setEnabled(false);
                    mHolder.pausePlaybackButton.setVisibility(View.GONE);
                    mHolder.stopPlaybackButton.setEnabled(false);
                    mHolder.stopPlaybackButton.setVisibility(View.GONE);
                    mHolder.microphoneButton.setEnabled(false);

                    mRecordingTimeUpdater.start();

                    mHolder.channels.setEnabled(false);
                    mHolder.channels.requestLayout();
                    mHolder.recordingTimeText.setEnabled(true);
                    mHolder.seekBar.setProgress(0);
                    mHolder.recordButton.setEnabled(false);
                    mHolder.recordButton.setVisibility(View.GONE);
                    mHolder.pauseRecordButton.setEnabled(true);
                    mHolder.pauseRecordButton.setActivated(false);
                    mHolder.pauseRecordButton.setVisibility(View.VISIBLE);
                    mHolder.stopRecordButton.setEnabled(true);
                    mHolder.stopRecordButton.setVisibility(View.VISIBLE);

                    showEntryInfo(mRecordingEntry);

                    mHolder.wavButton.setEnabled(false);
                    mHolder.aac128Button.setEnabled(false);
                    mHolder.aac64Button.setEnabled(false);
                    mHolder.aac32Button.setEnabled(false);
                    break;
                }
                // Leaves the seek bar and duration text as they were, and keeps mRecordingTime so
                // the shown clock freezes. The entry info prefers the recording entry when one is
                // set.
                case BLOCKED:
                    mPlaybackTimeUpdater.stop();

                    mHolder.playButton.setEnabled(false);
                    mHolder.playButton.setVisibility(View.VISIBLE);
                    mHolder.pausePlaybackButton.setEnabled(false);
                    mHolder.pausePlaybackButton.setVisibility(View.GONE);
                    mHolder.stopPlaybackButton.setEnabled(false);
                    mHolder.stopPlaybackButton.setVisibility(View.GONE);
                    mHolder.microphoneButton.setEnabled(false);

                    mRecordingTimeUpdater.stop();

                    mCurrentTime = 0;
                    if (IS_PHONE) {
                        mHolder.leftVolumeMeterImage.setImageResource(
                                VolumeMeter.METER_0.horizontalImageId());
                        mHolder.rightVolumeMeterImage.setImageResource(
                                VolumeMeter.METER_0.horizontalImageId());
                    } else {
                        mHolder.leftVolumeMeterImage.setImageResource(
                                VolumeMeter.METER_0.verticalImageId());
                        mHolder.rightVolumeMeterImage.setImageResource(
                                VolumeMeter.METER_0.verticalImageId());
                    }

                    mHolder.channels.setEnabled(false);

                    mHolder.recordingTimeText.setEnabled(false);
                    mHolder.recordingTimeText.setText(getFormattedTime());
                    mHolder.recordButton.setEnabled(false);
                    mHolder.recordButton.setVisibility(View.VISIBLE);
                    mHolder.pauseRecordButton.setEnabled(false);
                    mHolder.pauseRecordButton.setActivated(false);
                    mHolder.pauseRecordButton.setVisibility(View.GONE);
                    mHolder.stopRecordButton.setEnabled(false);
                    mHolder.stopRecordButton.setVisibility(View.VISIBLE);
                    if (mRecordingEntry == null) {
                        showEntryInfo(mLastRecordedEntry);
                    } else {
                        showEntryInfo(mRecordingEntry);
                    }
                    mHolder.wavButton.setEnabled(false);
                    mHolder.aac128Button.setEnabled(false);
                    mHolder.aac64Button.setEnabled(false);
                    mHolder.aac32Button.setEnabled(false);
                    break;
                // INIT and CONFIG_CHANGING reach here and leave the views unchanged.
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Builds the properties line from the format's own text for the channel count, followed by the
     * mono word for 1 channel or the stereo word for any other count. The timestamp uses the
     * default date-time format, and a null entry clears all three fields.
     */
    private void showEntryInfo(Entry entry) {
        if (mHolder != null) {
            if (entry != null) {
                StringBuilder audioInfo = new StringBuilder();
                audioInfo.append(entry.getFormat().toString(mContext, entry.getChannels()))
                        .append(" ");
                audioInfo.append(entry.getChannels() == 1
                        ? mContext.getString(R.string.AURE_TEXT_AUDIO_PROPERTY_MONO)
                        : mContext.getString(R.string.AURE_TEXT_AUDIO_PROPERTY_STEREO));

                String filename = entry.getSimpleName();
                String timestamp = DateFormat.getDateTimeInstance().format(
                        new Date(entry.getTimestamp()));
                String properties = audioInfo.toString();

                mHolder.filenameText.setText(filename);
                mHolder.timestampText.setText(timestamp);
                mHolder.propertiesText.setText(properties);
            } else {
                mHolder.filenameText.setText(EMPTY_TEXT);
                mHolder.timestampText.setText(EMPTY_TEXT);
                mHolder.propertiesText.setText(EMPTY_TEXT);
            }
        }
    }

    private boolean hasRecordedEntry() {
        return mLastRecordedEntry != null;
    }

    /**
     * Runs while recording. It reads the volumes and elapsed time on each tick and posts the clock
     * and meter images to the UI thread.
     */
    private class RecordingTimeUpdater extends TickCallback {
        private static final long DELAY = 200;

        public RecordingTimeUpdater() {
            super(DELAY);
        }

        @Override
        public void onTick() {
            // Names the thread running the tick after this class.
            Thread.currentThread().setName(getClass().getName());
            final double[] volume = AuReApp.getAudioRecorderAPI().getVolume();
            // Stored before the volume check, so the clock value stays current even when no volume
            // is available.
            mRecordingTime = AuReApp.getAudioRecorderAPI().getElapsedTime();
            if (mHolder != null && volume != null && volume.length > 0) {
                // Index 0 feeds the left meter and index 1 the right meter, each converted from a
                // decibel value to a meter level.
                final VolumeMeter leftVolumeMeter = VolumeMeter.fromDb(volume[0]);
                final VolumeMeter rightVolumeMeter = VolumeMeter.fromDb(volume[1]);
                // View changes are posted through runOnUiThread, and the holder is checked again
                // inside because onDestroyView may run between the tick and the post.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mHolder != null) {
                            mHolder.recordingTimeText.setText(getFormattedTime());
                            if (IS_PHONE) {
                                mHolder.leftVolumeMeterImage.setImageResource(
                                        leftVolumeMeter.horizontalImageId());
                                mHolder.rightVolumeMeterImage.setImageResource(
                                        rightVolumeMeter.horizontalImageId());
                            } else {
                                mHolder.leftVolumeMeterImage.setImageResource(
                                        leftVolumeMeter.verticalImageId());
                                mHolder.rightVolumeMeterImage.setImageResource(
                                        rightVolumeMeter.verticalImageId());
                            }
                        }
                    }
                });
            }
        }

        /**
         * Resets both meters to METER_0 after stopping the ticks, so a stopped recording shows
         * empty meters.
         */
        @Override
        public void stop() {
            super.stop();
            if (mHolder != null) {
                if (IS_PHONE) {
                    mHolder.leftVolumeMeterImage.setImageResource(
                            VolumeMeter.METER_0.horizontalImageId());
                    mHolder.rightVolumeMeterImage.setImageResource(
                            VolumeMeter.METER_0.horizontalImageId());
                } else {
                    mHolder.leftVolumeMeterImage.setImageResource(
                            VolumeMeter.METER_0.verticalImageId());
                    mHolder.rightVolumeMeterImage.setImageResource(
                            VolumeMeter.METER_0.verticalImageId());
                }
            }
        }
    }

    /**
     * Runs during playback and crop preview, moving the seek bar to the player's current position.
     */
    private class PlaybackTimeUpdater extends TickCallback {
        private static final long DELAY = 500;

        public PlaybackTimeUpdater() {
            super(DELAY);
        }

        @Override
        public void onTick() {
            Thread.currentThread().setName(getClass().getName());
            // Without crop parameters both values stay 0 and positions are whole seconds of the
            // full entry.
            int offset = 0;
            int decrement = 0;
            if (mOperation != null) {
                HashMap<String, Object> params = mOperation.getParameters();
                if (!params.isEmpty()) {
                    Object obj = params.get("start");
                    Object dec = params.get("end");
                    if (obj != null && obj instanceof Integer) {
                        offset = (Integer) obj;
                    }
                    if (dec != null && dec instanceof Integer) {
                        decrement = (Integer) dec;
                    }
                }
            }
            // Positions are divided by 1000 and rounded, then shifted so the bar spans only the
            // played range. A position of 12,400 with start 5 gives 7; a duration of 65,000 with
            // start 5 and end 10 gives a maximum of 50.
            final int currentTime =
                    Math.round(AuReApp.getMediaPlayerAPI().getCurrentPosition() / 1000.0f)
                            - offset;
            final int durationTime =
                    Math.round(AuReApp.getMediaPlayerAPI().getDuration() / 1000.0f)
                            - offset - decrement;

            mCurrentTime = currentTime;
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mHolder != null) {
                        // This setProgress triggers onProgressChanged with fromUser false, which
                        // refreshes the time label without seeking.
                        mHolder.seekBar.setProgress(currentTime);
                        mHolder.seekBar.setMax(durationTime);
                    }
                }
            });
        }
    }

    /**
     * Formats a string resource with one or two arguments. Any other argument count returns null.
     */
    private final String getString(int resId, String... params) {
        String str = null;
        switch (params.length) {
            case 1: {
                str = mContext.getString(resId, params[0]);
                break;
            }
            case 2: {
                str = mContext.getString(resId, params[0], params[1]);
                break;
            }
            default:
        }
        return str;
    }

    /**
     * Formats mRecordingTime as HH:mm:ss through the shared calendar, so 3725 seconds prints as
     * 01:02:05.
     */
    private final String getFormattedTime() {
        mCalendar.clear();
        mCalendar.set(Calendar.SECOND, mRecordingTime);
        return mRecordingTimeFormatter.format(mCalendar.getTime());
    }

    /**
     * Converts density-independent pixels to pixels and adds 0.5 before truncating to round to the
     * nearest pixel. 8 dp at density 1.3125 is 10.5, which becomes 11.
     */
    private final int dpToPx(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                mContext.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Holds every view the adapter drives. One instance is created in the constructor and released
     * in onDestroyView.
     */
    private class AudioViewHolder {
        ImageView leftVolumeMeterImage;

        ImageView rightVolumeMeterImage;

        CustomSpinner channels;

        TextView recordingTimeText;

        ImageButton stopRecordButton;

        Button wavButton;

        Button aac128Button;

        Button aac32Button;

        Button aac64Button;

        ImageButton pauseRecordButton;

        ImageButton recordButton;

        ImageButton playButton;

        ImageButton pausePlaybackButton;

        ImageButton stopPlaybackButton;

        /**
         * Bound to the microphone image view. A tap opens the microphone test dialog, and only
         * IDLE, PAUSED_PLAYBACK and the crop states enable it.
         */
        ImageView microphoneButton;

        SeekBar seekBar;

        TextView filenameText;

        TextView timestampText;

        TextView propertiesText;

        TextView currentDurationTimeText;
    }
}
