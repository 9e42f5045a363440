/*
 * Lets the user pick a city from the full list or from a hot-city button, and returns it to the
 * caller as the "cityModel" result. When the screen is opened from search, the pick is returned at
 * once. Otherwise it is saved on a worker thread, and SelectCityHandler returns the result only
 * after the save succeeds. A failed save shows a network-error toast and leaves the screen open.
 */
package com.raldalor.jianzhitong.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.Constant;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.dataobject.City;
import com.raldalor.jianzhitong.model.local.LocalServices;
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.jianzhitong.view.main.common.SelectCityView;

import java.util.ArrayList;

/**
 * 选择城市。来自搜索时直接返回所选城市；否则先把它设为用户所在城市，再返回。
 * 结果在"cityModel"中。
 */
public class SelectCityActivity extends BaseActivity {

	/**
	 * Message codes the save worker posts to SelectCityHandler, which runs on the main thread.
	 */
	private static final int MSG_SAVED = 0x01;
	private static final int MSG_NETWORK_ERROR = 0x02;

	private SelectCityView selectCityView;
	private boolean isFromSearch;
	private SelectCityHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new SelectCityHandler(this);
		isFromSearch = getIntent().getBooleanExtra("isFromSearch", false);
		selectCityView = new SelectCityView(this, isFromSearch);
		setContentView(selectCityView.getView());
		final ArrayList<City> cities = Constant.getCityList();
		selectCityView.setAdapter(cities);
		selectCityView.setCityListOnItemClick(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes cities, the same list that was handed to setAdapter.
				select(cities.get(position));
			}
		});
		selectCityView.setHotCityClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A hot-city button carries only its label, so the city is looked up by that text.
				// When nothing matches, the tap does nothing.
				ArrayList<City> list = getSelectCityNames(((Button) v).getText().toString());
				if (list.size() > 0) {
					select(list.get(0));
				}
			}
		});
		selectCityView.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void select(City city) {
		if (isFromSearch) {
			finishCurrentActivity(city);
		} else {
			saveDefaultRegion(city);
		}
	}

	public ArrayList<City> getSelectCityNames(String con) {
		try {
			// Any failure in the lookup is printed and turns into an empty list, which the
			// hot-city listener treats as no match.
			return new ArrayList<City>(LocalServices.getCityService().getSelectCityNames(con));
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<City>();
		}
	}

	public void finishCurrentActivity(City city) {
		Intent data = new Intent();
		data.putExtra("cityModel", city);
		setResult(RESULT_OK, data);
		finish();
	}

	/** 设为所在城市：已登录的用户同时保存到服务器 */
	public void saveDefaultRegion(final City city) {
		ApplicationContext.asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					// With no current user (a guest), the server call is skipped and only the
					// local city changes.
					if (ApplicationContext.getCurrentUser() != null) {
						JanitorServices.getUserService().setCity(ApplicationContext.getCurrentUser().getId(), (long) city.getId());
					}
					// The local city is set only after the server save returns. If setCity throws,
					// neither value changes and the error message is sent instead.
					ApplicationContext.setCityLocation(city.getId());
					handler.obtainMessage(MSG_SAVED, city).sendToTarget();
				} catch (Exception e) {
					handler.sendEmptyMessage(MSG_NETWORK_ERROR);
				}
			}
		});
	}

	public static class SelectCityHandler extends BaseHandler<SelectCityActivity> {

		public SelectCityHandler(SelectCityActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			SelectCityActivity activity = getActivity();
			// The worker may finish after the activity is gone; in that case getActivity yields
			// null and the message is dropped.
			if (activity == null) {
				return;
			}
			if (msg.what == MSG_SAVED) {
				activity.finishCurrentActivity((City) msg.obj);
			} else {
				activity.toast(R.string.network_error);
			}
		}
	}
}
