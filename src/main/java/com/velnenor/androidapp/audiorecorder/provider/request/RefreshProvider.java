/*
 * Asks the given provider to refresh its backing model. It refuses to run on a thread named "main"
 * and returns true once refresh returns.
 */
package com.velnenor.androidapp.audiorecorder.provider.request;

import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.provider.Provider;
import com.velnenor.androidapp.audiorecorder.provider.ProviderRequest;

public class RefreshProvider extends ProviderRequest {

    public RefreshProvider(Provider provider) {
        super(provider, true, null);
    }

    @Override
    protected boolean execute() {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        getProviderInterface().refresh();
        return true;
    }

}
