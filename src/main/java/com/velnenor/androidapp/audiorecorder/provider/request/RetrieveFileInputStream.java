package com.velnenor.androidapp.audiorecorder.provider.request;

import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.provider.ProviderRequest;
import com.velnenor.androidapp.audiorecorder.provider.impl.ProviderException;

import java.io.InputStream;

/**
 * This request retrieves the InputStream for the given file.
 *
 */
public class RetrieveFileInputStream extends ProviderRequest {

    private final Entry mEntry;

    private InputStream mIs;

    /**
     * Constructor, invoked by user
     *
     * @param entry The entry file
     */
    public RetrieveFileInputStream(Entry entry) {
        // Runs against the provider that matches the entry's provider type.
        super(AuReApp.getProviderManager().getProvider(entry.getProviderType()), true, null);
        mEntry = entry;
    }

    @Override
    protected boolean execute() {
        boolean success = false;
        // This goes by thread name only. Disk access on a thread named "main" is refused with an
        // exception.
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        try {
            mIs = getProviderInterface().getInputStream(mEntry);
            success = true;
        } catch (ProviderException e) {
            // Leave unsuccessful
        }
        return success;
    }

    /**
     * Gets the input stream. Accessible once the request is completed
     *
     * @return The inputstream
     */
    public InputStream getInputStream() {
        // Null until execute succeeds. This request never closes the stream, so the caller has to.
        return mIs;
    }
}
