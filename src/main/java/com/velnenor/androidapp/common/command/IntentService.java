package com.velnenor.androidapp.common.command;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

/**
 * Runs each start intent on a private HandlerThread, one at a time, in the subclass's
 * onHandleIntent.
 */
public abstract class IntentService extends Service {
    private final String mName;
    private ServiceHandler mHandler;
    private CommandQueue mQueue;

    public IntentService(String name) {
        mName = name;
    }

    /**
     * Queued command that hands a start request over to the service's handler thread.
     */
    private class MessageSenderCommand implements CommandQueue.Command {
        private static final int COMMAND_WHAT = 1;

        private final int mStartId;
        private final Intent mIntent;

        public MessageSenderCommand(int startId, Intent intent) {
            mStartId = startId;
            mIntent = intent;
        }

        @Override
        public boolean run() {
            Message msg = mHandler.obtainMessage();
            msg.arg1 = mStartId;
            msg.obj = mIntent;
            msg.what = COMMAND_WHAT;
            // Drops any start still waiting in the delay. Starts less than 300 ms apart collapse
            // to the newest intent, and the earlier ones are never handled.
            mHandler.mServiceHandler.removeMessages(COMMAND_WHAT);
            mHandler.sendMessage(msg);
            return true;
        }

        @Override
        public void onFinish(boolean success) {
            // No-op
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new ServiceHandler();
        mQueue = new CommandQueue(getApplicationContext(), null);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Starts go through the one queue from onCreate, so they reach the handler in the order
        // they came. A null intent has nothing to hand over, so the service stops instead of
        // idling.
        if (intent != null) {
            mQueue.add(new MessageSenderCommand(startId, intent));
        } else {
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // A killed service is not restarted with a null intent. Pending starts are lost on process
        // death.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.destroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected abstract void onHandleIntent(Intent intent);

    private final class ServiceHandler implements Handler.Callback {
        private volatile Looper mServiceLooper;
        private volatile Handler mServiceHandler;

        public ServiceHandler() {
            // The thread name carries the constructor's name to identify this worker in thread
            // dumps.
            HandlerThread thread = new HandlerThread("IntentService[" + mName + "]");
            thread.start();
            mServiceLooper = thread.getLooper();
            mServiceHandler = new Handler(mServiceLooper, this);
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the handler thread, never on the main thread. Long work here delays later
            // starts.
            onHandleIntent((Intent)msg.obj);
            return true;
        }

        public Message obtainMessage() {
            return mServiceHandler.obtainMessage();
        }

        public void destroy() {
            // Quitting discards messages still waiting in the 300 ms delay, so their intents are
            // never handled.
            mServiceLooper.quit();
        }

        public void sendMessage(Message msg) {
            // The 300 ms delay is the window in which the next start can replace this one. For
            // example, starts at 0 ms and 200 ms lead to one onHandleIntent call, at about 500 ms.
            mServiceHandler.sendMessageDelayed(msg, 300);
        }
    }
}
