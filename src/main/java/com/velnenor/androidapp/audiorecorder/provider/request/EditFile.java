/*
 * Writes an edited copy of a source entry to a destination entry, either by cropping through
 * AudioHandler or by running an AudioEffect from AudioEffectFactory for normalization or wind
 * filtering. execute checks free space, resolves both paths and runs the chosen edit. It then
 * saves the destination on success, or deletes it on failure or exception, and reports the source
 * URI on the Operation in every case. The running effect is held in a field so that onCancel can
 * cancel it while it is set.
 */
package com.velnenor.androidapp.audiorecorder.provider.request;

import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.media.AudioHandler;
import com.velnenor.androidapp.audiorecorder.media.AudioInfo;
import com.velnenor.androidapp.audiorecorder.media.AudioRecorderException;
import com.velnenor.androidapp.audiorecorder.media.fx.AudioEffect;
import com.velnenor.androidapp.audiorecorder.media.fx.AudioEffectFactory;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.audiorecorder.provider.Provider;
import com.velnenor.androidapp.audiorecorder.provider.ProviderRequest;
import com.velnenor.androidapp.audiorecorder.provider.impl.ProviderException;

public class EditFile extends ProviderRequest {

    /**
     * Keys for the crop offsets in the args Bundle. Both are read as doubles that default to 0
     * when absent.
     */
    public static final String ARG_CROP_DELTA_START = "delta_start";
    public static final String ARG_CROP_DELTA_END = "delta_end";
    public enum EditingType{
        CROP,
        NORMALIZATION,
        WIND_FILTER
    }

    private final Entry mSrcEntry;
    private final Entry mDstEntry;
    private final EditingType mType;
    private final Bundle mArgs;
    private final Operation mOperation;

    /**
     * Set only between effect creation and its release in execute, and null at every other time,
     * which onCancel relies on.
     */
    private AudioEffect mEffect;

    public EditFile(Provider provider, Entry srcEntry, Entry dstEntry,
                    EditingType type, Bundle args) {
        super(provider);
        mSrcEntry = srcEntry;
        mDstEntry = dstEntry;
        mType = type;
        mArgs = args;
        mOperation = Operation.fromEntry(Operation.OperationType.EDIT_FILE, mSrcEntry);
        mOperation.setRequestId(getId());
    }

    @Override
    protected boolean execute() {
        Thread.currentThread().setName("EditFile");
        // Background priority keeps the edit from competing with foreground threads.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        boolean result = false;
        try {
            // Space is checked against the source's size. When it falls short, the file conflict
            // text is set and the destination is neither saved nor deleted.
            if (checkStorageRequisites()) {
                String inputFilePath = getProviderInterface().retrieveFileLocation(mSrcEntry);
                String outputFilePath = getProviderInterface().retrieveFileLocation(mDstEntry);

                AudioInfo src = new AudioInfo(mSrcEntry.getFormat(), inputFilePath,
                        mSrcEntry.getDuration(), mSrcEntry.getChannels());

                // An empty output path skips every edit and leaves result false, so the
                // destination is deleted below.
                if(!TextUtils.isEmpty(outputFilePath)){
                    switch (mType) {
                        case CROP:
                            // Without args a crop does nothing and counts as a failure.
                            if(mArgs!=null){
                                double deltaStart = mArgs.getDouble(ARG_CROP_DELTA_START, 0);
                                double deltaEnd = mArgs.getDouble(ARG_CROP_DELTA_END, 0);
                                result = AudioHandler.crop(src, outputFilePath,
                                        deltaStart, deltaEnd);
                            }
                            break;
                        case NORMALIZATION:
                            mEffect=AudioEffectFactory.create(getContext(), src, outputFilePath,
                                    AudioEffectFactory.EffectType.NORMALIZATION);
                            break;
                        case WIND_FILTER:
                            mEffect=AudioEffectFactory.create(getContext(), src, outputFilePath,
                                    AudioEffectFactory.EffectType.WIND_FILTER);
                            break;
                    }
                }
                // A created effect counts as success once start returns. It is released even when
                // start fails, after the cancel that release then needs, and the field is cleared
                // after release so a later onCancel never reaches a released effect.
                if(mEffect!=null){
                    try {
                        mEffect.start();
                    } finally {
                        mEffect.cancel();
                        mEffect.release();
                        mEffect=null;
                    }
                    result =true;
                }

                // On success the destination gets the current time as its timestamp before the
                // provider saves it.
                if(result){
                    mDstEntry.setTimestamp(System.currentTimeMillis());
                    getProvider().save(mDstEntry);
                }else {
                    getProvider().delete(mDstEntry);
                    mOperation.setMessage(getContext()
                            .getString(R.string.AURE_DIALOG_MSG_ERROR_RECORDING));
                }
            } else {
                mOperation.setMessage(mContext
                        .getString(R.string.AURE_DIALOG_MESSAGE_ERROR_FILE_CONFLICT,
                                mDstEntry.getSimpleName()));
            }
        } catch (AudioRecorderException | ProviderException e) {
            // A failure from the provider or the audio code also deletes the destination, just as
            // a false result does.
            getProvider().delete(mDstEntry);
            mOperation.setMessage(getContext()
                    .getString(R.string.AURE_DIALOG_MSG_ERROR_RECORDING));
        }
        // The source URI is returned whatever the outcome, including the free space failure.
        mOperation.setReturnedUri(mSrcEntry.getUri());
        return result;
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        if(mEffect!=null){
            mEffect.cancel();
        }
    }

    /**
     * Needs room for a file as large as the source, as measured by the provider's hasFreeSpace.
     */
    private boolean checkStorageRequisites() throws ProviderException {
        return getProviderInterface().hasFreeSpace(mSrcEntry);
    }

    @Override
    public Operation getOperation() {
        return mOperation;
    }
}
