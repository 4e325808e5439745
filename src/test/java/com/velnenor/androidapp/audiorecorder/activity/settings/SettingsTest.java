/*
 * Robolectric tests of the settings screen shown over the main activity. Each test starts from
 * setUp, which mounts the test storage, launches the app, opens settings through the options menu
 * and keeps the PreferenceFragment placed in the content view. The preference and click helpers
 * look up preferences by key in that one fragment. Most tests change state through the AuReApp
 * model or the preferences, run pending work with AppHost.settle, then check what the fragment or
 * the model shows. The settle calls must stay between a change and its assertion.
 */
package com.velnenor.androidapp.audiorecorder.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.AppHost;
import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.model.memory.PlayerInfo;
import com.velnenor.androidapp.audiorecorder.model.memory.RecorderInfo;
import com.velnenor.androidapp.audiorecorder.model.resource.PlayerStatus;
import com.velnenor.androidapp.audiorecorder.model.resource.RecorderStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Activity mActivity;
    /**
     * Found by container id once the menu click has settled. Every lookup goes through it, so it
     * stays the fragment from setUp even after later navigation.
     */
    private PreferenceFragment mSettings;

    @Before
    public void openSettings() throws Exception {
        AppHost.mountStorage();
        mActivity = AppHost.launch().get();
        // Settings are opened through the activity's own menu handling, not by adding the fragment
        // directly.
        mActivity.onOptionsItemSelected(shadowOf(mActivity).getOptionsMenu().findItem(R.id.menu_settings));
        // Fragment transactions are committed asynchronously, so without settling the lookup below
        // could find nothing.
        AppHost.settle();
        mSettings = (PreferenceFragment) mActivity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private Preference preference(String key) {
        return mSettings.findPreference(key);
    }

    /**
     * Clicks the preference for key as its screen would, then settles so the dialog fragment gets
     * added. Returns the fragment under dialogTag, or null if none was shown.
     */
    private DialogFragment click(String key, String dialogTag) throws Exception {
        preference(key).performClick(mSettings.getPreferenceScreen());
        AppHost.settle();
        return (DialogFragment) mActivity.getFragmentManager().findFragmentByTag(dialogTag);
    }

    @Test
    public void showsTheSettingsAndBackReturnsToTheTabs() throws Exception {
        assertEquals("Settings", mActivity.getActionBar().getTitle());
        // The storage preference is display-only: it is disabled and its summary shows the
        // recordings folder.
        assertFalse(preference("setting_file_storage").isEnabled());
        assertEquals("/Internal storage/recordings", preference("setting_file_storage").getSummary());
        // The fifth preference is found by position rather than by key, and must show the
        // installed package's versionName.
        assertEquals(mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName,
                mSettings.getPreferenceScreen().getPreference(4).getSummary());

        DialogFragment notices = click("setting_legal_information", NoticesDialogFragment.TAG);
        assertTrue(((TextView) notices.getDialog().findViewById(R.id.message)).getText().toString()
                .contains("Apache License"));
        notices.dismiss();
        assertNotNull(click("setting_mic_test", MicTestDialogFragment.TAG));

        // Back leaves the settings; two action-bar tabs mean the tab layout is back.
        mActivity.onBackPressed();
        AppHost.settle();
        assertEquals(2, mActivity.getActionBar().getTabCount());
        // The pages show in the new pager, not in the one the settings replaced.
        assertTrue(mActivity.findViewById(R.id.recordButton).isShown());
    }

    @Test
    public void startModeShowsTheChosenEntryAndIsWhatTheAppReads() throws Exception {
        ListPreference startMode = (ListPreference) preference("setting_start_mode");
        // The model's start mode begins at 1 and the summary shows the entry at index 1, so values
        // and entries line up by position.
        assertEquals(1, AuReApp.getModel().getSettingsModel().getStartMode());
        assertEquals(startMode.getEntries()[1], startMode.getSummary());

        startMode.performClick(mSettings.getPreferenceScreen());
        // Picks the first entry through the dialog's shadow, as a tap on it would.
        shadowOf((AlertDialog) startMode.getDialog()).clickOnItem(0);
        // The list posts its dismissal to the dialog's window, which Robolectric leaves unattached.
        startMode.getDialog().dismiss();
        AppHost.settle();
        // Both the summary and the model move to index 0, so the value the preference writes is
        // the one the app reads back.
        assertEquals(startMode.getEntries()[0], startMode.getSummary());
        assertEquals(0, AuReApp.getModel().getSettingsModel().getStartMode());
    }

    @Test
    public void settingsOpenedFromTheSettingsAndLeftStillFollowTheRecorder() throws Exception {
        // Opens settings again while already in them, then backs out once. The recorder update
        // below must still reach the fragment found in setUp.
        mActivity.onOptionsItemSelected(shadowOf(mActivity).getOptionsMenu().findItem(R.id.menu_settings));
        AppHost.settle();
        mActivity.onBackPressed();
        AppHost.settle();
        RecorderInfo recorder = new RecorderInfo();
        recorder.setStatus(RecorderStatus.RECORDING);
        AuReApp.getModel().getRecorderModel().insert(recorder);
        AppHost.settle();
        assertFalse(preference("setting_mic_test").isEnabled());
    }

    @Test
    public void micTestOpenedDuringACallClosesAndLetsTheMicrophoneGo() throws Exception {
        // As when the dialog comes back during a call, after the screen was rebuilt.
        AuReApp.setOngoingCall(true);
        // Shown directly rather than through the preference, which is disabled during a call, as
        // the last test checks.
        MicTestDialogFragment.show(mActivity.getFragmentManager());
        AppHost.settle();
        // Settled a second time so that work queued during the first pass also runs before the
        // checks.
        AppHost.settle();
        assertEquals(RecorderStatus.STOPPED, AuReApp.getModel().getRecorderModel().getLast().getStatus());
        assertNull(mActivity.getFragmentManager().findFragmentByTag(MicTestDialogFragment.TAG));
    }

    @Test
    public void micTestIsDisabledWhileRecordingPlayingOrInACall() throws Exception {
        // Held once and checked after each model change, so this same preference object must
        // update itself.
        Preference micTest = preference("setting_mic_test");
        assertTrue(micTest.isEnabled());

        RecorderInfo recorder = new RecorderInfo();
        recorder.setStatus(RecorderStatus.RECORDING);
        AuReApp.getModel().getRecorderModel().insert(recorder);
        AppHost.settle();
        assertFalse(micTest.isEnabled());
        // Inserting the same RecorderInfo again, now STOPPED, counts as a new recorder state and
        // enables the test again.
        recorder.setStatus(RecorderStatus.STOPPED);
        AuReApp.getModel().getRecorderModel().insert(recorder);
        AppHost.settle();
        assertTrue(micTest.isEnabled());

        PlayerInfo player = new PlayerInfo();
        player.setStatus(PlayerStatus.PLAYING);
        AuReApp.getModel().getPlayerModel().insert(player);
        AppHost.settle();
        assertFalse(micTest.isEnabled());
        // The player's stop is settled together with the call below, so the final disabled state
        // comes from the call and not from playback.
        player.setStatus(PlayerStatus.STOPPED);
        AuReApp.getModel().getPlayerModel().insert(player);

        AuReApp.setOngoingCall(true);
        AppHost.settle();
        assertFalse(micTest.isEnabled());
    }
}
