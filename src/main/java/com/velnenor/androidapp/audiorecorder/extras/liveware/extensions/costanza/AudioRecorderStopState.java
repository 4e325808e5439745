/*
 * Shows the idle screen before recording. A single touch area queues a command that reads the
 * audio mode and quality from the settings model and starts the recorder with them. Drawing shows
 * the mode label and a zero time, and resume starts and finish stops the timer passed to the
 * constructor. Unlike the other recorder screens, a touch here asks the listener for no new state.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.costanza;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sonyericsson.extras.liveware.aef.control.Control;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;
import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.TickCallback;
import com.velnenor.androidapp.audiorecorder.model.resource.AudioFormat;
import com.velnenor.androidapp.common.Log;
import com.velnenor.androidapp.common.command.CommandQueue;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AudioRecorderStopState extends AudioRecorderState {

  private final int LAYOUT = R.layout.costanza_stop_state;

  private TickCallback mTimer = null;

  private final DateFormat mRecordingTimeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

  private final Calendar mCalendar = mRecordingTimeFormatter.getCalendar();;

  /**
   * Runs the start command, which reads the settings when the command runs rather than at touch
   * time.
   */
  private final CommandQueue mQueue;

  public AudioRecorderStopState(Context context, IStateListener listener, TickCallback timer) {
    super(context, listener);
    mTimer = timer;
    mQueue = new CommandQueue(context, null);
  }

  @Override
  protected int getLayout() {
    return LAYOUT;
  }

  @Override
  protected void setupClickables() {
    final TouchButton recording = new TouchButton();

    recording.setPosition(120, 76, 60, 60);
    recording.setOnTouchListener(new TouchButton.onTouchListener() {
      @Override
      public void onTouch(ControlTouchEvent event) {
        // Each release queues a new start command, so repeated taps queue repeated starts.
        if (event.getAction() == Control.Intents.TOUCH_ACTION_RELEASE) {
          Log.get().d("onTouch recording state");
          startRecording();
        }
      }
    });
  }

  private void startRecording() {
    mQueue.add(new CommandQueue.Command() {
      @Override
      public boolean run() {
        short channels = AuReApp.getModel().getSettingsModel().getAudioMode();
        AudioFormat audioformat = AuReApp.getModel().getSettingsModel().getAudioQuality();
        AuReApp.getAudioRecorderAPI().start(audioformat, channels);
        // run always returns true, and onFinish ignores the result.
        return true;
      }

      @Override
      public void onFinish(boolean success) {

      }
    });
  }

  @Override
  protected void draw(RelativeLayout root, Canvas canvas) {
    short channels = AuReApp.getModel().getSettingsModel().getAudioMode();
    final TextView qualityText = (TextView) root.findViewById(R.id.qualitySW2);
    // A mode of 1 shows mono; any other value shows stereo.
    if (channels == 1) {
      qualityText.setText(R.string.COSTANZA_SETTING_MONO);
      //TODO set color from theme
      qualityText.setTextColor(Color.CYAN);
      qualityText.setShadowLayer(1, 0, 0, Color.CYAN);
    } else {
      qualityText.setText(R.string.COSTANZA_SETTING_STEREO);
      //TODO set color from theme
      qualityText.setTextColor(Color.CYAN);
      qualityText.setShadowLayer(1, 0, 0, Color.CYAN);
    }

    TextView timeView = (TextView) root.findViewById(R.id.timeSW2);
    // Always 00:00:00, because zero seconds on a cleared calendar formats as midnight.
    timeView.setText(getTimeString(0));
  }

  /**
   * Clears the calendar to its start and then sets the seconds; the overflow carries over, so 61
   * gives 00:01:01.
   */
  private String getTimeString(int seconds) {
    mCalendar.clear();
    mCalendar.set(Calendar.SECOND, seconds);
    return mRecordingTimeFormatter.format(mCalendar.getTime());
  }

  @Override
  protected void finish() {
    super.finish();
    // The timer may be null; it is stopped after the base finish and started after the base
    // resume.
    if (mTimer != null) {
      mTimer.stop();
    }
  }

  @Override
  protected void resume() {
    super.resume();
    if (mTimer != null) {
      mTimer.start();
    }
  }
}
