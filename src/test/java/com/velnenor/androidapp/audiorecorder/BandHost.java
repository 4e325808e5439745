package com.velnenor.androidapp.audiorecorder;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;

import com.velnenor.venturus.companion.control.ControlManaged;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

/**
 * The band's part, which Robolectric leaves out: the host app that receives the band's screens,
 * the band's headset connected over Bluetooth, and what its microphone hears.
 */
public final class BandHost {
    public static final String HOST_PACKAGE = "com.example.band.host";

    /** Each screen the band was sent, as its layout name and its texts. */
    public final List<String> screens = new ArrayList<String>();

    /** The host's channel, given to the control manager. */
    public final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            screens.add(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(
                    message.getData().getInt(ControlManaged.KEY_LAYOUT))
                    + message.getData().getStringArrayList(ControlManaged.KEY_TEXTS));
        }
    });

    /** @return The screen the band shows now, once the host has had the screens sent. */
    public String shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return screens.get(screens.size() - 1);
    }

    /** Stores the band's headset address in the setting the app reads, as the band's side does. */
    public static void storeAddress(String address) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("setting_bluetooth_address", address).commit();
    }

    /** Connects the band's headset over Bluetooth; its microphone hears a 440 Hz tone. */
    public static void connectHeadset(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(headset).addConnectedDevice(adapter.getRemoteDevice(address));
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
        RecorderHost.hearTone();
    }
}
