package com.velnenor.androidapp.common.activity.adapter;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnenor.androidapp.common.view.ViewHolder;

/**
 * Provide informations of {@link LoaderManager} and {@link Cursor} for a {@link ListView}
 *
 * @param <T> base class of {@link CursorListAdapter} with its items
 */
public abstract class DataListAdapter<T> extends CursorListAdapter {
    /**
     * Inflated from the activity, so row views use the activity's theme.
     */
    private final LayoutInflater mInflater;

    public DataListAdapter(Activity activity, LoaderManager loaderManager) {
        super(activity, loaderManager);
        mInflater = LayoutInflater.from(activity);
    }

    /**
     * Make a new view to hold the data from the dataProvider
     *
     * @param context        Interface to global information about an application environment
     * @param layoutInflater The {@link LayoutInflater} used to inflate the view.
     * @param viewType       type of view (in case {@link #getViewTypeCount()} is > 1)
     * @return A new view holding the data pointed to by cursor.
     */
    protected abstract View newView(Context context, LayoutInflater layoutInflater, int viewType);

    /**
     * Create a new {@link ItemAdapter}
     *
     * @param context Interface to global information about an application environment
     * @param viewType type of view (in case {@link #getViewTypeCount()} is > 1)
     * @return {@link ItemAdapter} The new {@link ItemAdapter}
     */
    protected abstract ItemAdapter<T> newItemAdapter(Context context, View view, int viewType);

    /**
     * Create a data object from cursor
     *
     * @param cursor The {@link Cursor} to read data from.
     * @return {@link T} The created data object.
     */
    protected abstract T fromCursor(Cursor cursor);

    /**
     * Get view type for an object (the adapter then creates a view for it)
     *
     * @return Integer with the view type
     *
     * @see BaseAdapter#getViewTypeCount()
     */
    protected int getItemViewType(T item) {
        // The default gives every item type 0, which is correct only while getViewTypeCount() is
        // 1.
        return 0;
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        int viewType = 0;
        // The cursor is converted to an item only when more than one view type exists. A
        // single-type list skips that extra fromCursor call per new row.
        if (getViewTypeCount() > 1) {
            T item = fromCursor(cursor);
            viewType = getItemViewType(item);
        }
        View view = newView(context, mInflater, viewType);
        ItemAdapter<T> adapter = newItemAdapter(context, view, viewType);
        // Stored under the interface's class name. bindView reads it back with the same key, so
        // every view passed to bindView must have come from this newView.
        ViewHolder.set(view, ItemAdapter.class.getName(), adapter);
        return view;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        T item = fromCursor(cursor);
        @SuppressWarnings("unchecked")
        ItemAdapter<T> adapter = (ItemAdapter<T>) ViewHolder.get(view, ItemAdapter.class.getName());
        int position = cursor.getPosition();
        update(context, adapter, position, item);
    }

    /**
     * Override this to use the row position when updating. The default ignores it.
     */
    protected void update(Context context, ItemAdapter<T> adapter, int position, T item) {
        adapter.update(context, item);
    }

    @Override
    public final T getItem(int position) {
        // Out-of-range positions yield null instead of moving the cursor off its rows.
        if (position < 0 || position >= getCount()) {
            return null;
        }
        Cursor cursor = (Cursor) super.getItem(position);
        return cursor != null ? fromCursor(cursor) : null;
    }

    @Override
    public final int getItemViewType(int position) {
        if (getViewTypeCount() > 1) {
            T item = getItem(position);
            if (item != null) {
                return getItemViewType(item);
            }
        }
        // Reached when there is only one view type or the item is null, falling back to the base
        // type.
        return super.getItemViewType(position);
    }
}
