package com.velnenor.androidapp.audiorecorder.model.memory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.velnenor.androidapp.common.model.database.DatabaseManager;
import com.velnenor.androidapp.common.model.hibernate.HibernateTable;

/**
 * An HibernateTable for the RecorderInfo objects.
 */
public class RecorderModel extends HibernateTable<RecorderInfo> {

    /**
     * Model name to access this model with.
     */
    public static final String MODEL_NAME = "recorder";

    /**
     * Constructor.
     *
     * @param context Application context.
     * @param databaseManager The parent manager.
     */
    public RecorderModel(Context context, DatabaseManager databaseManager) {
        super(context, databaseManager, RecorderInfo.class);
    }

    /**
     * Get the model name.
     * @return model name.
     */
    @Override
    public String getModelName() {
        return MODEL_NAME;
    }

    /**
     * Insert the given value into the disk.
     *
     * @param recorderInfo an recorderInfo instance.
     */
    @Override
    public void insert(RecorderInfo recorderInfo) {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        lock();
        try {
            ContentValues contentValues = new ContentValues();
            // getId() is always 0, so this binds "0" and every insert overwrites the one recorder
            // row.
            String[] whereArgs = {String.valueOf(recorderInfo.getId())};
            recorderInfo.writeToContentValue(contentValues, "");
            replace(contentValues, "_id = ? ", whereArgs);
        } finally {
            unlock();
        }
    }

    /**
     * Gets the last added RecorderInfo instance.
     *
     * @return RecorderInfo object.
     */
    public RecorderInfo getLast() {
        // Starts from a default instance, so an empty table yields STOPPED with a null uri rather
        // than null.
        RecorderInfo info = new RecorderInfo();
        // Highest _id first, one row. With the fixed id there is at most one row anyway.
        Cursor cursor = query(null, null, null, null, RecorderInfo.FIELD_ID + " DESC LIMIT 0,1");
        if (cursor.moveToFirst()) {
            info = fromCursor(cursor);
        }
        cursor.close();
        return info;
    }
}
