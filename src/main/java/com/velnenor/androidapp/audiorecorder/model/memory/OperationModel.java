package com.velnenor.androidapp.audiorecorder.model.memory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.velnenor.androidapp.common.model.database.DatabaseManager;
import com.velnenor.androidapp.common.model.hibernate.HibernateTable;

/**
 * A HibernateTable model for Operations.
 */
public class OperationModel extends HibernateTable<Operation> {

    /**
     * Model name to access this model with.
     */
    public static final String MODEL_NAME = "operations";

    /**
     * Constructor.
     *
     * @param context Application context.
     * @param databaseManager The parent object that is managing this HibernateTable.
     */
    public OperationModel(Context context, DatabaseManager databaseManager) {
        super(context, databaseManager, Operation.class);
    }

    @Override
    public String getModelName() {
        return MODEL_NAME;
    }

    /**
     * Get all available operations for a specific uri.
     *
     * @param uri of operations to get.
     * @return cursor referencing the matching operations.
     */
    public Cursor getOperations(String uri) {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        Cursor cursor = null;
        // Only the query call runs under the lock. The cursor is read after unlock by the caller,
        // who must close it.
        lock();
        try {
            // The same uri is bound twice, so a row matches on either its own uri or the uri it
            // returned.
            String[] whereArgs = {uri, uri};
            cursor = query(null,Operation.FIELD_URI + " = ? OR " + Operation.FIELD_RETURNED_URI + " = ? ",whereArgs,null,null);
        } finally {
            unlock();
        }
        return cursor;
    }

    /**
     * Get all available operations matching a type and a status.
     *
     * @param operationType of operation to get.
     * @param operationStatus of operations to get.
     * @return a cursor pointing to the available operations for the matching operations.
     */
    public Cursor getOperations(Operation.OperationType operationType,
            Operation.OperationStatus operationStatus) {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        Cursor cursor = null;
        lock();
        try {
            // Type and status are matched by their enum name().
            String[] whereArgs = {operationType.name(), operationStatus.name()};
            cursor = query(null,Operation.FIELD_OPERATION + " = ? AND " + Operation.FIELD_STATUS + " = ?",whereArgs, null,null);
        } finally {
            unlock();
        }
        return cursor;
    }

    /**
     * Get the most recent sync operation.
     *
     * @return the most recent sync operation, or null if there is none.
     */
    public Operation getSyncOperation() {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        Operation operation = null;
        lock();
        try {
            String[] whereArgs = {Operation.OperationType.SYNC.name()};
            Cursor cursor = query(null,Operation.FIELD_OPERATION + " = ? ",whereArgs,null,null);
            // No sort order is given, so "last" means the last row in whatever order the query
            // returns. The result is null when there is no sync row.
            if (cursor.moveToLast()) {
                operation = fromCursor(cursor);
            }
            cursor.close();
        } finally {
            unlock();
        }
        return operation;
    }

    /**
     * Get all finished operations.
     *
     * @return cursor pointing to all finished operations.
     */
    public Cursor getFinishedOperations() {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        Cursor cursor = null;
        lock();
        try {
            String[] whereArgs = {Operation.OperationStatus.SUCCESS.name(),
                    Operation.OperationStatus.ERROR.name()};
            cursor = query(null, Operation.FIELD_STATUS + " = ? OR " + Operation.FIELD_STATUS + " = ?",whereArgs, null,null);
        } finally {
            unlock();
        }
        return cursor;
    }

    /**
     * Get the latest operation.
     *
     * @return the latest operation, or null if none could be found.
     */
    public Operation getLast() {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }

        Operation operation = null;
        // Takes the row with the highest _id, or returns null if the table is empty.
        Cursor cursor = query(null, null, null, null, Operation.FIELD_ID + " DESC LIMIT 0,1");
        if (cursor.moveToFirst()) {
            operation = fromCursor(cursor);
        }
        cursor.close();
        return operation;
    }

    /**
     * Remove all operations that are finished, either through failure or success, with a timestamp
     * less or equal to the provided timestamp.
     *
     * @param timestamp that operations must precede to be removed.
     * @return true if any operations were removed, otherwise false.
     */
    public boolean removeFinishedOperations(long timestamp) {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        lock();
        try {
            // The timestamp bound is inclusive. With 1000, a finished row stamped 1000 is removed
            // and one stamped 1001 stays. IDLE and RUNNING rows are never removed here.
            String[] whereArgs = {Operation.OperationStatus.SUCCESS.name(),
                    Operation.OperationStatus.ERROR.name(),
                    String.valueOf(timestamp)};
            return delete("(" + Operation.FIELD_STATUS + " = ? OR " + Operation.FIELD_STATUS + " = ? ) AND " + Operation.FIELD_TIMESTAMP + " <= ? ", whereArgs);
        } finally {
            unlock();
        }
    }

    /**
     * Remove all UI Operations.
     *
     * @return true if any operations were removed, otherwise false.
     */
    public boolean removeUiOperations() {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        lock();
        try {
            StringBuilder whereClause = new StringBuilder();
            StringBuilder whereArgs = new StringBuilder();

            // With the current types this builds "operation = ? OR ..." four times, with args
            // "IS_CROPPING;DELETE_NOTIFICATION;NORMALIZATION_NOTIFICATION;WIND_NOTIFICATION;".
            for (Operation.OperationType operationType : Operation.OperationType.values()) {
                if (!operationType.isBackgroundOperation()) {
                    if (whereClause.length() > 0) {
                        whereClause.append(" OR ");
                    }
                    whereClause.append(Operation.FIELD_OPERATION).append(" = ? ");
                    whereArgs.append(operationType.name()).append(";");
                }
            }

            // split drops the trailing empty piece, so "A;B;" gives two args, one for each "= ?".
            // This relies on enum names never containing ';'.
            return delete(whereClause.toString(), whereArgs.toString().split(";"));
        } finally {
            unlock();
        }
    }

    /**
     * Insert operation.
     * @param entity new value.
     */
    @Override
    public void insert(Operation entity) {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        lock();
        try {
            ContentValues contentValues = new ContentValues();
            // The key matches the (uri, operation) unique constraint on Operation. Each uri
            // therefore holds at most one row per type, and a status change overwrites that row.
            String[] whereArgs = {entity.getUri(), entity.getOperationType().name()};
            entity.writeToContentValue(contentValues, "");
            replace(contentValues, "uri = ? AND operation = ? ", whereArgs);
        } finally {
            unlock();
        }
    }
}
