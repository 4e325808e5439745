/*
 * Stores Entry rows in the "entry" table, using the uri column as the key for insert, update,
 * delete and single lookups. Every method first throws IllegalStateException when the current
 * thread's name is "main", so callers must use a worker thread. The three writers hold the base
 * class lock and release it in finally, even when the write fails. Methods returning a Cursor
 * leave closing it to the caller; those returning an Entry or a boolean close their own.
 */
package com.velnenor.androidapp.audiorecorder.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.model.resource.AudioFormat;
import com.velnenor.androidapp.audiorecorder.model.resource.ProviderType;
import com.velnenor.androidapp.common.model.database.DatabaseManager;
import com.velnenor.androidapp.common.model.hibernate.HibernateTable;

/**
 * Entry model.
 */
public class EntryModel extends HibernateTable<Entry> {

    public static final String MODEL_NAME = "entry";

    public EntryModel(Context context, DatabaseManager dbManager) {
        super(context, dbManager, Entry.class);
    }

    @Override
    public String getModelName() {
        return MODEL_NAME;
    }

    @Override
    public void insert(Entry info) {
        // The check goes by the thread name alone, so any thread named "main" is refused.
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        lock();
        try {
            ContentValues values = new ContentValues();
            String uri = info.getUri();
            final String[] selectionArgs = {
                    uri
            };
            info.writeToContentValue(values, "");
            // The entry's uri is the only selection argument, so the replace is keyed on uri
            // rather than on _id.
            replace(values, "uri = ? ", selectionArgs);
        } finally {
            unlock();
        }
    }

    public void delete(final String uri) {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        lock();
        try {
            final String[] selectionArgs = {
                    uri
            };
            delete("uri = ? ", selectionArgs);
        } finally {
            unlock();
        }
    }

    public void update(Entry oldEntry, Entry newEntry) {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        lock();
        try {
            String uri = oldEntry.getUri();
            final String[] selectionArgs = {
                    uri
            };
            ContentValues values = new ContentValues();
            newEntry.writeToContentValue(values, "");
            // Drops any _id that writeToContentValue put in, so the update leaves the row's id
            // alone. The row is found by the old entry's uri, which lets newEntry carry a
            // different uri.
            values.remove("_id");
            update(values, "uri = ? ", selectionArgs);
        } finally {
            unlock();
        }
    }

    public Cursor getEntries() {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        return query(null, null, null, null, "timestamp DESC ");
    }

    public Entry getLastEntry() {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        Cursor cursor = query(null, null, null,
                null, "timestamp DESC LIMIT 0,1");
        Entry entry = null;
        if (cursor.moveToFirst()) {
            entry = fromCursor(cursor);
        }
        cursor.close();

        return entry;
    }

    public Entry getEntry(String uri) {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        Entry entry = null;
        // A null uri returns null without running a query.
        if (uri != null) {
            final String[] selectionArgs = {
                    uri
            };
            Cursor cursor = query(null, "uri = ? ", selectionArgs, null, null);
            if (cursor.moveToFirst()) {
                entry = fromCursor(cursor);
            }
            cursor.close();
        }
        return entry;
    }

    public boolean hasEntry(String name) {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        boolean hasEntry = false;
        final String[] selectionArgs = {
                AudioFormat.WAV.container(), AudioFormat.AAC64.container(), name + "."
        };

        String sql = " SELECT * from " + MODEL_NAME + " WHERE "
                + "lower(rtrim(rtrim(name, ?), ?)) =  lower(?);";
        Cursor cursor = query(sql, selectionArgs);
        if (cursor.moveToFirst()) {
            hasEntry = true;
        }
        cursor.close();
        return hasEntry;
    }

    public Cursor getEntries(ProviderType type) {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        final String[] selectionArgs = {
                type.name()
        };
        // Matches the provider column against the enum constant's name; a null type throws
        // NullPointerException at type.name().
        return query(null, "provider = ? ", selectionArgs, null, null);
    }

}
