package com.velnenor.androidapp.audiorecorder.model.memory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.velnenor.androidapp.common.model.database.DatabaseManager;
import com.velnenor.androidapp.common.model.hibernate.HibernateTable;

/**
 * An HibernateTable for the PlayerInfo objects.
 */
public class PlayerModel extends HibernateTable<PlayerInfo> {

    /**
     * Model name to access this model with.
     */
    public static final String MODEL_NAME = "player";

    /**
     * Constructor.
     *
     * @param context Application context.
     * @param databaseManager The parent manager.
     */
    public PlayerModel(Context context, DatabaseManager databaseManager) {
        super(context, databaseManager, PlayerInfo.class);
    }

    /**
     * Model name.
     * @return model name.
     */
    @Override
    public String getModelName() {
        return MODEL_NAME;
    }

    /**
     * Insert the given value into the disc.
     * @param playerInfo - an PlayerInfo instance.
     */
    @Override
    public void insert(PlayerInfo playerInfo) {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        lock();
        try {
            ContentValues contentValues = new ContentValues();
            // getId() is always 0, so this binds "0" and every insert overwrites the one player
            // row.
            String[] whereArgs = {String.valueOf(playerInfo.getId())};
            playerInfo.writeToContentValue(contentValues, "");
            replace(contentValues, "_id = ? ", whereArgs);
        } finally {
            unlock();
        }
    }

    /**
     * Gets the last added PlayerInfo instance.
     *
     * @return PlayerInfo object.
     */
    public PlayerInfo getLast() {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        // Starts from a default instance, so an empty table yields STOPPED with a null uri rather
        // than null.
        PlayerInfo info = new PlayerInfo();
        // Highest _id first, one row. With the fixed id there is at most one row anyway.
        Cursor cursor = query(null, null, null, null, PlayerInfo.FIELD_ID + " DESC LIMIT 0,1");
        if (cursor.moveToFirst()) {
            info = fromCursor(cursor);
        }
        cursor.close();
        return info;
    }
}
