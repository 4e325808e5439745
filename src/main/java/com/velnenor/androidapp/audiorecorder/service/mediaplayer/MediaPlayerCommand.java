package com.velnenor.androidapp.audiorecorder.service.mediaplayer;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.velnenor.androidapp.common.command.IntentCommand;

/**
 * Base class for commands delivered to MediaPlayerService. It parcels no fields, so a subclass
 * that holds data must write it itself.
 */
public abstract class MediaPlayerCommand extends IntentCommand {

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing to write
    }

    @Override
    protected void execute(Context context) {
        // MediaPlayerService runs the command with itself as the context.
        executeCommand((MediaPlayerService) context);
    }

    @Override
    protected Intent createIntent(Context context) {
        return new Intent(context, MediaPlayerService.class);
    }

    /**
     * Called when the command is executed by the service to perform the action of subclasses.
     *
     * @param service the service that runs the command
     */
    protected abstract void executeCommand(MediaPlayerService service);
}
