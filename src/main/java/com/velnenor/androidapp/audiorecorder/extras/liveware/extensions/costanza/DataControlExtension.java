package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.costanza;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.util.SparseArray;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * A watch control that shows the app's data. A control has no Activity, so it gets a
 * LoaderManager of its own, which runs the loaders from initLoader until destroyLoader.
 */
public abstract class DataControlExtension extends ControlExtension {

    private final LoaderManager mLoaderManager = new ControlLoaderManager();

    /**
     * @param manager The manager that created this control
     * @param intent The intent naming this control
     */
    public DataControlExtension(Context context, String hostAppPackageName,
            ControlManagerSmartWatch2 manager, Intent intent) {
        super(context, hostAppPackageName);
    }

    /**
     * @return The loader manager of this control
     */
    public LoaderManager getLoaderManager() {
        return mLoaderManager;
    }

    /**
     * Handles a broadcast meant for this control.
     */
    public abstract void handleBroadcast(Intent intent);

    /**
     * Keeps the loaders by id. Loaders deliver their data on the main thread, where the callbacks
     * get it; every method is called on the main thread.
     */
    private static class ControlLoaderManager extends LoaderManager {

        private final SparseArray<Loader<?>> mLoaders = new SparseArray<Loader<?>>();

        @Override
        public <D> Loader<D> initLoader(final int id, Bundle args,
                final LoaderCallbacks<D> callback) {
            @SuppressWarnings("unchecked")
            Loader<D> loader = (Loader<D>) mLoaders.get(id);
            if (loader == null) {
                loader = callback.onCreateLoader(id, args);
                loader.registerListener(id, new Loader.OnLoadCompleteListener<D>() {
                    @Override
                    public void onLoadComplete(Loader<D> completed, D data) {
                        callback.onLoadFinished(completed, data);
                    }
                });
                mLoaders.put(id, loader);
                loader.startLoading();
            }
            return loader;
        }

        @Override
        public <D> Loader<D> restartLoader(int id, Bundle args, LoaderCallbacks<D> callback) {
            destroyLoader(id);
            return initLoader(id, args, callback);
        }

        @Override
        public void destroyLoader(int id) {
            Loader<?> loader = mLoaders.get(id);
            if (loader != null) {
                mLoaders.remove(id);
                // A reset loader delivers nothing more.
                loader.reset();
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public <D> Loader<D> getLoader(int id) {
            return (Loader<D>) mLoaders.get(id);
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
            for (int i = 0; i < mLoaders.size(); i++) {
                writer.print(prefix);
                writer.println(mLoaders.valueAt(i));
            }
        }
    }
}
