/*
 * Exposes the recordings held by the music record model of the application model as entries,
 * passing each read, write, rename, delete and space query on to that model while keeping the
 * system media store in step. Operations that change a path first resolve the entry name to a file
 * location, scan it through the shared adapter to get its media store URI, and then remove that
 * row through the content resolver. Model failures of type IOException or FileManagerException all
 * come out as ProviderException.
 */
package com.velnenor.androidapp.audiorecorder.provider.impl.music;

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
 * The file provider for the local music directory.
 *
 */
public class MusicProvider implements ProviderInterface {

    /**
     * Used for its content resolver when media store rows are removed, and handed to the adapter
     * scan, which uses its application context.
     */
    private final Context mContext;

    /**
     * Constructor.
     *
     * @param context
     */
    public MusicProvider(Context context) {
        mContext = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ProviderType getProviderType() {
        return ProviderType.MUSIC;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public InputStream getInputStream(Entry entry) throws ProviderException {
        try {
            return AuReApp.getModel().getMusicRecordModel().getInputStream(entry);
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
            Cursor cursor = AuReApp.getModel().getMusicRecordModel().listFiles();
            // The adapter returns null for anything but a non-empty, non-directory aac or wav
            // file, so a row named Take1.WAV of 2048 bytes is kept while song.mp3 or a zero-byte
            // take.aac is skipped; entries are appended without clearing the caller's list.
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
            return AuReApp.getModel().getMusicRecordModel().getFilePath(entry.getName());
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
            // The URI is looked up while the file still sits at its path; the scan waits up to
            // 5000 ms and gives null on timeout or when the file is not in the media database, and
            // then only the file itself is removed.
            Uri uri = scanFile(entry);
            AuReApp.getModel().getMusicRecordModel().deleteFile(entry);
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
            Uri uri = scanFile(entry);
            if (uri == null) {
                // Without a media store row for the old path the rename stops here, before the
                // file is touched.
                throw new ProviderException("Failed to rename file");
            }
            mContext.getContentResolver().delete(uri, null, null);
            // Only the name of destination is used.
            AuReApp.getModel().getMusicRecordModel().rename(entry, destination.getName());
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
            return AuReApp.getModel().getMusicRecordModel().getOutputStream(entry);
        } catch (FileNotFoundException e) {
            // FileNotFoundException has to be caught before its superclass IOException, so a
            // missing file keeps its own message.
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
        FileModel.DiskSpaceInfo info = AuReApp.getModel().getMusicRecordModel()
                .getDiskSpaceInfo();
        long fileSize = AuReApp.getModel().getMusicRecordModel().getFileSize(entry);
        long freeSpace = AuReApp.getModel().getMusicRecordModel().getFreeSpace();

        // Keeps the minimum free space from the disk space info in reserve: with a 10 MB file, 50
        // MB free and a 45 MB minimum, 10 < 50 - 45 is false, and the strict comparison also
        // rejects a file that would use up exactly the remaining room.
        return fileSize < freeSpace - info.getMinFreeSpace();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Uri scanFile(Entry entry) throws ProviderException {
        String fileLocation = retrieveFileLocation(entry);
        return ProviderAdapter.scanFile(mContext, fileLocation);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FileModel.DiskSpaceInfo getDiskSpaceInfo() throws ProviderException {
        return AuReApp.getModel().getMusicRecordModel().getDiskSpaceInfo();
    }

    @Override
    public void refresh() {
        // Delegates straight to the model and does no media store work.
        AuReApp.getModel().getMusicRecordModel().refresh();
    }

}
