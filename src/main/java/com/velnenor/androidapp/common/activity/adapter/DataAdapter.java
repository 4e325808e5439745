package com.velnenor.androidapp.common.activity.adapter;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import com.velnenor.androidapp.common.activity.loader.DataLoader;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Binds a {@link DataLoader} to the UI: each loaded object is passed to update on the main
 * thread.
 *
 * @param <T> The type of the loaded data.
 */
public abstract class DataAdapter<T> implements LoaderManager.LoaderCallbacks<T> {

    /**
     * Loader ids for this class and CursorListAdapter. Several adapters share one LoaderManager,
     * so every adapter takes an id of its own.
     */
    private static final AtomicInteger sNextLoaderId = new AtomicInteger();

    private final Context mContext;

    private final LoaderManager mLoaderManager;

    private final int mLoaderId;

    /**
     * @param context Passed to update and onCreateLoader.
     * @param loaderManager The manager that runs the loader.
     */
    public DataAdapter(Context context, LoaderManager loaderManager) {
        mContext = context;
        mLoaderManager = loaderManager;
        mLoaderId = nextLoaderId();
    }

    static int nextLoaderId() {
        return sNextLoaderId.incrementAndGet();
    }

    /**
     * @return A new loader for the data.
     */
    protected abstract DataLoader<T> onCreateLoader(Context context);

    /**
     * Shows newly loaded data. Called on the main thread, never with null from this class.
     */
    protected abstract void update(Context context, T data);

    /**
     * Starts the loader, or reconnects to the running one and gets its data again.
     */
    public void initLoader() {
        mLoaderManager.initLoader(mLoaderId, null, this);
    }

    /**
     * Stops and drops the loader.
     */
    public void destroyLoader() {
        mLoaderManager.destroyLoader(mLoaderId);
    }

    /**
     * Creates the loader through {@link #onCreateLoader(Context)}.
     */
    @Override
    public Loader<T> onCreateLoader(int id, Bundle args) {
        return onCreateLoader(mContext);
    }

    /**
     * Passes the data to {@link #update(Context, Object)}.
     */
    @Override
    public void onLoadFinished(Loader<T> loader, T data) {
        update(mContext, data);
    }

    /**
     * The views keep the last data; update is not called with null.
     */
    @Override
    public void onLoaderReset(Loader<T> loader) {
        // Nothing to do.
    }
}
