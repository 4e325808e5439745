/*
 * Turns each RecorderDetails snapshot into a screen on the companion control. update derives a
 * State from the ongoing-call flag, the current operation and the recorder status, and
 * onStateChange starts the Control class mapped to that state through the ControlManager. The last
 * state and the last non-null Entry are kept between snapshots, so repeated updates can skip
 * screens already showing, and RecordingControl still gets an entry when a snapshot has none.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.eugene;

import android.content.Context;
import android.content.Intent;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.audiorecorder.model.resource.RecorderStatus;
import com.velnenor.smartwear.swr30.Control;
import com.velnenor.venturus.companion.control.ControlManager;

public class ControlAdapter {

    public static final String CURRENT_AUDIO_EXTRA = "CurrentEntry";

    private State mState;

    /**
     * Last non-null entry seen by update; it is sent as the extra to RecordingControl.
     */
    private Entry mEntry;

    private final ControlManager mControl;

    public ControlAdapter(Context context, ControlManager control) {
        mControl = control;
        mState = State.IDLE;
        mEntry = null;
    }

    /**
     * data.recorderInfo is dereferenced without a check, so callers must always fill it. The
     * checks run in priority order: call, low space, then recorder status.
     */
    public void update(Context context, RecorderDetails data) {
        if (data.entry != null) {
            mEntry = data.entry;
        }
        // A running mic test is stopped on every update that sees it. The status still flows
        // through the checks below, where it maps to IDLE.
        if (data.recorderInfo.getStatus() == RecorderStatus.RECORDING_TEST) {
            AuReApp.getAudioRecorderAPI().stopMicTest();
        }
        if (AuReApp.hasOngoingCall()) {
            onStateChange(State.IDLE);
        } else if (isCurrentOperationLowSpace(data)
                && data.operation.getMessage().equals(
                        context.getString(R.string.AURE_TOAST_NO_LEFT_SPACE))) {
            onStateChange(State.INSUFFICIENT_SPACE);
        } else {
            // FINALIZING while already IDLE skips this branch and, through the generic branch
            // below, maps to IDLE without the stopping screen.
            if (data.recorderInfo.getStatus() == RecorderStatus.FINALIZING && mState != State.IDLE) {
                onStateChange(State.STOPPING);
                onStateChange(State.IDLE);
            } else if (data.recorderInfo.getStatus() == RecorderStatus.STOPPED) {
                // The stopping screen is shown only when leaving an active recording; STOPPED
                // while idle goes straight to IDLE.
                if (mState == State.RECORDING || mState == State.PAUSED) {
                    onStateChange(State.STOPPING);
                }
                onStateChange(State.IDLE);
            } else if (data.recorderInfo.getStatus() != RecorderStatus.INITIALIZING
                    && data.recorderInfo.getStatus() != RecorderStatus.BLUETOOTH_REQUEST) {
                if (data.recorderInfo.getStatus() == RecorderStatus.RECORDING) {
                    onStateChange(State.RECORDING);
                } else if (data.recorderInfo.getStatus() == RecorderStatus.PAUSED) {
                    onStateChange(State.PAUSED);
                } else {
                    onStateChange(State.IDLE);
                }
            } else {
                onStateChange(State.BLOCKED);
            }
        }
    }

    private void onStateChange(State state) {
        // Repeated RECORDING, STOPPING, BLOCKED or INSUFFICIENT_SPACE states are ignored, but IDLE
        // and PAUSED restart their screen every time. For example, two RECORDING snapshots start
        // RecordingControl once, while two STOPPED snapshots start MainControl twice.
        if (mState != state || state == State.IDLE || state == State.PAUSED) {
            mState = state;
            switch (mState) {
                case IDLE:
                    startControl(MainControl.class);
                    break;
                case BLOCKED:
                    startControl(WaitingConnectionControl.class);
                    break;
                case RECORDING:
                    startControlWithEntryAsExtra(RecordingControl.class);
                    break;
                case INSUFFICIENT_SPACE:
                    startControl(InsufficientSpaceControl.class);
                    break;
                case STOPPING:
                    startControl(StoppingRecordingControl.class);
                    break;
                case PAUSED:
                    startControl(PausedRecordingControl.class);
                    break;
                default:
                    // Do nothing
            }
        }
    }

    /**
     * Sends the given entry rather than the stored mEntry; null is passed through as the extra.
     */
    public void startControlWithEntryAsExtra(Class<? extends Control> controlClass, Entry entry) {
        Intent intent = new Intent(mControl.getContext(), controlClass);
        intent.putExtra(CURRENT_AUDIO_EXTRA, entry);
        mControl.startControl(intent);
    }

    private boolean isCurrentOperationLowSpace(RecorderDetails data) {
        // A missing operation counts as no low-space condition.
        return data.operation != null
                && data.operation.getOperationType() == Operation.OperationType.LOW_SPACE;
    }

    private void startControlWithEntryAsExtra(Class<? extends Control> controlClass) {
        Intent intent = new Intent(mControl.getContext(), controlClass);
        // mEntry may still be null if no snapshot has carried an entry yet.
        intent.putExtra(CURRENT_AUDIO_EXTRA, mEntry);
        mControl.startControl(intent);
    }

    private void startControl(Class<? extends Control> controlClass) {
        mControl.startControl(new Intent(mControl.getContext(), controlClass));
    }

    private enum State {
        IDLE, PAUSED, RECORDING, STOPPING, BLOCKED, INSUFFICIENT_SPACE
    }

}
