package com.velnenor.androidapp.audiorecorder.provider;

import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.audiorecorder.model.resource.ProviderType;
import com.velnenor.androidapp.audiorecorder.provider.impl.ProviderInterface;
import com.velnenor.androidapp.common.command.AsyncCommand;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Abstract request that wraps all request information and base events, such as creation, start,
 * success, error and cancel.
 */
public abstract class ProviderRequest extends AsyncCommand {

    /**
     * Shared by every request. incrementAndGet() makes the first id 1 and keeps ids unique across
     * threads. Ids only grow, which is what lets RequestQueue's SparseArrays keep requests in
     * insertion order.
     */
    private static final AtomicInteger ID_COUNTER = new AtomicInteger();

    private final Provider mProvider;

    private final boolean mSynchronous;

    private final int mId;

    private RequestListener mListener;

    private RequestState mState;

    /**
     * Listens to state changes of requests.
     */
    public interface RequestListener {

        /**
         * Triggered when a request event is finished, i.e., success, fail or cancel.
         *
         * @param request The request which triggered this call.
         */
        void onRequestFinished(ProviderRequest request);

    }

    /**
     * Request state machine
     */
    public static enum RequestState {
        // running states
        /**
         * Request that is ready to be taken out of the queue to be started.
         */
        READY,
        /**
         * Request that is currently running to perform an operation.
         */
        RUNNING,

        // finished states
        /**
         * Request that encountered an error while running asynchronous operations.
         */
        ERROR,
        /**
         * Request that completed successfully running asynchronous operations.
         */
        SUCCESS,
        /**
         * Request that has been canceled.
         */
        CANCELED;

    }

    /**
     * Request creation constructor. Notice that by default the request state is marked as 'ready'.
     *
     * @param provider Provider object from which the request information is created.
     * @param synchronous Boolean to determine if the request is synchronous or asynchronous.
     * @param listener Listener from the request that gets notified once the request is done,
     * canceled or fails.
     */
    public ProviderRequest(Provider provider, boolean synchronous, RequestListener listener) {
        // The provider is dereferenced here, so it must not be null.
        super(provider.getContext(), null);
        mProvider = provider;
        mSynchronous = synchronous;
        mId = ID_COUNTER.incrementAndGet();
        mListener = listener;
        mState = RequestState.READY;
    }

    public ProviderRequest(Provider provider) {
        // Default: asynchronous, with no listener until one is registered.
        this(provider, false, null);
    }

    public Provider getProvider() {
        return mProvider;
    }

    protected String getProviderName() {
        return mProvider.getProviderName();
    }

    protected ProviderType getProviderType() {
        return mProvider.getProviderType();
    }

    protected ProviderInterface getProviderInterface() {
        return mProvider.getProviderInterface();
    }

    /**
     * Always allows execution to go ahead.
     */
    @Override
    protected boolean onPreExecute() {
        return true;
    }

    /**
     * Change internal state of this request to ready if any error occurs after it has been started.
     */
    public final void setReady() {
        // The only way back to READY is from ERROR, which is what allows a failed request to be
        // started again.
        if (mState != RequestState.ERROR) {
            throw new IllegalStateException("The state must be 'ERROR'.");
        }
        mState = RequestState.READY;
        onReady();
    }

    /**
     * Start the request execution switching the request state to running. Any request not in the
     * state 'ready' an IllegalStateException will be thrown.
     */
    @Override
    public final void start() {
        if (mState != RequestState.READY) {
            throw new IllegalStateException("The state must be 'READY'.");
        }
        // The state is set to RUNNING before execution begins. A synchronous run can finish inside
        // startSync(), and setSuccess() requires RUNNING.
        mState = RequestState.RUNNING;
        if (mSynchronous) {
            super.startSync();
        } else {
            super.start();
        }
    }

    /**
     * Change internal state of this request for an error. Any request not in the state 'running' or
     * 'ready' an {@link IllegalStateException} will be thrown.
     */
    public final void setError() {
        // Also allowed from READY, so a request can be failed before it ever starts.
        if (mState != RequestState.RUNNING && mState != RequestState.READY) {
            throw new IllegalStateException("The state must be 'RUNNING' or 'READY'.");
        }
        mState = RequestState.ERROR;
        onError();
    }

    /**
     * Change internal state of this request to success. Any request not in the state 'running' an
     * {@link IllegalStateException} will be thrown.
     */
    private final void setSuccess() {
        // Private: success is only ever reached through onFinish() after execution.
        if (mState != RequestState.RUNNING) {
            throw new IllegalStateException("The state must be 'RUNNING'.");
        }
        mState = RequestState.SUCCESS;
        onSuccess();
    }

    /**
     * Change internal state of this request for a canceled request.
     */
    public final void cancel() {
        // SUCCESS and CANCELED are terminal: cancelling either throws, so a request cannot be
        // cancelled twice.
        if (mState != RequestState.RUNNING && mState != RequestState.READY
                && mState != RequestState.ERROR) {
            throw new IllegalStateException("The request state must be 'RUNNING' or 'READY'.");
        }
        RequestState state = mState;
        mState = RequestState.CANCELED;
        onCancel();
        // A RUNNING request is not finished here. Its listener is notified later from
        // onPostExecute(), and the CANCELED state then blocks the success or error transition.
        if (state == RequestState.READY) {
            // A request that never ran still notifies its listener.
            onFinish(false);
        }
    }

    /**
     * @return Returns the state of this request.
     * @see ProviderRequest.RequestState
     */
    public final RequestState getState() {
        return mState;
    }

    /**
     * @return This request id.
     */
    public final int getId() {
        return mId;
    }

    /**
     * Changes the current request's listener to the passed one.
     *
     * @param listener Listener from the request that gets notified once the request is done,
     * canceled or fails.
     */
    public final void registerListener(RequestListener listener) {
        // Replaces any listener given to the constructor. RequestQueue calls this, so a queued
        // request reports only to its queue.
        mListener = listener;
    }

    /**
     * Called once the request is marked as ready.
     */
    protected void onReady() {
        // default implementation does nothing
    }

    /**
     * Called once the request is canceled.
     */
    protected void onCancel() {
        // default implementation does nothing
    }

    /**
     * Called once the request is successful.
     */
    protected void onSuccess() {
        // default implementation does nothing
    }

    /**
     * Called once the request fails.
     */
    protected void onError() {
        // default implementation does nothing
    }

    /**
     * Override to insert an operation into the model while the request is queued.
     */
    public Operation getOperation() {
        // Null means the request is not tracked in the operation model. RequestQueue calls this
        // both when queueing and when finishing, and sets the status on the returned object, so an
        // override should return the same instance each time.
        return null;
    }

    /**
     * Reached both from onPostExecute() and from cancel() on a READY request. The listener is
     * notified in either case.
     */
    private void onFinish(boolean success) {
        // Make sure that the state is consistent.
        if (mState != RequestState.CANCELED) {
            if (success) {
                setSuccess();
            } else {
                setError();
            }
        }
        if (mListener != null) {
            mListener.onRequestFinished(this);
        }
    }

    @Override
    protected void onPostExecute(boolean status) {
        // The superclass post-execute runs before the state change and listener notification.
        super.onPostExecute(status);
        onFinish(status);
    }

}
