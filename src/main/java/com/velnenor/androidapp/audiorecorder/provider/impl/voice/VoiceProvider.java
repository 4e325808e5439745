/*
 * Exposes the voice record model from AuReApp.getModel().getVoiceRecordModel() as a
 * ProviderInterface for SPEECH entries, passing each call through to it. Model exceptions are
 * rethrown as ProviderException with a fixed text, and the cause is discarded. The Context serves
 * media store work only. scanFile maps an entry to its path and scans it via ProviderAdapter, and
 * the returned URI lets deleteFile and renameFile delete the matching media row. Unlike the
 * external provider, hasFreeSpace keeps back the model's minimum free space.
 */
package com.velnenor.androidapp.audiorecorder.provider.impl.voice;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.FileModel;
import com.velnenor.androidapp.audiorecorder.model.resource.ProviderType;
import com.velnenor.androidapp.audiorecorder.provider.impl.ProviderAdapter;
import com.velnenor.androidapp.audiorecorder.provider.impl.ProviderException;
import com.velnenor.androidapp.audiorecorder.provider.impl.ProviderInterface;
import com.velnenor.androidapp.common.model.file.FileManagerException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Provides methods for handling voice recording files.
 */

public class VoiceProvider implements ProviderInterface {
    /**
     * Used for the content resolver and for ProviderAdapter.scanFile.
     */
    private final Context mContext;

    public VoiceProvider(Context context) {
        mContext = context;
    }

    @Override
    public ProviderType getProviderType() {
        return ProviderType.SPEECH;
    }

    @Override
    public InputStream getInputStream(Entry file) throws ProviderException {
        try {
            // An IOException and a FileManagerException give the same message, so the kind of
            // failure is lost to the caller.
            return AuReApp.getModel().getVoiceRecordModel().getInputStream(file);
        } catch (IOException e) {
            throw new ProviderException("Error on retrieve file inputstream");
        } catch (FileManagerException e) {
            throw new ProviderException("Error on retrieve file inputstream");
        }
    }

    @Override
    public void listFiles(List<Entry> files) throws ProviderException {
        try {
            // Entries are added to whatever the list already holds, and null results from toEntry
            // are left out.
            Cursor c = AuReApp.getModel().getVoiceRecordModel().listFiles();
            while (c.moveToNext()) {
                Entry e = ProviderAdapter.toEntry(c, getProviderType());
                if (e != null) {
                    files.add(e);
                }
            }
            // Reached after the loop has consumed every row.
            c.close();
        } catch (IOException e) {
            throw new ProviderException("Error on list files");
        }
    }

    @Override
    public String retrieveFileLocation(Entry file) throws ProviderException {
        try {
            // Only the entry's name feeds the path lookup.
            return AuReApp.getModel().getVoiceRecordModel().getFilePath(file.getName());
        } catch (IOException e) {
            throw new ProviderException("Error on retrieve file location");
        } catch (FileManagerException e) {
            throw new ProviderException("Error on retrieve file location");
        }
    }

    /**
     * The URI is taken before the file is deleted, and its media row, if there is one, is removed
     * afterwards. A failed file deletion leaves the media row.
     */
    @Override
    public void deleteFile(Entry file) throws ProviderException {
        try {
            Uri uri = scanFile(file);
            AuReApp.getModel().getVoiceRecordModel().deleteFile(file);
            if (uri != null) {
                mContext.getContentResolver().delete(uri, null, null);
            }
        } catch (IOException e) {
            throw new ProviderException("Error on delete file");
        } catch (FileManagerException e) {
            throw new ProviderException("Error on delete file");
        }
    }

    @Override
    public void renameFile(Entry file, Entry destination) throws ProviderException {
        try {
            // The media row is removed before the rename. A rename that then throws leaves the
            // file under its old name with no media row.
            Uri uri = scanFile(file);
            if (uri != null) {
                mContext.getContentResolver().delete(uri, null, null);
            }
            AuReApp.getModel().getVoiceRecordModel().rename(file, destination.getName());
        } catch (IOException e) {
            throw new ProviderException("Error on rename file");
        } catch (FileManagerException e) {
            throw new ProviderException("Error on rename file");
        }
    }

    @Override
    public OutputStream getOutputStream(Entry file) throws ProviderException {
        try {
            // The FileNotFoundException catch must sit above the IOException one because it is a
            // subclass. FileManagerException maps to the same "File not found" text.
            return AuReApp.getModel().getVoiceRecordModel().getOutputStream(file);
        } catch (FileNotFoundException e) {
            throw new ProviderException("File not found");
        } catch (IOException e) {
            throw new ProviderException("Failed to create outputstream");
        } catch (FileManagerException e) {
            throw new ProviderException("File not found");
        }
    }

    @Override
    public boolean hasFreeSpace(Entry file) throws ProviderException {
        long fileSize = AuReApp.getModel().getVoiceRecordModel().getFileSize(file);
        long externalStorageFreeSpace = AuReApp.getModel().getVoiceRecordModel().getFreeSpace();
        // Available space is the free space minus the model's minimum free space. For example, 100
        // MB free and a 20 MB minimum leave 80 MB, so an 80 MB file gives false and a 79 MB one
        // gives true. If the minimum is larger than the free space, the result is negative and any
        // non-negative size fails.
        FileModel.DiskSpaceInfo info = AuReApp.getModel().getVoiceRecordModel().getDiskSpaceInfo();
        long externalStorageAvailableSpace = externalStorageFreeSpace - info.getMinFreeSpace();
        return fileSize < externalStorageAvailableSpace;
    }

    @Override
    public Uri scanFile(Entry file) throws ProviderException {
        // If the path cannot be found, its ProviderException ends the call before scanning.
        String path = retrieveFileLocation(file);
        return ProviderAdapter.scanFile(mContext, path);
    }

    @Override
    public FileModel.DiskSpaceInfo getDiskSpaceInfo() throws ProviderException {
        return AuReApp.getModel().getVoiceRecordModel().getDiskSpaceInfo();
    }

    @Override
    public void refresh() {
        // Delegates wholly to the model, so nothing checked is thrown here.
        AuReApp.getModel().getVoiceRecordModel().refresh();
    }
}
