package com.velnenor.androidapp.audiorecorder.activity.recorder;

import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.audiorecorder.model.memory.PlayerInfo;
import com.velnenor.androidapp.audiorecorder.model.memory.RecorderInfo;
import com.velnenor.androidapp.audiorecorder.model.resource.AudioFormat;

/**
 * The AudioData class holds the information the UI needs in order to show
 * the correct content of the Recorder state.
 */
public class AudioData {

    RecorderInfo recorderInfo;
    AudioFormat audioFormat;
    short channels;
    Entry lastRecordedEntry;
    PlayerInfo playerInfo;
    Entry recordingEntry;

    /**
     * This is set only when the recording or selected entry has at least one stored operation;
     * otherwise it stays null.
     */
    Operation operation;

}
