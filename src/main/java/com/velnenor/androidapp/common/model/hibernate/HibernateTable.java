package com.velnenor.androidapp.common.model.hibernate;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.velnenor.androidapp.common.model.database.DatabaseManager;
import com.velnenor.androidapp.common.model.hibernate.annotations.Column;
import com.velnenor.androidapp.common.model.hibernate.annotations.GeneratedValue;
import com.velnenor.androidapp.common.model.hibernate.annotations.Id;
import com.velnenor.androidapp.common.model.hibernate.annotations.UniqueConstraint;

import java.lang.reflect.Field;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A table named after {@link #getModelName()} whose columns come from the annotations of its
 * entity class. Every write that changes rows notifies {@link #getUri()}.
 *
 * @param <T> the entity class of the rows.
 */
public abstract class HibernateTable<T extends Entity> {

    private final Context mContext;
    private final DatabaseManager mDbManager;
    private final Class<T> mEntityClass;
    private final ReentrantLock mLock = new ReentrantLock();

    /**
     * @param context the application context.
     * @param dbManager the manager of the database holding this table.
     * @param entityClass the class of the rows.
     */
    public HibernateTable(Context context, DatabaseManager dbManager, Class<T> entityClass) {
        mContext = context;
        mDbManager = dbManager;
        mEntityClass = entityClass;
    }

    /**
     * @return the name the manager registers this model under, which is also the table name.
     */
    public abstract String getModelName();

    /**
     * Stores an entity.
     *
     * @param entity the entity to store.
     */
    public abstract void insert(T entity);

    /**
     * @return the uri notified on every change of this table.
     */
    public Uri getUri() {
        return Uri.withAppendedPath(mDbManager.getUri(), getModelName());
    }

    /**
     * Builds an entity from the cursor's current row.
     *
     * @param cursor a cursor on a row of this table.
     * @return the entity, or null if the row cannot be read.
     */
    public T fromCursor(Cursor cursor) {
        try {
            T entity = mEntityClass.newInstance();
            entity.readFromCursor(cursor);
            return entity;
        } catch (InstantiationException | IllegalAccessException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Deletes every row.
     */
    public void deleteAll() {
        lock();
        try {
            delete(null, null);
        } finally {
            unlock();
        }
    }

    /**
     * Creates this table from the entity annotations, unless it exists.
     *
     * @param db the database to create it in.
     */
    public void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(getModelName()).append(" (");
        String separator = "";
        for (Field field : Entity.getColumns(mEntityClass)) {
            Column column = field.getAnnotation(Column.class);
            Class<?> type = field.getType();
            boolean integer = type == long.class || type == Long.class || type == int.class
                    || type == Integer.class || type == short.class || type == Short.class;
            // Enums and strings are TEXT.
            sql.append(separator).append(column.name()).append(integer ? " INTEGER" : " TEXT");
            if (field.isAnnotationPresent(Id.class)) {
                sql.append(" PRIMARY KEY");
                if (field.isAnnotationPresent(GeneratedValue.class)) {
                    sql.append(" AUTOINCREMENT");
                }
            }
            if (!column.nullable()) {
                sql.append(" NOT NULL");
            }
            separator = ", ";
        }
        UniqueConstraint unique = mEntityClass.getAnnotation(UniqueConstraint.class);
        if (unique != null) {
            sql.append(", UNIQUE (").append(TextUtils.join(", ", unique.columnNames())).append(")");
        }
        db.execSQL(sql.append(")").toString());
    }

    /**
     * Drops this table if it exists.
     *
     * @param db the database to drop it from.
     */
    public void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + getModelName());
    }

    /**
     * Takes the table lock; the same thread may take it again.
     */
    protected void lock() {
        mLock.lock();
    }

    /**
     * Releases the table lock once.
     */
    protected void unlock() {
        mLock.unlock();
    }

    /**
     * Queries this table. The order-by text may end with a LIMIT clause. The caller closes the
     * cursor.
     */
    protected Cursor query(String[] columns, String selection, String[] selectionArgs,
            String groupBy, String orderBy) {
        return mDbManager.getDatabase().query(getModelName(), columns, selection, selectionArgs,
                groupBy, null, orderBy);
    }

    /**
     * Runs a raw query. The caller closes the cursor.
     */
    protected Cursor query(String sql, String[] selectionArgs) {
        return mDbManager.getDatabase().rawQuery(sql, selectionArgs);
    }

    /**
     * Inserts a row, keeping any _id the values carry.
     */
    protected void insert(ContentValues values) {
        if (mDbManager.getDatabase().insert(getModelName(), null, values) != -1) {
            notifyChange();
        }
    }

    /**
     * Updates the rows matching the where clause, or inserts the values if none matches.
     */
    protected void replace(ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = mDbManager.getDatabase();
        boolean changed;
        db.beginTransaction();
        try {
            changed = db.update(getModelName(), values, whereClause, whereArgs) > 0
                    || db.insert(getModelName(), null, values) != -1;
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (changed) {
            notifyChange();
        }
    }

    /**
     * Updates the rows matching the where clause.
     */
    protected void update(ContentValues values, String whereClause, String[] whereArgs) {
        if (mDbManager.getDatabase().update(getModelName(), values, whereClause, whereArgs) > 0) {
            notifyChange();
        }
    }

    /**
     * Deletes the rows matching the where clause; a null clause deletes all rows.
     *
     * @return true if any row was deleted.
     */
    protected boolean delete(String whereClause, String[] whereArgs) {
        boolean deleted = mDbManager.getDatabase().delete(getModelName(), whereClause, whereArgs) > 0;
        if (deleted) {
            notifyChange();
        }
        return deleted;
    }

    private void notifyChange() {
        mContext.getContentResolver().notifyChange(getUri(), null);
    }
}
