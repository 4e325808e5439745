package com.velnenor.androidapp.audiorecorder;

import android.os.SystemClock;

import com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.eugene.AuReControlManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the band's host app on Robolectric: with the band's headset connected, it creates the
 * band extension's control manager with a channel that receives the band's screens, starts it,
 * taps the band and prints which screen shows. Not a test: run it with
 * mvn -q test -Dtest=BandExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class BandExample {
    private static final String HEADSET = "00:11:22:AA:BB:CC";

    @Test
    public void tap() throws Exception {
        AppHost.mountStorage();
        BandHost.storeAddress(HEADSET);
        BandHost.connectHeadset(HEADSET);
        BandHost band = new BandHost();
        AuReControlManager manager = new AuReControlManager(RuntimeEnvironment.getApplication(),
                BandHost.HOST_PACKAGE, band.messenger);
        manager.onStart();
        AppHost.settle();
        System.out.println("The band shows " + band.shown());
        for (int tap = 1; tap <= 2; tap++) {
            manager.onTap(SystemClock.uptimeMillis());
            // The recording screen takes taps after 3 s.
            for (int i = 0; i < 4; i++) {
                AppHost.settle();
            }
            System.out.println("After tap " + tap + " it shows " + band.shown());
        }
    }
}
