/*
 * Loads every finished operation from the operation model into a list, dropping rows that
 * fromCursor turns into null, and watches the operation URI for changes. Before each load,
 * loadInBackground unregisters mObserver and registers it again, so repeated loads reuse one
 * registration instead of adding more. release empties the list it is given.
 */
package com.velnenor.androidapp.audiorecorder.activity.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.audiorecorder.model.memory.OperationModel;
import com.velnenor.androidapp.common.activity.loader.DataLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The loader for Message info.
 */
public class MessageLoader extends DataLoader<List<Operation>> {

    /**
     * @param context The context that the loader resides in.
     */
    public MessageLoader(final Context context) {
        super(context);
    }

    @Override
    protected List<Operation> loadData() {
        Thread.currentThread().setName(getClass().getName());
        List<Operation> list = new ArrayList<Operation>();
        final OperationModel model = AuReApp.getModel().getOperationModel();
        final Cursor cursor = model.getFinishedOperations();
        // Starting before the first row, moveToNext visits every row in turn. An empty cursor
        // gives an empty list.
        while (cursor.moveToNext()) {
            final Operation operation = model.fromCursor(cursor);
            if (operation != null) {
                list.add(operation);
            }
        }
        cursor.close();
        return list;
    }

    @Override
    public List<Operation> loadInBackground() {
        getContext().getApplicationContext().getContentResolver()
                .unregisterContentObserver(mObserver);
        // Null is passed as the data, since this class's registerContentObserver does not read it.
        registerContentObserver(null, mObserver);
        return loadData();
    }

    @Override
    protected void registerContentObserver(final List<Operation> data,
                                           final ContentObserver observer) {
        final ContentResolver resolver = getContext().getContentResolver();
        final OperationModel model = AuReApp.getModel().getOperationModel();
        resolver.registerContentObserver(model.getUri(), false, observer);
    }

    @Override
    public void release(final List<Operation> data) {
        // release may be given null. Otherwise the delivered list itself is emptied, so nothing
        // should keep using it after release.
        if (data != null) {
            data.clear();
        }
    }
}
