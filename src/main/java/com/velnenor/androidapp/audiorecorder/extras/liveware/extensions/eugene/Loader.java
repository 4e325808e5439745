/*
 * Runs a background load each time watched content changes and delivers the result to a subclass.
 * The ContentObserver callbacks run on a Handler bound to the given looper. initLoader drops the
 * current registration, starts a new LoaderCommand and re-registers through the subclass hook, and
 * onChange repeats this for each change. destroyLoader unregisters and quits the looper, after
 * which the instance has no live thread for its callbacks.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.eugene;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import com.velnenor.androidapp.common.command.AsyncCommand;

public abstract class Loader<T> extends ContentObserver {
    
    private final Context mContext;
    
    private final Looper mLooper;

    /**
     * Volatile so the identity check in onPostExecute sees the newest command regardless of which
     * thread replaced it.
     */
    private volatile LoaderCommand mLatest;
    
    public Loader(Looper looper, Context context) {
        super(new Handler(looper));
        mContext = context;
        mLooper = looper;
    }
    
    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        initLoader();
    }
        
    public void initLoader() {
        // Unregistering first keeps re-registration from stacking duplicate registrations for this
        // observer.
        unregisterContentObserver(); // kill the previous
        mLatest = new LoaderCommand(mContext);
        mLatest.start();
        // Registration comes after the load starts, so the subclass chooses which URIs to watch.
        registerContentObserver(this);
    }
    
    public void destroyLoader() {
        unregisterContentObserver();
        mLooper.quit();
    }
    
    public void unregisterContentObserver() {
        mContext.getContentResolver().unregisterContentObserver(this);
    }
    
    public abstract T loadInBackground();
    
    public abstract void onLoadFinish(T data);
    
    public abstract void registerContentObserver(ContentObserver observer);
    
    private class LoaderCommand extends AsyncCommand {
    
        private T mData;
 
        public LoaderCommand(Context context) {
            super(context, null);
        }

        @Override
        protected boolean execute() {
            mData = loadInBackground();
            return true;
        }
        
        @Override
        protected void onPostExecute(boolean success) {
            super.onPostExecute(success);
            // Receives whatever execute stored, even when the load produced null. Loads run side by
            // side, so only the latest one is delivered: an earlier one may finish later.
            if (this == mLatest) {
                onLoadFinish(mData);
            }
        }
    }
}
