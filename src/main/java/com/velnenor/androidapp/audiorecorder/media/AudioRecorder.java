package com.velnenor.androidapp.audiorecorder.media;

import android.content.Context;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.media.encoder.Encoder;
import com.velnenor.androidapp.audiorecorder.media.encoder.EncoderFactory;
import com.velnenor.androidapp.audiorecorder.model.resource.AudioFormat;

import java.io.IOException;

/**
 * The encoder and recorder implementation. This class uses an encoder to encode (or not) the
 * provided PCM streams provided from the microphone.
 */
public class AudioRecorder implements AudioRecord.OnRecordPositionUpdateListener,
        RemainingTimeHandler.OnTimeRetrievedListener, Encoder.EncoderListener {

    /**
     * Audio source to be used for recording.
     */
    private static final int RECORDER_AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;

    /**
     * Audio encoding format to be used for audio recording.
     */
    private static final int RECORDER_AUDIO_ENCODING_FORMAT =
            android.media.AudioFormat.ENCODING_PCM_16BIT;

    /**
     * The factor applied to the minimum buffer size when creating the
     * {@link android.media.AudioRecord}.
     */
    private static final int DEFAULT_BUFFER_INCREASE_FACTOR = 3;

    /**
     * The left channel.
     */
    public static final int LEFT_CHANNEL_INDEX = 0;

    /**
     * The right channel.
     */
    public static final int RIGHT_CHANNEL_INDEX = 1;

    /**
     * The volume value (in dB) reported when no signal is measured.
     */
    public static final double SPL_THRESHOLD = 94;

    /**
     * Indicates the possible internal states of the AudioRecorder class.
     */
    private static enum State {
        /**
         * The handler thread moves between these states. A message that arrives in a state its
         * case does not accept is dropped without a callback.
         */
        IDLE, INITIALIZED, RECORDING, PAUSED, STOPPING, STOPPED, DEINITED, ERROR
    }

    /**
     * Private handler class for handling all the actions of the AudioRecorder.
     */
    private class AudioHandler implements Handler.Callback {

        /**
         * Define the Audio recorder message init.
         */
        private static final int MESSAGE_INIT = 0;

        /**
         * Define the Audio recorder message deinit.
         */
        private static final int MESSAGE_DEINIT = 1;

        /**
         * Define the Audio recorder message start.
         */
        private static final int MESSAGE_START = 2;

        /**
         * Define the Audio recorder message pause.
         */
        private static final int MESSAGE_PAUSE = 3;

        /**
         * Define the Audio recorder message resume.
         */
        private static final int MESSAGE_RESUME = 4;

        /**
         * Define the Audio recorder message stop.
         */
        private static final int MESSAGE_STOP = 5;

        /**
         * Define the Audio recorder message error.
         */
        private static final int MESSAGE_ERROR = 6;

        private static final String TAG = "AudioRecorder";

        /**
         * The handler looper.
         */
        private final Looper mLooper;

        /**
         * The handler.
         */
        private final Handler mHandler;

        /**
         * Each AudioRecorder gets its own looper thread, so every transition below runs in order
         * on that one thread, apart from STOPPING to STOPPED (see onEncoderFinish).
         */
        public AudioHandler() {
            HandlerThread thread = new HandlerThread("AudioRecorder");
            thread.start();
            mLooper = thread.getLooper();
            mHandler = new Handler(mLooper, this);
            mState = State.IDLE;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Each case acts only from the states it checks. Any failure goes to ERROR and calls
            // the listener's onError.
            switch (msg.what) {
                case MESSAGE_INIT:
                    if (mState == State.IDLE) {
                        try {
                            initRecorder();
                            mState = State.INITIALIZED;
                        } catch (AudioRecorderException e) {
                            onError();
                        }
                    }
                    break;
                case MESSAGE_DEINIT:
                    // Deinit releases the recorder from every state that may hold one, including
                    // INITIALIZED before a start and ERROR, and the looper quits in every case.
                    // After this no further message is handled, so the instance cannot be
                    // initialized again.
                    if (mState == State.STOPPED || mState == State.RECORDING
                            || mState == State.INITIALIZED || mState == State.ERROR) {
                        try {
                            deinitRecorder();
                            mState = State.DEINITED;
                        } catch (AudioRecorderException e) {
                            onError();
                        }
                    }
                    mLooper.quit();
                    break;
                case MESSAGE_START:
                    if (mState == State.INITIALIZED) {
                        try {
                            // Set before the capture thread starts, as its loop runs only while
                            // RECORDING.
                            mState = State.RECORDING;
                            startRecorder();
                            if (mListener != null) {
                                boolean hasEncoder = mEncoder != null;
                                mListener.onStartRecord(hasEncoder);
                            }
                        } catch (AudioRecorderException e) {
                            onError();
                        }
                    }
                    break;
                case MESSAGE_PAUSE:
                    if (mState == State.RECORDING) {
                        try {
                            pauseRecorder();
                            mState = State.PAUSED;
                            if (mListener != null) {
                                mListener.onPauseRecord();
                            }
                        } catch (AudioRecorderException e) {
                            onError();
                        }
                    }
                    break;
                case MESSAGE_RESUME:
                    // ERROR is accepted here as well as PAUSED, so resume is the only way out of
                    // ERROR. It rebuilds the AudioRecord through initRecorder.
                    if (mState == State.PAUSED || mState == State.ERROR) {
                        try {
                            mState = State.RECORDING;
                            resumeRecorder();
                            if (mListener != null) {
                                mListener.onResumeRecord();
                            }
                        } catch (AudioRecorderException e) {
                            onError();
                        }
                    }
                    break;
                case MESSAGE_STOP:
                    if (mState == State.PAUSED || mState == State.RECORDING) {
                        // STOPPING is set before stopRecorder so that the capture loop sees a
                        // state other than RECORDING and exits. It also lets onEncoderFinish move
                        // to STOPPED.
                        State prevState = mState;
                        mState = State.STOPPING;
                        mStopRequested = true;
                        try {
                            stopRecorder();
                            // While paused no capture thread is running and nothing else reports
                            // the finish, so it is reported here.
                            if (prevState == State.PAUSED) {
                                onEncoderFinish();
                            }
                        } catch (AudioRecorderException e) {
                            onError();
                        }

                    }
                    break;
                case MESSAGE_ERROR:
                    onError();
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well; the plain Handler
            // used here does nothing in it.
            return false;
        }

        /**
         * Remove messages from the handler.
         */
        private void removeAllMessages() {
            // MESSAGE_DEINIT is not removed here, so a deinit already queued is never cancelled by
            // a later request.
            mHandler.removeMessages(MESSAGE_INIT);
            mHandler.removeMessages(MESSAGE_START);
            mHandler.removeMessages(MESSAGE_PAUSE);
            mHandler.removeMessages(MESSAGE_RESUME);
            mHandler.removeMessages(MESSAGE_STOP);
            mHandler.removeMessages(MESSAGE_ERROR);
        }

        /**
         * Send an init message to this handler.
         */
        public void sendInit() {
            // Init drops every pending command, so nothing queued for an earlier session runs
            // against the new one.
            removeAllMessages();
            mHandler.sendEmptyMessage(MESSAGE_INIT);
        }

        /**
         * Send an deinit message to this handler.
         */
        public void sendDeinit() {
            removeAllMessages();
            mHandler.sendEmptyMessage(MESSAGE_DEINIT);
        }

        /**
         * Send an start message to this handler.
         */
        public void sendStart() {
            // Keeps at most one pending start. Repeated calls collapse into one message at the end
            // of the queue. The other send methods do the same for their own message.
            mHandler.removeMessages(MESSAGE_START);
            mHandler.sendEmptyMessage(MESSAGE_START);
        }

        /**
         * Send an pause message to this handler.
         */
        public void sendPause() {
            mHandler.removeMessages(MESSAGE_PAUSE);
            mHandler.sendEmptyMessage(MESSAGE_PAUSE);
        }

        /**
         * Send an resume message to this handler.
         */
        public void sendResume() {
            mHandler.removeMessages(MESSAGE_RESUME);
            mHandler.sendEmptyMessage(MESSAGE_RESUME);
        }

        /**
         * Send an stop message to this handler.
         */
        public void sendStop() {
            mHandler.removeMessages(MESSAGE_STOP);
            mHandler.sendEmptyMessage(MESSAGE_STOP);
        }

        /**
         * Send an error message to this handler.
         */
        public void sendError() {
            mHandler.removeMessages(MESSAGE_ERROR);
            mHandler.sendEmptyMessage(MESSAGE_ERROR);
        }

        /**
         * Execute an error operation.
         */
        private void onError() {
            // From ERROR only a resume (or deinit) changes the state again.
            mState = State.ERROR;
            if (mListener != null) {
                mListener.onError();
            }
        }

    }

    /**
     * The listener interface for receiving audio recorder events.
     */
    public interface AudioRecorderListener {

        /**
         * Invoked when the start record operation finishes.
         *
         * @param hasEncoder TRUE if has an encoder, FALSE otherwise.
         */
        public void onStartRecord(boolean hasEncoder);

        /**
         * Invoked when the pause record operation finishes.
         */
        public void onPauseRecord();

        /**
         * Invoked when the resume record operation finishes.
         */
        public void onResumeRecord();

        /**
         * Invoked when the stop record operation finishes.
         */
        public void onStopRecord();

        /**
         * Invoked when an error occurs in one of the audio recording operations.
         */
        public void onError();

    }

    /**
     * The context associated with the AudioRecorder.
     */
    private final Context mContext;

    /**
     * Written on the handler thread, and set to STOPPED by whichever thread reports the encoder
     * finish. The capture loop reads it to decide when to end.
     */
    private State mState;

    /**
     * The recorder instance.
     */
    private AudioRecord mAudioRecord;

    /**
     * The thread that reads the audio data from the recorder.
     */
    private Thread mRecordingThread;

    /**
     * The number of elapsed seconds when recording.
     */
    private int mElapsedTime;

    /**
     * The remaining time of recording in seconds.
     */
    private int mRemainingTime;

    /**
     * Min free storage space that should be available when recording.
     */
    private long mMinFreeSpace;

    /**
     * Indicates if stopping the recording was requested.
     */
    private volatile boolean mStopRequested;

    /**
     * The value indicating if the time estimation was already initialized.
     */
    private boolean mTimeEstimateInited;

    /**
     * The array containing the left and right volume values in dB.
     */
    private final double[] mVolume;

    /**
     * The number of shorts in the read buffer.
     */
    private int mBufferSizeInShort;

    /**
     * The channels code to be used in the recording.
     */
    private short mChannels;

    /**
     * The audio format definition to be used in the recording.
     */
    private AudioFormat mAudioFormat;

    /**
     * The encoder used to encode audio data.
     */
    private Encoder mEncoder;

    /**
     * The complete path to the file where to store the recorded audio.
     */
    private String mAbsoluteFilename;

    /**
     * The listener registered to receive audio recorder events and trigger callback methods.
     */
    private AudioRecorderListener mListener;

    /**
     * Remaining time handler to estimate the remaining recording time.
     */
    private RemainingTimeHandler mTimeHandler;

    /**
     * Audio handler for handling audio recording actions.
     */
    private final AudioHandler mHandler;

    /**
     * Creates the recorder and its handler thread.
     *
     * @param context The context associated with this AudioRecorder.
     */
    public AudioRecorder(Context context) {
        // Keeps the application context so the recorder does not hold a shorter-lived context such
        // as an activity.
        mContext = context.getApplicationContext();
        mState = State.IDLE;
        // The AudioHandler constructor also sets mState to IDLE.
        mHandler = new AudioHandler();
        mTimeEstimateInited = false;
        mStopRequested = false;
        // -1 means no estimate has been made yet.
        mRemainingTime = -1;
        mVolume = new double[2];
        // Both channels start at SPL_THRESHOLD, the value reported for no signal.
        mVolume[LEFT_CHANNEL_INDEX] = SPL_THRESHOLD;
        mVolume[RIGHT_CHANNEL_INDEX] = SPL_THRESHOLD;
        mElapsedTime = 0;
    }

    /**
     * Initializes encoding and recording for the provided audio format and channels. In addition,
     * an estimation of the remaining time will be done.
     * <p>
     * This method is asynchronous.
     *
     * @param audioFormat The format of the audio to be encoded.
     * @param channels The value for the number of channels to be encoded.
     * @param absoluteFilename The complete path to the file that should be encoded (or where to
     *            store the encoded data).
     * @param minFreeSpace The minimum amount of free space that should be left when recording,
     *            given in Bytes.
     */
    public void init(AudioFormat audioFormat, short channels, String absoluteFilename,
            long minFreeSpace) {
        // These fields are written before the init message is queued, so initRecorder on the
        // handler thread reads the values given here.
        mAudioFormat = audioFormat;
        mChannels = channels;
        mAbsoluteFilename = absoluteFilename;
        mMinFreeSpace = minFreeSpace;
        mHandler.sendInit();
    }

    /**
     * Initializes encoding and recording for the provided audio format, channels and remaining
     * time.
     * <p>
     * This method is asynchronous.
     *
     * @param audioFormat The format of the audio to be encoded.
     * @param channels The value for the number of channels to be encoded.
     * @param absoluteFilename The complete path to the file that should be encoded (or where to
     *            store the encoded data).
     * @param remainingTime The remaining time for recording (in seconds) when this method is
     *            called.
     * @param minFreeSpace The minimum amount of free space that should be left when recording,
     *            given in Bytes.
     */
    public void init(AudioFormat audioFormat, short channels, String absoluteFilename,
            int remainingTime, long minFreeSpace) {
        // Stored one lower: a value of 60 becomes 59. Marking the estimate as initialized means
        // onTimeRetrieved can only lower it from here.
        mRemainingTime = remainingTime - 1;
        mTimeEstimateInited = true;
        init(audioFormat, channels, absoluteFilename, minFreeSpace);
    }

    /**
     * Initializes the recorder for the provided {@link AudioFormat} and channels. The encoded
     * data will not be stored.
     * <p>
     * This method is asynchronous.
     *
     * @param audioFormat The format of the audio to be used.
     * @param channels The value for the number of channels.
     */
    public void init(AudioFormat audioFormat, short channels) {
        // mAbsoluteFilename is left as it was. If it was never set, no encoder is created and the
        // input is only measured for volume.
        mAudioFormat = audioFormat;
        mChannels = channels;
        mHandler.sendInit();
    }

    /**
     * Deinitializes the recorder.
     * <p>
     * This method is asynchronous.
     */
    public void deinit() {
        mHandler.sendDeinit();
    }

    /**
     * Starts recording.
     * <p>
     * This method is asynchronous.
     */
    public void start() {
        mHandler.sendStart();
    }

    /**
     * Stops recording.
     * <p>
     * This method is asynchronous.
     */
    public void stop() {
        // The STOP message sets the flag once the state is STOPPING: a capture loop that ended
        // earlier would report its finish while still RECORDING, and the stop would never end.
        // Clearing mRecordingThread first means a second stop does not interrupt it again.
        Thread tempThread = mRecordingThread;
        mRecordingThread = null;
        if (tempThread != null) {
            tempThread.interrupt();
        }
        mHandler.sendStop();
    }

    /**
     * Pauses recording.
     * <p>
     * This method is asynchronous.
     */
    public void pause() {
        mHandler.sendPause();
    }

    /**
     * Resumes recording.
     * <p>
     * This method is asynchronous.
     */
    public void resume() {
        mHandler.sendResume();
    }

    /**
     * Obtains the elapsed time (in seconds) for recording.
     *
     * @return The elapsed time since initiation of the recording.
     */
    public int getElapsedTime() {
        return mElapsedTime;
    }

    /**
     * Obtains an estimation (in seconds) of remaining recording time.
     *
     * @return The estimation of the remaining time for the recording.
     */
    public int getRemainingTime() {
        // Returns 0 when nothing is being written or no estimate exists yet.
        if (mEncoder == null || !mTimeEstimateInited) {
            return 0;
        }
        return mRemainingTime;
    }

    /**
     * Returns the volume in dB for each of the channels being recorded.
     *
     * @return Array with the volume of the last read buffer for each channel.
     */
    public double[] getVolume() {
        // Returns the live array. The capture thread overwrites it after every read, so copy it to
        // keep a snapshot.
        return mVolume;
    }

    /**
     * Sets the listener used to receive audio recording events and execute the corresponding
     * callback methods.
     *
     * @param listener The listener instance to be invoked on audio recording events.
     */
    public void setAudioRecorderListener(AudioRecorderListener listener) {
        mListener = listener;
    }

    /**
     * Checks the microphone, computes the buffer size and configures the encoder and the
     * {@link AudioRecord}.
     *
     * @throws AudioRecorderException If there is a problem with {@link AudioRecord}.
     */
    private void initRecorder() throws AudioRecorderException {
        if (!isMicAvailable()) {
            throw new AudioRecorderException("Error while getting microphone resource. "
                    + "AudioRecord cannot be initialized.");
        }
        int channels;
        // A count of 1 selects mono. Any other value selects stereo.
        if (mChannels == 1) {
            channels = android.media.AudioFormat.CHANNEL_IN_MONO;
        } else {
            channels = android.media.AudioFormat.CHANNEL_IN_STEREO;
        }
        int audioBufferSize = AudioRecord.getMinBufferSize(mAudioFormat.sampleRate(), channels,
                RECORDER_AUDIO_ENCODING_FORMAT);

        // getMinBufferSize reports failure through these negative codes instead of throwing.
        if (audioBufferSize == AudioRecord.ERROR || audioBufferSize == AudioRecord.ERROR_BAD_VALUE) {
            throw new AudioRecorderException("Error while getting the minimum buffer size."
                    + " AudioRecord cannot be initialized.");
        }

        // The encoder is set up first and only once. On resume it is kept and keeps writing to the
        // same file.
        configureEncoder(audioBufferSize);
        configureRecorder(channels, audioBufferSize);
        // The read buffer is the minimum size. For example, 3584 bytes gives 1792 shorts, while
        // the AudioRecord itself gets three times the bytes.
        mBufferSizeInShort = audioBufferSize / 2; //two Bytes in a Short
    }

    /**
     * Releases and frees the {@link AudioRecord} object after stopping it.
     */
    private void deinitRecorder() throws AudioRecorderException {
        if (mAudioRecord != null) {
            // One that never initialized cannot be stopped, yet release still frees it.
            if (mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                mAudioRecord.stop();
            }
            mAudioRecord.release();
        }
    }

    /**
     * Starts recording.
     *
     * @throws AudioRecorderException If the recorder is in an illegal state.
     */
    private void startRecorder() throws AudioRecorderException {
        try {
            captureAudioData();
        } catch (IllegalStateException e) {
            throw new AudioRecorderException(e);
        }
    }

    /**
     * Stops and releases the recorder if it was initialized.
     *
     * @throws AudioRecorderException If the recorder is in an illegal state.
     */
    private void stopRecorder() throws AudioRecorderException {
        // Setting mAudioRecord to null is also one of the conditions that ends the capture loop.
        if (mAudioRecord != null) {
            try {
                mAudioRecord.stop();
                mAudioRecord.release();
                mAudioRecord = null;
            } catch (IllegalStateException e) {
                throw new AudioRecorderException(e);
            }
        }
    }

    /**
     * Pauses recording if it was initialized.
     *
     * @throws AudioRecorderException If the recorder is in an illegal state.
     */
    private void pauseRecorder() throws AudioRecorderException {
        // Pausing releases the AudioRecord completely, and resume builds a new one.
        if (mAudioRecord != null) {
            try {
                mAudioRecord.stop();
                mAudioRecord.release();
                mAudioRecord = null;
            } catch (IllegalStateException e) {
                throw new AudioRecorderException(e);
            }
        }
    }

    /**
     * Resumes recording if it was paused.
     *
     * @throws AudioRecorderException If the recorder is in an illegal state.
     */
    private void resumeRecorder() throws AudioRecorderException {
        try {
            // After a capture error the old AudioRecord is still held, and is let go before a new
            // one takes its place.
            deinitRecorder();
            // Calls initRecorder directly, bypassing the IDLE check in handleMessage. This repeats
            // the microphone check and buffer sizing.
            initRecorder();
            captureAudioData();
        } catch (IllegalStateException e) {
            throw new AudioRecorderException(e);
        }
    }

    /**
     * Initializes the {@link Encoder} for encoding and storing the provided PCM audio data.
     *
     * @param audioBufferSize The value for the size of buffer to be used by the encoder.
     * @throws AudioRecorderException If the encoder cannot be initialized for the provided audio
     *             encoding format.
     */
    private void configureEncoder(int audioBufferSize) throws AudioRecorderException {
        // An encoder and time estimate exist only when a non-empty file name was given. They are
        // created once per instance.
        if (!TextUtils.isEmpty(mAbsoluteFilename) && mEncoder == null) {
            mEncoder = EncoderFactory.create(mContext, mAbsoluteFilename, mChannels, mAudioFormat,
                    audioBufferSize, this);
            // The time handler reports back through onTimeRetrieved.
            mTimeHandler = new RemainingTimeHandler(mAbsoluteFilename, mEncoder.getMaxFileSize(),
                    mAudioFormat.bitRatePerChannel(), mChannels, mMinFreeSpace, this);
        }
    }

    /**
     * Initializes the recorder.
     *
     * @param channels The channel code to be used in the recording.
     * @param audioBufferSize The minimum audio buffer size (multiplied by 3 in this method).
     * @throws AudioRecorderException If the recorder is in an illegal state.
     */
    private void configureRecorder(int channels, int audioBufferSize)
            throws AudioRecorderException {
        try {
            // A minimum of 3584 bytes gives an internal buffer of 10752 bytes. This leaves room if
            // reads fall behind.
            mAudioRecord = new AudioRecord(RECORDER_AUDIO_SOURCE, mAudioFormat.sampleRate(),
                    channels, RECORDER_AUDIO_ENCODING_FORMAT, DEFAULT_BUFFER_INCREASE_FACTOR
                            * audioBufferSize);
            // period of one second worth of frames, so notifications arrive every second.
            mAudioRecord.setPositionNotificationPeriod(mAudioFormat.sampleRate());
            mAudioRecord.setRecordPositionUpdateListener(this);
        } catch (IllegalStateException e) {
            throw new AudioRecorderException(e);
        }
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {
        // Not used.
    }

    /**
     * Arrives about once per second of recorded frames, on the looper of the thread that built the
     * AudioRecord. With no encoder only the elapsed time advances.
     */
    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        // Check the time approximately every second.
        mElapsedTime++;
        if (mEncoder != null) {
            // Recording stops once the countdown reaches zero, but only when an estimate exists.
            // The countdown keeps decreasing afterwards.
            if (mRemainingTime <= 0 && mTimeEstimateInited) {
                stop();
            }
            mRemainingTime--;
        }
    }

    @Override
    public void onTimeRetrieved(int calculatedTime) {
        // The first estimate is always taken. After that only a lower estimate replaces the
        // current one, so the countdown never moves up.
        if (mRemainingTime > calculatedTime || !mTimeEstimateInited) {
            mRemainingTime = calculatedTime;
            mTimeEstimateInited = true;
        }
    }

    /**
     * Used to check if microphone is being used or not.
     *
     * @return true if microphone is available
     */
    private final boolean isMicAvailable() {
        // Checks the microphone by actually starting a MediaRecorder that writes to /dev/null. Any
        // exception while setting it up or starting it means the microphone is unavailable.
        boolean available = true;
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            mediaRecorder.setOutputFile("/dev/null");
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IllegalStateException e) {
            available = false;
        } catch (IOException e) {
            available = false;
        } catch (Exception e) {
            available = false;
        }
        // stop throws if start never succeeded, so its failure is ignored. release runs either
        // way.
        try {
            mediaRecorder.stop();
        } catch (Exception e1) {
            // ignore
        } finally {
            mediaRecorder.release();
        }
        return available;
    }

    /**
     * Starts the {@link AudioRecord} and processes its data in a separate thread.
     *
     * @throws IllegalStateException if the {@link AudioRecord} was in an illegal state.
     */
    private void captureAudioData() throws IllegalStateException {
        // With no AudioRecord no thread is started and nothing is thrown, so START still moves to
        // RECORDING.
        if (mAudioRecord != null) {
            // A stop that failed into ERROR left the flag set; the new run starts without it.
            mStopRequested = false;
            mAudioRecord.startRecording();
            mRecordingThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    android.os.Process.setThreadPriority(
                            android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    captureAudio();
                }
            }, "AudioCapture Thread");
            mRecordingThread.start();
        }
    }

    /**
     * Reads the PCM stream, passes it to the encoder (if any) and updates the volume.
     */
    private void captureAudio() {
        // The read buffer is allocated once per capture run.
        short[] audioData = new short[mBufferSizeInShort];
        try {
            if (mEncoder != null) {
                mEncoder.start();
                mTimeHandler.start();
            }
            // The loop ends on stop, on pause (state change or the AudioRecord being released), or
            // when the recorder leaves the recording state.
            // The field is read once a round: pause and stop null it on the handler thread.
            AudioRecord record;
            while ((record = mAudioRecord) != null
                    && record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING
                    && mState == State.RECORDING && !mStopRequested) {
                // read returns the number of shorts read, or a negative error code such as that of
                // a recorder released meanwhile. Zero and negative results are skipped.
                int samplesRead = record.read(audioData, 0, mBufferSizeInShort);
                if (samplesRead > 0) {
                    // Each read is copied into an array of exactly samplesRead shorts. The encoder
                    // and the volume calculation then never see stale data from the end of the
                    // buffer.
                    short[] samplesBuffer = new short[samplesRead];
                    System.arraycopy(audioData, 0, samplesBuffer, 0, samplesRead);
                    if (mEncoder != null) {
                        mEncoder.write(samplesBuffer);
                    }
                    setVolume(samplesBuffer);
                }
            }
        } catch (AudioRecorderException e) {
            // Errors are posted to the handler thread rather than changing state here.
            mHandler.sendError();
        } finally {
            // This runs on pause as well as stop. With an encoder, STOPPED is reached when the
            // encoder calls onEncoderFinish; without one it is reported directly. In both cases it
            // only has an effect in STOPPING.
            if (mEncoder != null) {
                try {
                    mTimeHandler.stop();
                    mEncoder.stop();
                } catch (AudioRecorderException e) {
                    mHandler.sendError();
                }
            } else {
                onEncoderFinish();
            }
        }
    }

    @Override
    public void onEncoderFinish() {
        // Only STOPPING leads to STOPPED. Callers are the capture thread, the encoder and the
        // handler thread.
        if (mState == State.STOPPING) {
            mState = State.STOPPED;
            if (mListener != null) {
                mListener.onStopRecord();
            }
        }
    }

    /**
     * Calculates the volume in dB of each channel from the root mean square of the provided
     * interleaved PCM samples.
     *
     * @param audioData The interleaved PCM samples of the last read.
     */
    private void setVolume(short[] audioData) {
        double left = SPL_THRESHOLD;
        double right = SPL_THRESHOLD;
        if (audioData != null && audioData.length > 0) {
            double leftSum = 0.0d;
            double rightSum = 0.0d;
            for (int i = 0; i < audioData.length; i++) {
                // Samples are interleaved: in stereo even indexes are left and odd indexes are
                // right. In mono every sample counts as left, so right stays at SPL_THRESHOLD.
                if (i % mChannels == 0) {
                    // The square is an int product and fits: 32768 * 32768 = 1073741824.
                    leftSum += (audioData[i] * audioData[i]);
                } else {
                    rightSum += (audioData[i] * audioData[i]);
                }
            }
            // Divides by the frame count. For example, 1792 stereo samples give 896 frames per
            // channel.
            leftSum = leftSum / (audioData.length / mChannels);
            rightSum = rightSum / (audioData.length / mChannels);
            double leftRMS = Math.sqrt(leftSum);
            double rightRMS = Math.sqrt(rightSum);
            if (leftRMS > 0) {
                // Converts the RMS to dB below full scale and drops the sign. An RMS of 3277 gives
                // 20, and quieter input gives a larger number. An RMS of 0 keeps SPL_THRESHOLD.
                left = Math.abs(20 * Math.log10(leftRMS / (Short.MAX_VALUE)));
            }
            if (rightRMS > 0) {
                right = Math.abs(20 * Math.log10(rightRMS / (Short.MAX_VALUE)));
            }
        }
        // Readers of getVolume may see a new left value paired with an older right value between
        // these two writes.
        mVolume[LEFT_CHANNEL_INDEX] = left;
        mVolume[RIGHT_CHANNEL_INDEX] = right;
    }

}
