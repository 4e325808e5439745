/*
 * Robolectric tests that put two WAV recordings into storage, launch the main activity on its
 * recordings tab, and drive the list, the player panel, the recorder tab, the menu and the name
 * and type fields as a user does, then check the files on disk, the toasts, the dialogs and the
 * playing notification. Each test starts from the state that setUp waits for: both files listed
 * and Memo, the newest, selected in the player. The helpers each act, settle the app through
 * AppHost until the expected screen shows, and leave the asserting to the caller.
 */
package com.velnenor.androidapp.audiorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.activity.MainActivity;
import com.velnenor.androidapp.audiorecorder.activity.recorder.AudioRecorderFragment;
import com.velnenor.androidapp.audiorecorder.media.MediaPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.function.BooleanSupplier;

/**
 * The recordings list, playback and the file operations, driven through the app's screens as a
 * user drives them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class RecordingsTest {
    /**
     * File times in milliseconds since the epoch; MEMO_TIME is the later one, so Memo is the
     * newest recording and lists first.
     */
    private static final long SONG_TIME = 1000000000000L;
    private static final long MEMO_TIME = 1100000000000L;

    private File mSong;
    private File mMemo;
    private Activity mActivity;
    private View mPlayer;

    @Before
    public void setUp() throws Exception {
        // Robolectric's spinner otherwise reports a selection twice, which a device never does.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        AppHost.mountStorage();
        // Song is 5 seconds long with 2 channels, shown below as 00:00:05 and Stereo; Memo is 3
        // seconds with 1 channel.
        mSong = AppHost.addRecording(AppHost.MUSIC, "Song.wav", 5, (short) 2, SONG_TIME);
        mMemo = AppHost.addRecording(AppHost.VOICE, "Memo.wav", 3, (short) 1, MEMO_TIME);
        mActivity = AppHost.launch().get();
        // Tab 1 holds the recordings list and player that the tests use; tab 0 is the recorder
        // tab.
        mActivity.getActionBar().getTabAt(1).select();
        mPlayer = mActivity.findViewById(R.id.player);
        // Both rows listed and Memo loaded into the name field means the first selection has been
        // applied, so no test races the launch.
        await(() -> list().getCount() == 2 && text(mPlayer, R.id.filenameEditText).equals("Memo"));
    }

    @After
    public void tearDown() {
        // The property is process wide, so it is cleared to keep it from reaching other test
        // classes.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void listsTheFilesFoundAtLaunchNewestFirstAndAClickSelectsOne() throws Exception {
        ListView list = list();
        // Row 0 is Memo because the list is newest first and MEMO_TIME is later than SONG_TIME.
        assertRow(list.getChildAt(0), "Memo", "00:00:03", MEMO_TIME, R.drawable.audio_type_icon_speech);
        assertRow(list.getChildAt(1), "Song", "00:00:05", SONG_TIME, R.drawable.audio_type_icon_music);
        assertEquals(0, list.getCheckedItemPosition());
        assertEquals("Memo", text(mPlayer, R.id.filenameEditText));

        // Selecting Song loads it into the player, so the properties and time texts below describe
        // Song, not Memo.
        select(1);
        assertEquals(1, list.getCheckedItemPosition());
        assertEquals("44 kHz 16 bit WAV 1411 kbps Stereo", text(mPlayer, R.id.propertiesText));
        // A newly selected recording shows position zero against its full 5 s length.
        assertEquals("00:00:00 / 00:00:05", text(mPlayer, R.id.currentDurationTimeText));
    }

    @Test
    public void recorderTabPlaysPausesSeeksAndStopsTheSelectedRecording() throws Exception {
        mActivity.getActionBar().getTabAt(0).select();
        AppHost.settle();
        // The recorder view is taken from the fragment manager; if no AudioRecorderFragment is
        // found it stays null and the first click fails.
        View recorder = null;
        for (Fragment fragment : mActivity.getFragmentManager().getFragments()) {
            if (fragment instanceof AudioRecorderFragment) {
                recorder = fragment.getView();
            }
        }
        click(recorder, R.id.playButton);
        assertPlaying(recorder, R.id.pausePlaybackButton, "Memo");
        click(recorder, R.id.pausePlaybackButton);
        assertPaused(recorder);
        // The bar spans the 3 s recording; a touch at two thirds asks for second 2.
        touch(recorder.findViewById(R.id.seekBar), 2 / 3f);
        // A paused player does not move, so the position can be awaited as exactly 2000 ms.
        await(() -> AuReApp.getMediaPlayerAPI().getCurrentPosition() == 2000);
        assertEquals(2000, AuReApp.getMediaPlayerAPI().getCurrentPosition());
        click(recorder, R.id.stopPlaybackButton);
        // Stop is complete once the player API reports itself disabled; the buttons are checked
        // after that.
        await(() -> !AuReApp.getMediaPlayerAPI().isEnabled());
        assertFalse(AuReApp.getMediaPlayerAPI().isEnabled());
        assertTrue(recorder.findViewById(R.id.playButton).isEnabled());
        assertFalse(recorder.findViewById(R.id.stopPlaybackButton).isEnabled());
    }

    @Test
    public void recordingsPlayerPlaysPausesSeeksAndStopsWhenAnotherIsSelected() throws Exception {
        click(mPlayer, R.id.playButton);
        assertPlaying(mPlayer, R.id.pauseButton, "Memo");
        // Here the recording plays, so by the time it is read the position may already be past
        // 2000 ms, hence the >= test.
        touch(mPlayer.findViewById(R.id.seekBar), 2 / 3f);
        await(() -> AuReApp.getMediaPlayerAPI().getCurrentPosition() >= 2000);
        assertTrue(AuReApp.getMediaPlayerAPI().getCurrentPosition() >= 2000);
        click(mPlayer, R.id.pauseButton);
        assertPaused(mPlayer);
        click(mPlayer, R.id.playButton);
        assertPlaying(mPlayer, R.id.pauseButton, "Memo");

        // Selecting another row while Memo plays must stop playback, remove the notification and
        // show Play again.
        select(1);
        await(() -> !AuReApp.getMediaPlayerAPI().isEnabled());
        assertFalse(AuReApp.getMediaPlayerAPI().isEnabled());
        assertNull(playingNotification());
        assertEquals(View.VISIBLE, mPlayer.findViewById(R.id.playButton).getVisibility());
    }

    @Test
    public void aPlayerStoppedWhilePlayingPlaysAgainOncePreparedAgain() throws Exception {
        EditHost.begin();
        // True only once EditHost has a player and that player's Robolectric shadow reports it
        // STARTED.
        BooleanSupplier started = () -> EditHost.player() != null
                && shadowOf(EditHost.player()).getState() == ShadowMediaPlayer.State.STARTED;
        MediaPlayer player = new MediaPlayer(mActivity);
        // The second take checks that a player stopped while playing can prepare and play again.
        for (int take = 1; take <= 2; take++) {
            player.prepare(mMemo.getPath());
            player.play();
            await(started);
            assertTrue("take " + take, started.getAsBoolean());
            player.stop();
            // Back to IDLE: the stop has let the old player and its URL go.
            await(player::isConnecting);
        }
        player.release();
    }

    @Test
    public void aPlayFromElsewhereSwitchesThePausedPlayerToItsRecording() throws Exception {
        click(mPlayer, R.id.playButton);
        click(mPlayer, R.id.pauseButton);
        assertPaused(mPlayer);
        // As the watch's play does, for the recording it made.
        AuReApp.getMediaPlayerAPI().play(AuReApp.getModel().getEntryModel().getEntry("MUSIC/Song.wav"));
        // Song lasts 5 s and Memo 3 s, so a duration of 5000 ms shows the player has switched to
        // Song.
        await(() -> AuReApp.getMediaPlayerAPI().getDuration() == 5000);
        assertEquals(5000, AuReApp.getMediaPlayerAPI().getDuration());
    }

    @Test
    public void thePlayingNotificationOpensTheAppAndGoesAtTheEnd() throws Exception {
        click(mPlayer, R.id.playButton);
        assertPlaying(mPlayer, R.id.pauseButton, "Memo");
        // Sends the notification's content intent; the activity it starts must be MainActivity.
        playingNotification().contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        // The 3 s recording plays out on the looper clock.
        assertPaused(mPlayer);
        // Once the recording has played out the player API is disabled as well as the panel
        // showing Play.
        assertFalse(AuReApp.getMediaPlayerAPI().isEnabled());
    }

    @Test
    public void enterInTheNameFieldRenamesTheFileAndTheRow() throws Exception {
        rename("Talk");
        // The toast is the sign that the rename finished, so the files are checked only after it
        // appears.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(mMemo.exists());
        assertTrue(new File(mMemo.getParentFile(), "Talk.wav").exists());
        assertEquals("Talk", text(list().getChildAt(0), R.id.filename));
        assertEquals("Memo renamed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyInvalidOrTakenNameShowsTheErrorDialogAndRenamesNothing() throws Exception {
        // A blank, one name for each character the message forbids, and song, which is taken by
        // Song.wav in the other folder although its case differs.
        String[] names = {" ", "a/b", "a\\b", "a:b", "a*b", "a?b", "a\"b", "a<b", "a>b", "a|b", "song"};
        for (String name : names) {
            rename(name);
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(name, dialog.isShowing());
            // Chooses the message each name must give: a blank asks for a name, song is reported
            // as existing, and any other name lists the forbidden characters.
            String expected = name.equals(" ") ? "Enter a name." : name.equals("song")
                    ? "A recording named song already exists."
                    : name + " cannot be used as a name. Leave out / \\ : * ? \" < > |";
            assertEquals(expected, shadowOf(dialog).getMessage().toString());
            // Dismissing the dialog keeps the next round's wait from passing on this one still
            // showing.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Each folder still holds only what setUp left in it, so no attempt moved or created a
        // file.
        assertEquals("[.nomedia, Memo.wav]", sorted(mMemo.getParentFile()));
        assertEquals("[Song.wav]", sorted(mSong.getParentFile()));
        // No toast means no rename was reported as done.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTypeSpinnerMovesTheFileAndTheIconFollows() throws Exception {
        // A choice in the spinner's drop-down comes to the spinner as this call.
        ((Spinner) mPlayer.findViewById(R.id.speech_spinner)).setSelection(0);
        await(() -> icon() == R.drawable.audio_type_icon_music);
        // Index 0 is the music type, so the file moves to Song's folder under the same name.
        File moved = new File(mSong.getParentFile(), "Memo.wav");
        assertFalse(mMemo.exists());
        assertTrue(moved.exists());
        assertEquals("Type of Memo changed", ShadowToast.getTextOfLatestToast());

        ((Spinner) mPlayer.findViewById(R.id.speech_spinner)).setSelection(1);
        await(() -> icon() == R.drawable.audio_type_icon_speech);
        assertFalse(moved.exists());
        assertTrue(mMemo.exists());
    }

    @Test
    public void aTypeChangeOfARecordingGoneFromTheDiskFailsAndSaysSo() throws Exception {
        // The file is removed outside the app after the list was made.
        assertTrue(mMemo.delete());
        ((Spinner) mPlayer.findViewById(R.id.speech_spinner)).setSelection(0);
        // The failure is reported only by a toast, so the test waits for that.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Could not change the type of Memo", ShadowToast.getTextOfLatestToast());
        // Nothing is created in the target folder, and the row keeps its speech icon.
        assertFalse(new File(mSong.getParentFile(), "Memo.wav").exists());
        assertEquals(R.drawable.audio_type_icon_speech, icon());
    }

    @Test
    public void renameAndDeleteWorkWhenTheMediaScannerGivesNoUri() throws Exception {
        // A scan that does not end in time gives no uri, as for a file that the media store leaves out.
        HostMediaScanner.busy = AppHost.VOICE;
        // The finally block resets the static busy folder so that later tests get normal scans.
        try {
            rename("Talk");
            AppHost.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Memo renamed", ShadowToast.getTextOfLatestToast());
            assertTrue(new File(mMemo.getParentFile(), "Talk.wav").exists());
            menu(R.id.menu_delete);
            await(() -> ShadowDialog.getLatestDialog().isShowing());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHost.settleUntil(() -> list().getCount() == 1);
            assertEquals("Talk deleted", ShadowToast.getTextOfLatestToast());
            // The deleted file is the renamed one, so the delete used the file's new name.
            assertFalse(new File(mMemo.getParentFile(), "Talk.wav").exists());
        } finally {
            HostMediaScanner.busy = null;
        }
    }

    @Test
    public void deleteFromTheMenuAsksFirstThenSelectsTheNextNewest() throws Exception {
        menu(R.id.menu_delete);
        await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete the selected recording?", shadowOf(dialog).getMessage());
        // The negative button cancels: the file and both rows must remain.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.settle();
        assertTrue(mMemo.exists());
        assertEquals(2, list().getCount());

        menu(R.id.menu_delete);
        await(() -> ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the shorter list and the toast are awaited, since the test asserts on each.
        await(() -> list().getCount() == 1 && ShadowToast.getTextOfLatestToast() != null);
        ListView list = list();
        assertFalse(mMemo.exists());
        assertEquals(1, list.getCount());
        // After the newest is deleted, the next newest, Song, becomes row 0 and is selected.
        assertEquals(0, list.getCheckedItemPosition());
        assertEquals("Song", text(mPlayer, R.id.filenameEditText));
        assertEquals("Memo deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareFromTheMenuOpensTheChooserWithTheFile() throws Exception {
        menu(R.id.menu_share);
        // The share action starts the chooser through the application, so the test waits until a
        // started activity is queued.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share recording", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send intent carries Memo, the selected recording, as a file uri in its stream extra.
        assertEquals(Uri.fromFile(mMemo), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * The info text must begin with the duration and contain the date in the device's medium
     * format; the icon is checked by the resource id its drawable was made from.
     */
    private static void assertRow(View row, String name, String duration, long time, int icon) {
        assertEquals(name, text(row, R.id.filename));
        String info = text(row, R.id.info);
        assertTrue(info, info.startsWith(duration) && info.contains(android.text.format.DateFormat
                .getMediumDateFormat(row.getContext()).format(new Date(time))));
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.type_icon)).getDrawable()).getCreatedFromResId());
    }

    private ListView list() {
        return mActivity.findViewById(R.id.list);
    }

    /** The icon of the newest row. */
    private int icon() {
        View row = list().getChildAt(0);
        return shadowOf(((ImageView) row.findViewById(R.id.type_icon)).getDrawable()).getCreatedFromResId();
    }

    private void select(int row) throws Exception {
        // Clicks the row as a tap does, then waits until the row is checked and its name has
        // reached the player's name field.
        list().performItemClick(list().getChildAt(row), row, list().getItemIdAtPosition(row));
        await(() -> list().getCheckedItemPosition() == row
                && text(mPlayer, R.id.filenameEditText).equals(text(list().getChildAt(row), R.id.filename)));
    }

    private void assertPlaying(View panel, int pauseButton, String name) throws Exception {
        // Playing is shown by two things together: the playing notification is posted and the
        // panel's pause button is visible.
        await(() -> playingNotification() != null && panel.findViewById(pauseButton).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, panel.findViewById(pauseButton).getVisibility());
        assertTrue(AuReApp.getMediaPlayerAPI().isEnabled());
        Notification notification = playingNotification();
        // The notification's title is the recording name and its text is Playing.
        assertEquals(name, shadowOf(notification).getContentTitle());
        assertEquals("Playing", shadowOf(notification).getContentText());
    }

    private void assertPaused(View panel) throws Exception {
        // Paused is the reverse: no playing notification and the play button visible.
        await(() -> playingNotification() == null && panel.findViewById(R.id.playButton).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.playButton).getVisibility());
        assertNull(playingNotification());
    }

    private Notification playingNotification() {
        NotificationManager manager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the notification by tag PLAYING_AUDIO and id 1000; it is null while none is
        // posted.
        return shadowOf(manager).getNotification("PLAYING_AUDIO", 1000);
    }

    /** Waits as a user waits for what a tap brings; a cold first run of the host is slower. */
    private static void await(BooleanSupplier shown) throws Exception {
        // Settles at most ten times and returns quietly when the condition never holds, so each
        // caller asserts afterwards to make a miss fail.
        for (int i = 0; i < 10 && !shown.getAsBoolean(); i++) {
            AppHost.settle();
        }
    }

    private static void click(View panel, int button) throws Exception {
        // Clicks the button, then settles once so its effects can start; callers await any slower
        // result.
        panel.findViewById(button).performClick();
        AppHost.settle();
    }

    /** A tap on the bar at a fraction of its track, as a finger gives it. */
    private static void touch(SeekBar bar, float fraction) throws Exception {
        // x is the left padding plus the fraction of the track between the paddings; with padding
        // 10 on each side and width 300, a fraction of 2/3 gives 10 + 2/3 × 280 ≈ 196.7.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time, at half the bar's height, make a tap rather
        // than a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        AppHost.settle();
    }

    private void rename(String name) throws Exception {
        TextView field = mPlayer.findViewById(R.id.filenameEditText);
        field.setText(name);
        // Only the Enter key's down event is sent; the rename tests check what the field does with
        // it.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppHost.settle();
    }

    private static String sorted(File folder) {
        String[] names = folder.list();
        // File.list gives no order, so the names are sorted to make the string comparable.
        Arrays.sort(names);
        return Arrays.toString(names);
    }

    private void menu(int item) throws Exception {
        // The menu item is used only once it is visible, since its visibility follows the
        // selection.
        await(() -> shadowOf(mActivity).getOptionsMenu().findItem(item).isVisible());
        MenuItem menuItem = shadowOf(mActivity).getOptionsMenu().findItem(item);
        assertTrue(menuItem.isVisible());
        // What a tap on the item does: the activity, then its fragments, are offered it.
        mActivity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menuItem);
        AppHost.settle();
    }

    private static String text(View parent, int id) {
        // The view with this id must be a TextView, or the cast fails.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
