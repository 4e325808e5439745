/*
 * Builds a SettingsDetails from the latest player and recorder entries plus a storage path. It
 * watches both models' URIs, so a change to either reaches the one observer.
 */
package com.velnenor.androidapp.audiorecorder.activity.settings;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.common.activity.loader.DataLoader;

import java.io.File;

public class SettingsLoader extends DataLoader<SettingsDetails> {

    public SettingsLoader(Context context) {
        super(context);
    }

    @Override
    protected SettingsDetails loadData() {
        SettingsDetails details = new SettingsDetails();

        // The path is a separator, the first default location label, another separator, then the
        // text before the first slash in the record model name. A label L and a name a/b give
        // /L/a.
        String fileLocation = File.separator;
        fileLocation += getContext().getResources().getStringArray(R.array.AURE_SETTINGS_LABEL_DEFAULT_LOCATION)[0];
        fileLocation += File.separator;

        String fullPath = AuReApp.getModel().getMusicRecordModel().getModelName();
        // A name with no slash is used whole, since split then returns it as the only element.
        String modelName = fullPath.split("/")[0];
        fileLocation += modelName;

        details.playerInfo = AuReApp.getModel().getPlayerModel().getLast();
        details.recorderInfo = AuReApp.getModel().getRecorderModel().getLast();
        details.fileLocation = fileLocation;

        return details;
    }

    @Override
    protected void registerContentObserver(SettingsDetails data,
            ContentObserver contentObserver) {
        ContentResolver cr = getContext().getApplicationContext().getContentResolver();
        cr.registerContentObserver(AuReApp.getModel().getRecorderModel().getUri(), false, contentObserver);
        cr.registerContentObserver(AuReApp.getModel().getPlayerModel().getUri(), false, contentObserver);
    }

    @Override
    public void release(SettingsDetails data) {
    }
}
