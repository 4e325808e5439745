/*
 * Drives the recording player panel: a loader delivers PlayerDetails snapshots (entry, player and
 * recorder status, current operation) to update, which picks one State, and onStateChanged then
 * sets the visibility and enabled flags of the controls. User actions go the other way. Play,
 * pause, seek, rename, music/speech moves, normalize, wind filter and crop calls go to the app's
 * media player, provider manager, dialog fragments or command queue, and the resulting state comes
 * back through a later update. A PlaybackTimeUpdater polls the player position in the PLAYING and
 * PAUSED states and moves the seek bar on the UI thread. The view holder lives from the
 * constructor until onDestroyView sets it to null, and the queue and timer are stopped in
 * destroyLoader.
 */
package com.velnenor.androidapp.audiorecorder.activity.recordings;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.edmodo.rangebar.RangeBar;
import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.TickCallback;
import com.velnenor.androidapp.audiorecorder.activity.message.NormalizeOperationDialogFragment;
import com.velnenor.androidapp.audiorecorder.activity.message.WindFilterOperationDialogFragment;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.audiorecorder.model.resource.PlayerStatus;
import com.velnenor.androidapp.audiorecorder.model.resource.ProviderType;
import com.velnenor.androidapp.audiorecorder.model.resource.RecorderStatus;
import com.velnenor.androidapp.audiorecorder.view.CustomEditText;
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

/**
 * Adapter for the AudioPlayerView.
 */
public class AudioPlayerAdapter extends DataAdapter<PlayerDetails> implements SeekBar.OnSeekBarChangeListener,
        View.OnClickListener, AdapterView.OnItemSelectedListener {

    /** The color of the RangeBar connecting line. */
    public static final int DEFAULT_COLOR = -3412886;

    /** The color of the RangeBar bar. */
    public static final int RED_COLOR = -37009;

    /** The Minimum allowed RangeBar tick count. */
    private static final int MIN_TICK_COUNT = 2;

    /** The maximum tick count of a RangeBar. */
    private static final int MAX_RANGE_BAR_TICK_COUNT = 61;

    /** The initial index of the left RangeBar thumb. */
    private static final int INITIAL_LEFT_RANGE_BAR_INDEX = 0;

    /** The initial index of the right RangeBar thumb. */
    private static final int INITIAL_RIGHT_RANGE_BAR_INDEX = 60;

    /**
     * Spinner positions: onItemSelected maps 0 to toMusic and 1 to toSpeech, and
     * updateMusicDetails selects one of them from the entry's provider type.
     */
    private static final int OPTION_MUSIC = 0;
    private static final int OPTION_SPEECH = 1;

    /**
     * Read once when the class loads. On tablets the constructor hides the play and pause buttons,
     * the seek bar, the timestamp text and the properties text, and several states keep those
     * controls hidden or INVISIBLE.
     */
    private static final boolean IS_TABLET = AuReApp.isTablet();

    /**
     * A single timer, started in PLAYING and PAUSED and stopped in HIDDEN, BLOCKED, RECORDING,
     * CROPING, STOPPED and destroyLoader.
     */
    private final PlaybackTimeUpdater mPlaybackTimeUpdater = new PlaybackTimeUpdater();

    /**
     * The hosting activity, used for resources, strings, the fragment manager and runOnUiThread.
     */
    private Activity mContext;

    /**
     * Player status from the latest update; onDestroyView reads it to decide whether to stop the
     * player.
     */
    private PlayerStatus mPlayerStatus;

    /**
     * Operation from the latest update, possibly null. When it is a crop operation, its start and
     * end parameters drive the range bar text, the CROPING state and play().
     */
    private Operation mOperation;

    /**
     * A simple holder for the AudioPlayerView layout.
     */
    private class ViewHolder {
        /**
         * Filled once in the constructor. playerView is the parent passed in, and every other view
         * is looked up inside it by id.
         */
        public View playerView;
        public TextView timestampText;
        public TextView propertiesText;
        public TextView currentDurationTimeText;
        public SeekBar seekBar;
        public RangeBar rangeSeekBar;
        public CustomEditText filenameEditText;
        public CustomSpinner speechSpinner;
        public ImageButton playButton;
        public ImageButton pauseButton;
        public ImageButton cropButton;
        public ImageButton windFilterButton;
        public ImageButton normalizeButton;
    }

    /**
     * Set to null by onDestroyView. update, onStateChanged, the key listeners, crop,
     * onProgressChanged and the timer's posted runnable check it before touching views.
     */
    private ViewHolder mHolder;
    /**
     * Entry currently shown. update replaces it only when the loader's entry is non-null and not
     * equal to it, so it is kept when the loader reports no entry.
     */
    private Entry mSelectedEntry;

    /**
     * Last polled playback position in whole seconds, shown by updateMusicDetails as the current
     * time. It is reset to 0 in HIDDEN, RECORDING, CROPING and STOPPED.
     */
    private int mCurrentPosition;

    /**
     * Possible screen states.
     */
    private enum State {
        /**
         * IDLE is only the starting value and has no case in onStateChanged, so forcing it changes
         * no view.
         */
        IDLE, HIDDEN, STOPPED, PLAYING, PAUSED, BLOCKED, RECORDING, CROPING
    }

    private State mState = State.IDLE;

    private final DateFormat mRecordingTimeFormat;
    /**
     * Calendar taken from the formatter; getTimeString clears and sets it before each format call.
     */
    private final Calendar mCalendar;

    /**
     * Runs crop commands; it is initialised in initLoader and shut down in destroyLoader.
     */
    private final CommandQueue mQueue;

    /**
     * Create a new AudioPlayerAdapter.
     *
     * @param context
     *            The context.
     * @param loaderManger
     *            The loader manager that should be used to manage the loader.
     * @param parent
     *            the parent view to use when creating the view.
     */
    public AudioPlayerAdapter(final Activity context, final LoaderManager loaderManger, final View parent) {
        super(context, loaderManger);
        mContext = context;
        mHolder = new ViewHolder();
        mHolder.playerView = parent;
        mRecordingTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        mCalendar = mRecordingTimeFormat.getCalendar();
        mHolder.speechSpinner = (CustomSpinner)parent.findViewById(R.id.speech_spinner);
        mHolder.playButton = (ImageButton)parent.findViewById(R.id.playButton);
        mHolder.playButton.setOnClickListener(this);
        mHolder.pauseButton = (ImageButton)parent.findViewById(R.id.pauseButton);
        mHolder.pauseButton.setOnClickListener(this);
        // Tablets hide the playback buttons at creation; the states then only change their enabled
        // flags on non-tablets, apart from a few unconditional lines.
        if (IS_TABLET) {
            mHolder.playButton.setVisibility(View.GONE);
            mHolder.pauseButton.setVisibility(View.GONE);
        }
        mHolder.seekBar = (SeekBar)parent.findViewById(R.id.seekBar);
        mHolder.seekBar.setOnSeekBarChangeListener(this);
        if (IS_TABLET) {
            mHolder.seekBar.setVisibility(View.GONE);
        }
        // Setup RangeBar
        mHolder.rangeSeekBar = (RangeBar)parent.findViewById(R.id.rangeSeekBar);
        mHolder.rangeSeekBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {

            @Override
            public void onIndexChangeListener(RangeBar rangeBar, final int leftThumbIndex, final int rightThumbIndex) {
                // An index change is ignored unless a crop operation is active and an entry is
                // selected.
                if (mOperation != null
                        && mOperation.getOperationType() == Operation.OperationType.IS_CROPPING
                        && mSelectedEntry != null) {
                    // Calculate the second values that are marked by left and right thumb indexes.
                    final int duration = Math.round(mSelectedEntry.getDuration() / 1000000f);
                    final int rangeBarTicks = getTickCount();
                    final float timeSlice = duration / (rangeBarTicks - 1.0f);
                    final int start = (leftThumbIndex == INITIAL_LEFT_RANGE_BAR_INDEX) ? 0 : (int)Math
                            .ceil(leftThumbIndex * timeSlice);
                    final int finish = (rightThumbIndex == INITIAL_RIGHT_RANGE_BAR_INDEX) ? 0 : duration
                            - (int)Math.ceil(rightThumbIndex * timeSlice);
                    // Stop playing immediately after thumb is moved.
                    AuReApp.getMediaPlayerAPI().stop();
                    // Shows the new range from the computed values at once, then hands the change
                    // for this entry to the queue through clearAndAdd.
                    updateCropControls(start, finish);
                    mQueue.clearAndAdd(new ChangeCropPositionCommand(mSelectedEntry, start, finish));
                }
            }
        });
        mHolder.rangeSeekBar.setTickCount(MAX_RANGE_BAR_TICK_COUNT); // 1 + 60 seconds
        mHolder.rangeSeekBar.setThumbIndices(INITIAL_LEFT_RANGE_BAR_INDEX, INITIAL_RIGHT_RANGE_BAR_INDEX);
        mHolder.rangeSeekBar.setTickHeight(0f);
        mHolder.rangeSeekBar.setThumbRadius(-1f);
        mHolder.rangeSeekBar.setConnectingLineWeight(5.0f);
        final Resources res = mContext.getResources();
        // Bar thickness of 4 dp, converted to pixels for the current display density.
        mHolder.rangeSeekBar.setBarWeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4,
                res.getDisplayMetrics()));
        mHolder.rangeSeekBar.setBarColor(RED_COLOR);
        mHolder.rangeSeekBar.setConnectingLineColor(DEFAULT_COLOR);
        mHolder.filenameEditText = (CustomEditText)parent.findViewById(R.id.filenameEditText);
        mHolder.filenameEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                // Returns true only for an Enter key-down while an entry is selected, so other
                // keys reach the text field normally. With no entry, any key clears the field and
                // is not consumed.
                boolean consumed = false;
                if (mHolder != null) {
                    if (mSelectedEntry == null) {
                        mHolder.filenameEditText.setText("");
                    } else if (event.getAction() == KeyEvent.ACTION_DOWN
                            && keyCode == KeyEvent.KEYCODE_ENTER) {
                        final Editable editable = mHolder.filenameEditText.getText();
                        if (editable != null) {
                            final String newName = editable.toString();
                            // Renames only when the text differs from the entry's simple name.
                            // Enter is consumed even when nothing is renamed, and typing alone
                            // never renames.
                            if (mSelectedEntry != null && !TextUtils.equals(newName, mSelectedEntry.getSimpleName())) {
                                AuReApp.getProviderManager().renameFile(mSelectedEntry, newName);
                            }
                        }
                        consumed = true;
                    }
                }
                return consumed;
            }
        });
        mHolder.filenameEditText.setKeyImeChangeListener(new CustomEditText.KeyImeChange() {

            @Override
            public void onKeyIme(final int keyCode, final KeyEvent event) {
                // Back pressed with the keyboard up restores the entry's name and discards an
                // unsaved edit; only Enter in onKey saves a new name.
                if (mHolder != null) {
                    if (mSelectedEntry == null) {
                        mHolder.filenameEditText.setText("");
                    } else if (event.getAction() == KeyEvent.ACTION_DOWN
                            && keyCode == KeyEvent.KEYCODE_BACK) {
                        mHolder.filenameEditText.setText(mSelectedEntry.getSimpleName());
                    }
                }
            }
        });
        mHolder.timestampText = (TextView)parent.findViewById(R.id.timestampText);
        mHolder.propertiesText = (TextView)parent.findViewById(R.id.propertiesText);
        mHolder.currentDurationTimeText = (TextView)parent.findViewById(R.id.currentDurationTimeText);
        // On tablets these texts are hidden. currentDurationTimeText is INVISIBLE rather than
        // GONE, so it still takes layout space.
        if (IS_TABLET) {
            mHolder.currentDurationTimeText.setVisibility(View.INVISIBLE);
            mHolder.timestampText.setVisibility(View.GONE);
            mHolder.propertiesText.setVisibility(View.GONE);
        }
        mHolder.normalizeButton = (ImageButton)parent.findViewById(R.id.normalizeButton);
        mHolder.normalizeButton.setOnClickListener(this);
        mHolder.windFilterButton = (ImageButton)parent.findViewById(R.id.windFilterButton);
        mHolder.windFilterButton.setOnClickListener(this);
        mHolder.cropButton = (ImageButton)parent.findViewById(R.id.cropButton);
        mHolder.cropButton.setOnClickListener(this);
        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext,
                R.array.AURE_SPINNER_ENTRIES_AUDIO_TYPE,
                R.layout.spinner_item);
        // Spinner items come from the audio type array, and their positions are read as
        // OPTION_MUSIC and OPTION_SPEECH by onItemSelected.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mHolder.speechSpinner.setAdapter(adapter);
        mHolder.speechSpinner.setOnItemSelectedListener(this);
        // Command Queue
        mQueue = new CommandQueue(context, null);
    }

    @Override
    protected void update(final android.content.Context context, final PlayerDetails data) {
        // Skipped entirely once the view is destroyed, so status, entry and operation are not
        // stored either.
        if (mHolder != null) {
            mPlayerStatus = data.playerInfo.getStatus();
            // A different entry resets the seek bar and stops the player if the previous entry's
            // player was not STOPPED. Since equals decides, a reloaded but equal entry keeps the
            // current playback.
            if (data.entry != null && !data.entry.equals(mSelectedEntry)) {
                if (mSelectedEntry != null && data.playerInfo.getStatus() != PlayerStatus.STOPPED) {
                    AuReApp.getMediaPlayerAPI().stop();
                }
                mSelectedEntry = data.entry;
                mHolder.seekBar.setProgress(0);
                updateMusicDetails();
            }
            mOperation = data.operation;
            // Checks run in priority order. No entry hides the panel. An active recorder (any
            // status but STOPPED or INITIALIZING) wins over playback, and playback wins over
            // cropping. A crop operation with a stopped or paused player shows the crop controls,
            // and any other UI-blocking operation disables them. For example, a paused player
            // during a crop yields CROPING, not PAUSED.
            if (data.entry == null) {
                onStateChanged(State.HIDDEN, false);
            } else if (data.recorderInfo.getStatus() != RecorderStatus.STOPPED
                    && data.recorderInfo.getStatus() != RecorderStatus.INITIALIZING) {
                onStateChanged(State.RECORDING, false);
            } else if (data.playerInfo.getStatus() == PlayerStatus.PLAYING) {
                onStateChanged(State.PLAYING, false);
            } else if (data.operation != null
                    && data.operation.getOperationType() == Operation.OperationType.IS_CROPPING
                    && (data.playerInfo.getStatus() == PlayerStatus.STOPPED
                    || data.playerInfo.getStatus() == PlayerStatus.PAUSED)) {
                onStateChanged(State.CROPING, false);
            } else if (data.operation != null && data.operation.isUiBlocking()) {
                onStateChanged(State.BLOCKED, false);
            } else if (data.playerInfo.getStatus() == PlayerStatus.PAUSED) {
                onStateChanged(State.PAUSED, false);
            } else if (!TextUtils.isEmpty(data.playerInfo.getUri())) {
                // Reached only when the player is neither PLAYING nor PAUSED. With a URI loaded,
                // the statuses listed, STOPPED included, keep the controls BLOCKED, and any other
                // status shows STOPPED.
                switch (data.playerInfo.getStatus()) {
                    case PLAYING:
                        onStateChanged(State.PLAYING, false);
                        break;
                    case PAUSED:
                        onStateChanged(State.PAUSED, false);
                        break;
                    case INITIALIZING:
                    case CONNECTING:
                    case STOPPED:
                    case ERROR:
                    case FINALIZING:
                    case PREPARED:
                        onStateChanged(State.BLOCKED, false);
                        break;
                    default:
                        onStateChanged(State.STOPPED, false);
                        break;
                }
            } else {
                // No player URI: the entry is shown as stopped and ready to play.
                onStateChanged(State.STOPPED, false);
            }
        }
    }

    @Override
    public void initLoader() {
        super.initLoader();
        mQueue.init();
        // Forced because onStateChanged would otherwise skip a state equal to mState even though
        // the views may not show it yet.
        onStateChanged(mState, true);
    }

    @Override
    public void destroyLoader() {
        super.destroyLoader();
        // The timer and queue are stopped here; onStateChanged and initLoader start them.
        mPlaybackTimeUpdater.stop();
        mQueue.shutdown();
    }

    /**
     * Called when the fragment's view is destroyed.
     */
    public void onDestroyView() {
        // From here on, every path that checks mHolder skips view work, including runnables the
        // timer has already posted.
        mHolder = null;
        // Playback that is running keeps going after the view is gone, and any other status is
        // stopped. If no update ever arrived, mPlayerStatus is null and nothing is stopped.
        if (mPlayerStatus != null && mPlayerStatus != PlayerStatus.PLAYING) {
            AuReApp.getMediaPlayerAPI().stop();
        }
    }

    @Override
    protected DataLoader<PlayerDetails> onCreateLoader(final Context context) {
        // The loader whose PlayerDetails results arrive in update.
        return new AudioPlayerLoader(context);
    }

    /**
     * Called when an internal state has changed and the UI needs to be updated.
     *
     * @param state
     *            the new {@link State state}.
     * @param force
     *            update the UI even if the state did not change.
     */
    private void onStateChanged(final State state, final boolean force) {
        // Does nothing when the state is unchanged unless force is set, and nothing at all without
        // views. mState is only assigned inside this check, so a call after onDestroyView leaves
        // it as it was.
        if ((mState != state || force) && mHolder != null) {
            // start and finish stay 0 unless a crop operation supplies them in CROPING or in a
            // running crop while PLAYING.
            int start = 0;
            int finish = 0;
            mState = state;
            HashMap<String, Object> params;
            switch (mState) {
                case HIDDEN:
                    mCurrentPosition = 0;
                    mPlaybackTimeUpdater.stop();
                    // Only the whole panel is hidden; the individual controls keep their flags
                    // until another state sets them.
                    mHolder.playerView.setVisibility(View.GONE);
                    break;

                // BLOCKED disables every input while the player or an operation is busy. play and
                // pause enter it before calling the player, so the buttons stay off until the
                // loader reports a new status.
                case BLOCKED:
                    mPlaybackTimeUpdater.stop();
                    mHolder.playerView.setVisibility(View.VISIBLE);
                    if (!IS_TABLET) {
                        mHolder.playButton.setEnabled(false);
                        mHolder.pauseButton.setEnabled(false);
                    }
                    mHolder.rangeSeekBar.setVisibility(View.INVISIBLE); // keep layout size
                    mHolder.cropButton.setEnabled(false);
                    mHolder.windFilterButton.setEnabled(false);
                    mHolder.normalizeButton.setEnabled(false);
                    mHolder.filenameEditText.setEnabled(false);
                    mHolder.speechSpinner.setEnabled(false);
                    mHolder.seekBar.setEnabled(false);
                    // Seek bar range is the entry duration divided by 1,000,000 and rounded, the
                    // whole-second unit used throughout: 90,400,000 gives 90.4, rounded to 90.
                    int duration = Math.round(mSelectedEntry.getDuration() / 1000000f);
                    mHolder.seekBar.setMax(duration);
                    mHolder.rangeSeekBar.setVisibility(View.INVISIBLE); // keep layout size
                    if (IS_TABLET) {
                        mHolder.currentDurationTimeText.setVisibility(View.INVISIBLE); // keep layout size
                    } else {
                        mHolder.seekBar.setVisibility(View.VISIBLE);
                    }
                    updateMusicDetails();
                    break;
                case RECORDING:
                    mCurrentPosition = 0;
                    mPlaybackTimeUpdater.stop();
                    mHolder.playerView.setVisibility(View.VISIBLE);
                    if (!IS_TABLET) {
                        mHolder.playButton.setEnabled(false);
                        mHolder.pauseButton.setEnabled(false);
                    }
                    mHolder.rangeSeekBar.setVisibility(View.INVISIBLE); // keep layout size
                    mHolder.cropButton.setEnabled(false);
                    mHolder.windFilterButton.setEnabled(false);
                    mHolder.normalizeButton.setEnabled(false);
                    mHolder.filenameEditText.setEnabled(false);
                    mHolder.speechSpinner.setEnabled(false);
                    // While recording, the progress returns to 0 and all inputs are disabled.
                    mHolder.seekBar.setProgress(0);
                    mHolder.seekBar.setEnabled(false);
                    duration = Math.round(mSelectedEntry.getDuration() / 1000000f);
                    mHolder.seekBar.setMax(duration);
                    mHolder.rangeSeekBar.setVisibility(View.INVISIBLE); // keep layout size
                    if (IS_TABLET) {
                        mHolder.currentDurationTimeText.setVisibility(View.INVISIBLE); // keep layout size
                    } else {
                        mHolder.seekBar.setVisibility(View.VISIBLE);
                    }
                    updateMusicDetails();
                    break;
                // Crop mode: play and pause are enabled to preview the selection, while rename,
                // the spinner and the operation buttons stay disabled.
                case CROPING:
                    mCurrentPosition = 0;
                    mPlaybackTimeUpdater.stop();
                    if (!IS_TABLET) {
                        mHolder.playButton.setEnabled(true);
                        mHolder.pauseButton.setEnabled(true);
                        mHolder.playButton.setVisibility(View.VISIBLE);
                        mHolder.pauseButton.setVisibility(View.INVISIBLE);
                    }
                    mHolder.playerView.setVisibility(View.VISIBLE);
                    mHolder.cropButton.setEnabled(false);
                    mHolder.windFilterButton.setEnabled(false);
                    mHolder.normalizeButton.setEnabled(false);
                    mHolder.filenameEditText.setEnabled(false);
                    mHolder.speechSpinner.setEnabled(false);
                    mHolder.rangeSeekBar.setVisibility(View.VISIBLE);
                    mHolder.currentDurationTimeText.setVisibility(View.VISIBLE);
                    mHolder.seekBar.setVisibility(View.INVISIBLE); // keep layout size
                    mHolder.rangeSeekBar.setEnabled(true); // unlock range bar for crop range selection
                    mHolder.seekBar.setProgress(0);
                    mHolder.seekBar.setEnabled(false);
                    duration = Math.round(mSelectedEntry.getDuration() / 1000000f);
                    mHolder.seekBar.setMax(duration);
                    // The operation's start and end values are used only when they are Integers;
                    // anything else leaves 0. end is the number of seconds cut from the end, not
                    // an end time.
                    params = mOperation.getParameters();
                    if (!params.isEmpty()) {
                        final Object startParameter = params.get("start");
                        final Object finishParameter = params.get("end");
                        if (startParameter != null && startParameter instanceof Integer) {
                            start = (Integer)startParameter;
                        }
                        if (finishParameter != null && finishParameter instanceof Integer) {
                            finish = (Integer)finishParameter;
                        }
                    }
                    updateMusicDetails();
                    // Runs after updateMusicDetails because that method writes the
                    // current/duration text, which the crop range text must replace.
                    updateCropControls(start, finish);
                    break;

                case PAUSED:
                    // The timer also runs while paused, so the seek bar follows any position
                    // change the player reports.
                    mPlaybackTimeUpdater.start();
                    mHolder.playerView.setVisibility(View.VISIBLE);
                    if (IS_TABLET) {
                        mHolder.currentDurationTimeText.setVisibility(View.INVISIBLE); // keep layout size
                    } else {
                        mHolder.playButton.setEnabled(true);
                        mHolder.pauseButton.setEnabled(true);
                        mHolder.seekBar.setVisibility(View.VISIBLE);
                        mHolder.playButton.setVisibility(View.VISIBLE);
                    }
                    mHolder.rangeSeekBar.setVisibility(View.INVISIBLE); // keep layout size
                    mHolder.pauseButton.setVisibility(View.INVISIBLE);
                    // playButton is enabled outside the tablet branch, but on tablets it stays
                    // hidden from the constructor.
                    mHolder.playButton.setEnabled(true);
                    mHolder.cropButton.setEnabled(true);
                    mHolder.windFilterButton.setEnabled(true);
                    mHolder.normalizeButton.setEnabled(true);
                    mHolder.filenameEditText.setEnabled(true);
                    mHolder.speechSpinner.setEnabled(true);
                    updateMusicDetails();
                    break;

                case PLAYING:
                    // Shown on tablets as well, since the state may come straight from HIDDEN.
                    mHolder.playerView.setVisibility(View.VISIBLE);
                    if (IS_TABLET) {
                        mHolder.currentDurationTimeText.setVisibility(View.INVISIBLE); // keep layout size
                        mHolder.seekBar.setVisibility(View.GONE);
                        mHolder.rangeSeekBar.setEnabled(false);
                    } else {
                        mHolder.pauseButton.setVisibility(View.VISIBLE);
                        mHolder.rangeSeekBar.setVisibility(View.INVISIBLE); // keep layout size
                        mHolder.playButton.setEnabled(true);
                        mHolder.pauseButton.setEnabled(true);
                        mHolder.rangeSeekBar.setEnabled(false);
                        mHolder.seekBar.setVisibility(View.VISIBLE);
                        mHolder.playButton.setVisibility(View.INVISIBLE);
                    }
                    // During a running crop playback, start is taken from the operation so the bar
                    // begins at the crop start. On tablets the bar becomes INVISIBLE instead of
                    // GONE.
                    if (mOperation != null && mOperation.getOperationType() == Operation.OperationType.IS_CROPPING) {
                        if (mOperation.getOperationStatus() == Operation.OperationStatus.RUNNING && mHolder != null) {
                            if (IS_TABLET) {
                                mHolder.seekBar.setVisibility(View.INVISIBLE); // keep layout size
                            }
                            params = mOperation.getParameters();
                            if (!params.isEmpty()) {
                                final Object startParameter = params.get("start");
                                final Object finishParameter = params.get("end");
                                if (startParameter != null && startParameter instanceof Integer) {
                                    start = (Integer)startParameter;
                                }
                                if (finishParameter != null && finishParameter instanceof Integer) {
                                    finish = (Integer)finishParameter;
                                }
                            }
                        }
                    }
                    // Only a fresh bar (progress 0) is re-ranged and moved to start, so later
                    // updates while playing do not jump it back. The timer only writes positions
                    // above 0, which keeps this check meaningful.
                    if (mHolder.seekBar.getProgress() == 0) {
                        mHolder.seekBar.setMax(Math.round(mSelectedEntry.getDuration() / 1000000f));
                        mHolder.seekBar.setProgress(start);
                    }
                    mHolder.seekBar.setEnabled(true);
                    mHolder.cropButton.setEnabled(false);
                    mHolder.windFilterButton.setEnabled(false);
                    mHolder.normalizeButton.setEnabled(false);
                    mHolder.filenameEditText.setEnabled(false);
                    mHolder.speechSpinner.setEnabled(false);
                    mPlaybackTimeUpdater.start();
                    updateMusicDetails();
                    break;

                case STOPPED:
                    mCurrentPosition = 0;
                    mPlaybackTimeUpdater.stop();
                    mHolder.playerView.setVisibility(View.VISIBLE);
                    if (IS_TABLET) {
                        mHolder.currentDurationTimeText.setVisibility(View.INVISIBLE); // keep layout size
                        mHolder.seekBar.setVisibility(View.GONE);
                    } else {
                        mHolder.playButton.setEnabled(true);
                        mHolder.pauseButton.setEnabled(true);
                        mHolder.seekBar.setVisibility(View.VISIBLE);
                        mHolder.playButton.setVisibility(View.VISIBLE);
                    }
                    mHolder.rangeSeekBar.setVisibility(View.INVISIBLE); // keep layout size
                    mHolder.pauseButton.setVisibility(View.INVISIBLE);
                    mHolder.playButton.setEnabled(true);
                    mHolder.cropButton.setEnabled(true);
                    mHolder.windFilterButton.setEnabled(true);
                    mHolder.normalizeButton.setEnabled(true);
                    mHolder.filenameEditText.setEnabled(true);
                    mHolder.speechSpinner.setEnabled(true);
                    // Stopped: the position and progress return to 0 and the seek bar is disabled,
                    // while editing and the operation buttons are enabled again.
                    mHolder.seekBar.setProgress(0);
                    mHolder.seekBar.setEnabled(false);
                    mHolder.filenameEditText.setEnabled(true);
                    duration = Math.round(mSelectedEntry.getDuration() / 1000000f);
                    mHolder.seekBar.setMax(duration);
                    updateMusicDetails();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Fills the name, timestamp, properties text, spinner selection and current/duration text from
     * mSelectedEntry. Every caller has already checked that mHolder is set.
     */
    private void updateMusicDetails() {
        if (mSelectedEntry != null) {
            final StringBuilder propertiesBuilder = new StringBuilder();
            propertiesBuilder.append(mSelectedEntry.getFormat().toString(mContext, mSelectedEntry.getChannels()))
                    .append(" ");
            // The properties text is the format string, a space, then mono for one channel or
            // stereo for any other count.
            propertiesBuilder.append((mSelectedEntry.getChannels() == 1) ? mContext
                    .getString(R.string.AURE_TEXT_AUDIO_PROPERTY_MONO) : mContext
                    .getString(R.string.AURE_TEXT_AUDIO_PROPERTY_STEREO));

            // The entry timestamp is used as Date milliseconds and formatted in the default
            // date-time style of the locale.
            final String timestamp = DateFormat.getDateTimeInstance().format(new Date(mSelectedEntry.getTimestamp()));
            final String properties = propertiesBuilder.toString();
            mHolder.filenameEditText.setText(mSelectedEntry.getSimpleName());
            mHolder.timestampText.setText(timestamp);
            mHolder.propertiesText.setText(properties);
            // Setting the selection can fire onItemSelected. toMusic and toSpeech do nothing when
            // the entry already has a matching type, so this does not move the file.
            if (mSelectedEntry.getProviderType() == ProviderType.MUSIC
                    || mSelectedEntry.getProviderType() == ProviderType.EXTERNAL_MUSIC) {
                mHolder.speechSpinner.setSelection(OPTION_MUSIC);
            } else {
                mHolder.speechSpinner.setSelection(OPTION_SPEECH);
            }
            // The current time comes from the polled mCurrentPosition: 75 with a 200 s entry shows
            // 00:01:15 and 00:03:20.
            final String durationTime = getTimeString(Math.round(mSelectedEntry.getDuration() / 1000000f));
            final String currentTime = getTimeString(mCurrentPosition);
            mHolder.currentDurationTimeText.setText(mContext.getString(R.string.AURE_TEXT_CURRENT_DURATION_TIME,
                    currentTime,
                    durationTime));
        } else {
            // Display empty strings if the entry is not available for any
            // reason.
            mHolder.filenameEditText.setText("");
            // With no entry, the name field is also disabled, so no rename can be typed.
            mHolder.filenameEditText.setEnabled(false);
            mHolder.timestampText.setText("");
            mHolder.propertiesText.setText("");
        }
    }

    /** Update range seek bar Control with a valid values, that are calculated earlier. **/
    private void updateCropControls(final int start, final int finish) {
        // Display crop times
        final String currentTime = getTimeString(start);
        // The second time is the crop end, the duration minus the cut: a 120 s entry with start 20
        // and finish 30 shows 00:00:20 and 00:01:30. This method requires mSelectedEntry and
        // mHolder to be set.
        final String durationTime = getTimeString(Math.round(mSelectedEntry.getDuration() / 1000000f) - finish);
        mHolder.currentDurationTimeText.setText(mContext.getString(R.string.AURE_TEXT_CURRENT_DURATION_TIME,
                currentTime,
                durationTime));
    }

    /**
     * Listener for click events.
     *
     * @param v
     *            The related view.
     */
    @Override
    public void onClick(final View v) {
        // Dispatches by view id; the constructor registers this adapter on all five buttons.
        switch (v.getId()) {
            case R.id.playButton:
                play();
                break;

            case R.id.pauseButton:
                pause();
                break;

            case R.id.cropButton:
                crop();
                break;

            case R.id.windFilterButton:
                confirmWindFilter(mSelectedEntry);
                break;

            case R.id.normalizeButton:
                confirmNormalize(mSelectedEntry);
                break;

            default:
                break;
        }
    }

    private void confirmWindFilter(final Entry selectedEntry) {
        // Calls show only when no fragment with this tag is found in the activity's fragment
        // manager.
        if (mContext.getFragmentManager().findFragmentByTag("WindFilterOperationDialogFragment") == null) {
            WindFilterOperationDialogFragment.show(mContext.getFragmentManager(), selectedEntry);
        }
    }

    private void confirmNormalize(final Entry selectedEntry) {
        // Same lookup as confirmWindFilter, but with the normalize dialog's tag.
        if (mContext.getFragmentManager().findFragmentByTag("NormalizeOperationDialogFragment") == null) {
            NormalizeOperationDialogFragment.show(mContext.getFragmentManager(), selectedEntry);
        }
    }

    private void crop() {
        // The range bar is resized to the entry before the crop command is queued. It gets one
        // tick per second plus one, at most 61, and its thumbs start at both ends, so the first
        // selection cuts nothing.
        if (mSelectedEntry != null && mHolder != null) {
            // Update tick count and thumb indices
            mHolder.rangeSeekBar.setTickCount(getTickCount());
            mHolder.rangeSeekBar.setThumbIndices(INITIAL_LEFT_RANGE_BAR_INDEX, getTickCount() - 1);
            mQueue.add(new CropCommand(mSelectedEntry));
        }
    }

    private int getTickCount() {
        // Ticks are whole seconds plus one, clamped to 2..61: a 0 s entry gives 2, a 45 s entry
        // gives 46, and a 200 s entry gives 61, with each tick then spanning 200/60 ≈ 3.33 s.
        // Without an entry the result is 2.
        int tickCount = MIN_TICK_COUNT;
        if (mSelectedEntry != null) {
            final int duration = Math.round(mSelectedEntry.getDuration() / 1000000f);
            tickCount = duration + 1;
            if (tickCount > MAX_RANGE_BAR_TICK_COUNT) {
                tickCount = MAX_RANGE_BAR_TICK_COUNT;
            } else if (tickCount < MIN_TICK_COUNT) {
                tickCount = MIN_TICK_COUNT;
            }
        }
        return tickCount;
    }

    private void toMusic() {
        // Stops playback, then moves the entry to EXTERNAL_MUSIC if it was EXTERNAL_SPEECH and to
        // MUSIC otherwise. An entry that is already MUSIC or EXTERNAL_MUSIC is left alone.
        if (mSelectedEntry != null && (mSelectedEntry.getProviderType() != ProviderType.MUSIC)
                && (mSelectedEntry.getProviderType() != ProviderType.EXTERNAL_MUSIC)) {
            AuReApp.getMediaPlayerAPI().stop();
            if (mSelectedEntry.getProviderType() == ProviderType.EXTERNAL_SPEECH) {
                AuReApp.getProviderManager().moveFile(mSelectedEntry, ProviderType.EXTERNAL_MUSIC);
            } else {
                AuReApp.getProviderManager().moveFile(mSelectedEntry, ProviderType.MUSIC);
            }
        }
    }

    private void toSpeech() {
        // Mirror of toMusic: EXTERNAL_MUSIC goes to EXTERNAL_SPEECH and any other non-speech type
        // goes to SPEECH.
        if (mSelectedEntry != null && mSelectedEntry.getProviderType() != ProviderType.SPEECH
                && (mSelectedEntry.getProviderType() != ProviderType.EXTERNAL_SPEECH)) {
            AuReApp.getMediaPlayerAPI().stop();
            if (mSelectedEntry.getProviderType() == ProviderType.EXTERNAL_MUSIC) {
                AuReApp.getProviderManager().moveFile(mSelectedEntry, ProviderType.EXTERNAL_SPEECH);
            } else {
                AuReApp.getProviderManager().moveFile(mSelectedEntry, ProviderType.SPEECH);
            }
        }
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Progress text is written only while the seek bar is visible. In crop mode the bar is
        // INVISIBLE, so the crop range text stays.
        if (mHolder != null && mHolder.seekBar.getVisibility() == View.VISIBLE) {
            updateProgressText(progress);
        }
        // Only user drags seek; progress set by the timer or onStateChanged arrives with fromUser
        // false.
        if (fromUser) {
            seekPlayback(progress);
        }
    }

    private void updateProgressText(final int progress) {
        if (mSelectedEntry != null) {
            final String durationTime = getTimeString(Math.round(mSelectedEntry.getDuration() / 1000000f));
            final String currentTime = getTimeString(progress);
            mHolder.currentDurationTimeText.setText(mContext.getString(R.string.AURE_TEXT_CURRENT_DURATION_TIME,
                    currentTime,
                    durationTime));
        }
    }

    /**
     * Clears all fields, then sets SECOND to the full count, and the lenient calendar rolls the
     * overflow into minutes and hours: 3725 becomes 01:02:05. Counts of 86400 or more wrap,
     * because HH shows only the hour of the day.
     */
    private String getTimeString(final int timeValue) {
        mCalendar.clear();
        mCalendar.set(Calendar.SECOND, timeValue);
        return mRecordingTimeFormat.format(mCalendar.getTime());
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        // Nothing to do...
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        // Seeks once more with the final value when the drag ends, after the per-step seeks in
        // onProgressChanged.
        seekPlayback(seekBar.getProgress());
    }

    private void seekPlayback(final int progress) {
        // The seek bar value is passed on unchanged, in the whole-second units the bar is ranged
        // with.
        AuReApp.getMediaPlayerAPI().seek(progress);
    }

    private void play() {
        if (mSelectedEntry != null) {
            // Enters BLOCKED before asking the player, so play and pause stay disabled until the
            // loader reports the new status.
            onStateChanged(State.BLOCKED, false);
            if (mOperation != null && mOperation.getOperationType() == Operation.OperationType.IS_CROPPING) {
                final HashMap<String, Object> params = mOperation.getParameters();
                // If a crop operation has no parameters yet, nothing is played. A missing or
                // non-Integer value counts as 0, as in the CROPING state.
                if (!params.isEmpty()) {
                    final int start = params.get("start") instanceof Integer ? (Integer)params.get("start") : 0;
                    final int finish = params.get("end") instanceof Integer ? (Integer)params.get("end") : 0;
                    // Worked example: a 120 s entry with start 20 and end 30 gives play(entry,
                    // 20000, 90000); with end 0 the last argument is -1.
                    final int duration = Math.round(mSelectedEntry.getDuration() / 1000000f) - finish;
                    // a finish value of 0 means that nothing was selected, so no end time is passed
                    AuReApp.getMediaPlayerAPI().play(mSelectedEntry, start * 1000, finish > 0 ? duration * 1000 : -1);
                }
            } else {
                // Without a crop operation the whole entry is played.
                AuReApp.getMediaPlayerAPI().play(mSelectedEntry);
            }
        }
    }

    private void pause() {
        if (mSelectedEntry != null) {
            // Like play, blocks the controls first; the PAUSED state comes from a later update.
            onStateChanged(State.BLOCKED, false);
            AuReApp.getMediaPlayerAPI().pause();
        }
    }

    /** Listener for item selection from the speechSpinner. **/
    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The move happens only if the entry's provider type differs from the chosen option.
        switch (position) {
            case OPTION_MUSIC:
                toMusic();
                break;

            case OPTION_SPEECH:
                toSpeech();
                break;

            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }

    /**
     * Polls the player on each tick and pushes the position to the seek bar; onStateChanged starts
     * and stops it.
     */
    private class PlaybackTimeUpdater extends TickCallback {

        /**
         * Passed to the TickCallback constructor as the tick interval.
         */
        private static final long DELAY = 500;

        public PlaybackTimeUpdater() {
            super(DELAY);
        }

        @Override
        public void onTick() {
            // Renames the thread that runs the tick after this class.
            Thread.currentThread().setName(this.getClass().getName());
            if (mSelectedEntry != null) {
                // The player position is divided by 1000 and rounded to match the seek bar's
                // units: 1499 gives 1 and 499 gives 0.
                final int currentTime = Math.round(AuReApp.getMediaPlayerAPI().getCurrentPosition() / 1000f);
                // A rounded 0 is ignored, so the timer never pushes the bar back to 0; the PLAYING
                // state relies on progress 0 to mark a fresh bar.
                if (currentTime > 0) {
                    mCurrentPosition = currentTime;
                    // The view change is posted to the UI thread, and mHolder is checked again
                    // inside because the view may be destroyed before the runnable runs.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mHolder != null) {
                                mHolder.seekBar.setProgress(currentTime);
                            }
                        }
                    });
                }
            }
        }
    }
}
