package com.velnenor.androidapp.common.model.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * A model kept in the app's default SharedPreferences, the ones a PreferenceFragment writes, so
 * that the settings screen and the model read and write the same values.
 */
public abstract class PreferenceModel {

    private final Context mContext;

    /**
     * @param context the application context.
     * @param manager the manager this model is added to.
     */
    public PreferenceModel(Context context, PreferenceManager manager) {
        mContext = context;
    }

    /**
     * @return the name the manager registers this model under.
     */
    public abstract String getModelName();

    /**
     * @return the uri notified when the model writes a value.
     */
    public Uri getUri() {
        return new Uri.Builder().scheme("content").authority(mContext.getPackageName())
                .appendPath("preference").appendPath(getModelName()).build();
    }

    /**
     * @return the default SharedPreferences of the app.
     */
    @SuppressWarnings("deprecation")
    protected SharedPreferences getPreferences() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    /**
     * Tells the observers of {@link #getUri()} that a value changed.
     */
    protected void addNotifyChange() {
        mContext.getContentResolver().notifyChange(getUri(), null);
    }
}
