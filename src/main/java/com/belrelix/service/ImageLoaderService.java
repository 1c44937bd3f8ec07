/*
 * Binds a NetworkImageView to a URL using the Volley ImageLoader obtained from
 * WinSightApplication's instance, which then loads and shows the image.
 */
package com.belrelix.service;

import android.content.Context;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.belrelix.winsight.WinSightApplication;

public class ImageLoaderService {

	public static void setImageUrl(Context context,NetworkImageView networkImageView, String url){

		ImageLoader imageLoader = WinSightApplication.getInstance().getImageLoader();
		networkImageView.setImageUrl(url, imageLoader);
	}
}
