/*
 * Runs one recording or microphone test at a time for the recorder service, moving mStatus from
 * STOPPED through INITIALIZING, RECORDING or RECORDING_TEST, PAUSED and FINALIZING. A normal start
 * creates an Entry, waits for an idle call state, checks free space on the command queue, and then
 * builds and starts the AudioRecorder in initRecord. A Bluetooth start first asks the
 * BluetoothManager for a connection and continues in onBluetoothConnected. AudioRecorder callbacks
 * set the resulting status and queue a NotifyUpdateCommand. freeResources tears down the recorder,
 * wake lock, call receiver and volume control, then reports through RecorderStateListener. Most
 * status changes hold mStateLock, the recorder is guarded by mRecorderLock and the volume control
 * by mVolumeControlLock, and several entry points are also synchronized on the instance.
 */
package com.velnenor.androidapp.audiorecorder.service.recorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.bluetooth.BluetoothManager;
import com.velnenor.androidapp.audiorecorder.media.AudioRecorder;
import com.velnenor.androidapp.audiorecorder.media.RadioHelper;
import com.velnenor.androidapp.audiorecorder.media.VolumeControl;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.FileModel;
import com.velnenor.androidapp.audiorecorder.model.resource.AudioFormat;
import com.velnenor.androidapp.audiorecorder.model.resource.ProviderType;
import com.velnenor.androidapp.audiorecorder.model.resource.RecorderStatus;
import com.velnenor.androidapp.audiorecorder.receiver.CallReceiver;
import com.velnenor.androidapp.common.command.CommandQueue;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class AudioRecorderController implements AudioRecorder.AudioRecorderListener,
    VolumeControl.VolumeCallback, BluetoothManager.BluetoothListener {

  /**
   * Action of the filter that initResources uses to register the CallReceiver.
   */
  private static final String PHONE_ACTION = TelephonyManager.ACTION_PHONE_STATE_CHANGED;

  /**
   * Prefixed to the file name when the audio system reports binaural recording.
   */
  private static final String BINAURAL_SUFFIX = "(Binaural)";

  /**
   * Key queried through AudioManager.getParameters; the reply is checked for
   * BINAURAL_VALUE_ENABLED.
   */
  private static final String IS_BINAURAL_RECORDING = "somc_is_binaural_recording";

  private static final String BINAURAL_VALUE_ENABLED = "true";

  /**
   * Bluetooth recordings always use this one channel, because onBluetoothConnected passes it
   * instead of the channels given to startBluetoothRecording.
   */
  private static final short BLUETOOTH_CHANNELS_TOTAL = 1;

  /**
   * Action, extra key and extra value of the broadcast that checkForExternalStereoMic sends before
   * each start.
   */
  private static final String INTENT_ACTION = "com.velnenor.system.intent.action.ACCESSORY_IDENTIFIED";

  private static final String INTENT_EXTRA_KEY = "accessoryType";

  private static final String INTENT_EXTRA_VALUE = "External_Stereo_Mic";

  /**
   * Pattern for the timestamp in file names; the time part uses hyphens rather than colons.
   */
  private final DateFormat mTimestampFormatter = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss",
      Locale.getDefault());

  private final Context mContext;

  private final TelephonyManager mTelephony;

  private final CommandQueue mQueue;

  /**
   * Created by onCreate and nulled by freeResources; focus requests and releases are skipped while
   * it is null.
   */
  private VolumeControl mVolumeControl;

  /**
   * Partial wake lock held from initResources until freeResources.
   */
  private PowerManager.WakeLock mWakeLock;

  private AudioRecorder mRecorder;

  /**
   * Entry of the current recording; it is replaced by each startRecording and passed to the
   * temp-save, save and error commands.
   */
  private Entry mCurrentAudio;

  private final Object mRecorderLock = new Object();

  private final Object mVolumeControlLock = new Object();

  private CallReceiver mCallReceiver;

  /**
   * Current state; getStatus, isPlaying and setVolume read it without taking a lock.
   */
  private RecorderStatus mStatus;

  private final RecorderStateListener mListener;

  private final Object mStateLock = new Object();

  /**
   * True from a Bluetooth start until stop; it makes resume reconnect Bluetooth before resuming.
   */
  private boolean mIsBluetooth;

  /**
   * Set when a connection is requested, so releaseBluetoothConnection sends at most one release
   * per request.
   */
  private boolean mIsScoRequested;

  /**
   * Action that onBluetoothConnected performs once the link is up; only START and RESUME are acted
   * on.
   */
  private RecorderCommand mRecorderCommand;

  /**
   * Format kept until the connection is up, because startRecording only runs at that point.
   */
  private AudioFormat mBluetoothFormat;

  /**
   * Keeps the application context, and creates one command queue that every later notify, save and
   * error command goes through.
   */
  public AudioRecorderController(Context context, RecorderStateListener listener) {
    mContext = context.getApplicationContext();
    mQueue = new CommandQueue(mContext, null);
    mTelephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    mListener = listener;
    mStatus = RecorderStatus.STOPPED;
  }

  /**
   * Builds the VolumeControl once; later calls do nothing until freeResources nulls it. Example:
   * with A2DP on, a wired headset plugged in, API 19 or later and the radio playing, the gain is
   * AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE; if any of these is false, it is AUDIOFOCUS_GAIN.
   */
  @SuppressLint("InlinedApi")
  public void onCreate() {
    synchronized (mVolumeControlLock) {
      if (mVolumeControl == null) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        int gainType = AudioManager.AUDIOFOCUS_GAIN;

        // Since api 19, we can request the gain type as AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE. It is
        // only requested when bluetooth A2DP is on, a wired headset is plugged and the radio is
        // playing. Note that this narrows the risk but there is no way to know that the radio
        // actually is playing in the headset at the moment.
        AudioManager manager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        if (manager.isBluetoothA2dpOn() && manager.isWiredHeadsetOn()
            && currentapiVersion >= Build.VERSION_CODES.KITKAT) {
          RadioHelper helper = new RadioHelper(mContext);
          if (helper.isRadioPlaying()) {
            gainType = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE;
          } else {
            gainType = AudioManager.AUDIOFOCUS_GAIN;
          }
        }
        mVolumeControl = new VolumeControl(gainType, mContext, this);
        mVolumeControl.onCreate();
      }
    }
  }

  /**
   * STOPPED is set first, but freeResources then leaves the status at FINALIZING.
   */
  public void onDestroy() {
    // make sure all is reset
    mStatus = RecorderStatus.STOPPED;
    // release resources
    freeResources();
  }

  /**
   * Unlike onDestroy, leaves the status for freeResources to set, which is FINALIZING.
   */
  public void onTaskRemoved() {
    // Release resources
    freeResources();
  }

  public RecorderStatus getStatus() {
    return mStatus;
  }

  /**
   * In an active state the recorder is stopped and onStopRecord saves and frees resources; a
   * start without a recorder yet is freed at once. Any other state, including RECORDING_TEST,
   * frees resources directly.
   */
  public synchronized void stop() {
    synchronized (mStateLock) {
      if (mStatus == RecorderStatus.PAUSED || mStatus == RecorderStatus.RECORDING
          || mStatus == RecorderStatus.INITIALIZING) {
        // The volume control is destroyed here but not nulled; freeResources nulls it later.
        synchronized (mVolumeControlLock) {
          if (mVolumeControl != null) {
            mVolumeControl.onDestroy();
          }
        }
        synchronized (mRecorderLock) {
          if (mRecorder != null) {
            mRecorder.stop();
          } else {
            // No recorder yet while the space check is queued: freeing here leaves INITIALIZING,
            // so initRecord abandons the start.
            freeResources();
          }
        }
        // Clearing the flag before the release means a later, non-Bluetooth session does not
        // reconnect on resume.
        mIsBluetooth = false;
        releaseBluetoothConnection();
      } else {
        // Release resources
        freeResources();
      }
    }
  }

  /**
   * Synchronized on the instance, so start cannot interleave with stop, pause or resume;
   * isBluetooth picks the path.
   */
  public synchronized void start(final AudioFormat format, final short channels,
      final boolean isBluetooth) {
    if (isBluetooth) {
      startBluetoothRecording(format, channels);
    } else {
      startRecording(format, channels);
    }
  }

  /**
   * Only STOPPED begins a new Bluetooth start: the status becomes BLUETOOTH_REQUEST, and recording
   * begins in onBluetoothConnected. PAUSED resumes, RECORDING_TEST only republishes the status,
   * and any other state stops, so a second start during RECORDING ends the recording.
   */
  public void startBluetoothRecording(final AudioFormat format, final short channels) {
    if (mStatus == RecorderStatus.STOPPED) {
      mIsBluetooth = true;
      mBluetoothFormat = format;
      mStatus = RecorderStatus.BLUETOOTH_REQUEST;
      notifyUpdate();
      startBluetoothConnection(RecorderCommand.START);
    } else if (mStatus == RecorderStatus.PAUSED) {
      resume();
    } else if (mStatus == RecorderStatus.RECORDING_TEST) {
      notifyUpdate();
    } else {
      stop();
    }
  }

  private void startBluetoothConnection(RecorderCommand command) {
    // The pending action is stored before the request, because the connected callback reads it.
    mRecorderCommand = command;
    mIsScoRequested = true;
    AuReApp.getBluetoothManager().requestBluetoothConnection(this);
  }

  private void releaseBluetoothConnection() {
    // Does nothing unless a request is outstanding, so repeated stops and pauses release only
    // once.
    if (mIsScoRequested) {
      AuReApp.getBluetoothManager().requestBluetoothRelease(this);
      mIsScoRequested = false;
    }
  }

  /**
   * Accepts BLUETOOTH_REQUEST so that a start coming from onBluetoothConnected proceeds; any other
   * state, including a recording already running, stops instead.
   */
  private void startRecording(final AudioFormat format, final short channels) {
    checkForExternalStereoMic();
    synchronized (mStateLock) {
      // Recording begins only after the listener reports an idle phone. Off-hook or ringing sends
      // an error for the new entry instead and frees resources, so the next start begins anew.
      if (mStatus == RecorderStatus.STOPPED || mStatus == RecorderStatus.BLUETOOTH_REQUEST) {
        // Update status and notify listeners
        mStatus = RecorderStatus.INITIALIZING;
        notifyUpdate();
        // Create new Audio object
        mCurrentAudio = getNewRecordingEntry(format, channels);
        // Listen for call state changes and start recording
        CallStateListener phoneListener = new CallStateListener(mContext,
            new CallStateListener.TelephonyListener() {
              @Override
              public void onIdle() {
                // Start recording
                startRecorder();
              }

              @Override
              public void onOffHook() {
                sendError(mCurrentAudio);
                freeResources();
              }

              @Override
              public void onRinging() {
                sendError(mCurrentAudio);
                freeResources();
              }
            });
        // Registers the call-state listener; startRecorder runs only from its onIdle callback.
        mTelephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
      } else {
        // Release resources
        stop();
      }
    }
  }

  /**
   * Free space is checked on the command queue. Without free space the resources are freed, so
   * the next start begins anew.
   */
  private void startRecorder() {
    mQueue.add(new SpaceInfoCommand(mContext, mCurrentAudio,
        new SpaceInfoCommand.OnSpaceRetrievedListener() {

          @Override
          public void onSpaceStatusRetrieved(final FileModel.DiskSpaceInfo diskInfo,
              final String absolutePath, final boolean hasFreeSpace) {
            // The path from SpaceInfoCommand becomes the recorder's file path, and its minimum
            // free space is handed to the recorder as a limit.
            if (hasFreeSpace) {
              initRecord(absolutePath, diskInfo);
            } else {
              // recording cannot continue
              freeResources();
            }
          }
        }));
  }

  /**
   * Rechecks the status because a stop or an error can run between queueing the space check and
   * this callback; any status other than INITIALIZING frees resources instead of starting.
   */
  private synchronized void initRecord(String absolutePath, FileModel.DiskSpaceInfo info) {
    if (mStatus != RecorderStatus.INITIALIZING) {
      freeResources();
    } else {
      // Update resources
      initResources();
      // Initialize the recorder resource
      synchronized (mRecorderLock) {
        if (mRecorder != null) {
          mRecorder.init(mCurrentAudio.getFormat(), mCurrentAudio.getChannels(), absolutePath,
              info.getMinFreeSpace());
          mRecorder.start();
        } else {
          freeResources();
        }
      }
    }
  }

  /**
   * Only RECORDING pauses, and the Bluetooth link is released for the pause; resume requests it
   * again. Any other state, including PAUSED, stops the session.
   */
  public synchronized void pause() {
    synchronized (mStateLock) {
      if (mStatus == RecorderStatus.RECORDING) {
        synchronized (mRecorderLock) {
          mRecorder.pause();
        }
        releaseBluetoothConnection();
      } else {
        // Release resources
        stop();
      }
    }
  }

  /**
   * A Bluetooth recording waits for a new connection and resumes in onBluetoothConnected;
   * otherwise audio focus is requested and the recorder resumed at once. Any state other than
   * PAUSED stops.
   */
  public synchronized void resume() {
    synchronized (mStateLock) {
      if (mStatus == RecorderStatus.PAUSED) {
        if (mIsBluetooth) {
          startBluetoothConnection(RecorderCommand.RESUME);
        } else {
          resumeRecording();
        }
      } else {
        // Release resources
        stop();
      }
    }

  }

  /**
   * Each step is skipped while its object is null, for example after freeResources.
   */
  private void resumeRecording() {
    synchronized (mVolumeControlLock) {
      if (mVolumeControl != null) {
        mVolumeControl.requestAudioFocus();
      }
    }
    synchronized (mRecorderLock) {
      if (mRecorder != null) {
        mRecorder.resume();
      }
    }
  }

  /**
   * A mic test skips the entry, the call-state check and the space check, and initialises the
   * recorder without a path. INITIALIZING is set after start, and onStartRecord later sets
   * RECORDING_TEST. A call in any state other than STOPPED stops the test instead.
   */
  public void startMicTest(final AudioFormat format, final short channels) {
    synchronized (mStateLock) {
      checkForExternalStereoMic();
      if (mStatus == RecorderStatus.STOPPED) {
        // Update resources
        initResources();
        // In this case no file path is set
        synchronized (mRecorderLock) {
          if (mRecorder != null) {
            mRecorder.init(format, channels);
            mRecorder.start();
          } else {
            freeResources();
          }
        }
        mStatus = RecorderStatus.INITIALIZING;
      } else {
        // Stop currently ongoing test
        stopMicTest();
      }
    }
  }

  public void stopMicTest() {
    synchronized (mStateLock) {
      // INITIALIZING also counts as active, because startMicTest leaves that status until
      // onStartRecord runs. If either the recorder or the volume control is missing, resources are
      // freed directly.
      if (mStatus == RecorderStatus.RECORDING_TEST || mStatus == RecorderStatus.INITIALIZING) {
        synchronized (mRecorderLock) {
          if (mRecorder != null) {
            mRecorder.stop();
          } else {
            freeResources();
          }
        }
        synchronized (mVolumeControlLock) {
          if (mVolumeControl != null) {
            mVolumeControl.onDestroy();
          } else {
            freeResources();
          }
        }
      } else {
        // Release resources
        freeResources();
      }
    }
  }

  @Override
  public void playAudio() {
    // Do nothing
  }

  /**
   * Ignored while AuReApp reports ringing; otherwise it goes through pause(), which stops the
   * session unless it is RECORDING.
   */
  @Override
  public void pauseAudio() {
    if (!AuReApp.isRinging()) {
      pause();
    }
  }

  private void notifyUpdate() {
    mQueue.add(new NotifyUpdateCommand(mCurrentAudio, mStatus));
  }

  @Override
  public boolean isPlaying() {
    // A running mic test counts as playing, as well as a real recording.
    return mStatus == RecorderStatus.RECORDING || mStatus == RecorderStatus.RECORDING_TEST;
  }

  @Override
  public void setVolume(final float volume) {
    // A volume of exactly 0 pauses the recorder directly; any other volume resumes it only when
    // the status is PAUSED.
    if (volume == 0f) {
      mRecorder.pause();
    } else if (mStatus == RecorderStatus.PAUSED) {
      mRecorder.resume();
    }
  }

  @Override
  public void onStartRecord(final boolean isSavingFile) {
    synchronized (mStateLock) {
      // false marks a mic test; only a saving recording shows the notification and stores the
      // temporary entry.
      if (isSavingFile) {
        // Set to recording
        mStatus = RecorderStatus.RECORDING;
        // Show notification when really starting recording
        AuReApp.getNotificationManager().notifyRecordingAudio();
        // Save the temporary entry
        saveTempFile(mCurrentAudio);
      } else {
        mStatus = RecorderStatus.RECORDING_TEST;
      }
      // Notify state change
      notifyUpdate();
    }
  }

  @Override
  public void onPauseRecord() {
    // Cancel the recording notification; resuming shows it again
    AuReApp.getNotificationManager().cancelRecordingNotification();
    // Trying to release audio focus
    synchronized (mVolumeControlLock) {
      if (mVolumeControl != null) {
        mVolumeControl.abandonAudioFocus();
      }
    }

    synchronized (mStateLock) {
      mStatus = RecorderStatus.PAUSED;
      // Send state change message
      notifyUpdate();
    }

    // The listener hears onRecorderIdle only after PAUSED has been published.
    mListener.onRecorderIdle();
  }

  @Override
  public void onResumeRecord() {
    // Show notification
    AuReApp.getNotificationManager().notifyRecordingAudio();

    synchronized (mStateLock) {
      mStatus = RecorderStatus.RECORDING;
      // Send state change message
      notifyUpdate();
    }
  }

  /**
   * The entry is saved synchronously through the provider manager before the status becomes
   * FINALIZING. freeResources then sets FINALIZING again and calls onRecorderReleased.
   */
  @Override
  public void onStopRecord() {
    // Store recording
    saveFile(mCurrentAudio);
    // Cancel notification
    AuReApp.getNotificationManager().cancelRecordingNotification();

    synchronized (mStateLock) {
      mStatus = RecorderStatus.FINALIZING;
      // Send state change message
      notifyUpdate();
    }

    // Release resources
    freeResources();
  }

  @Override
  public void onError() {
    synchronized (mStateLock) {
      // Outside PAUSED, stop() runs first and can set FINALIZING through freeResources, so ERROR
      // is assigned afterwards to be the final status. In PAUSED, only the Bluetooth link is
      // released and the recording is kept. The status is notified in both cases.
      if (mStatus != RecorderStatus.PAUSED) {
        AuReApp.getNotificationManager().cancelRecordingNotification();
        // Release resources
        stop();
        mStatus = RecorderStatus.ERROR;
        sendError(mCurrentAudio);
      } else {
        releaseBluetoothConnection();
      }

      notifyUpdate();
    }
  }

  /**
   * The name is the optional "(Binaural)" prefix, then the string resource filled with the
   * timestamp in the yyyy-MM-dd HH-mm-ss pattern, then "." and format.container(). The entry's
   * timestamp is the same millisecond value used in the name, and its duration starts at 0.
   */
  private Entry getNewRecordingEntry(final AudioFormat format, final short channels) {
    AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);

    long currentTime = System.currentTimeMillis();
    String currentTimeFormatted = mTimestampFormatter.format(new Date(currentTime));

    StringBuilder filename = new StringBuilder();
    // add binaural information if applicable
    String audioProperty = audioManager.getParameters(IS_BINAURAL_RECORDING);
    // The prefix is added only when the reply is non-empty and contains "true".
    if (!TextUtils.isEmpty(audioProperty) && audioProperty.contains(BINAURAL_VALUE_ENABLED)) {
      filename.append(BINAURAL_SUFFIX);
    }

    filename.append(mContext.getString(R.string.AURE_TEXT_AUDIO_STANDARD_NAME,
        currentTimeFormatted)).append(".").append(format.container());

    Entry entry = new Entry();
    entry.setName(filename.toString());
    entry.setChannels(channels);
    entry.setProviderType(ProviderType.MUSIC);
    entry.setFormat(format);
    entry.setTimestamp(currentTime);
    entry.setDuration(0L);
    return entry;
  }

  /**
   * Returns 0 while no recorder exists, for example before initRecord or after freeResources;
   * getRemainingTime does the same, and getVolume returns null.
   */
  public int getElapsedTime() {
    int elapsedTime = 0;
    synchronized (mRecorderLock) {
      if (mRecorder != null) {
        elapsedTime = mRecorder.getElapsedTime();
      }

      return elapsedTime;
    }
  }

  public int getRemainingTime() {
    int remainingTime = 0;
    synchronized (mRecorderLock) {
      if (mRecorder != null) {
        remainingTime = mRecorder.getRemainingTime();
      }

      return remainingTime;
    }
  }

  public double[] getVolume() {
    double[] volume = null;
    synchronized (mRecorderLock) {
      if (mRecorder != null) {
        volume = mRecorder.getVolume();
      }

      return volume;
    }
  }

  /**
   * The temporary entry is saved through the queue, while saveFile saves directly; a null entry is
   * ignored by both and by sendError.
   */
  private void saveTempFile(final Entry entry) {
    if (entry != null) {
      mQueue.add(new SaveTempFileCommand(entry));
    }
  }

  private void saveFile(final Entry entry) {
    if (entry != null) {
      AuReApp.getProviderManager().saveFile(entry);
    }
  }

  private void sendError(final Entry entry) {
    if (entry != null) {
      mQueue.add(new SendErrorCommand(entry, mContext));
    }
  }

  /**
   * Each resource is created only if null, so repeated calls from initRecord and startMicTest
   * register the receiver and acquire the wake lock once.
   */
  private synchronized void initResources() {
    // Create new only if not already created
    if (mCallReceiver == null) {
      IntentFilter phoneFilter = new IntentFilter(PHONE_ACTION);
      mCallReceiver = new CallReceiver();
      mContext.registerReceiver(mCallReceiver, phoneFilter);
    }

    if (mWakeLock == null) {
      PowerManager pm = (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);
      mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
      // Not reference-counted, so the single release in freeResources frees it however often
      // acquire ran.
      mWakeLock.setReferenceCounted(false);
      // Held until freeResources releases it, so the device does not sleep while recording.
      mWakeLock.acquire();
    }

    synchronized (mRecorderLock) {
      if (mRecorder == null) {
        mRecorder = new AudioRecorder(mContext);
        mRecorder.setAudioRecorderListener(this);
      }
    }
  }

  /**
   * The recorder (stop, then deinit), wake lock and call receiver are released only if present.
   * The database clear, the FINALIZING status and onRecorderReleased always happen, even when
   * called in STOPPED with nothing to release.
   */
  private synchronized void freeResources() {
    // perform resource release
    if (mVolumeControl != null) {
      // Nulled here, so onCreate must run again before audio focus is requested or abandoned.
      mVolumeControl.onDestroy();
      mVolumeControl = null;
    }

    synchronized (mRecorderLock) {
      if (mRecorder != null) {
        mRecorder.stop();
        mRecorder.deinit();
        mRecorder = null;
      }
    }

    if (mWakeLock != null) {
      mWakeLock.release();
      mWakeLock = null;
    }

    if (mCallReceiver != null) {
      mContext.unregisterReceiver(mCallReceiver);
      mCallReceiver = null;
    }

    AuReApp.getNotificationManager().cancelRecordingNotification();

    // always add a command to clear the recorder database
    mQueue.add(new ClearRecorderDatabaseCommand());
    mStatus = RecorderStatus.FINALIZING;

    mListener.onRecorderReleased();
  }

  @Override
  public void onBluetoothConnected() {
    // START continues the normal flow with the stored format and one channel while the status is
    // BLUETOOTH_REQUEST; RESUME resumes; STOP and PAUSE do nothing.
    switch (mRecorderCommand) {
      case START:
        startRecording(mBluetoothFormat, BLUETOOTH_CHANNELS_TOTAL);
        break;
      case RESUME:
        resumeRecording();
        break;
      default:
        break;
    }
  }

  @Override
  public void onBluetoothDisconnected() {
  }

  /**
   * onRecorderReleased follows every freeResources call, and onRecorderIdle follows each pause
   * callback.
   */
  interface RecorderStateListener {
    void onRecorderReleased();

    void onRecorderIdle();
  }

  private enum RecorderCommand {
    START, STOP, PAUSE, RESUME
  }

  private final void checkForExternalStereoMic() {
    // Sent as a system-wide broadcast; nothing in this class receives a reply.
    Intent sendIntent = new Intent(INTENT_ACTION);
    sendIntent.putExtra(INTENT_EXTRA_KEY, INTENT_EXTRA_VALUE);
    mContext.sendBroadcast(sendIntent);
  }

  @Override
  public void onBluetoothConnectionFailed() {
    // Withdraws the request and frees resources, which leaves the status at FINALIZING.
    AuReApp.getBluetoothManager().requestBluetoothRelease(this);
    freeResources();
  }
}
