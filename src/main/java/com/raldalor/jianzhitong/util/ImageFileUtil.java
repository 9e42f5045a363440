/*
 * Downscales an image file to at most 1200 pixels per side by power-of-two sampling, then writes
 * the result as a PNG in a compressed folder on external storage and returns the new file.
 */
package com.raldalor.jianzhitong.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;

public class ImageFileUtil {
	
	public static File compressImage(File filePath) throws Exception {
		final int max = 1200;
		
		InputStream tempStream = new FileInputStream(filePath);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode only reads the dimensions, so the stream is closed and reopened for the
		// real decode.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(tempStream, null, opts);
		tempStream.close();
		
		int width = opts.outWidth;
		int height = opts.outHeight;
		
		// Finds the smallest shift that fits both sides: for 4000x3000, 4000>>1 is 2000 and
		// 4000>>2 is 1000, so size is 2 and inSampleSize is 4.
		int size = 0;
		while(true) {
			if (width >> size <= max && height >> size <= max){
				break;
			}
			size++;
		}
		
		tempStream = new FileInputStream(filePath);
		opts.inSampleSize = (int) Math.pow(2d, size);
		opts.inJustDecodeBounds = false;
		
		Bitmap img;
		try {
			img = BitmapFactory.decodeStream(tempStream, null, opts);
		} finally {
			tempStream.close();
		}
		
		File f = new File(Environment.getExternalStorageDirectory().getPath() +
				"/jianzhitong/compressed");
		if (!f.exists()) {
			f.mkdirs();
		}

        // The name has one-second resolution, so a second call within the same second replaces the
        // earlier file.
        String filename = (String) DateFormat.format("yyMMddHHmmss", Calendar.getInstance()) + ".png";
        File file = new File(f, filename);
        if (file.exists())
        	file.delete();
        FileOutputStream fOut = new FileOutputStream(file);
        try {
		img.compress(Bitmap.CompressFormat.PNG, 90, fOut);
		
        fOut.flush();
        } finally {
        fOut.close();
        }
        
		return file;
	}
}
