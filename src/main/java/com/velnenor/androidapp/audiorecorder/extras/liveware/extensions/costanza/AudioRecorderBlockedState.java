/*
 * Shows a watch screen with no touch areas, drawn on entering the blocked control state that the
 * record, pause and stop screens ask for after a touch. Drawing fills the audio-mode label from
 * the settings model and a fixed zero time, so the screen takes no input and changes no state by
 * itself.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.costanza;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.TickCallback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AudioRecorderBlockedState extends AudioRecorderState {

  private final int LAYOUT = R.layout.costanza_blocked_state;

  private final DateFormat mRecordingTimeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

  /**
   * Reused by getTimeString, which clears it and sets its seconds on every call.
   */
  private final Calendar mCalendar = mRecordingTimeFormatter.getCalendar();;

  private final TickCallback mTimer;

  public AudioRecorderBlockedState(Context context, IStateListener listener, TickCallback timer) {
    super(context, listener);
    mTimer = timer;
  }

  @Override
  protected int getLayout() {
    return LAYOUT;
  }

  @Override
  protected void setupClickables() {
  }

  @Override
  protected void draw(RelativeLayout root, Canvas canvas) {
    short channels = AuReApp.getModel().getSettingsModel().getAudioMode();
    final TextView qualityText = (TextView) root.findViewById(R.id.qualitySW2);
    // A mode of 1 shows the mono label; every other value, including 0 or 2, shows stereo.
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
    // Always 00:00:00 here, because zero seconds on a cleared calendar formats as midnight.
    timeView.setText(getTimeString(0));
  }

  /**
   * Builds an elapsed time by clearing the calendar to its start and setting only the seconds
   * field; the lenient calendar carries the overflow, so 3725 seconds becomes 01:02:05.
   */
  private String getTimeString(int seconds) {
    mCalendar.clear();
    mCalendar.set(Calendar.SECOND, seconds);
    return mRecordingTimeFormatter.format(mCalendar.getTime());
  }
}
