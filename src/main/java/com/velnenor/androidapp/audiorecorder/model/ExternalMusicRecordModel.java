/*
 * File model for music recordings in the SDCARD_PRIVATE storage area, registered under the name
 * "music recordings". Its disk space report pairs fixed bounds with the free space the base class
 * measures, and it refuses to run on a thread named "main".
 */
package com.velnenor.androidapp.audiorecorder.model;

import android.content.Context;
import android.text.TextUtils;

import com.velnenor.androidapp.common.model.file.FileManager;

/**
 * External music saved recordings.
 */
public class ExternalMusicRecordModel extends FileModel {

    public static final String MODEL_NAME = "music recordings";
    private static final FileManager.StorageType STORAGE_TYPE =
            FileManager.StorageType.SDCARD_PRIVATE;

    public ExternalMusicRecordModel(Context context, FileManager fileManager) {
        super(context, fileManager);
    }

    @Override
    protected FileManager.StorageType getStorageType() {
        return STORAGE_TYPE;
    }

    @Override
    public String getModelName() {
        return MODEL_NAME;
    }

    @Override
    public DiskSpaceInfo getDiskSpaceInfo() {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        // The fixed bounds, 26214400 and 20971520, equal 25 and 20 times 1048576; only the free
        // space varies between calls.
        long maximumSpace = 26214400L;
        long minimumSpace = 20971520L;
        long freeSpace = getFreeSpace();
        return new DiskSpaceInfo(minimumSpace, maximumSpace, freeSpace);
    }
}
