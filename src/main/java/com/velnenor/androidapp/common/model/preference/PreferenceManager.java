package com.velnenor.androidapp.common.model.preference;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the preference models, registered by their getModelName().
 */
public class PreferenceManager {

    private final Map<String, PreferenceModel> mModels =
            new LinkedHashMap<String, PreferenceModel>();

    /**
     * @param context the application context.
     * @param version the model version shared with the other managers.
     */
    public PreferenceManager(Context context, int version) {
    }

    /**
     * Registers a model under its getModelName().
     *
     * @param model the model to add.
     */
    public synchronized void addModel(PreferenceModel model) {
        mModels.put(model.getModelName(), model);
    }

    /**
     * @param name a model name.
     * @return the model registered under that name, or null.
     */
    public synchronized PreferenceModel getModel(String name) {
        return mModels.get(name);
    }
}
