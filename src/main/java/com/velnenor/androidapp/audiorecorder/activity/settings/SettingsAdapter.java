/*
 * Enables the microphone test preference only while nothing is recording or playing and no call is
 * ongoing, and shows the storage location as the file storage summary. SettingsLoader supplies the
 * recorder and player info, update maps them to a State, and onStateChange applies it to the
 * preference. The fragment hands the preferences over again when its view is re-created.
 */
package com.velnenor.androidapp.audiorecorder.activity.settings;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.preference.Preference;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.resource.PlayerStatus;
import com.velnenor.androidapp.audiorecorder.model.resource.RecorderStatus;
import com.velnenor.androidapp.common.activity.adapter.DataAdapter;
import com.velnenor.androidapp.common.activity.loader.DataLoader;

public class SettingsAdapter extends DataAdapter<SettingsDetails> {
    enum State {
        INIT, IDLE, RECORDING, PLAYING
    }

    private Preference mMicPreference;
    private Preference mFileStoragePreference;
    /**
     * INIT is never passed to onStateChange, so the first update always applies its state.
     */
    private State mState = State.INIT;

    public SettingsAdapter(Preference micPreference, Preference fileStoragePreference,
            Activity activity, LoaderManager loaderManager) {
        super(activity, loaderManager);
        mMicPreference = micPreference;
        mFileStoragePreference = fileStoragePreference;
    }

    @Override
    protected void update(Context context, SettingsDetails data) {
        // Any recorder status other than STOPPED counts as recording. An ongoing call is mapped to
        // RECORDING too, so the mic test stays disabled during calls.
        if (data.recorderInfo.getStatus() != RecorderStatus.STOPPED) {
            onStateChange(State.RECORDING);
        } else if (data.playerInfo.getStatus() == PlayerStatus.PLAYING) {
            onStateChange(State.PLAYING);
        } else if (AuReApp.hasOngoingCall()) {
            onStateChange(State.RECORDING);
        } else {
            onStateChange(State.IDLE);
        }
        mFileStoragePreference.setSummary(data.fileLocation);
    }

    private void onStateChange(State newState) {
        // With no preference, the state is left unchanged, so the next update after onViewCreated
        // applies it again.
        if (mState == newState || mMicPreference == null) {
            return;
        }
        mState = newState;
        switch (newState) {
            case IDLE:
                mMicPreference.setEnabled(true);
                break;
            case PLAYING:
            case RECORDING:
                mMicPreference.setEnabled(false);
                break;
        }
    }

    public void onDestroyView() {
        mMicPreference = null;
        mFileStoragePreference = null;
    }

    /**
     * Takes the preferences back when the fragment's view is created again from the back stack.
     */
    public void onViewCreated(Preference micPreference, Preference fileStoragePreference) {
        mMicPreference = micPreference;
        mFileStoragePreference = fileStoragePreference;
    }

    @Override
    protected DataLoader<SettingsDetails> onCreateLoader(Context context) {
        return new SettingsLoader(context);
    }
}
