/*
 * Callbacks that FmProxy.registerEventHandler takes and, in these stubs, drops without calling
 * any.
 */
package com.broadcom.fm.fmreceiver;

/**
 * Stand-in for the FM receiver library's event handler (see FmProxy): the events its callers
 * implement.
 */
public interface IFmReceiverEventHandler {
    void onAudioModeEvent(int audioMode);

    void onAudioPathEvent(int audioPath);

    void onEstimateNoiseFloorLevelEvent(int level);

    void onLiveAudioQualityEvent(int rssi, int snr);

    void onRdsDataEvent(int dataType, int index, String data);

    void onRdsModeEvent(int rdsMode, int alternateFreqMode);

    void onSeekCompleteEvent(int freq, int rssi, int snr, boolean seekSuccess);

    void onStatusEvent(int freq, int rssi, int snr, boolean radioIsOn, int rdsProgramType,
            String rdsProgramService, String rdsRadioText, String rdsProgramTypeName, boolean isMute);

    void onVolumeEvent(int status, int volume);

    void onWorldRegionEvent(int worldRegion);
}
