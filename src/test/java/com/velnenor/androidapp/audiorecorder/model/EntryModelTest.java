/*
 * Checks the entry table under Robolectric. One test writes, rereads, looks up and deletes entries
 * through AuReModel's EntryModel while a ContentObserver on the model's uri counts notifications.
 * The other sends an Entry through a Parcel and through copy.
 */
package com.velnenor.androidapp.audiorecorder.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import com.velnenor.androidapp.audiorecorder.model.resource.AudioFormat;
import com.velnenor.androidapp.audiorecorder.model.resource.ProviderType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EntryModelTest {

    /**
     * Fixes the format, two channels and a duration of 65400000, so callers only choose the name,
     * provider and timestamp; FileModelTest reuses it too.
     */
    static Entry entry(String name, ProviderType type, long timestamp) {
        Entry entry = new Entry();
        entry.setName(name);
        entry.setProviderType(type);
        entry.setTimestamp(timestamp);
        entry.setFormat(AudioFormat.AAC64);
        entry.setChannels((short) 2);
        entry.setDuration(65400000L);
        return entry;
    }

    @Test
    public void storesEntriesByUriAndNotifiesEachWrite() {
        EntryModel model = new AuReModel(RuntimeEnvironment.getApplication()).getEntryModel();
        // A one-element array lets the anonymous observer count. Its Handler runs on the main
        // looper, so counts only land after that looper is idled.
        final int[] changes = {0};
        RuntimeEnvironment.getApplication().getContentResolver().registerContentObserver(
                model.getUri(), false, new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        changes[0]++;
                    }
                });

        Entry older = entry("Memo 1.wav", ProviderType.MUSIC, 1000);
        model.insert(older);
        model.insert(entry("Memo 2.aac", ProviderType.MUSIC, 2000));
        // Inserting the same entry again after changing its duration is expected to replace its
        // row: the count below stays 2, and the stored duration is 5.
        older.setDuration(5);
        model.insert(older);

        Cursor cursor = model.getEntries();
        assertEquals(2, cursor.getCount());
        // Rows come newest first, so timestamp 2000 precedes 1000.
        cursor.moveToFirst();
        assertEquals("Memo 2.aac", model.fromCursor(cursor).getName());
        cursor.moveToNext();
        Entry stored = model.fromCursor(cursor);
        cursor.close();
        assertEquals(older, stored);
        assertEquals(5, stored.getDuration());
        assertEquals(AudioFormat.AAC64, stored.getFormat());
        assertEquals(2, stored.getChannels());

        // The lookup is expected to compare the name without its extension and to ignore case; a
        // mere prefix does not match.
        assertTrue(model.hasEntry("MEMO 1"));
        assertFalse(model.hasEntry("Memo"));

        model.delete(older.getUri());
        assertNull(model.getEntry(older.getUri()));
        ShadowLooper.idleMainLooper();
        // Three inserts and one delete, each notifying once, give 4.
        assertEquals(4, changes[0]);
    }

    @Test
    public void entryIsIdentifiedByProviderAndNameAndTravelsWhole() {
        Entry entry = entry("Memo.wav", ProviderType.SPEECH, 1000);
        entry.setId(3);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(entry, 0);
        // Rewinds the parcel so reading starts where writing did.
        parcel.setDataPosition(0);
        Entry read = parcel.readParcelable(Entry.class.getClassLoader());
        parcel.recycle();
        assertEquals(entry.getUri(), read.getUri());
        assertEquals(Long.valueOf(3), read.getId());
        assertEquals(65400000L, read.getDuration());
        assertEquals(AudioFormat.AAC64, read.getFormat());
        assertEquals("Memo", read.getSimpleName());

        // The copy has no id, and changing its provider alone makes it differ from the original.
        Entry moved = entry.copy();
        moved.setProviderType(ProviderType.MUSIC);
        assertNotEquals(entry, moved);
        assertNull(moved.getId());
    }
}
