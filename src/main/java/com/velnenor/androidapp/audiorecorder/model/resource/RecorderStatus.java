/*
 * Lists the states a recorder can report, including a test recording and a Bluetooth request.
 */
package com.velnenor.androidapp.audiorecorder.model.resource;

public enum RecorderStatus {
    RECORDING, RECORDING_TEST, PAUSED, STOPPED, INITIALIZING, FINALIZING, ERROR, BLUETOOTH_REQUEST
}
