/*
 * Binds the recordings list to a single-choice ListView and keeps the checked row in step with the
 * selected entry stored in the model. Rows come from an AudioListLoader cursor, are turned into
 * Entry objects by the entry model, and are drawn by an AudioListItem per row. A click queues an
 * UpdateSelectedEntryCommand, which stores the entry with its list position as its id. When a load
 * finishes, that id is read back as the row to check, and if there is no usable selection a
 * command with a null entry is queued, which selects the last entry with id 0.
 */
package com.velnenor.androidapp.audiorecorder.activity.recordings;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.common.activity.adapter.DataListAdapter;
import com.velnenor.androidapp.common.activity.adapter.ItemAdapter;
import com.velnenor.androidapp.common.command.CommandQueue;

import java.text.DateFormat;

/**
 * Adapter for the ListView in AudioListFragment.
 */
public class AudioListAdapter extends DataListAdapter<Entry> implements AdapterView.OnItemClickListener {

    private static final String BUNDLE_SELECTED_POSITION = "selected_position";

    private final DateFormat mTimeFormat;

    private final DateFormat mDateFormat;

    /**
     * Set from the root view in the constructor and cleared in onDestroyView, so onLoadFinished
     * must check it for null before use.
     */
    private ListView mListView;

    /**
     * -1 means no row selected yet. Any real position, 0 included, counts as a selection.
     */
    private int mSelectedItemPosition;

    private final CommandQueue mQueue;

    /**
     * Constructor.
     *
     * @param context Fragment activity.
     * @param loaderManager Loader manager to handle fragment life-cycle.
     * @param rootView the root View as inflated by the caller.
     */
    public AudioListAdapter(Activity context, LoaderManager loaderManager, View rootView) {
        super(context, loaderManager);
        mQueue = new CommandQueue(context, null);
        mSelectedItemPosition = -1;
        mTimeFormat = android.text.format.DateFormat.getTimeFormat(context);
        mDateFormat = android.text.format.DateFormat.getMediumDateFormat(context);
        mListView = (ListView) rootView.findViewById(R.id.list);
        // Single-choice mode is what lets setItemChecked in onLoadFinished highlight exactly one
        // row.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The ListView shows this view instead of rows while the adapter holds no items.
        mListView.setEmptyView(rootView.findViewById(R.id.empty));
        mListView.setAdapter(this);
        mListView.setOnItemClickListener(this);
    }

    /**
     * Called by the Fragment's onSaveInstanceState to store the selected position.
     */
    public void onSaveInstanceState(Bundle outState) {
        // Saves the last clicked or restored position, or -1 if neither has happened.
        outState.putInt(BUNDLE_SELECTED_POSITION, mSelectedItemPosition);
    }

    /**
     * Called when the Fragment's View has been detached.
     */
    public void onDestroyView() {
        // After this, load results still arriving are applied to the data but leave selection
        // alone.
        mListView = null;
    }

    @Override
    protected Entry fromCursor(Cursor cursor) {
        return AuReApp.getModel().getEntryModel().fromCursor(cursor);
    }

    @Override
    protected View newView(Context context, LayoutInflater inflater, int viewType) {
        return inflater.inflate(R.layout.item_list_audio_recording, null);
    }

    @Override
    protected ItemAdapter<Entry>newItemAdapter(Context context, View row, int viewType) {
        // Every row shares the two locale formats built once in the constructor.
        return new AudioListItem(context, row, mTimeFormat, mDateFormat);
    }

    @Override
    protected Loader<Cursor> onCreateLoader(Context context) {
        return new AudioListLoader(context);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The superclass call runs first so the new rows are in place before a row is checked.
        super.onLoadFinished(loader, data);
        if (mListView != null) {
            AudioListLoader audioListLoader = (AudioListLoader) loader;
            Entry selectedEntry = audioListLoader.getSelectedEntry();
            // A null id counts the same as no selection, so both queue a null-entry command.
            if (selectedEntry == null || (selectedEntry != null && selectedEntry.getId() == null)) {
                mQueue.add(new UpdateSelectedEntryCommand(null, 0));
            } else {
                // The id holds the list position, not a database key: clicking row 3 stores id 3,
                // and the next load checks row 3 again.
                mSelectedItemPosition = selectedEntry.getId().intValue();
                mListView.setSelection(mSelectedItemPosition);
                mListView.setItemChecked(mSelectedItemPosition, true);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Entry entry = getItem(position);
        // Repeat clicks on the checked row and rows with no item do nothing. The position is
        // updated before queueing, so a second click on the same row before the reload is ignored
        // too.
        if (position != mSelectedItemPosition && entry != null) {
            mSelectedItemPosition = position;
            mQueue.add(new UpdateSelectedEntryCommand(entry, position));
        }
    }
}
