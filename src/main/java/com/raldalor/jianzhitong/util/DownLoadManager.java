/*
 * Streams a URL into jianzhitong.apk in external storage, updating a progress dialog with the
 * running byte count after each chunk, and returns that file.
 */
package com.raldalor.jianzhitong.util;

import android.os.Environment;

import com.raldalor.jianzhitong.view.dialog.UpdateProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包
 */
public class DownLoadManager {

	/**
	 * 把 url 下载到外部存储的 jianzhitong.apk, 下载进度显示在 pd 上; 在工作线程中调用
	 */
	public static File getFileFromServer(String url, UpdateProgressDialog pd) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		// getContentLength connects and reads the Content-Length header; it is -1 when the server
		// sends none.
		pd.setMax(conn.getContentLength());
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = conn.getInputStream();
			File file = new File(Environment.getExternalStorageDirectory(), "jianzhitong.apk");
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				pd.setProgress(total);
			}
			return file;
		} finally {
			// Nested finally blocks close the file, then the stream, then disconnect, so a failure
			// in one close still lets the next run.
			try {
				if (fos != null) fos.close();
			} finally {
				try {
					if (is != null) is.close();
				} finally {
					conn.disconnect();
				}
			}
		}
	}
}
