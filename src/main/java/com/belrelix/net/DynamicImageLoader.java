/*
 * Loads an image by url into one or more ImageViews and keeps a view from showing a reply meant
 * for an older url. loadImage gives the views an empty DownloadedDrawable holding a weak reference
 * to a new Loader. The Loader then shows a cached bitmap or the default image at once, and always
 * sends an authenticated network request whose reply refreshes both the views and the cache. Each
 * drawable the Loader sets keeps the same Loader reference, so a view accepts bitmaps only from
 * the Loader it currently holds. The ImageCache is shared by every Loader and keyed both by url
 * and by the decimal string of the default resource id.
 */
package com.belrelix.net;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.belrelix.db.UserConfig;
import com.belrelix.net.authentication.AuthImageRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

// Loads images into one or more ImageViews, cancelling a pending load when a view is
// reused for a different url.
public class DynamicImageLoader {
    /**
     * Queue that receives the network request of each Loader.
     */
    private final RequestQueue mRequestQueue;
    /**
     * Shared cache whose keys are urls and default resource ids as strings, such as "42" for id
     * 42.
     */
    private final ImageLoader.ImageCache mCache;
    /**
     * Supplies resources for decoding the default image, and the authentication token.
     */
    private final Context mContext;

    
    //----------------------------------------------------------------------------
    public DynamicImageLoader(Context context, RequestQueue requestQueue,
                              ImageLoader.ImageCache cache) {
        mRequestQueue = requestQueue;
        mCache = cache;
        mContext = context;
    }
    
    //----------------------------------------------------------------------------
    public void loadImage(String url, int defaultImageRes, ImageView... views) {
        // Only the first view is checked, and views must not be empty or this throws. If that view
        // is already loading the same url, the whole call does nothing, including for the other
        // views.
        if (cancelPotentialDownload(url, views[0])) {
            Loader task = new Loader(url, views);
            // The empty drawable marks every view as owned by the task before loading starts, so
            // the identity check in setBitmapToViews passes for these views.
            DownloadedDrawable downloadedDrawable = new DownloadedDrawable(task);
            for (ImageView v : views)
                v.setImageDrawable(downloadedDrawable);

            task.loadImageToViews(defaultImageRes, mRequestQueue, mCache);
        }
    }
    
    //----------------------------------------------------------------------------
    private static boolean cancelPotentialDownload(String url, ImageView imageView) {
        // Returns true when the caller should start a new load.
        Loader bitmapDownloaderTask = getBitmapDownloaderTask(imageView);

        if (bitmapDownloaderTask != null) {
            String bitmapUrl = bitmapDownloaderTask.getUrl();
            // For example, a view loading "a" and a new url "b": the old loader is flagged
            // cancelled and true is returned. A new url of "a" returns false.
            if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
                bitmapDownloaderTask.cancel();
            } else {
                // The same URL is already being downloaded.
                return false;
            }
        }
        return true;
    }
    
    //----------------------------------------------------------------------------
    private static Loader getBitmapDownloaderTask(ImageView imageView) {
        // A null view, or a view showing any other kind of drawable, yields null, meaning no load
        // is in progress.
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof DownloadedDrawable) {
                DownloadedDrawable downloadedDrawable = (DownloadedDrawable) drawable;
                // This can be null once the loader has been garbage collected, because the
                // drawable holds it weakly.
                return downloadedDrawable.getBitmapDownloaderTask();
            }
        }
        return null;
    }

    
    //----------------------------------------------------------------------------
    public class Loader {
        private String mUrl;
        /**
         * Weak references keep a pending request from holding views in memory. Collected views are
         * skipped when bitmaps are set.
         */
        private final List<WeakReference<ImageView>> mImageViewReferences;
        /**
         * Only ever set to true. It is checked before each write to the views or the cache in the
         * callbacks.
         */
        private final AtomicBoolean mCancelled = new AtomicBoolean();
        /**
         * Kept in a field so the error listener can read the status code of this request.
         */
        private AuthImageRequest mRequest;

        
        //----------------------------------------------------------------------------
        public Loader(String url, ImageView... views) {
            mUrl = url;
            mImageViewReferences = new ArrayList<WeakReference<ImageView>>();
            for (ImageView v : views)
                mImageViewReferences.add(new WeakReference<ImageView>(v));
        }
        
        //----------------------------------------------------------------------------
        public String getUrl() {
            return mUrl;
        }
        
        public void setUrl(String url) {
            mUrl = url;
        }

        public boolean isCancelled() {
            return mCancelled.get();
        }

        /**
         * The request stays in the queue. Its reply still arrives but is ignored.
         */
        public void cancel() {
            mCancelled.set(true);
        }


        //----------------------------------------------------------------------------
        public void loadImageToViews(int defaultImageRes, RequestQueue requestQueue,
                                     ImageLoader.ImageCache cache) {
            // Check to see if we can load the image from the cache
            Bitmap cacheEntry = mCache.getBitmap(mUrl);
            // On a cache hit the cached bitmap is shown immediately, but the network request below
            // still runs to refresh it.
            if (cacheEntry != null) {
                System.out.println("ENTRY FOUNDDDDD");
                
                if (!isCancelled())
                    setBitmapToViews(mContext.getResources(), cacheEntry);

            } else {
                System.out.println("ENTRY *NOT* FOUNDDDDD");
                // On a cache miss the default image is shown while the request is pending.
                if (!isCancelled())
                    setDefaultProfilePicture(mContext.getResources(), defaultImageRes);

            }

            // Now try to get the image from the network
            mRequest = new AuthImageRequest(mUrl,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            // A successful reply overwrites the url's cache entry, including a
                            // placeholder stored there after an earlier error.
                            if (bitmap != null) {
                                if (!isCancelled()) {
                                    mCache.putBitmap(mUrl, bitmap);
                                    setBitmapToViews(mContext.getResources(), bitmap);

                                }
                            } else {
                                if (!isCancelled())
                                    setDefaultProfilePicture(mContext.getResources(), defaultImageRes);

                            }
                        }
                    }, 0, 0, null, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    System.out.println("**** "+mRequest.getStatusCode()+" ****");
                    
                    if(mRequest.getStatusCode() == 404)
                        ;

                    // cacheEntry was read before the request was sent. If a cached bitmap was
                    // already shown, an error leaves it in place and changes neither the views nor
                    // the cache.
                    if (!isCancelled() && cacheEntry == null){
                        System.out.println("is not cancelled");
                        // On error with no cached image, the url is cached with the default bitmap. Later
                        // loads show the placeholder from the cache until a successful reply
                        // overwrites it.
                        cacheDefaultProfilePicture(mContext.getResources(), defaultImageRes, mUrl);
                        setDefaultProfilePicture(mContext.getResources(), defaultImageRes);
                    }
                }
			},  UserConfig.getAuthenticationToken(mContext)+":"); 

            // The request is added even after a cache hit.
            requestQueue.add(mRequest);
        }


        //------------------------------------------------------------------------
        // Puts the default image resource into the ImageCache if it is not there yet.
        private void putDefaultImageInCache(int defaultImageRes) {
            // Uses the same key format as the other default-image methods, so each resource is
            // decoded only once per cache.
            String key = Integer.toString(defaultImageRes);
            Bitmap defaultBitmap = mCache.getBitmap(key);

            if (defaultBitmap == null)
                mCache.putBitmap(key, BitmapFactory.decodeResource(mContext.getResources(), defaultImageRes));
        }

        
        //------------------------------------------------------------------------
        private void setBitmapToViews(Resources res, Bitmap bitmap) {
            System.out.println("set bitmap to views");
            // Each view reference is handled on its own, so a view reused elsewhere is skipped
            // while the others still update.
            for (WeakReference<ImageView> imageViewReference : mImageViewReferences) {
                System.out.println("imageViewReference");
                if (imageViewReference != null) {
                    System.out.println("imageViewReference NOT NULL");
                    ImageView imageView = imageViewReference.get();
                    if (imageView != null) {
                        System.out.println("imageView NOT NULL");
                        Loader bitmapDownloaderTask = getBitmapDownloaderTask(imageView);
                        // Change bitmap only if this loader is still associated with the view.
                        if (this == bitmapDownloaderTask) {
                            System.out.println("this == bitmapDownloaderTask");
                            Drawable drawable = imageView.getDrawable();
                            if (drawable instanceof DownloadedDrawable) {
                                DownloadedDrawable downloadedDrawable = (DownloadedDrawable) drawable;
                                // The replacement drawable keeps the same loader, so the view
                                // stays owned by it. A later reply, such as the network result
                                // after a cached one, still passes the identity check.
                                DownloadedDrawable newDD = new DownloadedDrawable(downloadedDrawable.getBitmapDownloaderTask(), res, bitmap);
                                imageView.setImageDrawable(newDD);
                            }
                        }
                    }
                }
            }
        }


        //------------------------------------------------------------------------
        private void cacheDefaultProfilePicture(Resources res, int resId, String url) {
            // The default bitmap is decoded from resources and cached under its id only when it is
            // not already there.
            String key = Integer.toString(resId);
            Bitmap defaultBitmap = mCache.getBitmap(key);

            // On a miss the decoded bitmap is cached under the id key before also being stored
            // under the url.
            if (defaultBitmap == null) {
                defaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
                mCache.putBitmap(key, defaultBitmap);

            }

            // Overwrite the broken image with a placeholder.
            mCache.putBitmap(url, defaultBitmap);
        }

        //------------------------------------------------------------------------
        private void setDefaultProfilePicture(Resources res, int resId) {
            String key = Integer.toString(resId);
            Bitmap defaultBitmap = mCache.getBitmap(key);

            if (defaultBitmap == null) {
                defaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
                mCache.putBitmap(key, defaultBitmap);
            }

            // The default image goes through the same ownership check, so it never replaces a view
            // now owned by another loader.
            setBitmapToViews(res, defaultBitmap);
        }
      
    } //END---Loader
    
    
    //----------------------------------------------------------------------------
    static class DownloadedDrawable extends BitmapDrawable {
        /**
         * Weak, so the drawable does not keep a finished loader alive. Once it is collected, the
         * getter returns null and the view counts as having no load in progress.
         */
        private final WeakReference<Loader> bitmapDownloaderTaskReference;

        //----------------------------------------------------------------------------
        public DownloadedDrawable(Loader bitmapDownloaderTask, Resources res, Bitmap bitmap) {
            super(res, bitmap);
            bitmapDownloaderTaskReference =
                new WeakReference<Loader>(bitmapDownloaderTask);
        }

        //----------------------------------------------------------------------------
        public DownloadedDrawable(Loader bitmapDownloaderTask) {
            // Draws no bitmap. The view stays blank until the loader sets a cached, default or
            // downloaded image.
            super();
            bitmapDownloaderTaskReference =
                new WeakReference<Loader>(bitmapDownloaderTask);
        }

        //----------------------------------------------------------------------------
        public Loader getBitmapDownloaderTask() {
            return bitmapDownloaderTaskReference.get();
        }
    }
}
