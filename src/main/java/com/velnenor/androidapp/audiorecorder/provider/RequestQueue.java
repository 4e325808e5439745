package com.velnenor.androidapp.audiorecorder.provider;

import android.content.Context;
import android.util.SparseArray;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.audiorecorder.model.memory.OperationModel;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * Request queue used for managing requested asynchronous operations.
 */
public class RequestQueue implements ProviderRequest.RequestListener {

    /**
     * Maximum amount of simultaneous running requests.
     */
    private final int mMaxRunningRequests;

    /**
     * Queue of ready operations.
     */
    private final SparseArray<ProviderRequest> mReadyRequests;

    /**
     * Queue of running operations.
     */
    private final SparseArray<ProviderRequest> mRunningRequests;

    /**
     * Operation model.
     */
    private final OperationModel mModel;

    /**
     * Operation model access queue where all changes are performed without blocking the queue
     * operation or other main thread tasks.
     */
    private final CommandQueue mQueue;

    /**
     * Creates a new instance of the request queue.
     *
     * @param context Android application context used for initiating the model operation queue.
     * @param maxRunningRequests Maximum amount of simultaneous running requests.
     */
    public RequestQueue(Context context, int maxRunningRequests) {
        // Used as the cap in updateQueue(). Every queue built by ProviderManager passes 1.
        mMaxRunningRequests = maxRunningRequests;
        mReadyRequests = new SparseArray<>();
        // The running array is sized to the cap, since it never needs more entries than that.
        mRunningRequests = new SparseArray<>(maxRunningRequests);
        // The application model must already exist when a queue is created.
        mModel = AuReApp.getModel().getOperationModel();
        // Model inserts go through this queue, so the callers of addRequest() and
        // onRequestFinished() do not wait on the model write.
        mQueue = new CommandQueue(context, null);
    }

    /**
     * Adds a new request on top of the queue and registers this class as a listener for controlling
     * the requests state.
     *
     * @param request {@link ProviderRequest} to be added to the queue and be started.
     */
    public void addRequest(final ProviderRequest request) {
        synchronized (this) {
            // update listener so callbacks are received in this class first
            request.registerListener(this);

            // add the request to the end of the ready queue
            mReadyRequests.append(request.getId(), request);

            // The operation is inserted into the model when queued, again as RUNNING in
            // startRequest(), and with its final status in onRequestFinished().
            final Operation operation = request.getOperation();
            if (operation != null) {
                insert(operation);
            }

            // May start the new request at once if a running slot is free.
            updateQueue();
        }
    }

    /**
     * Cancels a request with the given ID.
     *
     * @param id Integer ID of the request which is about to be canceled.
     */
    public void cancelRequest(final int id) {
        synchronized (this) {
            // Looks in the running array first, then the ready array.
            ProviderRequest request = getRequest(id);
            if (request != null) {
                // cancel() leaves the request in its array. A cancelled ready request is dropped
                // by startRequest(). A running one is removed when its finish callback arrives.
                cancelRequest(request);
                updateQueue();
            }
        }
    }

    /**
     * Cancel all running and ready requests, and removes them from their corresponding queues.
     */
    public void cancelRequests() {
        synchronized (this) {
            // Ready requests are cancelled first, so none of them is started as a running slot
            // frees up.
            cancelQueue(mReadyRequests);
            cancelQueue(mRunningRequests);
        }
    }

    @Override
    public void onRequestFinished(final ProviderRequest request) {
        // A no-op for a ready request that was cancelled, since it was never added to the running
        // array.
        int requestId = request.getId();
        mRunningRequests.remove(requestId);
        final Operation operation = request.getOperation();

        if (operation != null) {
            // A cancelled request leaves the operation status unchanged, but the operation is
            // still inserted again.
            switch (request.getState()) {
                case SUCCESS:
                    operation.setOperationStatus(Operation.OperationStatus.SUCCESS);
                    break;
                case ERROR:
                    operation.setOperationStatus(Operation.OperationStatus.ERROR);
                    break;
                default: // Don't care about the other states.
                    break;
            }
            insert(operation);
        }

        // start the next request if any
        updateQueue();
    }

    /**
     * Utility method to check if a request with the given ID exists.
     *
     * @param id Integer ID of the request.
     * @return True if a request has been added to the queue.
     * @see RequestQueue#addRequest(ProviderRequest)
     */
    public boolean hasId(int id) {
        boolean result = false;
        // Reads both arrays without taking the queue's lock.
        if ((mReadyRequests.get(id) != null) || (mRunningRequests.get(id) != null)) {
            result = true;
        }
        return result;
    }

    /**
     * Gets a request from the running or ready queue by giving an request ID.
     *
     * @param id Integer ID of the request.
     * @return {@link ProviderRequest} object if found, null otherwise.
     */
    public ProviderRequest getRequest(int id) {
        synchronized (this) {
            ProviderRequest request = mRunningRequests.get(id);
            if (request == null) {
                // Falls back to the ready array when the id is not running.
                request = mReadyRequests.get(id);
            }
            return request;
        }
    }

    SparseArray<ProviderRequest> getRunningQueue() {
        // Returns the live array, not a copy.
        return mRunningRequests;
    }

    /**
     * Returns the amount of running requests of this queue.
     *
     * @return Amount of running requests.
     * @see RequestQueue#getReadyRequests()
     * @see RequestQueue#getRequests()
     */
    public int getRunningRequests() {
        synchronized (this) {
            return mRunningRequests.size();
        }
    }

    /**
     * Returns the amount of ready requests of this queue.
     *
     * @return Amount of ready requests.
     * @see RequestQueue#getRunningRequests()
     * @see RequestQueue#getRequests()
     */
    public int getReadyRequests() {
        synchronized (this) {
            return mReadyRequests.size();
        }
    }

    /**
     * Returns the total amount of requests of this queue.
     *
     * @return Amount of requests, ready and running.
     * @see RequestQueue#getReadyRequests()
     * @see RequestQueue#getRunningRequests()
     */
    public int getRequests() {
        synchronized (this) {
            return mRunningRequests.size() + mReadyRequests.size();
        }
    }

    private void cancelQueue(SparseArray<ProviderRequest> queue) {
        // The length is fixed before the loop. Index 0 is taken each time because the element at 0
        // is removed before it is cancelled.
        int len = queue.size();
        for (int i = 0; i < len; i++) {
            ProviderRequest request = queue.valueAt(0);
            queue.removeAt(0);
            cancelRequest(request);
        }
    }

    /**
     * Cancel a request, setting its internal state to 'canceled'. Note that this method does not
     * remove the request from any queue. A <code>null</code> request is ignored.
     *
     * @param request Request to be canceled.
     */
    private void cancelRequest(ProviderRequest request) {
        if (request != null && request.getState() != ProviderRequest.RequestState.CANCELED) {
            request.cancel();
        }
    }

    /**
     * Starts at most one request. Cancelled requests at the head are removed without being
     * started, so the loop can empty the ready queue without starting anything.
     */
    private void startRequest() {
        synchronized (this) {
            boolean running = true;
            while (running && mReadyRequests.size() > 0) {
                // Take the first request out of the ready queue
                ProviderRequest request = mReadyRequests.valueAt(0);
                int id = request.getId();

                // check current state of the command if canceled skip it
                if ((request.getState() != ProviderRequest.RequestState.CANCELED)) {
                    // Marked before the start, since a synchronous request finishes within it.
                    final Operation operation = request.getOperation();
                    if (operation != null) {
                        operation.setOperationStatus(Operation.OperationStatus.RUNNING);
                        insert(operation);
                    }
                    request.start();
                    mRunningRequests.append(id, request);
                    running = false;
                }

                mReadyRequests.remove(id);
            }
        }
    }

    /**
     * Inserts the operation into the model through the model access queue.
     *
     * @param operation Operation to be inserted, with its current status.
     */
    private void insert(final Operation operation) {
        mQueue.add(new CommandQueue.Command() {
            @Override
            public boolean run() {
                mModel.insert(operation);
                return false;
            }

            @Override
            public void onFinish(boolean success) {}
        });
    }

    private void updateQueue() {
        synchronized (this) {
            int currRequests = mRunningRequests.size();
            int pendRequests = mReadyRequests.size();

            // Zero or less when every running slot is taken, in which case nothing is started.
            int requestsAllowed = mMaxRunningRequests - currRequests;

            // select how many requests from the ready queue can be started
            int select = 0;
            if (requestsAllowed > 0) {
                // As many as are pending, up to the free slots.
                select = Math.min(pendRequests, requestsAllowed);
            }

            // start requests
            for (int i = 0; i < select; i++) {
                // Extra calls are harmless: once the ready queue is empty, startRequest() does
                // nothing.
                startRequest();
            }
        }
    }

}
