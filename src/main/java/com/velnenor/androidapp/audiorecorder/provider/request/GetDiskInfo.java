/*
 * Reads the disk space info of the provider that serves the given entry's provider type and keeps
 * it for getDiskSpaceInfo.
 */
package com.velnenor.androidapp.audiorecorder.provider.request;

import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.FileModel;
import com.velnenor.androidapp.audiorecorder.provider.ProviderRequest;
import com.velnenor.androidapp.audiorecorder.provider.impl.ProviderException;

public class GetDiskInfo extends ProviderRequest {

    private FileModel.DiskSpaceInfo mInfo;

    public GetDiskInfo(Entry entry) {
        super(AuReApp.getProviderManager().getProvider(entry.getProviderType()), true, null);
    }

    @Override
    protected boolean execute() {
        // The guard compares the thread name with "main", so any thread with that name is refused.
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        boolean result = false;
        try {
            mInfo = getProviderInterface().getDiskSpaceInfo();
            result = true;
        } catch (ProviderException e) {
        }
        return result;
    }

    /**
     * Returns null until an execute succeeds. A ProviderException leaves the previous value in
     * place.
     */
    public FileModel.DiskSpaceInfo getDiskSpaceInfo() {
        return mInfo;
    }
}
