package com.velnenor.androidapp.common.activity.loader;

import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;

/**
 * Helper class to make an {@link AsyncTaskLoader}
 * for {@link ListView}
 *
 * @param <T> {@link AsyncTaskLoader} of a given class type.
 */
public abstract class DataLoader<T> extends AsyncTaskLoader<T> {
    protected final ForceLoadContentObserver mObserver = new ForceLoadContentObserver();
    protected final ContentResolver mContentResolver;
    protected T mData;

    public DataLoader(Context context) {
        // The application context is kept so the loader does not hold a reference to the calling
        // activity.
        super(context.getApplicationContext());
        mContentResolver = context.getApplicationContext().getContentResolver();
    }

    /**
     * Retrieves the application {@link ContentResolver}.
     *
     * @return {@link ContentResolver} The ContentResolver object.
     */
    protected ContentResolver getContentResolver() {
        return mContentResolver;
    }

    /**
     * Load an object in a worker thread
     *
     * @return {@link T} generic object
     */
    protected abstract T loadData();

    /**
     * Register Context observer for a generic object to monitor data changes from a
     * Content Provider
     *
     * @param data The data object type of T
     * @param observer {@link ContentObserver} The generic content observer.
     */
    protected abstract void registerContentObserver(T data, ContentObserver observer);

    /**
     * Close the data resource when the loader stops or resets
     *
     * @param data The data type of T
     */
    public abstract void release(T data);

    /**
     * Called when an asynchronous query is requested to perform the query (the Loader.load()).
     *
     * Subclasses must implement this to take care of loading their data as needed.
     * This method is called on a worker thread, with the {@link AsyncTaskLoader} already holding a wake lock
     * so it can be performed immediately.
     * <p/>
     * <p/>
     * When finished, register content observer specified with the loaded data so that:
     * 1. the loaded data is automatically reloaded whenever it changes,
     * 2. and automatically call onContentChanged() when this happens.
     *
     * @return {@link T} The result of the load operation.
     */
    @Override
    public T loadInBackground() {
        T data = loadData();

        Context context = getContext();
        // Any earlier registration of this observer through the resolver is dropped before
        // registering against the fresh data, so one change does not trigger several reloads.
        context.getApplicationContext().getContentResolver().unregisterContentObserver(mObserver);
        registerContentObserver(data, mObserver);

        return data;
    }

    /**
     * Called on the main thread to deliver data of type T.
     *
     * @param data The result of the load operation.
     */
    @Override
    public void deliverResult(T data) {
        if (isReset()) {
            // An async query came in while the loader is stopped.  We don't need the result.
            release(data);
        } else {
            // Hold a reference to the old data so it doesn't get garbage collected.
            // We must protect it until the new data has been delivered.
            T oldData = mData;
            // The new data is stored before the old data is released, so clients never see
            // released data.
            mData = data;

            if (isStarted()) {
                // If the Loader is in a started state, deliver the results to the client.
                // The superclass method does this for us.
                super.deliverResult(data);
            }

            // Invalidate the old data as we don't need it any more.
            if (oldData != data) {
                // Called with null on the first delivery, so release must accept null.
                release(oldData);
            }
        }
    }

    /**
     * Subclasses must implement this to take care of requesting their data.
     * This is implemented this moment to get the last data.
     * This method is called on the main thread before the {@link AsyncTaskLoader} actually initiates its async load operation.
     */
    @Override
    protected void onStartLoading() {
        // Deliver a previously loaded data if possible.
        if (mData != null) {
            // If content changed, this stale copy is shown first and replaced once forceLoad below
            // finishes.
            deliverResult(mData);
        }

        // We load a new data if data/content has
        // changed, or if we don't have data at all.
        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }

    /**
     * Subclasses must always implement this to take care
     * of stopping their data as needed.
     * <p/>
     * This method is called on the main thread when our {@link AsyncTaskLoader} is running, in response to the first time it is stopped.
     */
    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    /**
     * Subclasses can override this to take care of clean up of any data which should no
     * longer be used.  This is called both after successful and unsuccessful executions
     * of the asynchronous {@link #loadInBackground()} method.  The default implementation calls
     * {@link #release(Object)} as the data can no longer be accessed.
     *
     * @param data The data type of T
     */
    @Override
    public void onCanceled(T data) {
        // A canceled load's result is never delivered, so it is released here or it would leak.
        release(data);
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped.
        onStopLoading();

        // At this point we can release the resources associated with 'mData' if it has not already been released.
        release(mData);
        // Cleared after release so a later deliverResult or onReset won't release the same data
        // again. release may also get null here.
        mData = null;
    }
}
