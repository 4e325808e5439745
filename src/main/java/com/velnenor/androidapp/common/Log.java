package com.velnenor.androidapp.common;

/**
 * Debug logging under one tag, over {@link android.util.Log}.
 */
public final class Log {

    private static final String TAG = "common";

    private static final Log INSTANCE = new Log();

    private Log() {
    }

    /**
     * @return The shared logger.
     */
    public static Log get() {
        return INSTANCE;
    }

    /**
     * Logs a message at debug level.
     */
    public void d(String message) {
        android.util.Log.d(TAG, message);
    }
}
