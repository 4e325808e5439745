package com.velnenor.androidapp.common.share;

import android.content.Intent;
import android.net.Uri;

/**
 * Builds intents that offer content to other apps.
 */
public final class ShareIntentHelper {

    private ShareIntentHelper() {
    }

    /**
     * @param uri The media to share.
     * @param mimeType Its type, for example "audio/*".
     * @return A send intent for the media. Chooser and flags are left to the caller.
     */
    public static Intent shareMedia(Uri uri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        return intent;
    }
}
