package com.velnenor.androidapp.audiorecorder.activity;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class handles incoming message and tells the tick handler what to do.
 * It also controls the lifecycle of the handler.
 *
 */
public abstract class TickCallback implements Handler.Callback {
    
    private static final String TAG = "Tick";
    
    /**
     * True only while a handler exists. It is set at the end of createHandler and cleared in stop;
     * ticks arriving while it is false are dropped.
     */
    private final AtomicBoolean mTickEnabled = new AtomicBoolean(false);

    private TickHandler mHandler;

    private Looper mLooper;
    
    /**
     * Milliseconds between ticks, as passed to sendMessageDelayed.
     */
    private final long mDelay;
    
    /**
     * Constructor for the TickCallback.
     */
    public TickCallback(final long delay) {
        super();
        mDelay = delay;
    }

    @Override
    public boolean handleMessage(final Message msg) {
        if (mTickEnabled.get()) {
            switch (msg.what) {
                case TickHandler.TICK:
                    // The next tick is queued before onTick runs, so onTick's own run time falls
                    // inside the delay. onTick runs on the tick thread, not the UI thread. The
                    // message's own handler is used, since stop() may clear mHandler meanwhile.
                    ((TickHandler) msg.getTarget()).sendTick();
                    onTick();
                    break;
                default:
                    break;
            }
        }
        // Returning true means the handler's own handleMessage is never called.
        return true;
    }

    private void createHandler() {
        // Every start after a stop creates a new thread. Quitting its looper in destroyHandler
        // ends that thread.
        final HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        mLooper = thread.getLooper();
        mHandler = new TickHandler(mLooper, this, mDelay);
        mTickEnabled.set(true);
    }

    private void destroyHandler() {
        if (mTickEnabled.get()) {
            mTickEnabled.set(false);
        }
        mLooper.quit();
        mHandler = null;
        mLooper = null;
    }

    /**
     * Starts the tick passer.
     */
    public void start() {
        // Calling start while already running reuses the handler. The pending tick is replaced, so
        // the timer restarts rather than doubling.
        if (!mTickEnabled.get()) {
            createHandler();
        }
        mHandler.start();
    }

    /**
     * Stops the tick passer
     */
    public void stop() {
        // Does nothing when not running.
        if (mTickEnabled.get()) {
            mTickEnabled.set(false);
            mHandler.stop();
            destroyHandler();
        }
    }

    /**
     * This method will be invoked every tick. The abstract method is used
     * so you can do whatever you like on each tick.
     */
    public abstract void onTick();

    /**
     * Handler that posts delayed messages of type TICK with long delay.
     */
    private static class TickHandler extends Handler {

        private final long mDelay;

        /**
         * Identifier for a tick message.
         */
        public static final int TICK = 1;

        /**
         * Constructor for the TickHandler
         *
         * @param looper The looper that will be associated with this handler
         * @param callback The handler.Callback that will handle incoming messages
         */
        public TickHandler(final Looper looper, final Handler.Callback callback, final long delay) {
            super(looper, callback);
            mDelay = delay;
        }

        /**
         * Used to start the tick handler by sending a tick.
         */
        public final void start() {
            sendTick();
        }

        /**
         * Used to stop the handler by removing all messages.
         */
        public final void stop() {
            removeMessages(TICK);
        }

        /**
         * Sends a tick with long delay
         */
        public final void sendTick() {
            // Removing first keeps at most one TICK pending at a time.
            removeMessages(TICK);
            sendMessageDelayed(obtainMessage(TICK), mDelay);
        }
    }

}
