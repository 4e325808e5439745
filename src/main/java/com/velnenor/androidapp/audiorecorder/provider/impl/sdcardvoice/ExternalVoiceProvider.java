/*
 * Adapts the external voice record model, reached through AuReApp.getModel(), to ProviderInterface
 * for entries of type EXTERNAL_SPEECH. Each file operation delegates to that model and turns its
 * IOException or FileManagerException into a ProviderException with a fixed message, dropping the
 * original cause. The held Context is used only for media store work. scanFile resolves an entry's
 * path and scans it through ProviderAdapter, and deleteFile and renameFile use the resulting URI
 * to delete the media row through the content resolver.
 */
package com.velnenor.androidapp.audiorecorder.provider.impl.sdcardvoice;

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
 * Provides methods for handling files that are saved at external sdcard.
 */

public class ExternalVoiceProvider implements ProviderInterface {
    /**
     * Supplies the content resolver for media row deletions and is passed to
     * ProviderAdapter.scanFile.
     */
    private final Context mContext;

    public ExternalVoiceProvider(Context context) {
        mContext = context;
    }

    @Override
    public ProviderType getProviderType() {
        return ProviderType.EXTERNAL_SPEECH;
    }

    @Override
    public InputStream getInputStream(Entry file) throws ProviderException {
        // Both failure kinds collapse into one ProviderException, so callers cannot tell an I/O
        // error from a file manager error.
        try {
            return AuReApp.getModel().getExternalVoiceRecordModel().getInputStream(file);
        } catch (IOException e) {
            throw new ProviderException("Error on retrieve file inputstream");
        } catch (FileManagerException e) {
            throw new ProviderException("Error on retrieve file inputstream");
        }
    }

    @Override
    public void listFiles(List<Entry> files) throws ProviderException {
        try {
            // Rows are appended to the caller's list, which is not cleared first, and any row that
            // ProviderAdapter.toEntry turns into null is skipped.
            Cursor c = AuReApp.getModel().getExternalVoiceRecordModel().listFiles();
            while (c.moveToNext()) {
                Entry e = ProviderAdapter.toEntry(c, getProviderType());
                if (e != null) {
                    files.add(e);
                }
            }
            // Closed after the loop has read the last row.
            c.close();
        } catch (IOException e) {
            throw new ProviderException("Error on list files");
        }
    }

    @Override
    public String retrieveFileLocation(Entry file) throws ProviderException {
        try {
            // The path is looked up from the entry's name alone.
            return AuReApp.getModel().getExternalVoiceRecordModel().getFilePath(file.getName());
        } catch (IOException e) {
            throw new ProviderException("Error on retrieve file location");
        } catch (FileManagerException e) {
            throw new ProviderException("Error on retrieve file location");
        }
    }

    /**
     * The media store URI is resolved before the file is removed, and the media row, if there is
     * one, is deleted last. If the file deletion throws, the media row is left in place.
     */
    @Override
    public void deleteFile(Entry file) throws ProviderException {
        try {
            Uri uri = scanFile(file);
            AuReApp.getModel().getExternalVoiceRecordModel().deleteFile(file);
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
            // The media row is deleted before the rename. If the rename then throws, the file
            // keeps its old name but its media row is already gone.
            Uri uri = scanFile(file);
            if (uri != null) {
                mContext.getContentResolver().delete(uri, null, null);
            }
            AuReApp.getModel().getExternalVoiceRecordModel().rename(file, destination.getName());
        } catch (IOException e) {
            throw new ProviderException("Error on rename file");
        } catch (FileManagerException e) {
            throw new ProviderException("Error on rename file");
        }
    }

    @Override
    public OutputStream getOutputStream(Entry file) throws ProviderException {
        try {
            // FileNotFoundException is a subclass of IOException, so its catch has to come first.
            // Both it and FileManagerException report "File not found".
            return AuReApp.getModel().getExternalVoiceRecordModel().getOutputStream(file);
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
        // The file size must be strictly below the free space, and no reserve is kept back. For
        // example, a 5 MB file with exactly 5 MB free gives false.
        long fileSize = AuReApp.getModel().getExternalVoiceRecordModel().getFileSize(file);
        long externalStorageFreeSpace = AuReApp.getModel().getExternalVoiceRecordModel()
                .getFreeSpace();
        return fileSize < externalStorageFreeSpace;
    }

    @Override
    public Uri scanFile(Entry file) throws ProviderException {
        // Resolving the location first means a lookup failure surfaces as the ProviderException
        // from retrieveFileLocation before any scan starts.
        String path = retrieveFileLocation(file);
        return ProviderAdapter.scanFile(mContext, path);
    }

    @Override
    public FileModel.DiskSpaceInfo getDiskSpaceInfo() throws ProviderException {
        return AuReApp.getModel().getExternalVoiceRecordModel().getDiskSpaceInfo();
    }

    @Override
    public void refresh() {
        // Refreshing is left wholly to the model, and this method throws nothing checked.
        AuReApp.getModel().getExternalVoiceRecordModel().refresh();
    }

}
