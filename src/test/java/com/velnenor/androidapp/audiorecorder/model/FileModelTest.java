/*
 * Checks where the voice and music record models put files on mounted external storage. The first
 * write makes the voice folder with a .nomedia marker, and rename and delete act on the file the
 * entry names. Asking for a music path creates that file in a folder without the marker.
 */
package com.velnenor.androidapp.audiorecorder.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.velnenor.androidapp.audiorecorder.model.resource.ProviderType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileModelTest {

    @Test
    public void recordingsGoToTheirFoldersAndAreRenamedAndDeleted() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The app builds its model on the main thread, where the folders cannot be made yet.
        final AuReModel[] model = new AuReModel[1];
        Thread main = new Thread(new Runnable() {
            @Override
            public void run() {
                model[0] = new AuReModel(RuntimeEnvironment.getApplication());
            }
        }, "main");
        main.start();
        main.join();
        File recordings = new File(Environment.getExternalStorageDirectory(), "recordings");
        // Building the model makes no folders; the write below is what creates them.
        assertFalse(recordings.exists());

        VoiceRecordModel voice = model[0].getVoiceRecordModel();
        Entry entry = EntryModelTest.entry("Memo.wav", ProviderType.SPEECH, 1000);
        OutputStream out = voice.getOutputStream(entry);
        out.write(new byte[] {1, 2, 3});
        out.close();
        File voiceFolder = new File(recordings, "voice recordings");
        assertTrue(new File(voiceFolder, ".nomedia").exists());
        assertEquals(3, new File(voiceFolder, "Memo.wav").length());

        voice.rename(entry, "Renamed.wav");
        // rename moves the file but leaves the entry's name as it was, so the entry points at
        // nothing until setName catches up.
        assertFalse(voice.fileExists(entry));
        entry.setName("Renamed.wav");
        assertEquals(3, voice.getFileSize(entry));
        voice.deleteFile(entry);
        assertFalse(new File(voiceFolder, "Renamed.wav").exists());

        String song = model[0].getMusicRecordModel().getFilePath("Song.wav");
        File musicFolder = new File(recordings, "music recordings");
        assertEquals(new File(musicFolder, "Song.wav").getAbsolutePath(), song);
        assertTrue(new File(song).exists());
        // Unlike the voice folder, the music folder gets no .nomedia marker.
        assertFalse(new File(musicFolder, ".nomedia").exists());
    }
}
