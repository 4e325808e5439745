/*
 * Deletes an entry's file through the request's provider and then drops its record from the entry
 * model. It leaves a success or failure text on the Operation, which the constructor builds and
 * tags with this request's id.
 */
package com.velnenor.androidapp.audiorecorder.provider.request;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.audiorecorder.provider.Provider;
import com.velnenor.androidapp.audiorecorder.provider.ProviderRequest;
import com.velnenor.androidapp.audiorecorder.provider.impl.ProviderException;

public class DeleteFile extends ProviderRequest {

    private final Entry mEntry;
    private final Operation mOperation;

    public DeleteFile(Provider client, Entry entry) {
        super(client);
        mEntry = entry;
        mOperation = Operation.fromEntry(Operation.OperationType.DELETE_FILE, mEntry);
        mOperation.setRequestId(getId());
    }

    @Override
    protected boolean execute() {
        Thread.currentThread().setName(getClass().getSimpleName());
        boolean result = false;
        try {
            getProviderInterface().deleteFile(mEntry);
            // The record is removed only after the provider deletion returns. On ProviderException
            // the record stays and the failure text is set instead.
            AuReApp.getModel().getEntryModel().delete(mEntry.getUri());
            mOperation.setMessage(mContext.getString(R.string.AURE_TOAST_FILE_DELETED,
                    mEntry.getSimpleName()));
            // Only reached when both the file deletion and the record removal complete.
            result = true;
        } catch (ProviderException e) {
            mOperation.setMessage(mContext.getString(R.string.AURE_TOAST_FILE_DELETE_FAILED,
                    mEntry.getSimpleName()));
        }
        return result;
    }

    @Override
    public Operation getOperation() {
        return mOperation;
    }
}
