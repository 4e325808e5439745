package com.velnenor.androidapp.audiorecorder.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;

import com.broadcom.fm.fmreceiver.FmProxy;
import com.broadcom.fm.fmreceiver.IFmProxyCallback;
import com.broadcom.fm.fmreceiver.IFmReceiverEventHandler;
import com.velnenor.androidapp.common.Log;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Class handling the different behaviors and tweaks required for the FM radio,
 * since it appears differently depending on the OEM.
 */
public class RadioHelper implements IFmReceiverEventHandler {

    /**
     * Compared against the lowercased Build.MANUFACTURER using contains().
     */
    private static final String SONY_MANUFACTURER_NAME = "sony";

    /**
     * Broadcom FMRadio API fields
     */
    private FmProxy mFmProxy = null;

    private boolean mIsRadioOn = false;

    // STE and JDM FMRadio API names

    /**
     * The name of the android service accessing the fm device
     */
    private static final String FMRADIO_SERVICE_NAME = "fm_receiver";

    /**
     * The name of the method verifying if the fmradio is playing
     */
    private static final String FMRADIO_SERVICE_METHOD_GETSTATE = "getState";

    /**
     * The name of the method in android audio manager to verify if the fmradio
     * is running or not
     */
    private static final String JDM_SERVICE_METHOD_GETSTATE = "isFMActive";

    /**
     * The name of the method in android audio manager to verify if the fmradio
     * is running or not in case the first approach failed
     */
    private static final String JDM_SERVICE_METHOD_GETSTATE_PELICAN = "isFmActive";

    /**
     * The name of the constant used from the fmradio api to access the audio
     * associated to the fmradio
     */
    private static final String JDM_FMRADIO_API_AUDIOSOURCE_CONSTANT = "FM_RX";

    /**
     * The name of the constant used from the fmradio api to access the audio
     * associated to the fmradio in case the first approach failed
     */
    private static final String JDM_FMRADIO_API_AUDIOSOURCE_CONSTANT_PELICAN = "FM";

    /**
     * The name of the constant used from the fmradio api to access the audio
     * associated to the fmradio in the STE fmradio API
     */
    private static final String STERICSSON_FMRADIO_API_AUDIOSOURCE_CONSTANT = "FM_RADIO_RX";

    /**
     * The name of the constant used from the STE fm api to show that the device
     * is running
     */
    private static final String STERICSSON_FMRADIO_API_METHOD_ARGUMENT_NAME = "STATE_STARTED";

    /**
     * STE fm api class name, used to read the started state constant
     */
    private static final String STERICSSON_FMRADIO_API_CLASS_NAME = "com.stericsson.hardware.fm.FmReceiver";

    /**
     * The value of the STE audiosource from the audiorecord class returned when
     * the record from fmradio is not available anymore
     */
    public static final int STERICSSON_FMRADIO_API_NOT_AVAILABLE_CODE = -1;

    /**
     * This are the models from JDM using the third party API
     */
    private static final String[] JDM_MODELS = new String[] {
            "C1605", "C1604", "C1505",
            "C1504", "S39h", "C2305",
    };

    private final Context mContext;

    public RadioHelper(Context context) {
        super();

        mContext = context;

        // The Broadcom proxy is only requested on matching devices. NoSuchMethodError is caught
        // where FmProxy exists but lacks getProxy.
        if (Build.MANUFACTURER != null
                && Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains(SONY_MANUFACTURER_NAME)) {
            // This is a Sony device.
            try {
                FmProxy
                        .getProxy(context, new IFmProxyCallback() {

                            @Override
                            public void onProxyAvailable(Object proxyObject) {
                                mFmProxy = (FmProxy) proxyObject;
                                mFmProxy.registerEventHandler(RadioHelper.this);
                                // Seeds the on/off state. Later changes arrive through
                                // onStatusEvent().
                                mIsRadioOn = mFmProxy.getRadioIsOn();
                            }
                        });
            } catch (NoSuchMethodError e) {
                // method not available
            }
        }
    }

    /**
     * Method to verify if the radio is currently playing
     *
     * @return true if the radio is playing
     */
    public boolean isRadioPlaying() {
        boolean returnValue = false;

        if (mFmProxy != null) {
            Log.get().d("Using broadcom api, the radio is playing? = " + mIsRadioOn);
            returnValue = mIsRadioOn;
        } else {

            // ste method
            try {
                // get state started
                int startedValue = Class.forName(STERICSSON_FMRADIO_API_CLASS_NAME)
                        .getField(STERICSSON_FMRADIO_API_METHOD_ARGUMENT_NAME).getInt(null);
                // system service
                final Object service = mContext.getSystemService(FMRADIO_SERVICE_NAME);
                // get getState method
                Method m = null;
                // A null service leaves m null, so the result is false without trying the JDM
                // check.
                if (service != null) {
                    m = service.getClass().getMethod(FMRADIO_SERVICE_METHOD_GETSTATE);
                }
                // call getState
                if (m != null) {
                    final int state = (Integer) m.invoke(service);
                    if (state == startedValue) {
                        returnValue = true;
                    } else {
                        returnValue = false;
                    }
                }
            } catch (Throwable e) {
                // fmradio API not available, going to try with jdm code
                Log.get().d("isRadioPlaying: No FMRadio API, try with JDM API");
                returnValue = isJDMRadioPlaying();
            }
        }

        return returnValue;
    }

    /**
     * Only models in JDM_MODELS are checked. It tries "isFMActive" first, then "isFmActive", and
     * returns false if both fail.
     */
    private boolean isJDMRadioPlaying() {
        boolean returnValue = false;

        // check if I can use jdm method
        if (isThirdJDM()) {
            final AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

            try {
                // get isfmactive method
                Method m = audioManager.getClass().getMethod(JDM_SERVICE_METHOD_GETSTATE);
                // call isfmactive
                if (m != null) {
                    returnValue = (Boolean) m.invoke(audioManager);
                }
            } catch (Throwable e) {
                // third api not available
                Log.get().d("isJDMRadioPlaying: No Third Party FMRadio API");
                try {
                    // get isFmActive
                    Method m = audioManager.getClass().getMethod(
                            JDM_SERVICE_METHOD_GETSTATE_PELICAN);
                    // call isFmActive
                    if (m != null) {
                        returnValue = (Boolean) m.invoke(audioManager);
                    }
                } catch (Throwable e1) {
                    // second api not available
                    returnValue = false;
                }
            }
        }

        return returnValue;
    }

    /**
     * This method try to get the AudioSource value from the platform is
     * available
     *
     * @return the value if available, -1 otherwise
     */
    public int getRadioAudioSource() {
        // Tries the MediaRecorder.AudioSource fields FM_RADIO_RX, then FM_RX, then FM, and returns
        // -1 when none exists.
        int returnValue;
        try {
            // get the most important thing, the audiosource
            returnValue = MediaRecorder.AudioSource.class.getField(
                    STERICSSON_FMRADIO_API_AUDIOSOURCE_CONSTANT).getInt(null);
        } catch (Throwable e) {
            // stericson api not available, going to try with jdm api
            Log.get().d("getRadioAudioSource: No FMRadio API, try with JDM API");
            returnValue = getNewAPIsRadioAudioSource();
        }

        return returnValue;
    }

    private static int getNewAPIsRadioAudioSource() {
        // the audio source
        final Class<MediaRecorder.AudioSource> audioSource = MediaRecorder.AudioSource.class;
        int returnValue;
        try {
            // get the audiosource
            returnValue = audioSource.getField(JDM_FMRADIO_API_AUDIOSOURCE_CONSTANT).getInt(null);
        } catch (Throwable e) {
            // fmradio api not available
            Log.get().d("getRadioAudioSource: No FMRadio API");
            // Set before the last attempt, so -1 stays when FM is also missing.
            returnValue = STERICSSON_FMRADIO_API_NOT_AVAILABLE_CODE;
            try {
                // get the audiosouce from the second approach
                returnValue = audioSource.getField(
                        JDM_FMRADIO_API_AUDIOSOURCE_CONSTANT_PELICAN).getInt(null);
            } catch (Throwable e1) {
                // second api not available
            }
        }

        return returnValue;
    }

    /**
     * Method to verify if the current model from which I'm running the code is
     * included in the third party list or not
     *
     * @return true if this model is running the third party api
     */
    public static boolean isThirdJDM() {
        boolean result = false;
        final String model = Build.MODEL;

        // Exact, case-sensitive match against Build.MODEL.
        for (int i = 0; i < JDM_MODELS.length; i++) {
            if (JDM_MODELS[i].equals(model)) {
                result = true;
                break;
            }
        }

        return result;
    }

    @Override
    public void onAudioModeEvent(int audioMode) {
    }

    @Override
    public void onAudioPathEvent(int audioPath) {
    }

    @Override
    public void onEstimateNoiseFloorLevelEvent(int level) {
    }

    @Override
    public void onLiveAudioQualityEvent(int rssi, int snr) {
    }

    @Override
    public void onRdsDataEvent(int dataType, int index, String data) {
    }

    @Override
    public void onRdsModeEvent(int rdsMode, int alternateFreqMode) {
    }

    @Override
    public void onSeekCompleteEvent(int freq, int rssi, int snr, boolean seekSuccess) {
    }

    @Override
    public void onStatusEvent(int freq, int rssi, int snr, boolean radioIsOn, int rdsProgramType,
            String rdsProgramService, String rdsRadioText, String rdsProgramTypeName, boolean isMute) {
        // This is the only event tracked. It keeps isRadioPlaying() current on the Broadcom path.
        mIsRadioOn = radioIsOn;
    }

    @Override
    public void onVolumeEvent(int status, int volume) {
    }

    @Override
    public void onWorldRegionEvent(int worldRegion) {
    }
}
