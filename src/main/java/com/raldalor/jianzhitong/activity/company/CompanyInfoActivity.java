/*
 * loadData fetches company data on a worker thread and stores it in ApplicationContext.
 * CompanyInfoHandler then rebuilds the whole view from that data on the main thread. loadData runs
 * at creation and after every return from the contact or completion screens, whatever the result.
 * Pending handler messages are removed in onDestroy, so no rebuild runs on a destroyed activity.
 */
package com.raldalor.jianzhitong.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.Constant;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.jianzhitong.model.service.Services;
import com.raldalor.jianzhitong.view.main.company.CompanyInfoView;

/**
 * 企业信息：联系人与联系电话（点击进入 ChangeContactActivity 修改），公司资料（进入
 * CompleteCompanyInfoActivity 补全，它要用 ApplicationContext 里的 CompanyVo）。打开时和从这两个界面返回后读取企业信息。
 */
public class CompanyInfoActivity extends BaseUserActivity {

	/**
	 * 传给 ChangeContactActivity 及其返回的联系人、手机号所用的键
	 */
	public static final String[] CONTACT = { "contact", "mobile" };

	/**
	 * The request codes and the message codes both reuse 1 and 2. This is harmless because they
	 * travel through different channels.
	 */
	private static final int REQUEST_CONTACT = 1;
	private static final int REQUEST_COMPLETE = 2;
	private static final int MSG_NETWORK_ERROR = 1;
	private static final int MSG_DATA_RETREIVED = 2;

	private CompanyInfoView companyInfoView;
	private CompanyInfoHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new CompanyInfoHandler(this);
		init();
		loadData();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * CompanyInfoView 在构造时读取 ApplicationContext.getCompany()，所以每次读取后重新构造。
	 */
	private void init() {
		// The city name comes from the selected location in ApplicationContext, not from the
		// company record.
		companyInfoView = new CompanyInfoView(this, Constant.getCityName(ApplicationContext.getSelectLoaction()));
		setContentView(companyInfoView.getView());

		companyInfoView.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		companyInfoView.setInfoClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CompanyInfoActivity.this, ChangeContactActivity.class);
				// The values currently shown are passed along, so the edit screen opens prefilled.
				intent.putExtra(CONTACT[0], companyInfoView.getContactorName().getText().toString());
				intent.putExtra(CONTACT[1], companyInfoView.getContactorNumber().getText().toString());
				startActivityForResult(intent, REQUEST_CONTACT);
			}
		});
		companyInfoView.setButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(CompanyInfoActivity.this, CompleteCompanyInfoActivity.class),
						REQUEST_COMPLETE);
			}
		});
	}

	private void loadData() {
		ApplicationContext.asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					long userId = ApplicationContext.getCurrentUser().getId();
					// Both the legacy company and the CompanyVo are stored. The int cast narrows
					// the user id for the legacy service. If either call throws, the error message
					// is sent and no rebuild happens.
					ApplicationContext.setCompany(Services.getCompanyService().getCompany((int) userId));
					ApplicationContext.setCurrentCompanyVo(JanitorServices.getEmployerService().getCompany(userId));
					handler.sendEmptyMessage(MSG_DATA_RETREIVED);
				} catch (Exception e) {
					handler.sendEmptyMessage(MSG_NETWORK_ERROR);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 修改联系人成功时返回码为 1，先显示返回的联系人和手机号
		if (requestCode == REQUEST_CONTACT && resultCode == 1) {
			// Assumes the edit screen returns an intent with both keys whenever it reports result
			// code 1.
			companyInfoView.getContactorName().setText(data.getStringExtra(CONTACT[0]));
			companyInfoView.getContactorNumber().setText(data.getStringExtra(CONTACT[1]));
		}
		// The reload runs for every request and result code, including a cancelled edit.
		loadData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private static class CompanyInfoHandler extends BaseHandler<CompanyInfoActivity> {

		protected CompanyInfoHandler(CompanyInfoActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CompanyInfoActivity activity = getActivity();
			if (activity != null) {
				if (msg.what == MSG_NETWORK_ERROR) {
					activity.toast(R.string.network_error);
				} else if (msg.what == MSG_DATA_RETREIVED) {
					// A rebuild replaces the content view and reattaches all listeners on the new
					// view.
					activity.init();
				}
			}
		}
	}
}
