package com.velnenor.androidapp.common.command;

import android.content.Context;

/**
 * A task in three steps: onPreExecute and execute do the work, onPostExecute receives the
 * result. {@link #start()} runs the work on a background thread, {@link #startSync()} on the
 * caller's thread.
 */
public abstract class AsyncCommand {

    protected final Context mContext;

    private final CommandQueue.CommandQueueListener mListener;

    /**
     * @param context The context handed to subclasses through mContext and getContext().
     * @param listener Told when the background run is done; may be null.
     */
    public AsyncCommand(Context context, CommandQueue.CommandQueueListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * @return The context given to the constructor.
     */
    protected Context getContext() {
        return mContext;
    }

    /**
     * Called on the executing thread before execute.
     *
     * @return false to skip execute; the run then counts as failed.
     */
    protected boolean onPreExecute() {
        return true;
    }

    /**
     * Does the work.
     *
     * @return true on success.
     */
    protected abstract boolean execute();

    /**
     * Receives the result of the run: on the main thread after {@link #start()}, on the caller's
     * thread after {@link #startSync()}.
     *
     * @param success false if onPreExecute or execute returned false.
     */
    protected void onPostExecute(boolean success) {
        // Nothing by default.
    }

    /**
     * Returns at once and runs the work on a background thread. Each start gets a queue of its
     * own, so commands started separately run side by side.
     */
    public void start() {
        new CommandQueue(mContext, mListener).add(new CommandQueue.Command() {
            @Override
            public boolean run() {
                return onPreExecute() && execute();
            }

            @Override
            public void onFinish(boolean result) {
                onPostExecute(result);
            }
        });
    }

    /**
     * Runs every step on the caller's thread and returns when onPostExecute has run. Never waits on
     * another thread, so it may be called from inside another command's execute.
     */
    protected void startSync() {
        onPostExecute(onPreExecute() && execute());
    }
}
