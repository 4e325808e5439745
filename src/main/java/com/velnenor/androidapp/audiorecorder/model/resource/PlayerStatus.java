/*
 * Lists the states a player can report, from stopped through playing to error.
 */
package com.velnenor.androidapp.audiorecorder.model.resource;

public enum PlayerStatus {
    STOPPED, PREPARED, CONNECTING, PLAYING, PAUSED, INITIALIZING, FINALIZING, ERROR
}
