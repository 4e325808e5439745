package com.velnenor.androidapp.audiorecorder.provider.request;

import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.provider.ProviderRequest;
import com.velnenor.androidapp.audiorecorder.provider.impl.ProviderException;

/**
 * This request retrieves the file location for the given file.
 *
 */
public class RetrieveFileLocation extends ProviderRequest {

    private final Entry mEntry;

    private String mLocation;

    /**
     * Constructor, invoked by user
     *
     * @param entry The entry file
     */
    public RetrieveFileLocation(Entry entry) {
        // Runs against the provider that matches the entry's provider type.
        super(AuReApp.getProviderManager().getProvider(entry.getProviderType()), true, null);
        mEntry = entry;
    }

    @Override
    protected boolean execute() {
        boolean success = false;
        // This goes by thread name only. A thread named "main" throws here instead of touching
        // disk.
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        try {
            mLocation = getProviderInterface().retrieveFileLocation(mEntry);
            success = true;
        } catch (ProviderException e) {
            // Leave unsuccessful
        }

        return success;
    }

    /**
     * Gets the file location
     *
     * @return The file location
     */
    public String getFileLocation() {
        // Null before execute and after a provider failure.
        return mLocation;
    }

}
