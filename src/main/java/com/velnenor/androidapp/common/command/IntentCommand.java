package com.velnenor.androidapp.common.command;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

/**
 * A command that travels to a service inside an intent and runs there. Subclasses write their
 * fields in writeToParcel and provide a CREATOR that reads them back.
 */
public abstract class IntentCommand implements Parcelable {

    private static final String EXTRA_COMMAND = IntentCommand.class.getName();

    /**
     * Sends this command to the service that createIntent names.
     */
    public void start(Context context) {
        Intent intent = createIntent(context);
        intent.putExtra(EXTRA_COMMAND, this);
        context.startService(intent);
    }

    /**
     * Runs the command carried by the intent, if any, with the given context.
     *
     * @param context The service handling the intent; commands may cast it to their service.
     * @param intent An intent sent by {@link #start(Context)}.
     */
    public static void executeFromIntent(Context context, Intent intent) {
        // The command classes belong to the app, which the default class loader cannot see.
        intent.setExtrasClassLoader(IntentCommand.class.getClassLoader());
        IntentCommand command = intent.getParcelableExtra(EXTRA_COMMAND);
        if (command != null) {
            command.execute(context);
        }
    }

    /**
     * Does the command's work inside the service.
     */
    protected abstract void execute(Context context);

    /**
     * @return An intent addressed to the service that runs this command.
     */
    protected abstract Intent createIntent(Context context);

    /**
     * Commands carry no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
