package com.velnenor.androidapp.audiorecorder.model.memory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.common.model.database.DatabaseManager;
import com.velnenor.androidapp.common.model.hibernate.HibernateTable;

/**
 * An HibernateTable for Entry objects representing a currently recording clip.
 */
public class CurrentRecordingModel extends HibernateTable<Entry> {

    /**
     * Table name for this model.
     */
    public static final String MODEL_NAME = "current_recording";

    /**
     * Constructor.
     *
     * @param context Context for the parent ContentProvider.
     * @param databaseManager The parent table's DatabaseManager object.
     */
    public CurrentRecordingModel(Context context, DatabaseManager databaseManager) {
        super(context, databaseManager, Entry.class);
    }

    @Override
    public String getModelName() {
        return MODEL_NAME;
    }

    /**
     * Store the given entry, replacing any stored entry with the same uri.
     * @param entry to be stored.
     */
    @Override
    public void insert(Entry entry) {
        // Disk access is refused on the thread named "main". The check goes by thread name only,
        // so callers must move this work to a worker thread first.
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }

        // The lock covers both building the values and the replace, so another locked writer
        // cannot interleave with this update.
        lock();
        try {
            ContentValues contentValues = new ContentValues();
            String[] whereArgs = {entry.getUri()};
            entry.writeToContentValue(contentValues, "");
            // Keyed on uri, so the table keeps one row per uri. A second insert with the same uri
            // overwrites the first instead of adding a row.
            replace(contentValues, "uri = ? ", whereArgs);
        } finally {
            unlock();
        }
    }

    /**
     * Delete the entry for given uri.
     *
     * @param uri to delete by.
     */
    public void delete(String uri) {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }

        lock();
        try {
            String[] whereArgs = {uri};
            delete("uri = ? ", whereArgs);
        } finally {
            unlock();
        }
    }

    /**
     * Get all saved entries.
     * @return saved entries.
     */
    public Cursor getEntries() {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        // Newest first. The caller owns the returned cursor and must close it.
        return query(null, null, null, null, "timestamp DESC ");
    }

    /**
     * Get the last saved entry.
     * @return last saved entry.
     */
    public Entry getLastEntry() {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        Entry entry = null;
        // LIMIT 0,1 rides on the order-by string: it skips zero rows and returns one, so only the
        // newest timestamp comes back. The result is null when the table is empty.
        Cursor cursor = query(null, null, null, null, "timestamp DESC LIMIT 0,1");
        if (cursor.moveToFirst()) {
            entry = fromCursor(cursor);
        }
        cursor.close();
        return entry;
    }

    /**
     * Get entry corresponding to a uri, or null if no entry is found.
     * @param uri to get entry for.
     * @return entry for the given uri, or null if not found.
     */
    public Entry getEntry(String uri) {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        Entry entry = null;
        // A null uri skips the query and yields null.
        if (uri != null) {
            String[] whereArgs = {uri};
            Cursor cursor = query(null, "uri = ? ", whereArgs, null, null);
            if (cursor.moveToFirst()) {
                entry = fromCursor(cursor);
            }
            cursor.close();
        }
        return entry;
    }
}
