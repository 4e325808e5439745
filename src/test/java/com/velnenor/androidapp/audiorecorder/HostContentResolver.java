package com.velnenor.androidapp.audiorecorder;

import android.content.ContentResolver;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.Objects;

/**
 * The device's content resolver, which refuses to delete a null uri where Robolectric's takes it.
 */
@Implements(ContentResolver.class)
public class HostContentResolver extends ShadowContentResolver {
    @Implementation
    @Override
    protected int delete(Uri url, String where, String[] selectionArgs) {
        return super.delete(Objects.requireNonNull(url, "url"), where, selectionArgs);
    }
}
