/*
 * Creates a first-time profile. The user must pick a city through SelectCityActivity before the
 * filled-in InfoCreateView is accepted, and that pick also saves the city as the app's location
 * and clears the first-login flag. Creation runs on a background worker with the stored phone
 * number and the chosen city id, and InfoCreateHandler brings the result back to the main thread.
 * On success the returned profile replaces currentParttimer and the flow moves on to
 * JobIntentionCreateActivity, closing this screen. The next button stays disabled from submission
 * until a reply arrives.
 */
package com.raldalor.jianzhitong.activity.parttimer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.activity.common.SelectCityActivity;
import com.raldalor.jianzhitong.model.dataobject.City;
import com.raldalor.jianzhitong.model.dataobject.Parttimer;
import com.raldalor.jianzhitong.model.service.Services;
import com.raldalor.jianzhitong.view.main.parttimer.InfoCreateView;

/**
 * 详细资料界面，创建用户
 */
public class InfoCreateActivity extends BaseUserActivity {
	
	/**
	 * Private codes used only between the worker in doCreate and InfoCreateHandler.
	 */
	private static final int MSG_NETWORK_ERROR = 0;
	private static final int MSG_NETWORK_SUCCESS = 1;
	
	private InfoCreateView infoView;

	private Button btn_next;
	private TextView tv_city_name;
	private InfoCreateHandler handler;
	/**
	 * Stays 0 until onActivityResult stores a picked city, and the update listener refuses to
	 * create a profile while it is 0.
	 */
	public int cityId;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		infoView = new InfoCreateView(this,currentParttimer);
		handler = new InfoCreateHandler(this);
		setContentView(infoView.getView());
		init();
	}
	
	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	private void init() {
		btn_next = infoView.getNextButton();
		tv_city_name = infoView.getCityTextView();
		infoView.setOnUpdateListener(new InfoCreateView.OnUpdateInfoListener() {
			@Override
			public void update(Parttimer userinfo) {
				if (cityId == 0) {
					toast("请选择所在城市");
				} else {
					doCreate(userinfo);
				}
			}
		});
		infoView.setForwardCityListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InfoCreateActivity.this, SelectCityActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isFromSearch", true);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			}
		});
	}

	private void doCreate(final Parttimer parttimer) {
		// Stops repeat submissions; InfoCreateHandler turns the button back on for either outcome.
		btn_next.setClickable(false);
		ApplicationContext.asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					// Phone number from the shared config's "user" key, or the empty string if
					// that key is absent.
					String tel = ApplicationContext.getSharedConfig().getConfig().getString("user", "");
					Parttimer p = Services.getParttimerService().createParttimer(parttimer.getName(), 
							parttimer.getGender(), 
							parttimer.getBday(), 
							parttimer.getHeight(), 
							parttimer.getSchool(), 
							parttimer.getStatus(), 
							parttimer.getExperience(), 
							parttimer.getIntro(), 
							parttimer.getEmail(), 
							tel,
							cityId);
					Message msg = new Message();
					msg.what = MSG_NETWORK_SUCCESS;
					msg.obj = p;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_NETWORK_ERROR);
				}
			}
		});
	}

	private void onSuccess(Object obj) {
		toast(R.string.fill_success);
		// Replaces the object outright, unlike the edit screen, which copies fields, so every
		// value the server returned becomes current.
		currentParttimer = (Parttimer) obj;
		ApplicationContext.setParttimer(currentParttimer);
		forwardAndClose(JobIntentionCreateActivity.class);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null) {
			if (requestCode == 1) {
				Bundle bundle = data.getExtras();
				City cityModel = (City) bundle.getSerializable("cityModel");
				String cityName = cityModel.getName();
				// 获取建立的cityId
				cityId = cityModel.getId();
				// The chosen city becomes both the location and the selected location app-wide,
				// not just this form's value.
				ApplicationContext.setCityLocation(cityId);
				ApplicationContext.setSelectLocation(cityId);
				tv_city_name.setText(cityName.substring(0,cityName.length() - 1));
				
				// 第一次选择城市缓存
				SharedPreferences.Editor editor = setting.edit();
				editor.putBoolean("isFirstLogin", false);
				// commit writes synchronously, so the flag is already false when the school list
				// is refreshed.
				editor.commit();
				
				// 更新候选学校信息
				infoView.setSchoolArray(cityId);
			}
		}
	}
	
	public static class InfoCreateHandler extends BaseHandler<InfoCreateActivity> {

		protected InfoCreateHandler(InfoCreateActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			InfoCreateActivity act = getActivity();
			if(act == null){
				return;
			}
			// Re-enabled before the code is checked, so both success and error free the button.
			act.btn_next.setClickable(true);
			if (msg.what == MSG_NETWORK_ERROR) {
				act.toast(R.string.network_error);
			} else if (msg.what == MSG_NETWORK_SUCCESS) {
				act.onSuccess(msg.obj);
			} 
		}
		
	}
	
}
