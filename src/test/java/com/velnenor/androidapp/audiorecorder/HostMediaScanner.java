package com.velnenor.androidapp.audiorecorder;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.concurrent.locks.LockSupport;

/**
 * The device's media scanner, which Robolectric leaves out: each scanned file gets a row in the
 * media store, whose uri is reported from another thread as a device reports it.
 */
@Implements(MediaScannerConnection.class)
public class HostMediaScanner {
    /** While set, the scanner is busy with the files in this folder and reports none of them. */
    static volatile String busy;

    @Implementation
    protected static void scanFile(final Context context, final String[] paths, String[] mimeTypes,
            final MediaScannerConnection.OnScanCompletedListener callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (busy != null && paths[0].contains(busy)) {
                    LockSupport.parkNanos(10000000L);
                }
                for (String path : paths) {
                    if (callback != null) {
                        // The app deletes this row when it renames or deletes the file.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(path).getName());
                        callback.onScanCompleted(path, context.getContentResolver().insert(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values));
                    }
                }
            }
        }).start();
    }
}
