/*
 * Starts a new ImageDownloader task for each displayImage call, passing the target view and the
 * url.
 */
package com.raldalor.jianzhitong.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * 网络图片加载, 下载和缓存交给 ImageDownloader (后台线程)
 */
public class ImageLoader {

	public ImageLoader(Context context) {
	}

	public void displayImage(String url, ImageView imageView) {
		new ImageDownloader(imageView).execute(url);
	}
}
