package com.velnenor.androidapp.audiorecorder.model.memory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.common.model.database.DatabaseManager;
import com.velnenor.androidapp.common.model.hibernate.HibernateTable;

/**
 * An HibernateTable for Entry objects.
 */
public class SelectedEntryModel extends HibernateTable<Entry> {

    /**
     * Table name for this model.
     */
    public static final String MODEL_NAME = "selected_entry";

    /**
     * Constructor.
     *
     * @param context Context for the parent ContentProvider.
     * @param databaseManager The parent table's DatabaseManager object.
     */
    public SelectedEntryModel(Context context, DatabaseManager databaseManager) {
        super(context, databaseManager, Entry.class);
    }

    @Override
    public String getModelName() {
        return MODEL_NAME;
    }

    /**
     * Replace any stored entry with the given one.
     *
     * @param entry to be stored.
     */
    @Override
    public void insert(Entry entry) {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }

        lock();
        try {
            ContentValues contentValues = new ContentValues();
            // Values are built before the old row is deleted, so a failure while writing them
            // leaves the stored selection in place.
            entry.writeToContentValue(contentValues, "");
            // Delete-then-insert keeps at most one selected entry. Both steps run under one lock,
            // so getLastEntry, which takes the same lock, sees either the old entry or the new
            // one.
            deleteAll();
            insert(contentValues);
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
        lock();
        try {
            // No sort order is needed, since insert leaves at most one row. The result is null
            // when nothing is selected.
            Cursor cursor = query(null, null, null, null, null);
            if (cursor.moveToFirst()) {
                entry = fromCursor(cursor);
            }
            cursor.close();
        } finally {
            unlock();
        }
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
