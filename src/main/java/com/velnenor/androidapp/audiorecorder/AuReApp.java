package com.velnenor.androidapp.audiorecorder;

import android.app.Application;
import android.content.res.Configuration;
import android.os.StrictMode;

import com.velnenor.androidapp.audiorecorder.bluetooth.BluetoothManager;
import com.velnenor.androidapp.audiorecorder.model.AuReModel;
import com.velnenor.androidapp.audiorecorder.notification.NotificationManager;
import com.velnenor.androidapp.audiorecorder.provider.ProviderManager;
import com.velnenor.androidapp.audiorecorder.service.mediaplayer.MediaPlayerAPI;
import com.velnenor.androidapp.audiorecorder.service.recorder.AudioRecorderAPI;

/**
 * Audio recordings application instance. Stores singleton instances of all
 * needed classes. <br>
 * The constructor of this class and the onCreate method should be very light
 * weight.
 */
public class AuReApp extends Application {

	/** The application context. */
	private static AuReApp sAppContext;

	/** Should be false if the app is to be published. */
	private final static boolean DEVELOPMENT_MODE = BuildConfig.DEBUG;

	/** The model has the recordings data. */
	private AuReModel mModel;

	/** The service which manages playing the recordings. */
	private MediaPlayerAPI mMediaPlayerApi;

	/** The service which manages recodings. */
	private AudioRecorderAPI mAudioRecorderApi;

	/** The <code>NotificationManager</code> which issues notifications. */
	private NotificationManager mNotificationManager;

	/**
	 * The <code>ProviderManager</code> which handles the MediaStore provider.
	 */
	private ProviderManager mProviderManager;

	/**
	 * The <code>BluetoothManager</code> which handles Bluetooth functionality
	 * for the app.
	 */
	private BluetoothManager mBluetoothManager;

	/** The flag that indicates whether this is a tablet or phone UI. */
	private boolean mIsTablet;

	/** The flag that indicates that there is an ongoing incoming call. */
	private boolean mHasOngoingCall;

	/** The flag that indicates that phone is ringing. */
	private boolean mIsRinging;

	/**
	 * Please do the initialization in the onCreate method to ensure a correct
	 * ordering.
	 */
	public AuReApp() {
		// Every static getter dereferences sAppContext, so it is set here, before onCreate, and
		// any getter used before the Application exists throws NullPointerException.
		AuReApp.setContext(this);
	}

	/** {@inheritDoc} */
	@Override
	public void onCreate() {
		// Debug builds only. The policies are installed before super.onCreate() so that it already
		// runs under them.
		if (DEVELOPMENT_MODE) {
			StrictMode
					.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
							.detectAll().penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
		}
		super.onCreate();

		// Read once at startup; onConfigurationChanged does not refresh it.
		mIsTablet = getResources().getBoolean(R.bool.isTablet);
		// Only the call flag is reset here; mIsRinging keeps its default false.
		mHasOngoingCall = false;
	}

	/**
	 * Private method to set the application context.
	 * 
	 * @param context
	 *            The application context.
	 */
	private static void setContext(AuReApp context) {
		sAppContext = context;
	}

	/**
	 * Get the recordings model object (create it if it is not initiated).
	 * 
	 * @return The recordings model object.
	 */
	public static synchronized AuReModel getModel() {
		// Synchronized so that concurrent first calls create a single model. The same pattern
		// guards the other synchronized getters.
		if (sAppContext.mModel == null) {
			sAppContext.mModel = new AuReModel(sAppContext);
		}
		return sAppContext.mModel;
	}

	/**
	 * Get the <code>NotificationManager</code> (create it if it is not
	 * initiated).
	 * 
	 * @return The <code>NotificationManager</code>.
	 */
	public static synchronized NotificationManager getNotificationManager() {
		if (sAppContext.mNotificationManager == null) {
			sAppContext.mNotificationManager = new NotificationManager(
					sAppContext);
		}
		return sAppContext.mNotificationManager;
	}

	/**
	 * Get the <code>ProviderManager</code> (create it if it is not initiated).
	 * 
	 * @return The <code>ProviderManager</code>.
	 */
	public static synchronized ProviderManager getProviderManager() {
		if (sAppContext.mProviderManager == null) {
			sAppContext.mProviderManager = new ProviderManager(sAppContext);
		}
		return sAppContext.mProviderManager;
	}

	/**
	 * Get the media player API used to interact with the playback service.
	 * 
	 * @return The <code>MediaPlayerAPI</code>.
	 */
	public static synchronized MediaPlayerAPI getMediaPlayerAPI() {
		if (sAppContext.mMediaPlayerApi == null) {
			sAppContext.mMediaPlayerApi = new MediaPlayerAPI(sAppContext);
		}
		return sAppContext.mMediaPlayerApi;
	}

	/**
	 * Get the audio recorder API used to interact with the recording service.
	 * 
	 * @return The <code>AudioRecorderAPI</code>.
	 */
	public static synchronized AudioRecorderAPI getAudioRecorderAPI() {
		if (sAppContext.mAudioRecorderApi == null) {
			sAppContext.mAudioRecorderApi = new AudioRecorderAPI(sAppContext);
		}
		return sAppContext.mAudioRecorderApi;
	}

	/**
	 * Get the <code>BluetoothManager</code> object (create it if it is not
	 * initiated).
	 * 
	 * @return The <code>BluetoothManager</code> object.
	 */
	public static synchronized BluetoothManager getBluetoothManager() {
		if (sAppContext.mBluetoothManager == null) {
			sAppContext.mBluetoothManager = new BluetoothManager(sAppContext);
		}
		return sAppContext.mBluetoothManager;
	}

	/**
	 * Get the flag that indicates whether this app runs on a tablet device.
	 * 
	 * @return <code>true</code> if this app runs on a tablet device,
	 *         <code>false</code> otherwise.
	 */
	public static boolean isTablet() {
		return sAppContext.mIsTablet;
	}

	/**
	 * Get the flag that indicates if there is an ongoing phone call.
	 * 
	 * @return <code>true</code> if there is an ongoing incoming call,
	 *         <code>false</code> otherwise.
	 */
	public static boolean hasOngoingCall() {
		return sAppContext.mHasOngoingCall;
	}

	/**
	 * Method to set the flag that indicates whether there is an ongoing phone
	 * call.
	 * 
	 * @param hasOngoingCall
	 *            <code>true</code> if there is an ongoing incoming call,
	 *            <code>false</code> otherwise.
	 */
	public static void setOngoingCall(boolean hasOngoingCall) {
		sAppContext.mHasOngoingCall = hasOngoingCall;
	}

	/**
	 * Get the flag that indicates if the phone is ringing.
	 * 
	 * @return <code>true</code> if the phone is ringing incoming call,
	 *         <code>false</code> otherwise.
	 */
	public static boolean isRinging() {
		return sAppContext.mIsRinging;
	}

	/**
	 * Method to set the flag that indicates whether the phone is ringing.
	 * 
	 * @param ringing
	 *            <code>true</code> if the phone is ringing, <code>false</code>
	 *            otherwise.
	 */
	public static void setRinging(boolean ringing) {
		sAppContext.mIsRinging = ringing;
	}

	/**{@inheritDoc}*/
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only delegates; tablet and call flags are left untouched.
		super.onConfigurationChanged(newConfig);
	}
}
