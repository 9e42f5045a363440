/*
 * Reports an invite code by sending an HTTP GET to the server's invite endpoint, with the code
 * URL-encoded as invite_id. Empty or null codes send nothing, and any failure is only printed.
 */
package com.raldalor.jianzhitong.service;

import com.raldalor.jianzhitong.BuildConfig;
import android.text.TextUtils;

import java.net.URI;
import java.net.URLEncoder;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class InviteService{
	private String url = "http://" + BuildConfig.SERVER + "/Utron/jianzhitong/invite.php?invite_id=";
	/**
	 * 上传邀请码
	 * @param code 邀请码
	 */
	public void uploadInviteCode(String code){
		if(TextUtils.isEmpty(code)) return;
		HttpClient client = new DefaultHttpClient();
		HttpGet getMethod = new HttpGet();
		try {
			getMethod.setURI(new URI(url+URLEncoder.encode(code, "UTF-8")));
			client.execute(getMethod);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
