/*
 * File model for voice recordings in the SDCARD_PRIVATE storage area, registered under "voice
 * recordings". On creation it adds a ".nomedia" file to its folder. Its disk space report pairs
 * the same fixed bounds as the music model with the free space the base class measures, and it
 * refuses a thread named "main".
 */
package com.velnenor.androidapp.audiorecorder.model;

import android.content.Context;
import android.text.TextUtils;

import com.velnenor.androidapp.common.model.file.FileManager;
import com.velnenor.androidapp.common.model.file.FileManagerException;

import java.io.IOException;

/**
 * External saved voice recording model.
 */
public class ExternalVoiceRecordModel extends FileModel {
    public static final String MODEL_NAME = "voice recordings";
    private static final FileManager.StorageType STORAGE_TYPE =
            FileManager.StorageType.SDCARD_PRIVATE;

    public ExternalVoiceRecordModel(Context context, FileManager fileManager) {
        super(context, fileManager);
    }

    /**
     * Creates a file .nomedia
     */
    @Override
    public void onCreateModel() {
        super.onCreateModel();
        try {
            // Android's media scanner skips folders that hold a .nomedia file. A failure to create
            // it is ignored, so model creation still completes without the marker.
            createEmptyFile(getModelName(), ".nomedia");
        } catch (IOException | FileManagerException e) {
            // Ignore the error.
        }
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
        long maximumSpace = 26214400L;
        long minimumSpace = 20971520L;
        long freeSpace = getFreeSpace();
        return new DiskSpaceInfo(minimumSpace, maximumSpace, freeSpace);
    }
}
