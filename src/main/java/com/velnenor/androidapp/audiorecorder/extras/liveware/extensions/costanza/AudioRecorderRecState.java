/*
 * Shows the live-recording screen: one touch area pauses the recorder and another stops it, and
 * each then asks the listener for the blocked state rather than going straight to the paused or
 * stopped screen. Drawing shows the base state's running time and the audio mode, while resume
 * starts and finish stops the timer passed to the constructor.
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
import com.velnenor.androidapp.common.Log;

public class AudioRecorderRecState extends AudioRecorderState {

  private final int LAYOUT = R.layout.costanza_rec_state;

  private TickCallback mTimer = null;

  public AudioRecorderRecState(Context context, IStateListener listener, TickCallback timer) {
    super(context, listener);
    mTimer = timer;
  }

  @Override
  protected int getLayout() {
    return LAYOUT;
  }

  @Override
  protected void setupClickables() {
    final TouchButton pause = new TouchButton();
    pause.setPosition(120, 76, 60, 60);
    pause.setOnTouchListener(new TouchButton.onTouchListener() {
      @Override
      public void onTouch(ControlTouchEvent event) {
        // Acts on the first release; there is no skip flag here as there is in the pause screen.
        if (event.getAction() == Control.Intents.TOUCH_ACTION_RELEASE) {
          Log.get().d("onTouch pause state");
          AuReApp.getAudioRecorderAPI().pause();
          // The listener is called without a null check, so one must be set before touches arrive.
          mIStateListener.onNextState(ControlAdapter.ControlState.BLOCKED);
        }
      }
    });

    final TouchButton stop = new TouchButton();
    stop.setPosition(60, 76, 70, 70);
    stop.setOnTouchListener(new TouchButton.onTouchListener() {
      @Override
      public void onTouch(ControlTouchEvent event) {
        if (event.getAction() == Control.Intents.TOUCH_ACTION_RELEASE) {
          Log.get().d("onTouch stop state");
          AuReApp.getAudioRecorderAPI().stop();
          mIStateListener.onNextState(ControlAdapter.ControlState.BLOCKED);
        }
      }
    });
  }

  @Override
  protected void draw(RelativeLayout root, Canvas canvas) {
    // Until the base state holds a time, the layout's own text stays in the time view.
    if (mRecordingTime != null) {
      TextView timeView = (TextView) root.findViewById(R.id.timeSW2);
      timeView.setText(mRecordingTime);
    }


    short channels = AuReApp.getModel().getSettingsModel().getAudioMode();
    final TextView qualityText = (TextView) root.findViewById(R.id.qualitySW2);
    // A mode of 1 is shown as mono; any other value is shown as stereo.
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
