package com.velnenor.androidapp.audiorecorder.activity.recordings;

import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.audiorecorder.model.memory.PlayerInfo;
import com.velnenor.androidapp.audiorecorder.model.memory.RecorderInfo;

/**
 * Model class containing the main data objects needed for the player controls
 * of the Recordings view.
 */
public class PlayerDetails {
    public Entry entry;
    public PlayerInfo playerInfo;
    public RecorderInfo recorderInfo;
    public Operation operation;
}
