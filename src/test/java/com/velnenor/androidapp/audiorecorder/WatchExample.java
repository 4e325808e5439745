package com.velnenor.androidapp.audiorecorder;

import android.graphics.Bitmap;
import android.os.Environment;

import com.velnenor.androidapp.audiorecorder.model.resource.PlayerStatus;
import com.velnenor.androidapp.audiorecorder.model.resource.RecorderStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * Plays the watch host app, which is not rebuilt here, against the app: it registers the app's
 * extension, starts its control for a SmartWatch 2 and for an accessory that only taps, sends
 * touches, keys and taps, and saves each screen the watch is sent to target/watch-NN.png. Not a
 * test: run it with
 * mvn -q test -Dtest=WatchExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchExample {

    /** The watch's back key. */
    private static final int BACK = 7;

    @Test
    public void run() throws Exception {
        AppHost.mountStorage();

        WatchHost watch = new WatchHost("com.example.watchhost", WatchHost.SMART_WATCH_2);
        watch.register();
        AppHost.settle();
        System.out.println("Registration: " + watch.getRegistration());
        watch.start();
        AppHost.settle();
        watch.touch(150, 106);
        step("Record", () -> status() == RecorderStatus.RECORDING);
        AppHost.settle();
        watch.touch(150, 106);
        step("Pause", () -> status() == RecorderStatus.PAUSED);
        // The paused screen lets the first release of its record button go by.
        watch.touch(150, 106);
        watch.touch(150, 106);
        step("Resume", () -> status() == RecorderStatus.RECORDING);
        AppHost.settle();
        knowRecording();
        watch.touch(90, 106);
        step("Stop", () -> AuReApp.getModel().getEntryModel().getLastEntry() != null);
        AppHost.settle();
        watch.touch(115, 111);
        step("Play", () -> player() == PlayerStatus.PLAYING);
        watch.touch(115, 111);
        step("Pause playing", () -> player() == PlayerStatus.PAUSED);
        watch.key(BACK);
        AppHost.settle();
        watch.key(BACK);
        step("Back twice", () -> watch.getStopRequests() > 0);
        int saved = save(watch, 0);

        WatchHost accessory = new WatchHost("com.example.tapshost", WatchHost.TAP_ACCESSORY);
        accessory.register();
        accessory.start();
        accessory.tap(0);
        step("Tap 0", () -> status() == RecorderStatus.RECORDING);
        accessory.tap(1);
        step("Tap 1", () -> status() == RecorderStatus.PAUSED);
        accessory.tap(0);
        step("Tap 0", () -> status() == RecorderStatus.RECORDING);
        knowRecording();
        accessory.tap(2);
        step("Tap 2", () -> status() == RecorderStatus.STOPPED);
        accessory.stop();
        save(accessory, saved);
    }

    /** Lets the app take the user's action, until it is done, and says what it did. */
    private static void step(String action, Callable<Boolean> done) throws Exception {
        AppHost.settleUntil(done);
        System.out.println(action + ": recorder " + status() + ", player " + player());
    }

    private static PlayerStatus player() {
        return AuReApp.getModel().getPlayerModel().getLast().getStatus();
    }

    private static RecorderStatus status() {
        return AuReApp.getModel().getRecorderModel().getLast().getStatus();
    }

    /** Makes the recordings known to the media framework, as a device's is, so they save. */
    private static void knowRecording() {
        for (File file : new File(Environment.getExternalStorageDirectory(), AppHost.MUSIC).listFiles()) {
            AppHost.registerMedia(file.getPath(), "audio/raw", 3000000L, 1);
        }
    }

    /** Saves the host's screens from target/watch-(first+1).png on; @return how many are saved */
    private static int save(WatchHost host, int first) throws Exception {
        int count = first;
        for (Bitmap screen : host.getScreens()) {
            File file = new File(String.format("target/watch-%02d.png", ++count));
            FileOutputStream out = new FileOutputStream(file);
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Screen: " + file.getAbsolutePath());
        }
        return count;
    }
}
