/*
 * Maps a sound level in dB to one of thirteen meter images, each with a horizontal and a vertical
 * drawable. Below the 94 dB threshold levels fall into steps of 94/13 (about 7.2) dB, and the
 * index runs opposite to the level, so higher readings select lower-numbered meters.
 */
package com.velnenor.androidapp.audiorecorder.model.resource;

import android.util.SparseArray;

import com.velnenor.androidapp.audiorecorder.R;

public enum VolumeMeter {

    METER_0(R.drawable.volume_meter_00, R.drawable.vertical_volume_meter_00),
    METER_1(R.drawable.volume_meter_01, R.drawable.vertical_volume_meter_01),
    METER_2(R.drawable.volume_meter_02, R.drawable.vertical_volume_meter_02),
    METER_3(R.drawable.volume_meter_03, R.drawable.vertical_volume_meter_03),
    METER_4(R.drawable.volume_meter_04, R.drawable.vertical_volume_meter_04),
    METER_5(R.drawable.volume_meter_05, R.drawable.vertical_volume_meter_05),
    METER_6(R.drawable.volume_meter_06, R.drawable.vertical_volume_meter_06),
    METER_7(R.drawable.volume_meter_07, R.drawable.vertical_volume_meter_07),
    METER_8(R.drawable.volume_meter_08, R.drawable.vertical_volume_meter_08),
    METER_9(R.drawable.volume_meter_09, R.drawable.vertical_volume_meter_09),
    METER_10(R.drawable.volume_meter_10, R.drawable.vertical_volume_meter_10),
    METER_11(R.drawable.volume_meter_11, R.drawable.vertical_volume_meter_11),
    METER_12(R.drawable.volume_meter_12, R.drawable.vertical_volume_meter_12);

    private static final double THRESHOLD = 94.0;

    /**
     * METERS is 13 here and drives both the map size and the scaling in fromDb, so adding or
     * removing constants changes every step width.
     */
    private static final int METERS = values().length;

    /**
     * Indexes each constant by its ordinal, the value fromDb computes; keys outside 0 to 12 have
     * no entry and fall back to the default passed to get.
     */
    private static final SparseArray<VolumeMeter> enumMap = new SparseArray<>(METERS);

    static {
        for (VolumeMeter volumeMeter : values()) {
            enumMap.append(volumeMeter.ordinal(), volumeMeter);
        }
    }

    private final int mImageId;

    private final int mVerticalImageId;

    VolumeMeter(final int imageId, final int verticalImageId) {
        mImageId = imageId;
        mVerticalImageId = verticalImageId;
    }

    public int horizontalImageId() {
        return mImageId;
    }

    public int verticalImageId() {
        return mVerticalImageId;
    }

    /**
     * At exactly 94 dB the index is floor(13 − 13) = 0, and 80 dB gives floor(13 − 11.06) = 1.
     */
    public static VolumeMeter fromDb(final double dB) {
        int meter;

        if (dB <= THRESHOLD) {
            // The index falls as dB rises, e.g. 47 dB gives floor(13 − 6.5) = 6. At 0 dB, or with
            // any negative dB, it reaches 13 or more, which is outside the map, so the last meter,
            // METER_12, is used.
            meter = (int) Math.floor(METERS - (METERS * dB / THRESHOLD));
        } else {
            // Above the threshold the formula would go negative, e.g. 100 dB gives −1, so the
            // first meter is chosen directly.
            meter = METER_0.ordinal();
        }

        return enumMap.get(meter, METER_12);
    }
}
