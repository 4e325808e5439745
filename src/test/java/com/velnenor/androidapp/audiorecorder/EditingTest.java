/*
 * Drives the recorder's edits end to end on Robolectric. Each test writes a 44.1 kHz mono WAV into
 * the music recordings folder and selects it in the player. It then runs crop, normalize or the
 * wind filter through its confirmation dialog and compares the samples of the new " (1)" file with
 * the original. Each output file is registered with the media shadows before select() runs, so
 * that MediaExtractor and MediaPlayer can open it once the app selects it. The last test checks
 * that a failed crop shows an error and leaves no partial file.
 */
package com.velnenor.androidapp.audiorecorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.edmodo.rangebar.RangeBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EditingTest {
    /**
     * Set by select() to the second launch's activity, whose fragment manager holds the edit
     * dialogs.
     */
    private Activity mActivity;
    /**
     * The player panel, found two parents above the list. The edit buttons, the range bar and the
     * time text are all looked up from it.
     */
    private View mPlayer;

    @Before
    public void setUp() {
        // Registered before any launch, so that every player the app creates, including during
        // select(), is caught; EditHost keeps the last one.
        EditHost.begin();
        AppHost.mountStorage();
        AppHost.setStartMode("1");
    }

    /** Starts the app on the Recordings tab and selects its only recording in the player. */
    private void select() throws Exception {
        // The first start finds the file; the app lists it from then on.
        AppHost.launch().pause().stop().destroy();
        mActivity = AppHost.launch().get();
        ListView list = mActivity.findViewById(R.id.list);
        // performItemClick needs the row view, the position and the id; row 0 is the only
        // recording.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        mPlayer = ((View) list.getParent().getParent()).findViewById(R.id.player);
        AppHost.settle();
    }

    /** Taps the button of an edit and confirms the dialog it asks through. */
    private void edit(View button, String dialogTag) throws Exception {
        button.performClick();
        AppHost.settle();
        // The dialog is found by the tag the app shows it under, so a different tag makes this
        // lookup return null.
        DialogFragment dialog = (DialogFragment) mActivity.getFragmentManager().findFragmentByTag(dialogTag);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Two settles after confirming give the edit's background work, and the toast or error
        // dialog that follows it, time to finish.
        AppHost.settle();
        AppHost.settle();
    }

    @Test
    public void cropWritesTheKeptPartToANewFileAndSelectsIt() throws Exception {
        // Four seconds of mono at 44100 Hz is 176400 samples.
        File song = AppHost.addRecording(AppHost.MUSIC, "Song.wav", 4, (short) 1, 1000000000L);
        short[] original = EditHost.samples(song);
        File cropped = new File(song.getParentFile(), "Song (1).wav");
        // Registered as 2 s of audio ahead of time, because the crop below keeps 1 s to 3 s.
        AppHost.registerMedia(cropped.getPath(), "audio/raw", 2000000L, 1);
        select();

        mPlayer.findViewById(R.id.cropButton).performClick();
        AppHost.settle();
        RangeBar bar = mPlayer.findViewById(R.id.rangeSeekBar);
        // The apply item is in the action bar, so it is looked up from the decor view rather than
        // the player.
        View apply = mActivity.getWindow().getDecorView().findViewById(R.id.apply_menu_item);
        assertTrue(bar.isShown() && apply.isShown());
        // Thumbs that meet leave nothing to keep.
        bar.setThumbIndices(2, 2);
        AppHost.settle();
        assertFalse(apply.isEnabled());
        // Thumbs at 1 and 3 on a 4 s recording keep 2 s, and the time text then shows the part's
        // start over its end.
        bar.setThumbIndices(1, 3);
        AppHost.settle();
        assertEquals("00:00:01 / 00:00:03",
                ((TextView) mPlayer.findViewById(R.id.currentDurationTimeText)).getText().toString());
        assertTrue(apply.isEnabled());

        edit(apply, "CropOperationDialogFragment");

        // Samples 44100 up to 132300 are seconds 1 to 3 of mono at 44.1 kHz. The copy must match
        // them exactly, and the source must stay unchanged.
        assertArrayEquals(Arrays.copyOfRange(original, 44100, 3 * 44100), EditHost.samples(cropped));
        assertArrayEquals(original, EditHost.samples(song));
        assertEquals("Song (1) saved", ShadowToast.getTextOfLatestToast());
        // After saving, the player has moved on to the new file.
        assertEquals("Song (1)", ((TextView) mPlayer.findViewById(R.id.filenameEditText)).getText().toString());
    }

    @Test
    public void cropPreviewPlaysAndSeeksWithinThePartAndCancelLeavesCropMode() throws Exception {
        // Ten seconds make each thumb index one second.
        AppHost.addRecording(AppHost.MUSIC, "Song.wav", 10, (short) 1, 1000000000L);
        select();
        mPlayer.findViewById(R.id.cropButton).performClick();
        AppHost.settle();
        RangeBar bar = mPlayer.findViewById(R.id.rangeSeekBar);
        // Keeps 00:00:01 to 00:00:09.
        bar.setThumbIndices(1, 9);
        AppHost.settle();

        mPlayer.findViewById(R.id.playButton).performClick();
        AppHost.settle();
        ShadowMediaPlayer platform = shadowOf(EditHost.player());
        assertEquals(ShadowMediaPlayer.State.STARTED, platform.getState());
        // Preview playback begins at the part's start, 1000 ms, not at 0.
        assertTrue("at " + platform.getCurrentPositionRaw(), platform.getCurrentPositionRaw() >= 1000);
        SeekBar seekBar = mPlayer.findViewById(R.id.seekBar);
        seekBar.setProgress(6);
        // The listener is called by hand, as the end of a user's drag would call it. The seek must
        // land between 6000 ms and the part's end at 9000 ms.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        AppHost.settle();
        int position = platform.getCurrentPositionRaw();
        assertTrue("at " + position, position >= 6000 && position < 9000);
        // The preview stops by the end of the part.
        AppHost.settle();
        AppHost.settle();
        AppHost.settle();
        // END is the state after release, so the preview released the player at or before 9000 ms.
        assertEquals(ShadowMediaPlayer.State.END, platform.getState());
        assertTrue("at " + platform.getCurrentPositionRaw(), platform.getCurrentPositionRaw() <= 9000);

        mActivity.getWindow().getDecorView().findViewById(R.id.menu_crop_cancel).performClick();
        AppHost.settle();
        assertFalse(bar.isShown() || mActivity.getWindow().getDecorView().findViewById(R.id.apply_menu_item).isShown());
        // Leaving crop mode enables the crop button again.
        assertTrue(mPlayer.findViewById(R.id.cropButton).isEnabled());
    }

    @Test
    public void normalizeWritesANewFileWithThePeakAtTheTarget() throws Exception {
        File song = AppHost.addRecording(AppHost.MUSIC, "Song.wav", 1, (short) 1, 1000000000L);
        File normalized = new File(song.getParentFile(), "Song (1).wav");
        AppHost.registerMedia(normalized.getPath(), "audio/raw", 1000000L, 1);
        select();

        edit(mPlayer.findViewById(R.id.normalizeButton), "NormalizeOperationDialogFragment");

        // The tone's peak of 8000 is raised to -3 dB of full scale, 23197.
        assertEquals(23197, peak(EditHost.samples(normalized)), 1);
        // Both peaks are checked within 1 to allow for rounding, and the source must keep the 8000
        // it was written with.
        assertEquals(8000, peak(EditHost.samples(song)), 1);
        assertEquals("Song (1) saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void windFilterWritesANewFileWithoutTheLowFrequencies() throws Exception {
        // One second of mono: a 20 Hz part at 12000 on top of the 440 Hz tone at 8000, which stays
        // under the 16-bit limit.
        File song = EditHost.addWindyRecording(AppHost.MUSIC, "Song.wav", 1, 1000000000L);
        File filtered = new File(song.getParentFile(), "Song (1).wav");
        AppHost.registerMedia(filtered.getPath(), "audio/raw", 1000000L, 1);
        select();

        edit(mPlayer.findViewById(R.id.windFilterButton), "WindFilterOperationDialogFragment");

        short[] samples = EditHost.samples(filtered);
        // Filtering keeps the length of 44100 samples for 1 s.
        assertEquals(44100, samples.length);
        // The 20 Hz part, written at 12000, must fall below 100.
        assertTrue(amplitude(samples, 20) < 100);
        // The 440 Hz tone must keep its 8000 within 200.
        assertEquals(8000, amplitude(samples, 440), 200);
        // Past the filter's first 10 ms only the tone is left: no clicks where decoded blocks join.
        assertTrue(peak(Arrays.copyOfRange(samples, 441, samples.length)) < 8100);
        assertEquals("Song (1) saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedEditShowsTheErrorAndRemovesItsHalfWrittenFile() throws Exception {
        File song = AppHost.addRecording(AppHost.MUSIC, "Song.wav", 4, (short) 1, 1000000000L);
        // A recording cut short on the disk: 1 s of its stated 4 s remains.
        RandomAccessFile cut = new RandomAccessFile(song, "rw");
        // 44 header bytes plus 44100 two-byte samples is 1 s, while the header still states 352800
        // data bytes, that is 4 s.
        cut.setLength(44 + 44100 * 2);
        cut.close();
        select();
        mPlayer.findViewById(R.id.cropButton).performClick();
        AppHost.settle();
        // Keeps 00:00:03 to 00:00:04, which the file no longer holds.
        ((RangeBar) mPlayer.findViewById(R.id.rangeSeekBar)).setThumbIndices(3, 4);
        AppHost.settle();
        edit(mActivity.getWindow().getDecorView().findViewById(R.id.apply_menu_item),
                "CropOperationDialogFragment");

        // The error is the latest dialog, shown after the crop's own confirmation dialog.
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("Error", shadowOf(error).getTitle().toString());
        assertEquals("The recording could not be saved.", shadowOf(error).getMessage().toString());
        // The partial copy is deleted.
        assertFalse(new File(song.getParentFile(), "Song (1).wav").exists());
        // The source keeps its cut length, so the failed crop wrote nothing to it.
        assertEquals(44 + 44100 * 2, song.length());
    }

    /**
     * Math.abs works on the short widened to int, so -32768 gives 32768 without overflow.
     */
    private static int peak(short[] samples) {
        int peak = 0;
        for (short sample : samples) {
            peak = Math.max(peak, Math.abs(sample));
        }
        return peak;
    }

    /** The amplitude of the given frequency in whole seconds of 44.1 kHz samples. */
    private static double amplitude(short[] samples, int hz) {
        // Correlates the samples with a sine and a cosine at hz. Over whole cycles, a tone of peak
        // A sums to A times half the count, so 1 s of samples fits both 20 Hz and 440 Hz.
        double sin = 0;
        double cos = 0;
        for (int i = 0; i < samples.length; i++) {
            sin += samples[i] * Math.sin(i * 2 * Math.PI * hz / 44100);
            cos += samples[i] * Math.cos(i * 2 * Math.PI * hz / 44100);
        }
        // The factor 2 undoes the half, so a tone of 8000 reads 8000, not 4000.
        return 2 * Math.hypot(sin, cos) / samples.length;
    }
}
