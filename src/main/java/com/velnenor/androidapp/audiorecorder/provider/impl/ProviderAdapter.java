package com.velnenor.androidapp.audiorecorder.provider.impl;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.resource.ProviderType;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Provides help methods for Provider implementations.
 */
public class ProviderAdapter {

    /**
     * Matched against the lowercased extension, so "Memo.AAC" also counts as an aac file.
     */
    private static final String AAC_EXTENSION = "aac";

    private static final String WAV_EXTENSION = "wav";

    /**
     * Gets the {@link Entry} at the current position of {@code cursor}.
     *
     * @param cursor
     *            The cursor
     * @param providerType
     *            The Provider type for the entry
     * @return The Entry, or null if the row is not a non-empty aac or wav file
     */
    public static Entry toEntry(Cursor cursor, ProviderType providerType) {
        Entry entry = null;
        int columnName, columnTimestamp, columnIsDirectory, columnFileSize;
        // All four columns must be present in the cursor, because getColumnIndex returns -1 for a
        // missing column.
        columnName = cursor.getColumnIndex("name");
        columnTimestamp = cursor.getColumnIndex("timestamp");
        columnIsDirectory = cursor.getColumnIndex("is_directory");
        columnFileSize = cursor.getColumnIndex("size");

        String name = cursor.getString(columnName);
        long timestamp = cursor.getLong(columnTimestamp);
        long fileSize = cursor.getLong(columnFileSize);
        int isDirectory = cursor.getInt(columnIsDirectory);

        // Only non-empty audio files become entries
        String extension = getExtension(name);
        // Directories and zero-byte files give null here, so callers have to skip null results.
        if ((AAC_EXTENSION.equals(extension) || WAV_EXTENSION.equals(extension))
                && fileSize > 0 && isDirectory == 0) {
            entry = new Entry();
            entry.setName(name);
            entry.setTimestamp(timestamp);
            entry.setProviderType(providerType);
        }
        return entry;
    }

    /*
     * Gets the extension of the provided filename.
     */
    public static String getExtension(String fileName) {
        String extension = null;
        if (!TextUtils.isEmpty(fileName)) {
            // The name is split on a literal dot, so "a.b.wav" gives "wav" and "memo" gives
            // "memo". A name made only of dots splits into an empty array, which is why the length
            // is checked.
            String[] nameParts = fileName.split("\\.");
            if (nameParts.length > 0) {
                extension = nameParts[nameParts.length - 1].toLowerCase(Locale.getDefault());
            }
        }
        return extension;
    }

    /**
     * Scans a single file for media information.
     *
     * @param context
     *            The application context
     * @param fileLocation
     *            Path to the file to scan
     * @return The URI for the file if the scanning was completed successfully
     *         and the file is included in the MediaScanner's database,
     *         otherwise null
     * @throws ProviderException
     *             If for any reason the scanning fail
     */
    public static Uri scanFile(Context context, String fileLocation) throws ProviderException {
        File file = new File(fileLocation);
        if (file.isDirectory()) {
            throw new IllegalArgumentException(
                    "The file location must be a path to a file, not to a folder.");
        }
        // The capacity is one because a single path is scanned and the callback reports it once.
        final BlockingQueue<Uri> queue = new ArrayBlockingQueue<Uri>(1);
        String[] paths = new String[] {
            fileLocation
        };
        // A null MIME type lets the scanner infer the type from the file extension.
        String[] mimeTypes = new String[] {
            null
        };
        try {
            // The completion callback runs on another thread, so its result is handed back through
            // the queue.
            MediaScannerConnection.scanFile(context.getApplicationContext(), paths, mimeTypes,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            try {
                                queue.put(uri);
                            } catch (InterruptedException e) {
                                // The waiting caller times out on its own
                            }
                        }
                    });
            // This waits at most 5000 ms. On timeout poll returns null, so null also covers a scan
            // that did not finish in time.
            return queue.poll(5000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Interruption of the waiting thread and a SecurityException from the scanner are both
            // reported as ProviderException.
            throw new ProviderException("Error on run media scanner");
        } catch (SecurityException e) {
            throw new ProviderException("Error on run media scanner");
        }
    }
}
