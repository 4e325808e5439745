package com.velnenor.androidapp.common.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.velnenor.androidapp.common.model.hibernate.HibernateTable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An SQLite database holding the tables of its models, which are registered by their
 * getModelName(). A null name gives an in-memory database that lives as long as the process.
 */
public class DatabaseManager {

    /** The uri segment of the in-memory database, which has no name. */
    private static final String MEMORY_NAME = "memory";

    private final Map<String, HibernateTable<?>> mModels =
            new LinkedHashMap<String, HibernateTable<?>>();
    private final SQLiteOpenHelper mHelper;
    private final Uri mUri;
    private SQLiteDatabase mDatabase;

    /**
     * @param context the application context.
     * @param name the database file name, or null for an in-memory database.
     * @param version the schema version; a change recreates every table.
     */
    public DatabaseManager(Context context, String name, int version) {
        mUri = new Uri.Builder().scheme("content").authority(context.getPackageName())
                .appendPath(name == null ? MEMORY_NAME : name).build();
        mHelper = new SQLiteOpenHelper(context, name, null, version) {

            @Override
            public void onCreate(SQLiteDatabase db) {
                // An in-memory database is empty whenever it opens, so the memory models always
                // start from new tables.
                createTables(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                recreateTables(db);
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                recreateTables(db);
            }
        };
    }

    /**
     * Registers a model under its getModelName(); its table is made when the database opens.
     *
     * @param model the model to add.
     */
    public synchronized void addModel(HibernateTable<?> model) {
        mModels.put(model.getModelName(), model);
        if (mDatabase != null) {
            model.createTable(mDatabase);
        }
    }

    /**
     * @param name a model name.
     * @return the model registered under that name, or null.
     */
    public synchronized HibernateTable<?> getModel(String name) {
        return mModels.get(name);
    }

    /**
     * @return the uri under which the models of this database have their uris.
     */
    public Uri getUri() {
        return mUri;
    }

    /**
     * Opens the database on first use. It is never closed: closing an in-memory database would
     * erase it, and all threads share this one connection.
     *
     * @return the open database.
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (mDatabase == null) {
            mDatabase = mHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    private synchronized void createTables(SQLiteDatabase db) {
        for (HibernateTable<?> model : mModels.values()) {
            model.createTable(db);
        }
    }

    /**
     * The stored rows are a cache of the files and of run-time state, so a schema change simply
     * starts the tables anew.
     */
    private synchronized void recreateTables(SQLiteDatabase db) {
        for (HibernateTable<?> model : mModels.values()) {
            model.dropTable(db);
        }
        createTables(db);
    }
}
