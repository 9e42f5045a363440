/*
 * Lets a part-timer edit an existing profile: onCreate builds an InfoView from the shared current
 * profile, the app-wide city and that city's schools, and then wires its back, city and update
 * callbacks. A submitted profile is checked on the main thread and sent to the parttimer service
 * on a background worker. The reply comes back through InfoHandle, which calls onSuccess on the
 * main thread. onSuccess copies the server's answer into currentParttimer, publishes it app-wide
 * and moves to UserMainActivity. Picking a city only refreshes the label and the school choices;
 * the update request carries no city.
 */
package com.raldalor.jianzhitong.activity.parttimer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.Constant;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.activity.common.SelectCityActivity;
import com.raldalor.jianzhitong.model.dataobject.City;
import com.raldalor.jianzhitong.model.dataobject.Parttimer;
import com.raldalor.jianzhitong.model.service.Services;
import com.raldalor.jianzhitong.view.main.parttimer.InfoView;

/**
 * 详细资料界面
 */
public class InfoActivity extends BaseUserActivity {
	
	/**
	 * Message codes for InfoHandle; MSG_CREAT is dispatched the same way as MSG_UPDATE.
	 */
	public static final int MSG_UPDATE = 1;
	public static final int MSG_NETWORK_ERROR = 2;
	public static final int MSG_CREAT = 3;
	
	InfoHandle handler = null;
	
	private InfoView infoView;
	/**
	 * Account key read from the "user" preference in onCreate and sent with every update; it is
	 * the empty string if nothing was stored.
	 */
	private String tel;
	private TextView tv_city_name;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new InfoHandle(this);
		tel = setting.getString("user", "");
		// The app-wide city id chooses both the city name shown and the school list offered; the
		// cast narrows it to int.
		int cityId = (int) ApplicationContext.getCityLoaction();
		String currentCityName = Constant.getCityName(cityId);
		String[] schoolArray = Constant.getSchoolsByCity(cityId);
		infoView = new InfoView(this,currentParttimer,currentCityName,schoolArray);
		setContentView(infoView.getView());
		initListeners();
	}
	
	@Override
	protected void onDestroy() {
		// Drops messages still queued for this handler, so a service reply already queued is not
		// dispatched to a finished screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	private void initListeners() {
		tv_city_name = infoView.getCityTextView();
		infoView.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		infoView.setForwardCityListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InfoActivity.this, SelectCityActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isFromSearch", false);
				intent.putExtras(bundle);
				// Request code 1 is the one onActivityResult checks before it reads the chosen
				// city.
				startActivityForResult(intent, 1);
			}
		});
		infoView.setOnUpdateListener(new InfoView.OnUpdateInfoListener() {
			@Override
			public void update(Parttimer userinfo) {
				doUpdate(userinfo);
			}
		});
	}

	/**
	 * Checks run in order and stop at the first failure, each with its own toast: empty name,
	 * birthday of 0, empty experience, empty intro. Gender, height, school, status and email are
	 * not checked. The network call starts only when all four pass.
	 */
	private void doUpdate(final Parttimer parttimer) {
		if (TextUtils.isEmpty(parttimer.getName())) {
			toast(R.string.user_name_null);
		} else if (parttimer.getBday() == 0) {
			toast(R.string.user_birthday_null);
		} else if (TextUtils.isEmpty(parttimer.getExperience())) {
			toast(R.string.user_experience_null);
		} else if (TextUtils.isEmpty(parttimer.getIntro())) {
			toast(R.string.user_intro_null);
		} else {
			ApplicationContext.asyncWork(new Runnable() {
				@Override
				public void run() {
					try {
						// Without a current profile nothing is sent and no message is posted.
						if (currentParttimer != null) {
							Parttimer p = Services.getParttimerService().updateParttimer(parttimer.getName(), 
									parttimer.getGender(), 
									parttimer.getBday(), 
									parttimer.getHeight(), 
									parttimer.getSchool(), 
									parttimer.getStatus(), 
									parttimer.getExperience(), 
									parttimer.getIntro(), 
									parttimer.getEmail(), 
									tel);
							Message msg = new Message();
							msg.what = MSG_UPDATE;
							msg.obj = p;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(MSG_NETWORK_ERROR);
					}
				}
			});
		}
	}

	private void onSuccess(Object obj) {
		toast(R.string.update_success);
		Parttimer p = (Parttimer) obj;
		updateCurrentParttimer(p);
		forward(UserMainActivity.class);
	}

	/**
	 * Copies nine fields into the existing object instead of replacing it, so any field not copied
	 * here keeps its old value.
	 */
	private void updateCurrentParttimer(Parttimer p) {
		currentParttimer.setName(p.getName());
		currentParttimer.setGender(p.getGender());
		currentParttimer.setBday(p.getBday());
		currentParttimer.setHeight(p.getHeight());
		currentParttimer.setSchool(p.getSchool());
		currentParttimer.setStatus(p.getStatus());
		currentParttimer.setExperience(p.getExperience());
		currentParttimer.setIntro(p.getIntro());
		currentParttimer.setEmail(p.getEmail());
		ApplicationContext.setParttimer(currentParttimer);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			if (requestCode == 1) {
				Bundle bundle = data.getExtras();
				// The picker must return a City under "cityModel"; the result's extras are used
				// without a null check.
				City cityModel = (City) bundle.getSerializable("cityModel");
				String cityName = cityModel.getName();
				// 获取建立的cityId
				int cityId = cityModel.getId();
				// Drops the last character of the returned name; for example, a four-character
				// name shows only its first three.
				tv_city_name.setText(cityName.substring(0,cityName.length() - 1));
				
				// 当城市修改时，学校候选列表发生变化
				infoView.updateSchoolArray(Constant.getSchoolsByCity(cityId));
			}
		}
	}
	
	/**
	 * Dispatches worker results by message code. A message is ignored once getActivity returns
	 * null.
	 */
	private static class InfoHandle extends BaseHandler<InfoActivity>{

		protected InfoHandle(InfoActivity activity) {
			super(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			InfoActivity activity = getActivity();
			if(activity == null){
				return;
			}
			if (msg.what == MSG_UPDATE) {
				activity.onSuccess(msg.obj);
			} else if (msg.what == MSG_CREAT) {
				activity.onSuccess(msg.obj);
			} else if (msg.what == MSG_NETWORK_ERROR) {
				activity.toast(R.string.network_error);
			}
		}
		
	}
}
