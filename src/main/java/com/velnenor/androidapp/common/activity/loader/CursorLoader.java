package com.velnenor.androidapp.common.activity.loader;

import android.content.Context;
import android.database.Cursor;

/**
 * A {@link DataLoader} for a {@link Cursor} from doQuery. Subclasses say which uri it observes.
 */
public abstract class CursorLoader extends DataLoader<Cursor> {

    /**
     * @param context Any context; the loader keeps the application context.
     */
    public CursorLoader(Context context) {
        super(context);
    }

    /**
     * Runs the query on the loader thread.
     *
     * @return The cursor to deliver.
     */
    protected abstract Cursor doQuery();

    @Override
    protected Cursor loadData() {
        Cursor cursor = doQuery();
        if (cursor != null) {
            // Fills the cursor window here, so the main thread does not read the rows from disk.
            cursor.getCount();
        }
        return cursor;
    }

    /**
     * Closes the cursor; null and closed cursors are ignored.
     */
    @Override
    public void release(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
