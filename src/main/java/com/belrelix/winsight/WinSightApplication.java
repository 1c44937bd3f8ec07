package com.belrelix.winsight;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.belrelix.db.SystemConfig;
import com.belrelix.net.DynamicImageLoader;
import com.belrelix.service.IdleTimeOutReceiver;
import com.karumi.dexter.Dexter;
import com.squareup.otto.Bus;

import java.io.File;

/**
 * The application: one Volley request queue (its disk cache is what CacheUtils reads), the image
 * loaders over one bitmap cache, the event bus of the Today and circle screens, and the idle
 * time-out.
 */
public class WinSightApplication extends Application {

    /** How often IdleTimeOutReceiver checks the last interaction's time stamp. */
    private static final long IDLE_CHECK_INTERVAL = 60 * 1000L;
    private static final int IDLE_TIME_OUT_REQUEST_CODE = 1002;

    private static WinSightApplication sInstance;

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private DynamicImageLoader mDynamicImageLoader;
    private Bus mBus;

    public static WinSightApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // SplashActivity asks for the runtime permissions through Dexter.
        Dexter.initialize(this);
        // Volley.newRequestQueue's default set-up, built here because that method also refers to
        // the legacy Apache HTTP client, which this platform lacks.
        mRequestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        mRequestQueue.start();
        BitmapCache bitmapCache = new BitmapCache();
        mImageLoader = new ImageLoader(mRequestQueue, bitmapCache);
        mDynamicImageLoader = new DynamicImageLoader(this, mRequestQueue, bitmapCache);
        mBus = new Bus();
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /** Queues the request with the tag it already carries. */
    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }

    /** Queues the request under the tag, which RequestQueue.cancelAll(tag) then cancels. */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        mRequestQueue.add(request);
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public DynamicImageLoader getDynamicImageLoader() {
        return mDynamicImageLoader;
    }

    public Bus getBus() {
        return mBus;
    }

    /** Records now as the time of the user's last interaction. */
    public void saveTimeStamp() {
        SystemConfig.saveTimeStamp(this, System.currentTimeMillis());
    }

    /**
     * Sets the repeating alarm that sends IdleTimeOutReceiver its checks; setting it again
     * replaces it.
     */
    public void setTimeOutAlarmManager() {
        Intent intent = new Intent(this, IdleTimeOutReceiver.class);
        PendingIntent operation = PendingIntent.getBroadcast(this, IDLE_TIME_OUT_REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + IDLE_CHECK_INTERVAL,
                IDLE_CHECK_INTERVAL, operation);
    }

    /** Bitmaps of both image loaders, by key, up to an eighth of the heap. */
    private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        BitmapCache() {
            super((int) (Runtime.getRuntime().maxMemory() / 8));
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
