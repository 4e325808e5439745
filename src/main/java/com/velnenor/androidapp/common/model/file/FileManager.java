package com.velnenor.androidapp.common.model.file;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the file models, registered by their getModelName(), and the storage roots their
 * folders live in.
 */
public class FileManager {

    /**
     * Where a model's folder lives.
     */
    public enum StorageType {
        /** The app's own folder on the removable SD card, or on the external storage if none. */
        SDCARD_PRIVATE,
        /** The device's shared external storage. */
        EXTERNAL_SHARED
    }

    private final Context mContext;
    private final Map<String, FileStorage> mModels = new LinkedHashMap<String, FileStorage>();

    /**
     * @param context the application context.
     * @param name the name of the recordings storage.
     * @param version the model version shared with the other managers.
     */
    public FileManager(Context context, String name, int version) {
        mContext = context;
    }

    /**
     * Registers a model under its getModelName() and sets it up.
     *
     * @param model the model to add.
     */
    public synchronized void addModel(FileStorage model) {
        mModels.put(model.getModelName(), model);
        model.onCreateModel();
    }

    /**
     * @param name a model name.
     * @return the model registered under that name, or null.
     */
    public synchronized FileStorage getModel(String name) {
        return mModels.get(name);
    }

    /**
     * @param type a storage type.
     * @return the root folder of that storage.
     * @throws FileManagerException if the storage is not available.
     */
    File getRoot(StorageType type) throws FileManagerException {
        File root = null;
        if (type == StorageType.EXTERNAL_SHARED) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                root = Environment.getExternalStorageDirectory();
            }
        } else {
            root = getRemovableFilesDir();
        }
        if (root == null) {
            throw new FileManagerException("Storage " + type + " is not available");
        }
        return root;
    }

    private File getRemovableFilesDir() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (File dir : mContext.getExternalFilesDirs(null)) {
                try {
                    if (dir != null && Environment.isExternalStorageRemovable(dir)) {
                        return dir;
                    }
                } catch (IllegalArgumentException e) {
                    // Not on a known storage device, so not the SD card.
                }
            }
        }
        // Null when the external storage is not mounted.
        return mContext.getExternalFilesDir(null);
    }
}
