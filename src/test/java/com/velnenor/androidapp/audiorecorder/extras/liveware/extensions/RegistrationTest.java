/*
 * Registers two simulated watch hosts and checks what the app hands back: which of each host's
 * devices it accepts, and the values it writes into its registration. Settling after both register
 * calls lets the registration work finish before any check runs.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.velnenor.androidapp.audiorecorder.AppHost;
import com.velnenor.androidapp.audiorecorder.WatchHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Registration with a watch host app.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Test
    public void hostGetsTheAppsValuesAndItsSmartWatch2AndTapDevicesAreTaken() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Seven devices are declared: a 220x176 display, four tap devices, a 128x128 display and
        // one with nothing declared.
        WatchHost host = new WatchHost("com.example.watchhost", "{\"apiVersion\": 2, \"devices\": ["
                + "{\"displays\": [{\"width\": 220, \"height\": 176}]}, {\"taps\": [0]},"
                + "{\"taps\": [1]}, {\"taps\": [2]}, {\"taps\": [3]},"
                + "{\"displays\": [{\"width\": 128, \"height\": 128}]}, {}]}");
        // A host older than the control API the app needs gets no control.
        WatchHost oldHost = new WatchHost("com.example.oldhost", WatchHost.SMART_WATCH_2.replace("2,", "1,"));
        host.register();
        oldHost.register();
        AppHost.settle();

        // Only the first four are accepted: the 220x176 display and the taps numbered 0 to 2. The
        // tap 3 device, the smaller display and the empty device are refused.
        assertArrayEquals(new boolean[] {true, true, true, true, false, false, false}, host.getAcceptedDevices());
        assertArrayEquals(new boolean[] {false}, oldHost.getAcceptedDevices());
        ContentValues values = host.getRegistration();
        assertEquals("Audio Recorder", values.getAsString("name"));
        assertEquals(ExtService.EXTENSION_KEY, values.getAsString("extension_key"));
        assertEquals(app.getPackageName(), values.getAsString("packageName"));
        // The large icon URI must open as a readable stream through the app's content resolver.
        assertNotNull(app.getContentResolver().openInputStream(Uri.parse(values.getAsString("iconLargeUri"))));
    }
}
