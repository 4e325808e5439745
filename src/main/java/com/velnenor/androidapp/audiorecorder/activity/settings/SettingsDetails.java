/*
 * Plain holder filled by SettingsLoader.loadData and read by SettingsAdapter.update; its fields
 * are null until the loader sets them.
 */
package com.velnenor.androidapp.audiorecorder.activity.settings;

import com.velnenor.androidapp.audiorecorder.model.memory.PlayerInfo;
import com.velnenor.androidapp.audiorecorder.model.memory.RecorderInfo;

public class SettingsDetails {
    public PlayerInfo playerInfo;
    public RecorderInfo recorderInfo;
    public String fileLocation;
}
