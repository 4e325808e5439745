package com.velnenor.androidapp.audiorecorder;

import com.velnenor.androidapp.audiorecorder.model.FileModel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The free space that the device's storage reports. This host's disk can't be made nearly full,
 * so a test that needs it sets the free bytes that FileModel reads from the disk (its class must
 * be instrumented for this).
 */
@Implements(FileModel.class)
public class HostDisk {
    private static long sFreeSpace;

    /** Sets the free bytes the storage reports. */
    public static void setFreeSpace(long bytes) {
        sFreeSpace = bytes;
    }

    @Implementation
    protected long getFreeSpace() {
        return sFreeSpace;
    }
}
