package com.velnenor.androidapp.audiorecorder.service.recorder;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.model.resource.AudioFormat;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Client-side facade for AudioRecorderService. Commands are sent as intents. Once the service
 * broadcasts that it was created, this class binds to it so it can read time and volume directly.
 */
public class AudioRecorderAPI implements ServiceConnection {

  private final AtomicBoolean mEnabled;

  private final AtomicBoolean mRegistered;

  private final AudioRecorderReceiver mReceiver;

  private final Context mContext;

  private AudioRecorderService.AudioRecorderBinder mBinder;

  public AudioRecorderAPI(final Context context) {
    // Uses the application context so the receiver registration and the service binding are not
    // tied to an Activity's lifetime.
    mContext = context.getApplicationContext();
    mReceiver = new AudioRecorderReceiver();
    mEnabled = new AtomicBoolean(false);
    mRegistered = new AtomicBoolean(false);
  }

  /**
   * Start recording with the specified parameters.
   * 
   * @param format - Supported format types
   * @param channels - Number of channels
   */
  public void start(final AudioFormat format, final short channels) {
    // ensure the appropriate receiver is registered
    registerIfNeeded();
    // create a new start command and start it
    new StartCommand(format, channels, false).start(mContext);
  }

  /**
   * Start recording using the standard bluetooth with the specified parameters.
   * 
   * @param format - Supported format types
   * @param channels - Number of channels
   */
  public void startBluetoothRecording(final AudioFormat format, final short channels) {
    // Map the format to its bluetooth variant where one exists
    AudioFormat bluetoothFormat = updateFormatForBluetooth(format);

    // ensure the appropriate receiver is registered
    registerIfNeeded();
    // create a new start command and start it
    new StartCommand(bluetoothFormat, channels, true).start(mContext);
  }

  /**
   * Pause the currently ongoing recording.
   */
  public void pause() {
    // avoid work if service is not enabled
    if (isEnabled()) {
      // ensure the appropriate receiver is registered
      registerIfNeeded();
      // create a new pause command and start it
      new PauseCommand().start(mContext);
    } // else - no recordings are possible to pause
  }

  /**
   * Resume the currently paused recording.
   */
  public void resume() {
    // avoid work if service is not enabled
    if (isEnabled()) {
      // ensure the appropriate receiver is registered
      registerIfNeeded();
      // create a new resume command and start it
      new ResumeCommand().start(mContext);
    } // else - no recordings are possible to resume
  }

  /**
   * End the currently ongoing recording.
   */
  public void stop() {
    // avoid work if service is not enabled
    if (isEnabled()) {
      // ensure the appropriate receiver is registered
      registerIfNeeded();
      // create a new stop command and start it
      new StopCommand().start(mContext);
    } // else - no recordings are possible to stop
  }

  /**
   * Start recording in mic test mode with the specified parameters. Saving of the recording will
   * not be done.
   * 
   * @param format - Supported format types
   * @param channels - Number of channels
   */
  public void startMicTest(final AudioFormat format, final short channels) {
    // ensure the appropriate receiver is registered
    registerIfNeeded();
    // create a new start mic test command and start it
    new StartMicTestCommand(format, channels).start(mContext);
  }

  /**
   * End the currently ongoing recording in mic test mode.
   */
  public void stopMicTest() {
    // avoid work if service is not enabled
    if (isEnabled()) {
      // ensure the appropriate receiver is registered
      registerIfNeeded();
      // create a new stop mic test command and start it
      new StopMicTestCommand().start(mContext);
    } // else - no recordings are possible to stop
  }

  /**
   * Check if the api is enabled, means that the recorder service is bound.
   * 
   * @return boolean - true if enabled, otherwise false
   */
  public boolean isEnabled() {
    // True only between onServiceConnected and onServiceDisconnected. Pause, resume, stop and
    // stopMicTest are dropped while it is false. Start and startMicTest always send, since
    // starting is what brings the service up.
    return mEnabled.get();
  }

  /**
   * Fetch the elapsed time for the ongoing recording.
   * 
   * @return elapsed time, or 0 if the service is not bound
   */
  public int getElapsedTime() {
    int elapsedTime = 0;
    if (mEnabled.get()) {
      // mBinder is assigned before mEnabled turns true and cleared after it turns false, so a true
      // flag here comes with a binder.
      elapsedTime = mBinder.getElapsedTime();
    }
    return elapsedTime;
  }

  /**
   * Fetch the remaining time for the ongoing recording.
   * 
   * @return remaining time, or 0 if the service is not bound
   */
  public int getRemainingTime() {
    int remainingTime = 0;
    if (mEnabled.get()) {
      remainingTime = mBinder.getRemainingTime();
    }
    return remainingTime;
  }

  /**
   * Returns null, not an empty array, when the service is not bound; callers must check for null.
   */
  public double[] getVolume() {
    double[] volume = null;
    if (mEnabled.get()) {
      volume = mBinder.getVolume();
    }
    return volume;
  }

  /**
   * Maps WAV and the AAC bitrates to their bluetooth variants. Any other format passes through
   * unchanged.
   */
  private AudioFormat updateFormatForBluetooth(final AudioFormat format) {
    AudioFormat bluetoothFormat;

    // Update the supported format types for BT.
    switch (format) {
      case WAV:
        bluetoothFormat = AudioFormat.BLUETOOTH_WAV;
        break;
      case AAC128:
        bluetoothFormat = AudioFormat.BLUETOOTH_AAC128;
        break;
      case AAC64:
        bluetoothFormat = AudioFormat.BLUETOOTH_AAC64;
        break;
      case AAC32:
        bluetoothFormat = AudioFormat.BLUETOOTH_AAC32;
        break;
      default:
        bluetoothFormat = format;
    }

    return bluetoothFormat;
  }

  /**
   * Registers at most once per connection. The flag is cleared on disconnect, so the next command
   * registers the receiver again.
   */
  private void registerIfNeeded() {
    if (!mRegistered.get()) {
      mContext.registerReceiver(mReceiver, AudioRecorderService.SERVICE_CREATED_INTENT_FILTER);
      mRegistered.set(true);
    }
  }

  /**
   * Skipped when already bound, so repeated creation broadcasts do not bind twice.
   * BIND_WAIVE_PRIORITY keeps this binding from raising the service's process priority.
   */
  private void bindService(final long serviceId) {
    // only need to bind service if no one else has
    if (!mEnabled.get()) {
      Intent intent = new Intent(mContext, AudioRecorderService.class);
      mContext.bindService(intent, this, Context.BIND_WAIVE_PRIORITY);
    }
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    // The binder must be set before the flag is published; readers check only mEnabled before
    // using mBinder.
    mBinder = (AudioRecorderService.AudioRecorderBinder) service;
    mEnabled.set(true);
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    // This is the reverse order of onServiceConnected: the flag is cleared first, then the
    // receiver is dropped, then the binder.
    mEnabled.set(false);
    if (mRegistered.get()) {
      // Unregister created receiver
      mContext.unregisterReceiver(mReceiver);
      mRegistered.set(false);
    }
    mBinder = null;
  }

  /**
   * Binds only for intents that carry a "service_id" extra and whose action matches
   * SERVICE_CREATED_INTENT. All other intents are ignored.
   */
  private class AudioRecorderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // avoid work if intent extra does not contain the required extra
      if (intent.hasExtra("service_id")) {
        final long serviceId = intent.getLongExtra("service_id", 0);
        if (TextUtils.equals(intent.getAction(),
            AudioRecorderService.SERVICE_CREATED_INTENT.getAction())) {
          // Bind service if not bound already
          bindService(serviceId);
        }
      }
    }
  }
}
