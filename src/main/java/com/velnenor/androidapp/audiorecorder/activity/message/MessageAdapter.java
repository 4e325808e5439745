/*
 * Handles each list of finished operations from MessageLoader. Each update posts a runnable on
 * mHandler, which belongs to the thread that built the adapter. The runnable records the newest
 * timestamp, then shows a toast or an error dialog for each operation with a message, and queues a
 * follow-up command by type for each success. Last, it queues RemoveFinishedOperationsCommand with
 * that timestamp. mContext is set on every update and cleared in destroyLoader, and the runnable
 * checks it before touching the UI.
 */
package com.velnenor.androidapp.audiorecorder.activity.message;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.velnenor.androidapp.audiorecorder.activity.message.command.DeleteFileCommand;
import com.velnenor.androidapp.audiorecorder.activity.message.command.MoveFileCommand;
import com.velnenor.androidapp.audiorecorder.activity.message.command.RemoveFinishedOperationsCommand;
import com.velnenor.androidapp.audiorecorder.activity.message.command.RenameFileCommand;
import com.velnenor.androidapp.audiorecorder.activity.message.command.SaveFileCommand;
import com.velnenor.androidapp.audiorecorder.activity.message.command.SyncCommand;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.common.activity.adapter.DataAdapter;
import com.velnenor.androidapp.common.activity.loader.DataLoader;
import com.velnenor.androidapp.common.command.CommandQueue;

import java.util.List;

/**
 * The loader adapter for Message info. Shows the messages of finished operations
 * and removes those operations afterwards.
 */
public class MessageAdapter extends DataAdapter<List<Operation>> {

    private Activity mContext;
    
    /**
     * Passed to postDelayed, so the runnable waits 5 milliseconds.
     */
    private static final long DELAY = 5;

    /**
     * Highest operation timestamp seen so far. It only grows, and it is handed to
     * RemoveFinishedOperationsCommand after each list.
     */
    private long mTimestamp = 0;

    private final Handler mHandler = new Handler();

    private final CommandQueue mQueue;

    /**
     * @param context The activity that the loader should be associated with.
     * @param loaderManager The loader manager to use.
     */
    public MessageAdapter(final Activity context, final LoaderManager loaderManager) {
        super(context, loaderManager);
        mQueue = new CommandQueue(context, null);
    }

    @Override
    protected void update(final Context context, final List<Operation> data) {
        mContext = (Activity)context;
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // destroyLoader sets mContext to null. A runnable that fires after that, or while
                // the activity is finishing, does nothing, and no removal command is queued.
                if (mContext != null && !mContext.isFinishing()) {
                    // Once a SAVE_FILE succeeds, later successes in the same list show no toast.
                    // For example, [SAVE ok, RENAME ok] toasts only the save message, while
                    // [RENAME ok, SAVE ok] toasts both.
                    boolean hasSaveOcurred = false;
                    for (final Operation operation : data) {
                        if (operation.getTimestamp() > mTimestamp) {
                            mTimestamp = operation.getTimestamp();
                        }
                        if (operation.getOperationStatus() == Operation.OperationStatus.SUCCESS) {
                            handleSuccessOperation(operation, !hasSaveOcurred);
                            if (operation.getOperationType() == Operation.OperationType.SAVE_FILE) {
                                hasSaveOcurred = true;
                            }
                        } else if (operation.getOperationStatus() == Operation.OperationStatus.ERROR) {
                            handleErrorOperation(operation);
                        }
                    }
                    // Queued even for an empty list. In that case mTimestamp keeps its previous
                    // value.
                    mQueue.add(new RemoveFinishedOperationsCommand(mTimestamp));
                }
            }
        }, DELAY);
    }

    private void handleSuccessOperation(final Operation operation, final boolean showToast) {
        if (!TextUtils.isEmpty(operation.getMessage()) && showToast) {
            Toast.makeText(mContext, operation.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // The follow-up command is queued whether or not a toast was shown.
        updatePlayer(operation);
    }

    private void updatePlayer(final Operation operation) {
        switch (operation.getOperationType()) {
            case RENAME_FILE:
               mQueue.add(new RenameFileCommand(operation));
                break;
            case SAVE_FILE:
                mQueue.add(new SaveFileCommand(operation));
                break;
            case DELETE_FILE:
                // Unlike the other cases, this command is built without the operation.
                mQueue.add(new DeleteFileCommand());
                break;
            case MOVE_FILE:
                mQueue.add(new MoveFileCommand(operation));
                break;
            case SYNC:
               mQueue.add(new SyncCommand(operation));
                break;
            default:
                //No update
        }
    }

    private void handleErrorOperation(final Operation operation) {
        // An error with an empty message shows nothing at all.
        if (!TextUtils.isEmpty(operation.getMessage())) {
            switch (operation.getOperationType()) {
                case RENAME_FILE:
                    //fallthrough
                case SAVE_FILE:
                    //fallthrough
                case EDIT_FILE:
                    // Rename, save and edit errors get a dialog. Every other type gets a short
                    // toast.
                    ErrorDialogFragment.newInstance(operation.getMessage())
                            .show(mContext.getFragmentManager(), null);
                    break;
                default:
                    Toast.makeText(mContext, operation.getMessage(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    @Override
    public void destroyLoader() {
        super.destroyLoader();
        // Cleared so that runnables still pending find null and skip their work.
        mContext = null;
    }

    @Override
    protected DataLoader<List<Operation>> onCreateLoader(final Context context) {
        final MessageLoader loader = new MessageLoader(context);
        loader.setUpdateThrottle(200);
        return loader;
    }

}
