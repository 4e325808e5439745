/*
 * Serves the recordings of the external music record model as entries, handing each stream,
 * listing, rename, delete and space request on to that model. Renames and deletes go through a
 * media scan of the entry's file location to find its media store URI, whose row is then removed
 * through the content resolver, so the store does not keep rows for old paths. Failures of the
 * model or of the location lookup surface as ProviderException.
 */
package com.velnenor.androidapp.audiorecorder.provider.impl.sdcardmusic;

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
 * The file provider for the external music directory.
 *
 */
public class ExternalMusicProvider implements ProviderInterface {

    /**
     * Kept for its content resolver and passed to the adapter scan, which works with its
     * application context.
     */
    private final Context mContext;

    /**
     * Constructor.
     *
     * @param context
     */
    public ExternalMusicProvider(Context context) {
        mContext = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ProviderType getProviderType() {
        return ProviderType.EXTERNAL_MUSIC;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public InputStream getInputStream(Entry entry) throws ProviderException {
        try {
            return AuReApp.getModel().getExternalMusicRecordModel()
                    .getInputStream(entry);
        } catch (IOException e) {
            throw new ProviderException("Error on retrieve file inputstream");
        } catch (FileManagerException e) {
            throw new ProviderException("Error on retrieve file inputstream");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void listFiles(List<Entry> entries) throws ProviderException {
        try {

            Cursor cursor = AuReApp.getModel().getExternalMusicRecordModel()
                    .listFiles();
            // Each row the adapter cannot turn into a non-empty aac or wav file entry gives null
            // and is skipped, so a folder or a 0-byte recording never reaches the list; new
            // entries are added after whatever the list already holds.
            while (cursor.moveToNext()) {
                Entry entry = ProviderAdapter.toEntry(cursor, getProviderType());
                if (entry != null) {
                    entries.add(entry);
                }
            }
            cursor.close();
        } catch (IOException e) {
            throw new ProviderException("Error on list files");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String retrieveFileLocation(Entry entry) throws ProviderException {
        try {
            return AuReApp.getModel().getExternalMusicRecordModel().getFilePath(entry.getName());
        } catch (IOException e) {
            throw new ProviderException("Error on retrieve file location");
        } catch (FileManagerException e) {
            throw new ProviderException("Error on retrieve file location");
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteFile(Entry entry) throws ProviderException {
        try {
            // Scanning comes first so the URI is found for the existing file; a null result, from
            // the 5000 ms timeout or a file missing from the media database, still lets the file
            // be deleted without touching the store.
            Uri uri = scanFile(entry);
            AuReApp.getModel().getExternalMusicRecordModel().deleteFile(entry);
            if (uri != null) {
                mContext.getContentResolver().delete(uri, null, null);
            }
        } catch (IOException e) {
            throw new ProviderException("Failed to delete file");
        } catch (FileManagerException e) {
            throw new ProviderException("Failed to delete file");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void renameFile(Entry entry, Entry destination) throws ProviderException {
        try {
            // The media store row of the old path, if there is one, is deleted before the file is
            // renamed. Only the name of destination is used.
            Uri uri = scanFile(entry);
            // A null URI does not block the rename here: the file is still renamed and no row is
            // removed.
            if (uri != null) {
                mContext.getContentResolver().delete(uri, null, null);
            }
            AuReApp.getModel().getExternalMusicRecordModel().rename(entry, destination.getName());
        } catch (IOException e) {
            throw new ProviderException("Failed to rename file");
        } catch (FileManagerException e) {
            throw new ProviderException("Failed to rename file");
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public OutputStream getOutputStream(Entry entry) throws ProviderException {
        try {
            return AuReApp.getModel().getExternalMusicRecordModel().getOutputStream(entry);
        } catch (FileNotFoundException e) {
            // The FileNotFoundException catch sits before IOException because it is the narrower
            // type; a FileManagerException reports the same "File not found" message.
            throw new ProviderException("File not found");
        } catch (IOException e) {
            throw new ProviderException("Failed to create outputstream");
        } catch (FileManagerException e) {
            throw new ProviderException("File not found");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasFreeSpace(Entry entry) throws ProviderException {
        long fileSize = AuReApp.getModel().getExternalMusicRecordModel()
                .getFileSize(entry);
        long freeSpace = AuReApp.getModel().getExternalMusicRecordModel()
                .getFreeSpace();

        // No reserve is subtracted here, so with a 10 MB file and 50 MB free, 10 < 50 is true,
        // while a file exactly the size of the free space is refused.
        return fileSize < freeSpace;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Uri scanFile(Entry entry) throws ProviderException {
        String fileLocation = retrieveFileLocation(entry);
        // Resolving the location can throw before the scan starts, and the scan can block the
        // calling thread for up to 5000 ms.
        return ProviderAdapter.scanFile(mContext, fileLocation);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FileModel.DiskSpaceInfo getDiskSpaceInfo() throws ProviderException {
        return AuReApp.getModel().getExternalMusicRecordModel().getDiskSpaceInfo();
    }

    @Override
    public void refresh() {
        // Only the external model is refreshed.
        AuReApp.getModel().getExternalMusicRecordModel().refresh();
    }
}
