package com.belrelix.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Like IntentService, onHandleIntent runs on a worker thread, one intent at a time; unlike it,
 * the work of an intent does not end when onHandleIntent returns but when the subclass calls
 * endService() (its work goes on in asynchronous callbacks). Intents that arrive meanwhile wait
 * their turn; the service stops after the last one ends.
 */
public abstract class SynchronousIntentService extends Service {

    private final String mName;
    private final Queue<Intent> mPendingIntents = new LinkedList<Intent>();
    private boolean mBusy;
    private int mLastStartId;
    private HandlerThread mThread;
    private Handler mHandler;

    public SynchronousIntentService(String name) {
        mName = name;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mThread = new HandlerThread("SynchronousIntentService[" + mName + "]");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (mPendingIntents) {
            mPendingIntents.add(intent);
            mLastStartId = startId;
        }
        handleNext(false);
        return START_NOT_STICKY;
    }

    /** Ends the work of the current intent: the next waiting one starts, or the service stops. */
    public void endService() {
        handleNext(true);
    }

    private void handleNext(boolean currentEnded) {
        final Intent next;
        synchronized (mPendingIntents) {
            if (currentEnded) {
                mBusy = false;
            }
            if (mBusy) {
                return;
            }
            next = mPendingIntents.poll();
            if (next == null) {
                stopSelf(mLastStartId);
                return;
            }
            mBusy = true;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onHandleIntent(next);
            }
        });
    }

    @Override
    public void onDestroy() {
        mThread.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Starts the work for one intent; the subclass calls endService() when that work is over. */
    protected abstract void onHandleIntent(Intent intent);
}
