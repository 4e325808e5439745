package com.velnenor.androidapp.common.activity.adapter;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.CursorAdapter;

/**
 * A {@link CursorAdapter} whose cursor comes from a loader.
 */
public abstract class CursorListAdapter extends CursorAdapter
        implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Named apart from CursorAdapter's own context field.
     */
    private final Context mLoaderContext;

    private final LoaderManager mLoaderManager;

    private final int mLoaderId;

    /**
     * @param context Passed to onCreateLoader.
     * @param loaderManager The manager that runs the loader.
     */
    public CursorListAdapter(Context context, LoaderManager loaderManager) {
        // No requery and no observer here: the loader reloads on changes.
        super(context, null, 0);
        mLoaderContext = context;
        mLoaderManager = loaderManager;
        // Drawn from the same ids as DataAdapter, since both may share a LoaderManager.
        mLoaderId = DataAdapter.nextLoaderId();
    }

    /**
     * @return A new loader for the cursor.
     */
    protected abstract Loader<Cursor> onCreateLoader(Context context);

    /**
     * Starts the loader, or reconnects to the running one and gets its cursor again.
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
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return onCreateLoader(mLoaderContext);
    }

    /**
     * Shows the new cursor.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swap, not change: the loader owns its cursors and closes the old one itself.
        swapCursor(data);
    }

    /**
     * Lets go of the cursor the loader is about to close.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        swapCursor(null);
    }
}
