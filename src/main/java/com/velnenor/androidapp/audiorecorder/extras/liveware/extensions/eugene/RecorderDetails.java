/*
 * Plain holder for one snapshot of the recorder model, built by the loaders and consumed by
 * ControlAdapter.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.eugene;

import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.audiorecorder.model.memory.PlayerInfo;
import com.velnenor.androidapp.audiorecorder.model.memory.RecorderInfo;
import com.velnenor.androidapp.audiorecorder.model.resource.AudioFormat;

public class RecorderDetails {
    /**
     * ControlAdapter reads this without a null check.
     */
    public RecorderInfo recorderInfo;

    public PlayerInfo playerInfo;

    public Entry selectedEntry;
    
    public AudioFormat mFormat;
    
    public int mChannels;
    
    public Operation operation;
    
    /**
     * May be null, in which case ControlAdapter keeps its previous entry.
     */
    public Entry entry;
}
