/*
 * Configures the Umeng sharing controller for WeChat, WeChat Moments, QQ and QZone, and fills in
 * what each platform shares. init() runs the steps in a fixed order: it creates the controller and
 * trims and orders its platforms, registers the WeChat and QQ handlers, and only then builds the
 * content, because setShareContent writes into the controller. The Bundle's share_style chooses
 * between a general app share and a job share, which puts the job id into the target URL and the
 * job title into the text. All state is static, so each init call replaces the controller and
 * content left by the previous one.
 */
package com.raldalor.jianzhitong.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.raldalor.jianzhitong.BuildConfig;
import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;

/**
 * 类说明：友盟的配置文件
 */
public class ShareSetting{

	/**
	 * Bundle keys and style codes read by setShareContent. For a job share the caller supplies
	 * SHARE_STYLE, JOB_ID as a long and JOB_TITLE as a string.
	 */
	public static final String SHARE_STYLE = "share_style";
	public static final int APPLICATION_SHARE = 0;
	
	//分享招聘信息的具体内容
	public static final String JOB_ID = "job_id";
	public static final String JOB_TITLE = "job_title";
	public static final int JOB_SHARE = 1;
	
	//分享对象
	public static final String ROLE = "role";
	
	private static UMSocialService mController;
    /**
     * Read from the application context once, when the class loads, and used for every string and
     * drawable lookup.
     */
    private static Context context = ApplicationContext.getContext();
    private static String shareContent;

	public static void init(Activity activity, Bundle data) {
		initController();
		initWx();
		initQQAndQZone(activity);
		setShareContent(data);
	}

	/**
	 * Returns null until init has run.
	 */
	public static UMSocialService getController() {
		return mController;
	}

	/**
	 * The QQ and QZone handlers share the same app id and key from resources, and both are built
	 * with the Activity rather than the stored application context.
	 */
	public static void initQQAndQZone(Activity activity) {
		String qq_app_id = context.getString(R.string.qq_appid);
		String qq_app_key = context.getString(R.string.qq_appkey);
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, qq_app_id, qq_app_key);
		qqSsoHandler.addToSocialSDK();
		
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, qq_app_id, qq_app_key);
		qZoneSsoHandler.addToSocialSDK();
	}

	private static void setShareContent(Bundle data) {
		// A missing key reads as 0, so a Bundle without SHARE_STYLE gets the app share. Any other
		// style keeps the app URL and leaves shareContent as an earlier call set it, or null.
		int style = data.getInt(SHARE_STYLE);
		String targetURL = "http://" + BuildConfig.SERVER + "/Utron/jianzhitong/share.php?act=app";
		if(style == APPLICATION_SHARE){
			shareContent = context.getResources().getString(R.string.application_share_content);
		}else if(style == JOB_SHARE){
			// A missing JOB_ID reads as 0, and a missing title as null, which the concatenation
			// below writes as the text "null".
			Long jobId = data.getLong(JOB_ID);
			targetURL = "http://" + BuildConfig.SERVER + "/Utron/jianzhitong/share.php?act=job&id="+jobId;
			shareContent = context.getString(R.string.share_hint)+data.getString(JOB_TITLE)+context.getString(R.string.share_hint_2);
		}
		String shareTitle = context.getString(R.string.share_title);

		// 设置分享图片，参数2为图片资源id
		UMImage localImage = new UMImage(context, R.drawable.logo);
		
		// 设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// 设置分享内容，跳转URL，分享标题，分享图片
		// 设置微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		QQShareContent qqShareContent = new QQShareContent();
		QZoneShareContent qzone = new QZoneShareContent();

		// The same text, title, target URL and logo image go to all four platform contents before
		// they are handed to the controller.
		weixinContent.setShareContent(shareContent);
		qqShareContent.setShareContent(shareContent);
		circleMedia.setShareContent(shareContent);
		qzone.setShareContent(shareContent);

		weixinContent.setTitle(shareTitle);
		qqShareContent.setTitle(shareTitle);
		circleMedia.setTitle(shareTitle);
		qzone.setTitle(shareTitle);
		
		weixinContent.setTargetUrl(targetURL);
		qqShareContent.setTargetUrl(targetURL);
		circleMedia.setTargetUrl(targetURL);
		qzone.setTargetUrl(targetURL);
		
		weixinContent.setShareImage(localImage);
		qqShareContent.setShareImage(localImage);
		circleMedia.setShareImage(localImage);
		qzone.setShareImage(localImage);
		
		mController.setShareMedia(weixinContent);
		mController.setShareMedia(qqShareContent);
		mController.setShareMedia(circleMedia);
		mController.setShareMedia(qzone);
	}

	public static void initWx() {
		String app_id = context.getString(R.string.wx_appid);
		String app_secret = context.getString(R.string.wx_appsecret);
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(context, app_id, app_secret);
		wxHandler.addToSocialSDK();
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(context, app_id, app_secret);
		// A second handler with the same credentials, switched to Moments, is registered alongside
		// the chat handler.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	private static void initController() {
		// The order set below names only the four platforms that setShareContent fills with
		// content.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		
		//删去不想显示的platform
		mController.getConfig().removePlatform(SHARE_MEDIA.YIXIN, SHARE_MEDIA.YIXIN_CIRCLE, SHARE_MEDIA.RENREN, SHARE_MEDIA.TENCENT,SHARE_MEDIA.SINA);
		//设置平台排列顺序
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE);
		
	}
}
