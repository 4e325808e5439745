/*
 * A stand-in for the watch host SDK's ExtensionUtils, here because the watch host's SDK is served
 * by no package registry. Written from its one caller, ExtRegistrationInformation, which hands the
 * host uris of its icons.
 */
package com.sonyericsson.extras.liveware.extension.util;

import android.content.ContentResolver;
import android.content.Context;

/**
 * Helpers for extensions.
 */
public final class ExtensionUtils {

    private ExtensionUtils() {
    }

    /**
     * @return A uri by which another app, the host, reads the resource of this extension's package
     */
    public static String getUriString(Context context, int resId) {
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId;
    }
}
