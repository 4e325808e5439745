package com.velnenor.androidapp.audiorecorder.activity.recordings;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.memory.SelectedEntryModel;
import com.velnenor.androidapp.common.activity.loader.CursorLoader;

/**
 * This loader returns the Cursor containing AuRe entries from the Model and also fetches the
 * Entry selected by the user, storing it in mSelectedEntry.
 */
public class AudioListLoader extends CursorLoader {

    private Entry mSelectedEntry;

    /**
     * Creates a new instance.
     *
     * @param context Context for accessing resources.
     */
    public AudioListLoader(Context context) {
        super(context);
    }

    @Override
    protected Cursor doQuery() {
        Thread.currentThread().setName(getClass().getName());
        Cursor cursor = AuReApp.getModel().getEntryModel().getEntries();
        mSelectedEntry = AuReApp.getModel().getSelectedEntryModel().getLastEntry();
        return cursor;
    }

    public Entry getSelectedEntry() {
        return mSelectedEntry;
    }

    @Override
    protected void registerContentObserver(Cursor data, ContentObserver observer) {
        ContentResolver resolver = getContext().getContentResolver();
        SelectedEntryModel selectedEntryModel = AuReApp.getModel().getSelectedEntryModel();
        resolver.registerContentObserver(selectedEntryModel.getUri(), false, observer);
    }

}
