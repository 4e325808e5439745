package com.velnenor.androidapp.audiorecorder;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;

import com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.eugene.AuReControlManager;
import com.velnenor.venturus.companion.control.ControlManaged;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the band's host app on Robolectric: it creates the band extension's control manager with
 * a channel that receives the band's screens, starts it, taps the band and prints which screen
 * shows. Not a test: run it with
 * mvn -q test -Dtest=BandExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class BandExample {
    private String mShown;

    @Test
    public void tap() throws Exception {
        AppHost.mountStorage();
        final Resources resources = RuntimeEnvironment.getApplication().getResources();
        Messenger host = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                Bundle screen = message.getData();
                mShown = resources.getResourceEntryName(screen.getInt(ControlManaged.KEY_LAYOUT))
                        + " " + screen.getStringArrayList(ControlManaged.KEY_TEXTS);
            }
        });
        AuReControlManager manager = new AuReControlManager(RuntimeEnvironment.getApplication(),
                "com.example.band.host", host);
        manager.onStart();
        AppHost.settle();
        System.out.println("The band shows " + mShown);
        manager.onTap(SystemClock.uptimeMillis());
        AppHost.settle();
        System.out.println("After a tap it shows " + mShown);
    }
}
