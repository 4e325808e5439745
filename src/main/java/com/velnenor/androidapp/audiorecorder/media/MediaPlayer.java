package com.velnenor.androidapp.audiorecorder.media;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

/**
 * Controls sound playback, broadcast the current media player position and emit when the player state is released or reach the end of stream.
 *
 * <p>Show state of preparation, connection (if the audio is coming from an external streaming server) and transit to and from a ready state.
 *
 */
public final class MediaPlayer implements android.media.MediaPlayer.OnCompletionListener,
        android.media.MediaPlayer.OnErrorListener, android.media.MediaPlayer.OnBufferingUpdateListener {

    /**
     * Only the application context is kept, so the player never holds on to an Activity after it
     * is gone.
     */
    private final Context mContext;
    private Map<String, String> mHeaders;
    private final MusicCallback mCallback;
    private String mUrl;
    private Command mCommand;
    private State mState;
    private int mStart;
    private int mFinish;
    private int mPosition;
    private MediaPlayerListener mListener;
    private long mAspectRatioDelay;
    private int mBufferProgress;

    private boolean mDisplayUpdated;

    private int mDuration;

    private android.media.MediaPlayer mMediaPlayer;

    private SurfaceView mView;

    /**
     * Value to indicate that video showing should be finished when end-of-file is reached.
     */
    public static final int FINISH_ON_EOF = -1;

    /**
     * {@link State} of the current execution: preparation, connection (if the audio is coming from an external streaming server), ready, released or failed.
     *
     */
    enum State {
        IDLE,
        PREPARE,
        CONNECT,
        READY,
        RELEASE,
        ERROR
    }

    /**
     * Defines the possible actions requested for the playback once the player is in {@link State#READY}.
     *
     */
    enum Command {
        PLAY,
        PAUSE,
        STOP
    }

    /**
     * Listener used to send events about the current state of the playback, as well as at the end of its execution and if any error has occurred. It also enables the content to be defined via URL, in a remote or local way.
     *
     */
    public interface MediaPlayerListener {

        /**
         * Called during preparation when no URL has been set, to obtain the URL of the content.
         *
         * @return The URL of the desired content.
         */
        String onTryConnection();

        /**
         * Called at the moment in which the ready-state is available.
         */
        void onReady();

        /**
         * Called at the moment in which the play command was performed.
         */
        void onPlay();

        /**
         * Called at the moment in which the pause command was performed.
         */
        void onPause();

        /**
         * Called at the moment in which the stop command was handled, when the action was explicitly requested by the API users or implicitly due to the end of the execution.
         */
        void onStop();

        /**
         * Called when some error happened during the execution and the {@link MediaPlayer} state transited to {@link State#ERROR}.
         */
        void onError();

        /**
         * Called when the playback has reached its end and the {@link MediaPlayer} was stopped.
         */
        void onCompletion();
    }

    /**
     * Creates a new {@link MediaPlayer} and its {@link MusicCallback}.
     *
     * @param pContext
     *            The context; its application context is kept.
     */
    public MediaPlayer(Context pContext) {
        mContext = pContext.getApplicationContext();
        // Preparing starts in PAUSE, so the player reaches READY without sounding until play() is
        // called.
        mCommand = Command.PAUSE;
        mCallback = new MusicCallback();
    }

    /**
     * Send command to play the entire the current media.
     */
    public void play() {
        mStart = 0;
        mFinish = FINISH_ON_EOF;
        mCommand = Command.PLAY;
        // Public commands only set fields and post a message. The actual player calls run later on
        // the MusicCallback handler thread.
        mCallback.sendUpdate();
    }

    /**
     * Send command to play a portion the current media.
     * @param start
     *          The starting point to be played.
     * @param finish
     *          The finishing point the must be played.
     */
    public void play(int start, int finish) {
        mStart = start;
        mFinish = finish;
        mCommand = Command.PLAY;
        mCallback.sendUpdate();
    }

    /**
     * Send command to pause the execution of the current media.
     */
    public void pause() {
        mCommand = Command.PAUSE;
        mCallback.sendUpdate();
    }

    /**
     * Sent command to stop the execution of the current media.
     */
    public void stop() {
        // Stopping resets the counted position, so a later getPosition() starts from 0.
        mPosition = 0;
        mCommand = Command.STOP;
        mCallback.sendUpdate();
    }

    /**
     * Define a playing point through the media duration in seconds.
     *
     * @param time
     *            The point to seek to in the current media.
     */
    public void seek(int time) {
        mCallback.sendSeek(time);
    }

    /**
     * Prepare an already configured {@link MediaPlayer}.
     */
    public void prepare() {
        mCallback.sendPrepare();
    }

    /**
     * Configure an url, and a Map of headers and execute a {@link MediaPlayer} preparation.
     *
     * @param url
     *            The url string for the {@link Uri} of the desired content to be played.
     * @param headers
     *            The request headers used for remote content.
     *
     */
    public void prepare(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
        mCallback.sendPrepare();
    }

    /**
     * Configure an url and execute a {@link MediaPlayer} preparation.
     *
     * @param url
     *            The url String for the {@link Uri} of the desired content to be played.
     */
    public void prepare(String url) {
        mUrl = url;
        mCallback.sendPrepare();
    }

    /**
     * Set the {@link SurfaceView} used as a draw canvas.
     *
     * @param view
     *            The {@link SurfaceView} to be configured in the {@link MediaPlayer}.
     */
    public void setSurface(SurfaceView view) {
        mView = view;
        mDisplayUpdated = false;
    }

    /**
     * Request the player release and drop the configured surface.
     */
    public void release() {
        mCallback.sendRelease();
        mView = null;
    }

    /**
     * Force the execution to transit to {@link State#ERROR}.
     */
    public void error() {
        mCallback.sendError();
    }

    /**
     * Return if the current command is set to {@link Command#PLAY}.
     *
     * @return True if is playing otherwise false.
     */
    public boolean isPlaying() {
        return mCommand == Command.PLAY;
    }

    /**
     * Return if the current command is set to {@link Command#PAUSE}.
     *
     * @return True if is paused otherwise false.
     */
    public boolean isPaused() {
        return mCommand == Command.PAUSE;
    }

    /**
     * Return if the current {@link State} is previous to {@link State#READY}.
     *
     * @return True if is connecting otherwise false.
     */
    public boolean isConnecting() {
        // This depends on the declared order of State: IDLE, PREPARE and CONNECT must stay before
        // READY. mState is set to IDLE in the MusicCallback constructor, so it is never null here.
        return mState.ordinal() < State.READY.ordinal();
    }

    /**
     * Return if the current {@link State} is on {@link State#ERROR}.
     *
     * @return True if it's on error otherwise false.
     */
    public boolean isError() {
        return mState == State.ERROR;
    }

    /**
     * Return if the current command is set to {@link Command#STOP}.
     *
     * @return True if is stopped otherwise false.
     */
    public boolean isStopped() {
        return mCommand == Command.STOP;
    }

    /**
     * Return if the current {@link State} is on {@link State#RELEASE} or {@link State#ERROR}.
     *
     * @return True if is released otherwise false.
     */
    public boolean isRelesed() {
        // ERROR counts as released because onError() also destroys the player and quits the
        // handler looper.
        return mState == State.RELEASE || mState == State.ERROR;
    }

    /**
     * Returns the buffer progress of the data downloaded from an external streaming server, as a percentage (0-100). Local content reports 100.
     *
     * @return The buffer progress, or 0 if the current state is different to {@link State#READY}
     */
    public int getBufferProgress() {
        return mState == State.READY ? mBufferProgress : 0;
    }

    /**
     * Returns the internal current buffer duration in milliseconds if the current {@link State} is on {@link State#READY}, otherwise return 0.
     *
     * @return duration in milliseconds or 0 if the current state is different
     *         to {@link State#READY}
     */
    public int getDuration() {
        return mState == State.READY ? mDuration : 0;
    }

    /**
     * Returns the internal current media position (progress) in milliseconds if the current {@link State} is on {@link State#READY}, otherwise return 0.
     *
     * @return current media position in milliseconds or 0 if the current state is different to {@link State#READY}
     */
    public int getPosition() {
        return mState == State.READY ? mPosition : 0;
    }

    /**
     * Set the current volume level of the {@link MediaPlayer} if its execution is on {@link State#READY}.
     *
     * @param vol
     *            The new volume to be set.
     */
    public void setVolume(float vol) {
        if (mState == State.READY && mMediaPlayer != null) {
            mMediaPlayer.setVolume(vol, vol);
        }
    }

    /**
     * Set a {@link MediaPlayerListener} to be fired respecting each player state change.
     *
     * @param listener
     *            The {@link MediaPlayerListener} to be executed.
     */
    public void setMusicPlayerListener(MediaPlayerListener listener) {
        this.mListener = listener;
    }

    /**
     * Set the current buffer progress status.
     * @param mp
     *          The MediaPlayer that is currently in use.
     * @param percent
     *          The buffer progress percentage level.
     */
    @Override
    public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
        mBufferProgress = percent;
    }

    /**
     * Set the state as stopped at the moment of the playback is completed, or set the state as {@link State#ERROR} case the {@link MediaPlayer} is in an incomplete playback.
     *
     * @param mp
     *          The {@link MediaPlayer} that currently is in use.
     */
    @Override
    public void onCompletion(android.media.MediaPlayer mp) {
        // A completion only counts as a real end of stream when the buffer reached 100. Local
        // files are set to 100 in setDataSource. A stream that ends before it is fully buffered
        // becomes an error instead.
        if (mBufferProgress == 100) {
            stop();
            if (mListener != null)
                mListener.onCompletion();
        } else {
            error();
        }
    }

    /**
     * Set the state as {@link State#ERROR} at the moment of an error is returned by the {@link MediaPlayer}.
     *
     * @param mp
     *          The Media Player that cause the error.
     * @param what
     *          The type of error that occurred.
     * @param extra
     *          An extra code, specific to the error. Typically implementation dependant.
     */
    @Override
    public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
        // Only MEDIA_ERROR_SERVER_DIED is handled. Any other error returns false, so the Android
        // player then calls onCompletion(), which picks stop or error from the buffer progress.
        boolean handled = false;
        switch (what) {
        case android.media.MediaPlayer.MEDIA_ERROR_SERVER_DIED:
            error();
            handled = true;
           break;
        }
        return handled;
    }

    /**
     * Return the current media height in pixels.
     *
     * @return the media height in pixels or -1 if the media is not playing.
     */
    public float getVideoHeight() {
        return (mMediaPlayer != null) && mMediaPlayer.isPlaying() ? mMediaPlayer.getVideoHeight() :  -1;
    }

    /**
     * Return the current media width in pixels.
     *
     * @return the media width in pixels or -1 if the media is not playing.
     */
    public float getVideoWidth() {
        return (mMediaPlayer != null) && mMediaPlayer.isPlaying() ? mMediaPlayer.getVideoWidth() :  -1;
    }

    /**
     * Schedule an update of the surface size to the video aspect ratio.
     *
     * @param delay
     *            The delay in milliseconds before the update is applied.
     */
    public void setAspectRatio(int delay) {
        mAspectRatioDelay = delay;
        mCallback.sendAspectRatio();
    }

    /**
     * Serializes all player work on one HandlerThread. Each send method drops pending messages of
     * the same kind, so only the latest request of that kind runs.
     */
    private class MusicCallback implements Handler.Callback {

        private static final String TAG = "MediaPlayer";

        private static final int PREPARE        = 1;
        private static final int CONNECT        = 2;
        private static final int UPDATE         = 3;
        private static final int SEEK           = 5;
        private static final int RELEASE        = 6;
        private static final int ERROR          = 7;
        private static final int POSITION       = 8;
        private static final int SET_ASPECT_RATIO = 9;

        private final Handler mHandler;
        private final Object mStateLock;
        private final Looper mLooper;
        /**
         * Set to false after release or error, once the looper has quit. From then on every send
         * method does nothing.
         */
        private boolean mEnabled;

        public MusicCallback() {
            HandlerThread thread = new HandlerThread(TAG);
            // mState is initialized here because this constructor runs inside the MediaPlayer
            // constructor.
            mState = State.IDLE;
            mStateLock = new Object();
            thread.start();
            mLooper = thread.getLooper();
            mHandler = new Handler(mLooper, this);
            mEnabled = true;
        }

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case PREPARE:
                    onPrepare();
                    break;

                case CONNECT:
                    onConnect();
                    break;

                case UPDATE:
                    onUpdate();
                    break;

                case POSITION:
                    // obj is the boxed System.currentTimeMillis() stored by sendPosition().
                    long requestTime = (Long) msg.obj;
                    onPosition(requestTime);
                    break;

                case SEEK:
                    onSeek(msg.arg1);
                    break;

                case RELEASE:
                    onRelease();
                    break;

                case ERROR:
                    onError();
                    break;

                case SET_ASPECT_RATIO:
                    // This resolves to MusicCallback.setAspectRatio(long), not the outer public
                    // method, so no new message is posted.
                    setAspectRatio(mAspectRatioDelay);
                    break;
                default:
                    break;
            }

            return true;
        }

        public void sendUpdate() {
            if (mEnabled) {
                // Collapses rapid play/pause/stop calls into one update. That update reads
                // whatever mCommand holds when it runs.
                mHandler.removeMessages(UPDATE);
                mHandler.sendEmptyMessage(UPDATE);
            }
        }

        public void sendSeek(int time) {
            if (mEnabled) {
                mHandler.removeMessages(SEEK);
                mHandler.obtainMessage(SEEK, time, 0).sendToTarget();
            }
        }

        public void sendPrepare() {
            if (mEnabled) {
                // A pending update is dropped because onConnect() posts its own UPDATE once the
                // player is prepared.
                mHandler.removeMessages(UPDATE);
                mHandler.removeMessages(PREPARE);
                mHandler.sendEmptyMessage(PREPARE);
            }
        }

        public void sendRelease() {
            if (mEnabled) {
                // Clears all queued work except aspect-ratio requests, so nothing else runs before
                // RELEASE.
                mHandler.removeMessages(UPDATE);
                mHandler.removeMessages(PREPARE);
                mHandler.removeMessages(ERROR);
                mHandler.removeMessages(CONNECT);
                mHandler.removeMessages(POSITION);
                mHandler.removeMessages(SEEK);
                mHandler.removeMessages(RELEASE);
                mHandler.sendEmptyMessage(RELEASE);
            }
        }

        public void sendError() {
            if (mEnabled) {
                mHandler.removeMessages(UPDATE);
                mHandler.removeMessages(PREPARE);
                mHandler.removeMessages(ERROR);
                mHandler.removeMessages(CONNECT);
                mHandler.removeMessages(POSITION);
                mHandler.removeMessages(SEEK);
                mHandler.removeMessages(RELEASE);
                mHandler.sendEmptyMessage(ERROR);
            }
        }

        /**
         * The position tick fires every 1000 ms and carries its post time. onPosition adds the
         * real elapsed time, so queue delays are counted. Example: posted at 10000 and handled at
         * 11020, the position grows by 1020.
         */
        private void sendPosition() {
            if (mEnabled) {
                mHandler.removeMessages(POSITION);
                final Message msg = Message.obtain();
                msg.what = POSITION;
                msg.obj = System.currentTimeMillis();
                mHandler.sendMessageDelayed(msg, 1000);
            }
        }

        private void sendAspectRatio() {
            if (mEnabled) {
                mHandler.removeMessages(SET_ASPECT_RATIO);
                mHandler.sendEmptyMessage(SET_ASPECT_RATIO);
            }
        }

        private void onPrepare() {
            synchronized (mStateLock) {
                // Only a player in IDLE is prepared. Further prepare requests in any other state
                // are ignored.
                if (mState == State.IDLE) {
                    mState = State.PREPARE;
                    if (mUrl == null) {
                        // With no URL set, a listener is required. It is called on the handler
                        // thread.
                        mUrl = mListener.onTryConnection();
                        mHandler.sendEmptyMessage(CONNECT);
                    } else {
                        mHandler.sendEmptyMessage(CONNECT);
                    }
                }
            }
        }

        private void onConnect() {
            // A null or empty URL here leads straight to ERROR.
            if (mState == State.PREPARE) {
                synchronized (mStateLock) {
                    if (!TextUtils.isEmpty(mUrl)) {
                        mState = State.CONNECT;
                        boolean prepared = prepareMediaPlayer();
                        if (prepared) {
                            mHandler.sendEmptyMessage(UPDATE);
                        }
                    } else {
                        onError();
                    }
                }
            }
        }

        private void onUpdate() {
            if (mState == State.READY) {
                switch (mCommand) {
                case PLAY:
                    // Play only acts when the player is not already playing, so repeated play()
                    // calls do not fire onPlay again.
                    if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                        mMediaPlayer.start();
                        sendPosition();
                        if (mListener != null)
                            mListener.onPlay();
                    }
                    break;
                case PAUSE:
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                        // Removing the pending tick stops position counting while paused.
                        mHandler.removeMessages(POSITION);
                        if (mListener != null)
                            mListener.onPause();
                    }
                    break;
                case STOP:
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        // The player is destroyed only if it was playing, but onStop always fires.
                        // Without a player it is IDLE again, so a later prepare() builds a new one.
                        destroyCurrentMediaPlayer();
                        mState = State.IDLE;
                    }
                    if (mListener != null)
                        mListener.onStop();
                    break;
                default:
                    break;
                }

                // The display is attached once per surface, and setSurface() resets
                // mDisplayUpdated. On STOP the view reference is dropped instead.
                if (mMediaPlayer == null || mView == null || mDisplayUpdated || mCommand == Command.STOP) {
                    if (mCommand == Command.STOP) {
                        mView = null;
                    }
                } else {
                    SurfaceHolder holder = mView.getHolder();
                    // setDisplay is only called once the surface exists. Otherwise a later update
                    // tries again.
                    if (holder.getSurface().isValid()) {
                        mMediaPlayer.setDisplay(mView.getHolder());
                        mDisplayUpdated = true;
                        setAspectRatio(0);
                    }
                }
            }
        }

        /**
         * Runs on the view's thread after the delay and fits the video inside the parent while
         * keeping its ratio. Example: parent 1080x1920 with video 1920x1080 gives hi 0.5625 < vi
         * 1.78, so the view is 1080x607. The parent must be a View and the layout params
         * RelativeLayout.LayoutParams.
         */
        public void setAspectRatio(long delay) {
            // The view is kept here, as release or stop may drop mView before the delay ends.
            final SurfaceView view = mView;
            if (view != null) {
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mMediaPlayer != null && mState == State.READY) {
                            int width = ((View)view.getParent()).getMeasuredWidth();
                            int maxHeight = ((View)view.getParent()).getMeasuredHeight();
                            float videoWidth = mMediaPlayer.getVideoWidth();
                            float videoHeight = mMediaPlayer.getVideoHeight();
                            float hi = width / videoWidth;
                            float vi = maxHeight / videoHeight;
                            float aspectratio = videoWidth / videoHeight;
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            if (hi > vi) {
                                lp.width = (int) (maxHeight * aspectratio);
                                lp.height = maxHeight;
                            } else {
                                lp.width = width;
                                lp.height = (int) (width / aspectratio);
                            }
                            view.setLayoutParams(lp);
                        }
                    }
                }, delay);
            }
        }

        private void onPosition(long lastUpdate) {
            if (mMediaPlayer != null && (mState == State.READY) && Command.PLAY == mCommand) {
                mPosition += System.currentTimeMillis() - lastUpdate;
                // FINISH_ON_EOF turns this bound off. Otherwise, counting past mFinish switches
                // the command to STOP.
                if ((mPosition > mFinish) && (mFinish != FINISH_ON_EOF)) {
                    mCommand = Command.STOP;
                    sendUpdate();
                } else if (mCommand == Command.PLAY) {
                    sendPosition();
                }
            }
        }

        private void onSeek(int time) {
            if (mMediaPlayer != null && (mState == State.READY)) {
                // time is in seconds from the file's start, as mPosition counts. Example: seek(5)
                // sets the position to 5000 and seeks to 5000.
                mPosition = time * 1000;
                mMediaPlayer.seekTo(mPosition);
            }
        }

        private void onRelease() {
            synchronized (mStateLock) {
                // Release runs once. It is skipped after ERROR, because onError() has already
                // destroyed the player and quit the looper.
                if (mState != State.RELEASE && mState != State.ERROR) {
                    mState = State.RELEASE;
                    destroyCurrentMediaPlayer();
                    mLooper.quit();
                    mEnabled = false;
                }
            }
        }

        private void destroyCurrentMediaPlayer() {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
                // Clearing the URL makes a later prepare() without a URL ask the listener again.
                mUrl = null;
                mHeaders = null;
            }
        }

        private void onError() {
            synchronized (mStateLock) {
                if (mState != State.RELEASE && mState != State.ERROR) {
                    // The command becomes STOP, so after an error isStopped() is true and
                    // isPlaying() is false.
                    mCommand = Command.STOP;
                    mState = State.ERROR;
                    destroyCurrentMediaPlayer();
                    if (mListener != null) {
                        mListener.onError();
                    }
                    mLooper.quit();
                    mEnabled = false;
                }
            }
        }


        private void setDataSource(android.media.MediaPlayer mp, String url,
                Map<String, String> headers) throws IOException, IllegalArgumentException {
            // Anything starting with "http" (any case) is opened as a Uri with headers. Other
            // strings are passed to the player as they are, with no buffering updates, so they are
            // marked fully buffered.
            if (url.toLowerCase(Locale.US).startsWith("http")) {
                mp.setDataSource(mContext, Uri.parse(url), mHeaders);
            } else {
                mp.setDataSource(url);
                mBufferProgress = 100;
            }
        }

        private boolean prepareMediaPlayer() {
            boolean prepared = true;
            synchronized (mStateLock) {
                try {
                    if (mMediaPlayer != null) {
                        destroyCurrentMediaPlayer();
                    }
                    // Any previous player was released just above, so at most one platform player
                    // exists.
                    mMediaPlayer = new android.media.MediaPlayer();
                    mMediaPlayer.setWakeMode(mContext,
                            android.os.PowerManager.PARTIAL_WAKE_LOCK);
                    if (mView != null) {
                        mMediaPlayer.setDisplay(mView.getHolder());
                    }
                    mMediaPlayer.setOnPreparedListener(null);
                    mMediaPlayer.setOnCompletionListener(MediaPlayer.this);
                    mMediaPlayer.setOnErrorListener(MediaPlayer.this);
                    mMediaPlayer.setOnBufferingUpdateListener(MediaPlayer.this);

                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    setDataSource(mMediaPlayer, mUrl, mHeaders);

                    // prepare() blocks, which is acceptable here because this runs on the handler
                    // thread.
                    mMediaPlayer.prepare();
                    mMediaPlayer.seekTo(mStart);

                    mDuration = mMediaPlayer.getDuration();
                    mPosition = mStart;
                    // READY is set before onReady(), so the listener already sees the duration and
                    // position through the getters.
                    mState = State.READY;
                    setAspectRatio(0);
                    if (mListener != null)
                        mListener.onReady();
                } catch (IOException e) {
                    prepared = false;
                    // onError() takes mStateLock again. Java monitors are reentrant, so the nested
                    // lock does not block.
                    onError();
                } catch (IllegalArgumentException e) {
                    onError();
                    prepared = false;
                }
            }
            return prepared;
        }
    }
}
