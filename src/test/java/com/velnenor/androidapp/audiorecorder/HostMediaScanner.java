package com.velnenor.androidapp.audiorecorder;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/**
 * The device's media scanner, which Robolectric leaves out: each scanned file gets a row in the
 * media store, whose uri is reported from another thread as a device reports it.
 */
@Implements(MediaScannerConnection.class)
public class HostMediaScanner {
    @Implementation
    protected static void scanFile(final Context context, final String[] paths, String[] mimeTypes,
            final MediaScannerConnection.OnScanCompletedListener callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String path : paths) {
                    if (callback != null) {
                        // A real row, so that the app can delete it again. The app's files are
                        // WAV or AAC; the type follows the extension, as the app asks.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(path).getName());
                        values.put(MediaStore.MediaColumns.MIME_TYPE,
                                path.endsWith(".aac") ? "audio/aac" : "audio/x-wav");
                        callback.onScanCompleted(path, context.getContentResolver().insert(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values));
                    }
                }
            }
        }).start();
    }
}
