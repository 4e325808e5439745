package com.velnenor.androidapp.audiorecorder.model;

import android.content.Context;
import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.model.resource.AudioFormat;
import com.velnenor.androidapp.audiorecorder.model.resource.ProviderType;
import com.velnenor.androidapp.common.model.preference.PreferenceManager;
import com.velnenor.androidapp.common.model.preference.PreferenceModel;

/**
 * This model handles setting preferences.
 */
public class SettingsModel extends PreferenceModel {

    public static final String MODEL_NAME = "preferences";
    public static final String SETTING_START_MODE = "setting_start_mode";
    public static final String SETTING_AUDIO_TYPE = "setting_audio_type";
    public static final String SETTING_AUDIO_QUALITY = "setting_audio_quality";
    public static final String SETTING_AUDIO_MODE = "setting_audio_mode";
    public static final String SETTING_BLUETOOTH_ADDRESS = "setting_bluetooth_address";
    
    /**
     * Numeric settings are stored as strings and parsed on read. A stored value that is not a
     * number makes the getter throw NumberFormatException.
     */
    private static final String DEFAULT_START_MODE = "1";
    /**
     * These defaults are enum constant names read back with valueOf. Renaming a constant makes old
     * stored settings throw IllegalArgumentException.
     */
    private static final String DEFAULT_AUDIO_TYPE = ProviderType.MUSIC.name();
    private static final String DEFAULT_AUDIO_QUALITY = AudioFormat.WAV.name();
    /**
     * Two audio channels by default.
     */
    private static final String DEFAULT_AUDIO_MODE = "2";

    public SettingsModel(Context context, PreferenceManager preferenceManager) {
        super(context, preferenceManager);
    }

    @Override
    public String getModelName() {
        return MODEL_NAME;
    }

    /**
     * Gets the start mode
     *
     * @return the stored start mode
     */
    public int getStartMode() {
        return Integer.parseInt(getPreferences().getString(SETTING_START_MODE, DEFAULT_START_MODE));
    }

    /**
     * Gets the audio type
     *
     * @return the stored {@link ProviderType}
     */
    public ProviderType getAudioType() {
        String audioType = getPreferences().getString(SETTING_AUDIO_TYPE, DEFAULT_AUDIO_TYPE);
        return ProviderType.valueOf(audioType);
    }

    /**
     * Gets the audio quality
     *
     * @return the stored {@link AudioFormat}
     */
    public AudioFormat getAudioQuality() {
        String audioQuality = getPreferences().getString(SETTING_AUDIO_QUALITY,
                DEFAULT_AUDIO_QUALITY);
        return AudioFormat.valueOf(audioQuality);
    }

    /**
     * Gets the audio mode
     *
     * @return the number of audio channels
     */
    public short getAudioMode() {
        return Short.parseShort(getPreferences().getString(SETTING_AUDIO_MODE, DEFAULT_AUDIO_MODE));
    }

    /**
     * Gets the last bluetooth address
     * 
     * @return the last bluetooth address
     */
    public String getBluetoothAddress() {
        // Returns null when no address was ever stored.
        return getPreferences().getString(SETTING_BLUETOOTH_ADDRESS, null);
    }

    /**
     * Sets the quality
     *
     * @param audioQuality the {@link AudioFormat} to store
     * @return true if the value was successfully written to persistent storage.
     */
    public boolean setAudioQuality(AudioFormat audioQuality) {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        // commit writes synchronously, which is why the thread check is here. Listeners are
        // notified only when the write succeeds.
        boolean result = getPreferences().edit().
                putString(SETTING_AUDIO_QUALITY, audioQuality.name()).commit();
        if (result) {
            addNotifyChange();
        }
        return result;
    }

    /**
     * Sets the audio mode
     *
     * @param audioMode the number of audio channels
     * @return true if the value was successfully written to persistent storage.
     */
    public boolean setAudioMode(short audioMode) {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        boolean result = getPreferences().edit().
                putString(SETTING_AUDIO_MODE, String.valueOf(audioMode)).commit();
        if (result) {
            addNotifyChange();
        }
        return result;
    }

    /**
     * Sets the settings for the last bluetooth address
     *
     * @param address the bluetooth address
     * @return true if the value was successfully written to persistent storage.
     */
    public boolean setBluetoothAddress(String address) {
        boolean result = getPreferences().edit().putString(SETTING_BLUETOOTH_ADDRESS, address)
                .commit();
        if (result) {
            addNotifyChange();
        }
        return result;
    }
}
