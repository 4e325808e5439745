package com.velnenor.androidapp.common.view;

import android.view.View;

import java.util.HashMap;

/**
 * Keeps objects on a view under string keys, in a map stored as the view's tag.
 */
public final class ViewHolder {

    /**
     * The tag type, so a tag set by other code is told apart from the map.
     */
    private static final class Values extends HashMap<String, Object> {
    }

    private ViewHolder() {
    }

    /**
     * Stores a value on the view under the key.
     */
    public static void set(View view, String key, Object value) {
        Object tag = view.getTag();
        Values values;
        if (tag instanceof Values) {
            values = (Values) tag;
        } else {
            values = new Values();
            view.setTag(values);
        }
        values.put(key, value);
    }

    /**
     * @return The value stored on the view under the key, or null.
     */
    public static Object get(View view, String key) {
        Object tag = view.getTag();
        return tag instanceof Values ? ((Values) tag).get(key) : null;
    }
}
