/*
 * Drives a single headset voice-recognition audio link through the states DISCONNECTED,
 * CONNECTING, CONECTED and DISCONNECTING. A connection request registers a receiver for headset
 * audio-state broadcasts, asks the adapter for the headset profile proxy and starts a timer. When
 * the proxy arrives, voice recognition starts on the connected device whose address matches. The
 * receiver then reports success or loss. The timer fails the request if the link is not up when it
 * fires. Listeners are queued per request and each list is cleared after it is notified, so every
 * listener hears at most one result.
 */
package com.velnenor.androidapp.audiorecorder.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.activity.TickCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * This manager is responsible for handling connections of the Bluetooth
 * "connect to voice recognition".
 */
public class BluetoothManager {

    /**
     * CONECTED is spelled this way throughout; the receiver sets it only on an audio-connected
     * broadcast.
     */
    private enum BluetoothState {
        DISCONNECTED, CONNECTING, CONECTED, DISCONNECTING
    }

    /**
     * Callbacks for result of Bluetooth connections.
     */
    public interface BluetoothListener {

        /**
         * On connection established with the Bluetooth.
         */
        void onBluetoothConnected();

        /**
         * On problem connecting to the Bluetooth / connection lost.
         */
        void onBluetoothConnectionFailed();

        /**
         * On Bluetooth disconnected.
         */
        void onBluetoothDisconnected();
    }

    /**
     * Set by the profile service listener and reset to null when that service disconnects; closing
     * the stream is skipped while it is null.
     */
    private BluetoothHeadset mHeadset;

    /**
     * One-shot queue: notifyBluetoothDisconnected calls every entry, then clears the list.
     */
    private final List<BluetoothListener> mDisconnectionListeners;

    private final Context mContext;

    private BluetoothState mState;

    private String mBluetoothAddress;

    private final TickCallback mTimer;

    /**
     * One-shot queue shared by the success and failure notifications, so a listener receives only
     * one of the two.
     */
    private final List<BluetoothListener> mConnectionListeners;

    private final Object mLock;

    /**
     * Guards against registering the receiver twice or unregistering it when it is not registered,
     * which Android rejects with IllegalArgumentException.
     */
    private boolean mRegistered = false;

    /**
     * @param context the application context.
     */
    public BluetoothManager(Context context) {
        mContext = context;
        mState = BluetoothState.DISCONNECTED;
        mConnectionListeners = new ArrayList<BluetoothListener>();
        mDisconnectionListeners = new ArrayList<BluetoothListener>();
        mLock = new Object();
        mTimer = new TickCallback(3000L) {
            @Override
            public void onTick() {
                // In CONNECTING, releaseBluetoothConnection does nothing because it acts only in
                // DISCONNECTING; connection listeners get the failure, the state returns to
                // DISCONNECTED and the receiver is unregistered.
                if (mState != BluetoothState.CONECTED) {
                    releaseBluetoothConnection();
                    notifyBluetoothFailed();
                    mState = BluetoothState.DISCONNECTED;
                    if (mRegistered) {
                        mContext.unregisterReceiver(mHeadsetStateReceiver);
                        mRegistered = false;
                    }
                }
                // Stops itself after one tick, so each start gives a single check.
                mTimer.stop();
            }

        };
    }

    /**
     * Requests the Bluetooth connection.
     *
     * @param listener is the callback listener to notify the result of the
     *            connection process.
     */
    public synchronized void requestBluetoothConnection(BluetoothListener listener) {
        synchronized (mLock) {
            // Requests made in any other state are ignored, and their listener is not queued.
            if (mState == BluetoothState.DISCONNECTED) {
                mState = BluetoothState.CONNECTING;
                if (listener != null) {
                    mConnectionListeners.add(listener);
                }
                // The stored setting is read only when no address is held yet; an address given to
                // setBluetoothAddress is kept across requests.
                if (TextUtils.isEmpty(mBluetoothAddress)) {
                    mBluetoothAddress = AuReApp.getModel().getSettingsModel().getBluetoothAddress();
                }
                startBluetoothConnection();
            }
        }
    }

    /**
     * Requests the Bluetooth disconnection.
     *
     * @param listener is the callback listener to notify the result of the
     *            disconnection process.
     */
    public synchronized void requestBluetoothRelease(BluetoothListener listener) {
        synchronized (mLock) {
            // A request made during DISCONNECTED or DISCONNECTING is ignored, and its listener is
            // not queued.
            if (mState == BluetoothState.CONECTED || mState == BluetoothState.CONNECTING) {
                mState = BluetoothState.DISCONNECTING;
                if (listener != null) {
                    mDisconnectionListeners.add(listener);
                }
                releaseBluetoothConnection();
            }
        }
    }

    private synchronized void startBluetoothConnection() {
        if (mState == BluetoothState.CONNECTING) {
            if (!mRegistered) {
                mContext.registerReceiver(mHeadsetStateReceiver, new IntentFilter(
                        BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED));
                mRegistered = true;
            }
            openVoiceRecognitionAudioStream();
            // The timer is started even when the proxy request failed. In that case the state may
            // already be DISCONNECTING, and the tick then runs the release path again and reports
            // failure.
            mTimer.start();
        }
    }

    private synchronized void releaseBluetoothConnection() {
        if (mState == BluetoothState.DISCONNECTING) {
            closeVoiceRecognitionAudioStream();
            // Disconnection listeners are notified even when closing was skipped because no proxy
            // is held yet.
            notifyBluetoothDisconnected();
        }
    }

    /**
     * Sets the Bluetooth device we are trying to connect to.
     *
     * @param address Bluetooth address represented as: XX:XX:XX:XX:XX:XX
     */
    public synchronized void setBluetoothAddress(String address) {
        mBluetoothAddress = address;
    }

    private synchronized void notifyBluetoothDisconnected() {
        for (BluetoothListener listener : mDisconnectionListeners) {
            listener.onBluetoothDisconnected();
        }
        mDisconnectionListeners.clear();
    }

    private synchronized void notifyBluetoothFailed() {
        for (BluetoothListener listener : mConnectionListeners) {
            listener.onBluetoothConnectionFailed();
        }
        mConnectionListeners.clear();
    }

    private synchronized void notifyBluetoothConnected() {
        for (BluetoothListener listener : mConnectionListeners) {
            listener.onBluetoothConnected();
        }
        mConnectionListeners.clear();
    }

    private synchronized void openVoiceRecognitionAudioStream() {
        if (mState == BluetoothState.CONNECTING) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            boolean result = adapter.getProfileProxy(mContext, mHeadsetServiceListener,
                    BluetoothProfile.HEADSET);
            // A refused proxy request goes through the release path from CONNECTING; with mHeadset
            // still null the state stays DISCONNECTING until the timer fires.
            if (!result) {
                requestBluetoothRelease(null);
            }
        }
    }

    private synchronized void closeVoiceRecognitionAudioStream() {
        if (mHeadset != null
                && mState == BluetoothState.DISCONNECTING) {
            for (BluetoothDevice device : mHeadset.getConnectedDevices()) {
                // Address comparison ignores case; only the first match is stopped.
                if (device.getAddress().equalsIgnoreCase(mBluetoothAddress)) {
                    mHeadset.stopVoiceRecognition(device);
                    break;
                }
            }
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            adapter.closeProfileProxy(BluetoothProfile.HEADSET, mHeadset);
            // DISCONNECTED is set here only when a proxy was held.
            mState = BluetoothState.DISCONNECTED;
        }
    }

    /**
     * Listener for when we receive connected voice recognition state.
     */
    private final BroadcastReceiver mHeadsetStateReceiver = new BroadcastReceiver() {
        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            // Broadcasts that are still delivered after unregistering are dropped.
            if (mRegistered) {
                // A missing extra yields -1, which matches no case and is ignored.
                int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
                switch (state) {
                    case BluetoothHeadset.STATE_AUDIO_CONNECTED:
                        // Listeners run while mState is still CONNECTING.
                        notifyBluetoothConnected();
                        mState = BluetoothState.CONECTED;
                        break;
                    case BluetoothHeadset.STATE_AUDIO_DISCONNECTED:
                        // Audio lost while connected is released as a requested release is.
                        if (mState == BluetoothState.CONECTED) {
                            mState = BluetoothState.DISCONNECTING;
                        }
                        // Audio lost during CONNECTING skips closing, because release acts only in
                        // DISCONNECTING.
                        releaseBluetoothConnection();
                        // If release already notified, the list is empty here; this call matters
                        // when release did nothing.
                        notifyBluetoothDisconnected();
                        mState = BluetoothState.DISCONNECTED;
                        if (mRegistered) {
                            mContext.unregisterReceiver(this);
                            mRegistered = false;
                        }
                        break;
                }
            }
        }
    };

    /**
     * Listener for the Bluetooth headset service, when we receive access to
     * connect.
     */
    BluetoothProfile.ServiceListener mHeadsetServiceListener =
            new BluetoothProfile.ServiceListener() {
                @Override
                public synchronized void onServiceConnected(int profile, BluetoothProfile proxy) {
                    // The proxy is requested only for BluetoothProfile.HEADSET, so the cast holds.
                    mHeadset = (BluetoothHeadset)proxy;
                    List<BluetoothDevice> devices = mHeadset.getConnectedDevices();
                    for (BluetoothDevice device : devices) {
                        // A null held address makes equalsIgnoreCase false, so no device starts.
                        // If no device matches, the link never comes up and the timer reports
                        // failure.
                        if (device.getAddress().equalsIgnoreCase(mBluetoothAddress)) {
                            mHeadset.startVoiceRecognition(device);
                            break;
                        }
                    }
                }

                @Override
                public synchronized void onServiceDisconnected(int profile) {
                    mHeadset = null;
                }
            };
}
