package com.velnenor.androidapp.common.command;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs commands one at a time, in the order they were added, on a background thread. Each
 * command's onFinish receives the value its run returned, on the main thread of the context the
 * queue was built with. A new queue runs commands at once; shutdown and init stop and restart it.
 */
public class CommandQueue {

    /**
     * Seconds an idle worker thread waits for more work before it ends.
     */
    private static final long KEEP_ALIVE_SECONDS = 10;

    private static final AtomicInteger sThreadCount = new AtomicInteger();

    /**
     * Worker threads are shared by all queues and end when idle, so a queue that is dropped without
     * shutdown leaves no thread behind. Each queue has at most one worker at a time, which keeps
     * its own commands in order while different queues run side by side.
     */
    private static final ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "CommandQueue #" + sThreadCount.incrementAndGet());
                    // An idle worker must never keep the process alive.
                    thread.setDaemon(true);
                    return thread;
                }
            });

    /**
     * A unit of work for the queue.
     */
    public interface Command {
        /**
         * Does the work on the queue's worker thread.
         *
         * @return The result handed to {@link #onFinish(boolean)}.
         */
        boolean run();

        /**
         * Called on the main thread after {@link #run()}.
         *
         * @param result The value run returned.
         */
        void onFinish(boolean result);
    }

    /**
     * Told when the queue has no more commands to run. Called on the worker thread.
     */
    public interface CommandQueueListener {
        /**
         * @param isSynchronized false once after shutdown, when the commands added before it have
         *            finished; true when a running queue has run every command added so far.
         */
        void onEmptyQueue(boolean isSynchronized);
    }

    /**
     * Stands in the pending commands at the point where shutdown was called.
     */
    private static final Command SHUTDOWN_MARK = new Command() {
        @Override
        public boolean run() {
            return false;
        }

        @Override
        public void onFinish(boolean result) {
            // Never delivered.
        }
    };

    private final Handler mMainHandler;
    private final CommandQueueListener mListener;
    /**
     * Commands the worker will run, in order. Guarded by this.
     */
    private final ArrayDeque<Command> mPending = new ArrayDeque<Command>();
    /**
     * Commands added after shutdown, kept back until init. Guarded by this.
     */
    private final ArrayDeque<Command> mHeld = new ArrayDeque<Command>();
    private boolean mShutdown;
    private boolean mWorking;

    private final Runnable mWorker = new Runnable() {
        @Override
        public void run() {
            drain();
        }
    };

    /**
     * @param context Any context; only its main looper is kept, for onFinish.
     * @param listener Told when the queue empties; may be null.
     */
    public CommandQueue(Context context, CommandQueueListener listener) {
        // The main looper, not the caller's: queues are also built on threads without a looper.
        mMainHandler = new Handler(context.getMainLooper());
        mListener = listener;
    }

    /**
     * Restarts a queue after {@link #shutdown()}. Commands added in between run now.
     */
    public synchronized void init() {
        if (mShutdown) {
            mShutdown = false;
            mPending.addAll(mHeld);
            mHeld.clear();
            schedule();
        }
    }

    /**
     * Stops the queue. Commands already added still run; then the listener gets
     * onEmptyQueue(false), before this returns when none is left. Commands added from now on wait
     * for {@link #init()}.
     */
    public void shutdown() {
        final boolean idle;
        synchronized (this) {
            if (mShutdown) {
                return;
            }
            mShutdown = true;
            // Without a worker nothing is pending.
            idle = !mWorking;
            if (!idle) {
                mPending.add(SHUTDOWN_MARK);
            }
        }
        // A synchronous Encoder writes on its caller's thread, so its file is complete once stop
        // returns.
        if (idle && mListener != null) {
            mListener.onEmptyQueue(false);
        }
    }

    /**
     * Adds a command to the end of the queue. Never blocks.
     */
    public synchronized void add(Command command) {
        if (mShutdown) {
            mHeld.add(command);
        } else {
            mPending.add(command);
            schedule();
        }
    }

    /**
     * Drops every command that has not started yet, then adds this one.
     */
    public synchronized void clearAndAdd(Command command) {
        mHeld.clear();
        // A pending shutdown mark stays, so the listener is still told.
        Iterator<Command> iterator = mPending.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() != SHUTDOWN_MARK) {
                iterator.remove();
            }
        }
        add(command);
    }

    /**
     * Hands the queue to a worker unless one is already on it. Called with the lock held.
     */
    private void schedule() {
        if (!mWorking) {
            mWorking = true;
            sExecutor.execute(mWorker);
        }
    }

    /**
     * Runs pending commands until none is left. Only one worker drains a queue at a time.
     */
    private void drain() {
        boolean emptyReported = false;
        while (true) {
            final Command command;
            synchronized (this) {
                command = mPending.poll();
                if (command == null && (emptyReported || mListener == null)) {
                    mWorking = false;
                    return;
                }
            }
            if (command == null) {
                // Reported while this worker still owns the queue, so listener calls never overlap.
                mListener.onEmptyQueue(true);
                emptyReported = true;
            } else if (command == SHUTDOWN_MARK) {
                if (mListener != null) {
                    mListener.onEmptyQueue(false);
                }
                emptyReported = true;
            } else {
                final boolean result = command.run();
                emptyReported = false;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        command.onFinish(result);
                    }
                });
            }
        }
    }
}
