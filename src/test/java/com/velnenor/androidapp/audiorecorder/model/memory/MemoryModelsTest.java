/*
 * Checks the in-memory tables AuReModel exposes for the selected entry, the player and operations.
 * They start empty and keep what is inserted while the model lives, and a new AuReModel starts
 * from empty again. Reinserting the same operation replaces its row.
 */
package com.velnenor.androidapp.audiorecorder.model.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.velnenor.androidapp.audiorecorder.model.AuReModel;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.resource.PlayerStatus;
import com.velnenor.androidapp.audiorecorder.model.resource.ProviderType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemoryModelsTest {

    @Test
    public void startEmptyAndKeepRowsWhileTheAppRuns() {
        AuReModel model = new AuReModel(RuntimeEnvironment.getApplication());
        // Empty tables give null for the last operation and the selected entry, but the player
        // reports a STOPPED status rather than null.
        assertNull(model.getOperationModel().getLast());
        assertNull(model.getSelectedEntryModel().getLastEntry());
        assertEquals(PlayerStatus.STOPPED, model.getPlayerModel().getLast().getStatus());

        Entry entry = new Entry();
        entry.setName("Memo.wav");
        entry.setProviderType(ProviderType.MUSIC);
        // A known id lets the read-back below be checked without comparing whole entries.
        entry.setId(4);
        model.getSelectedEntryModel().insert(entry);
        // The player row points at the selected entry through its uri, which getLast returns
        // unchanged.
        PlayerInfo player = new PlayerInfo();
        player.setStatus(PlayerStatus.PLAYING);
        player.setUri(entry.getUri());
        model.getPlayerModel().insert(player);
        // A finished operation overwrites its running row: one row per uri and type.
        Operation operation = Operation.fromEntry(Operation.OperationType.SAVE_FILE, entry);
        // The parameter is stored with the operation and read back from the cursor below as 2.
        operation.addParameter(Operation.PARAM_START, 2);
        model.getOperationModel().insert(operation);
        operation.setOperationStatus(Operation.OperationStatus.SUCCESS);
        model.getOperationModel().insert(operation);

        assertEquals(Long.valueOf(4), model.getSelectedEntryModel().getLastEntry().getId());
        assertEquals(entry.getUri(), model.getPlayerModel().getLast().getUri());
        Cursor cursor = model.getOperationModel().getOperations(entry.getUri());
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        Operation stored = model.getOperationModel().fromCursor(cursor);
        cursor.close();
        assertEquals(Operation.OperationStatus.SUCCESS, stored.getOperationStatus());
        assertEquals(2, stored.getParameters().get(Operation.PARAM_START));

        // The next run of the app starts from empty tables.
        assertEquals(PlayerStatus.STOPPED, new AuReModel(RuntimeEnvironment.getApplication())
                .getPlayerModel().getLast().getStatus());
    }
}
