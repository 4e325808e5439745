/*
 * Gives the inherited FileModel disk operations their music location: getModelName supplies the
 * model name they pass with each entry name, and getStorageType selects external shared storage.
 */
package com.velnenor.androidapp.audiorecorder.model;

import android.content.Context;

import com.velnenor.androidapp.common.model.file.FileManager;

/**
 * This model handles files for music recording.
 */
public class MusicRecordModel extends FileModel {
    /**
     * Unlike VoiceRecordModel, this model does not override onCreateModel, so no .nomedia file is
     * created here.
     */
    public static final String MODEL_NAME = "recordings/music recordings";
    private static final FileManager.StorageType STORAGE_TYPE
            = FileManager.StorageType.EXTERNAL_SHARED;

    public MusicRecordModel(Context context, FileManager fileManager) {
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
}
