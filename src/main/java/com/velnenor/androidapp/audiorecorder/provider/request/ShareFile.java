package com.velnenor.androidapp.audiorecorder.provider.request;

import android.content.Intent;
import android.net.Uri;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.audiorecorder.provider.Provider;
import com.velnenor.androidapp.audiorecorder.provider.ProviderRequest;
import com.velnenor.androidapp.audiorecorder.provider.impl.ProviderException;
import com.velnenor.androidapp.common.share.ShareIntentHelper;

import java.io.File;

/**
 * Called to share a given file to any application that supports the handling of the mimeType.
 *
 */
public class ShareFile extends ProviderRequest {

    private final Entry mEntry;

    private final Operation mOperation;

    /**
     * Constructor, invoked by user
     *
     * @param client The provider client
     * @param entry The entry associated with this operation
     */
    public ShareFile(Provider client, Entry entry) {
        super(client);
        mEntry = entry;
        mOperation = Operation.fromEntry(Operation.OperationType.SHARE, mEntry);
        mOperation.setRequestId(getId());
    }

    @Override
    protected boolean execute() {
        Thread.currentThread().setName(getClass().getSimpleName());
        boolean success = false;
        try {
            String tempUri = getProviderInterface().retrieveFileLocation(mEntry);

            File file = new File(tempUri);

            Intent intent = ShareIntentHelper.shareMedia(Uri.fromFile(file), "audio/*");
            intent = Intent.createChooser(intent, getContext().getText(R.string.AURE_DIALOG_TITLE_SHARE));
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK, or Android throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            success = true;
        } catch (ProviderException e) {
            // Leave unsuccessful
        }
        // This is set outside the try so that both success and a ProviderException report the same
        // entry URI.
        mOperation.setReturnedUri(mEntry.getUri());
        return success;
    }

    @Override
    public Operation getOperation() {
        return mOperation;
    }

}
