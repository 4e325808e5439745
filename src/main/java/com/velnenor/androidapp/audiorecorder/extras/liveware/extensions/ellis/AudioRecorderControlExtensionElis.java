/*
 * Maps taps from a LiveWare control host onto the app's recorder API. Action 0 either starts a
 * fresh recording or resumes the current one, depending on whether the last recorder state is
 * STOPPED. Action 1 pauses, action 2 stops, and any other action value is ignored.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.ellis;

import android.content.Context;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.resource.AudioFormat;
import com.velnenor.androidapp.audiorecorder.model.resource.RecorderStatus;
import com.velnenor.androidapp.common.Log;

/**
 * Extension for LiveWare control
 * 
 */
public class AudioRecorderControlExtensionElis extends ControlExtension {
    

    /**
     * Create extension for LiveWare control
     * @param hostAppPackageName Package name of host application.
     * @param context The context.
     */
    public AudioRecorderControlExtensionElis(String hostAppPackageName, Context context) {
        super(context, hostAppPackageName);
    }

    @Override
    public void onResume() {
        Log.get().d("Starting control");
    }

    @Override
    public void onTap(int action, long timeStamp) {
        switch (action) {
            // If the last recorder snapshot is STOPPED there is nothing to resume, so a new
            // recording is started; any other status is treated as resumable.
            case 0:
                if (AuReApp.getModel().getRecorderModel().getLast().getStatus() == RecorderStatus.STOPPED) {
                    startNewRecordingEllis();
                } else {
                    AuReApp.getAudioRecorderAPI().resume();
                }
                break;                    
            case 1:
                AuReApp.getAudioRecorderAPI().pause();
                break;                    
            case 2:
                AuReApp.getAudioRecorderAPI().stop();
                break;                    
                
            // Unknown action codes fall through without touching the recorder.
            default:
                // NOTHING
        }
    }
    
    private void startNewRecordingEllis() {
        // Channel count and format come from the current settings at tap time, so a settings
        // change applies to the next recording started here.
        short channels = AuReApp.getModel().getSettingsModel().getAudioMode();
        AudioFormat audioFormat = AuReApp.getModel().getSettingsModel().getAudioQuality();
        AuReApp.getAudioRecorderAPI().start(audioFormat, channels);
    }
}
