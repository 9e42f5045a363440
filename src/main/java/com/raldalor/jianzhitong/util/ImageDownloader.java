package com.raldalor.jianzhitong.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Loads an image off the UI thread and shows it in the given view. It keeps a static cache that
 * all instances share.
 */
public class ImageDownloader extends AsyncTask<String, Object, Bitmap> {
	private static final int cacheSize = 100;
	private static final int expireTimeLimit = 5;
	private static int cachedSum = 0;
	/**
	 * Iterates in insertion order. Re-putting an existing key keeps its original position, so the
	 * first keys are the oldest inserts.
	 */
	private static LinkedHashMap<String, ImageData> imageCache = 
			new LinkedHashMap<String, ImageData>();

	private ImageView imageView;

	public ImageDownloader(ImageView imageView) {
		this.imageView = imageView;
	}

	/**
	 * Download image in background
	 * 
	 * @return A Bitmap image
	 */
	@Override
	protected Bitmap doInBackground(String... args) {
		String url = args[0];

		/* Try read from cache */
		Bitmap image = readCache(url);
		
		/* Else, download from web */
		if (image == null) {
			try {
				InputStream in = new URL(url).openStream();
				try {
					image = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
				// A null decode is turned into an exception so nothing gets cached. The task then
				// returns null, which clears the view.
				if (image == null) { // in case of bad URL
					throw new Exception();
				}
				cache(url, image);
				// Once the count passes 100, the 20 earliest entries are evicted.
				if (cachedSum > cacheSize) {
					clearCache(20);
				}
			} catch (Exception e) {
			}
		}
		
		return image;
	}

	/**
	 * update the UI thread when download completes
	 */
	@Override
	protected void onPostExecute(Bitmap result) {
		imageView.setImageBitmap(result);
	}
	
	/**
	 * Clear the size oldest entries of imageCache
	 */
	private void clearCache(int size) {
		// Calls where size exceeds cacheSize are ignored. Otherwise the map must hold at least
		// size keys, or next() throws.
		if (size > cacheSize) {
			return;
		}
		String[] keyNeedRemove = new String[size];
		Iterator<String> keys = imageCache.keySet().iterator();
		for (int i = 0; i < size; ++i) {
			keyNeedRemove[i] = keys.next();
		}
		
		// Keys are collected first because removing entries while iterating the key set would
		// break the iterator.
		for (int i = 0; i < size; ++i) {
			imageCache.remove(keyNeedRemove[i]);
			// Evicted bitmaps are not recycled, since views may still draw them.
		}
		cachedSum -= size;
	}
	
	/**
	 * Cache image data
	 */
	private void cache(String url, Bitmap image) {
		if (imageCache.put(url, new ImageData(System.currentTimeMillis(), image)) == null) {
			++cachedSum;
		}
	}
	
	/**
	 * Retrieve image data from cache
	 */
	private Bitmap readCache(String key) {
		Bitmap image = null;
		ImageData imageData = imageCache.get(key);
		if (imageData != null) {
			long curTime = System.currentTimeMillis();
			
			// Entries are valid for 5 * 60 * 1000 = 300000 ms. Expired entries are not removed
			// here, and a later download replaces them.
			if ((curTime - imageData.time) < expireTimeLimit * 60 * 1000) {
				image = imageData.image;
			}
		}
		return image;
	}
	
	/**
	 * Image data
	 *
	 */
	private static class ImageData {
		public long time;
		public Bitmap image;
		
		public ImageData(long time, Bitmap image) {
			this.time = time;
			this.image = image;
		}
	}
}
