package com.velnenor.androidapp.audiorecorder.model;

import android.content.Context;

import com.velnenor.androidapp.common.model.file.FileManager;
import com.velnenor.androidapp.common.model.file.FileManagerException;

import java.io.IOException;

/**
 * This model handles files for voice recording.
 */
public class VoiceRecordModel extends FileModel {
    public static final String MODEL_NAME = "recordings/voice recordings";
    private static final FileManager.StorageType STORAGE_TYPE
            = FileManager.StorageType.EXTERNAL_SHARED;

    public VoiceRecordModel(Context context, FileManager fileManager) {
        super(context, fileManager);
    }

    @Override
    public void onCreateModel() {
        // The base setup runs first. Then a .nomedia marker tells the Android media scanner to
        // skip voice recordings. A failure is ignored, so model creation still completes.
        super.onCreateModel();
        try {
            createEmptyFile(getModelName(), ".nomedia");
        } catch (IOException | FileManagerException e) {
            // If for some reason we can not get the external directories we are not going to care.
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
}
