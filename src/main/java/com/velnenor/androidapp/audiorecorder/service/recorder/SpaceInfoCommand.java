/*
 * Checks the free disk space at the location of the current recording's file. It reports the
 * result through OnSpaceRetrievedListener with a can-record flag. When space is below a threshold,
 * it also inserts a LOW_SPACE error Operation. run returns false when no file location is found,
 * and then neither the listener nor the operation model is touched.
 */
package com.velnenor.androidapp.audiorecorder.service.recorder;

import android.content.Context;
import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.FileModel;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * Run a checkup of the disk space.
 */
public class SpaceInfoCommand implements CommandQueue.Command {

    private final Context mContext;

    private final Entry mCurrentAudio;

    private final OnSpaceRetrievedListener mListener;

    public SpaceInfoCommand(Context context, Entry currentAudio, OnSpaceRetrievedListener listener) {
        mCurrentAudio = currentAudio;
        mContext = context;
        mListener = listener;
    }

    @Override
    public boolean run() {
        boolean retrieved = false;
        String path = AuReApp.getProviderManager().retrieveFileLocation(mCurrentAudio);
        // A null or empty path skips the check entirely, so the listener is not called.
        if (!TextUtils.isEmpty(path)) {
            FileModel.DiskSpaceInfo diskSpaceInfo = AuReApp.getProviderManager().getDiskSpaceInfo(
                                                                                mCurrentAudio);

            // Free space below the minimum inserts the no-space Operation and then reports
            // canRecord false. For example, with a minimum of 100 and a low threshold of 500, free
            // space of 50 lands here. Free space of 300 takes the next branch, with canRecord true
            // and a low-space warning.
            if ((diskSpaceInfo.getFreeSpace()) < (diskSpaceInfo.getMinFreeSpace())) {
                onNoLeftSpace();
                mListener.onSpaceStatusRetrieved(diskSpaceInfo, path, false);
            } else if ((diskSpaceInfo.getFreeSpace()) < (diskSpaceInfo.getOnLowFreeSpace())) {
                mListener.onSpaceStatusRetrieved(diskSpaceInfo, path, true);
                onLowSpace();
            } else {
                mListener.onSpaceStatusRetrieved(diskSpaceInfo, path, true);
            }
            retrieved = true;
        }
        return retrieved;
    }

    private void onLowSpace() {
        Operation operation = Operation.fromEntry(Operation.OperationType.LOW_SPACE, mCurrentAudio);
        operation.setMessage(mContext.getString(R.string.AURE_TOAST_LOW_SPACE));
        operation.setOperationStatus(Operation.OperationStatus.ERROR);
        sendDiskInfo(operation);
    }

    private void sendDiskInfo(Operation operation) {
        AuReApp.getModel().getOperationModel().insert(operation);
    }

    /**
     * Uses the same LOW_SPACE type as onLowSpace; only the message differs.
     */
    private void onNoLeftSpace() {
        Operation operation = Operation.fromEntry(Operation.OperationType.LOW_SPACE, mCurrentAudio);
        operation.setMessage(mContext.getString(R.string.AURE_TOAST_NO_LEFT_SPACE));
        operation.setOperationStatus(Operation.OperationStatus.ERROR);
        sendDiskInfo(operation);
    }

    @Override
    public void onFinish(boolean result) {
        // We do not care.
    }

    /**
     * Receives the disk info, the file path and whether recording may continue.
     */
    public interface OnSpaceRetrievedListener {
        public void onSpaceStatusRetrieved(FileModel.DiskSpaceInfo spaceInfo, String path, boolean canRecord);
    }
}
