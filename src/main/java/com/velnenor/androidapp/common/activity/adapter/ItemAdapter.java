package com.velnenor.androidapp.common.activity.adapter;

import android.content.Context;

/**
 * One instance per row view, created in newView and reused for each later bind of that view.
 */
public interface ItemAdapter<T> {

    /**
     * Update the item with the given data
     *
     * @param context Interface to global information about an application environment.
     * @param data    An object containing the data to be displayed.
     */
    void update(Context context, T data);
}
