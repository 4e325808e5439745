package com.velnenor.androidapp.audiorecorder.service.recorder;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.velnenor.androidapp.common.command.IntentCommand;

/**
 * Base class for commands delivered to AudioRecorderService. It parcels no fields, so a subclass
 * that holds data must write it itself.
 */
public abstract class AudioRecorderCommand extends IntentCommand {

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Nothing to write
  }

  @Override
  protected void execute(Context context) {
    // The executing context must be the AudioRecorderService instance; any other context fails
    // this cast.
    executeCommand((AudioRecorderService)context);
  }

  @Override
  protected Intent createIntent(Context context) {
    return new Intent(context, AudioRecorderService.class);
  }

  /**
   * Called when the command is executed by the service to perform the action of subclasses.
   * 
   * @param service - the context of the service
   */
  protected abstract void executeCommand(AudioRecorderService service);
}
