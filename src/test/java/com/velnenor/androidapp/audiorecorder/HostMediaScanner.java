package com.velnenor.androidapp.audiorecorder;

import android.content.ContentUris;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The device's media scanner, which Robolectric leaves out: each scanned file gets a media
 * store uri, reported from another thread as a device reports it.
 */
@Implements(MediaScannerConnection.class)
public class HostMediaScanner {
    private static final AtomicLong sNextId = new AtomicLong(1);

    @Implementation
    protected static void scanFile(Context context, final String[] paths, String[] mimeTypes,
            final MediaScannerConnection.OnScanCompletedListener callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String path : paths) {
                    if (callback != null) {
                        callback.onScanCompleted(path, ContentUris.withAppendedId(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, sNextId.getAndIncrement()));
                    }
                }
            }
        }).start();
    }
}
