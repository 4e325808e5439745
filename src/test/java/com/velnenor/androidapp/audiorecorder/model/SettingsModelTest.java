/*
 * Checks SettingsModel's defaults on fresh preferences. It also checks that each setter reports
 * success and sends one change notification on the settings uri. A value written straight into the
 * default shared preferences must show on the next read.
 */
package com.velnenor.androidapp.audiorecorder.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.velnenor.androidapp.audiorecorder.model.resource.AudioFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsModelTest {

    @Test
    public void readsDefaultsWritesAndNotifies() {
        SettingsModel settings = new AuReModel(RuntimeEnvironment.getApplication())
                .getSettingsModel();
        // The expected defaults are start mode 1, WAV quality and audio mode 2.
        assertEquals(1, settings.getStartMode());
        assertEquals(AudioFormat.WAV, settings.getAudioQuality());
        assertEquals(2, settings.getAudioMode());

        final int[] changes = {0};
        RuntimeEnvironment.getApplication().getContentResolver().registerContentObserver(
                settings.getUri(), false, new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        changes[0]++;
                    }
                });
        assertTrue(settings.setAudioQuality(AudioFormat.AAC64));
        assertTrue(settings.setAudioMode((short) 1));
        // The observer's Handler posts to the main looper, so notifications are only delivered
        // when that looper is idled; two setters give two changes.
        ShadowLooper.idleMainLooper();
        assertEquals(2, changes[0]);
        assertEquals(AudioFormat.AAC64, settings.getAudioQuality());
        assertEquals(1, settings.getAudioMode());

        // The settings screen writes the default preferences.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(SettingsModel.SETTING_START_MODE, "0").commit();
        // The model keeps no cached copy: the string "0" written above comes back as the int 0.
        assertEquals(0, settings.getStartMode());
    }
}
