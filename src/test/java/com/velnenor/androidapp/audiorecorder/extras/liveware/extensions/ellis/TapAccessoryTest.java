/*
 * Records through a tap accessory with no display, on a simulated watch host. Tap 0 starts and
 * resumes, tap 1 pauses and tap 2 stops; after each tap the test waits for the recorder model to
 * report the matching status. Before the stop, the file being written is registered as known media
 * so that saving can finish.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.ellis;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.velnenor.androidapp.audiorecorder.AppHost;
import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.WatchHost;
import com.velnenor.androidapp.audiorecorder.model.resource.RecorderStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The control of an accessory without a display, driven through the watch host's intents.
 */
@RunWith(RobolectricTestRunner.class)
public class TapAccessoryTest {

    @Test
    public void tapsStartPauseResumeAndStopARecording() throws Exception {
        AppHost.mountStorage();
        WatchHost host = new WatchHost("com.example.watchhost", WatchHost.TAP_ACCESSORY);
        host.register();
        host.start();

        host.tap(0);
        assertTrue(AppHost.settleUntil(() -> recorder() == RecorderStatus.RECORDING));
        host.tap(1);
        assertTrue(AppHost.settleUntil(() -> recorder() == RecorderStatus.PAUSED));
        host.tap(0);
        assertTrue(AppHost.settleUntil(() -> recorder() == RecorderStatus.RECORDING));

        // The only file in the music folder is the recording being made.
        File file = new File(Environment.getExternalStorageDirectory(), AppHost.MUSIC).listFiles()[0];
        // A device's media framework knows the file the app saves.
        AppHost.registerMedia(file.getPath(), "audio/raw", 2000000L, 1);
        host.tap(2);
        assertTrue(AppHost.settleUntil(() -> AuReApp.getModel().getEntryModel().getLastEntry() != null));
        // Once the saved entry appears, the recorder must be stopped and the file kept on storage.
        assertTrue(recorder() == RecorderStatus.STOPPED && file.exists());
        host.stop();
    }

    private static RecorderStatus recorder() {
        return AuReApp.getModel().getRecorderModel().getLast().getStatus();
    }
}
