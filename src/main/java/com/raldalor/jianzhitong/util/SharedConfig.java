/*
 * Wraps the app's private "config" SharedPreferences; clearConfig removes every key and writes the
 * change synchronously through commit.
 */
package com.raldalor.jianzhitong.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedConfig {
	private SharedPreferences shared;

	public SharedConfig(Context context) {
		this.shared = context.getSharedPreferences("config", 0);
	}

	public SharedPreferences getConfig() {
		return shared;
	}
	
	public void clearConfig(){
		this.shared.edit().clear().commit();
	}
}
