/*
 * Shows one company passed in as a serialized "company" extra and lets the user follow or unfollow
 * its user. The company is shown straight away in onCreate, with no network fetch. Follow and
 * unfollow run on a worker thread via ApplicationContext.asyncWork and report through
 * CompanyInfoHandler message codes, which toast the outcome on the UI thread. Leaving by the back
 * button or the back key sets result 1 before finishing.
 */
package com.raldalor.jianzhitong.activity.parttimer;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.model.dataobject.Company;
import com.raldalor.jianzhitong.model.service.Services;
import com.raldalor.jianzhitong.view.main.parttimer.CompanyInfoView;

public class CompanyInfoActivity extends BaseUserActivity {

	private static final int MSG_NETWORK_ERROR = 1;
	private static final int MSG_DATA_RETREIVED = 2;
	private static final int MSG_FOLLOW_SUCCESS = 3;
	private static final int MSG_UNFOLLOW_SUCCESS = 4;

	public static final String ARG_COMPANY_ID_INT = "companyId";

	private CompanyInfoHandler handler;
	private CompanyInfoView companyInfoView;
	private Company company;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new CompanyInfoHandler(this);
		companyInfoView = new CompanyInfoView(this);
		setContentView(companyInfoView.getView());

		// The "company" key must hold a Company; getExtras() is dereferenced, so the intent needs
		// extras.
		company = (Company) this.getIntent().getExtras().getSerializable("company");
		// Called directly rather than through MSG_DATA_RETREIVED, since the data is already in
		// hand.
		onDataRetreived();
		init();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public void init() {
		companyInfoView.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Result 1 is the value FollowingListActivity checks before it reloads its list.
				setResult(1);
				finish();
			}
		});

		companyInfoView.setFollowListener(new CompanyInfoView.OnFollowListener() {

			@Override
			public void follow() {
				doFollow();
			}
		});

		companyInfoView.setUnFollowListener(new CompanyInfoView.OnUnFollowListener() {

			@Override
			public void unFollow() {
				doUnFollow();
			}
		});
	}

	/**
	 * Runs the UI-side reaction for each message code; if getActivity returns null, messages are
	 * ignored.
	 */
	public static class CompanyInfoHandler extends
			BaseHandler<CompanyInfoActivity> {

		public CompanyInfoHandler(CompanyInfoActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CompanyInfoActivity activity = this.getActivity();
			if (activity != null) {
				if (msg.what == MSG_NETWORK_ERROR) {
					activity.toast(R.string.network_error);
				} else if (msg.what == MSG_DATA_RETREIVED) {
					activity.onDataRetreived();
				} else if (msg.what == MSG_FOLLOW_SUCCESS) {
					activity.toast(R.string.follow_success);
				} else if (msg.what == MSG_UNFOLLOW_SUCCESS) {
					activity.toast(R.string.cancel_follow);
				}
			}
		}
	}

	public void onDataRetreived() {
		companyInfoView.loadData(company);
	}

	private void doFollow() {
		ApplicationContext.asyncWork(new Runnable() {

			@Override
			public void run() {
				try {
					// Follows by the company's user id. In this class, success only shows a toast.
					Services.getUserService().follow(company.getUser_id());
					handler.sendEmptyMessage(MSG_FOLLOW_SUCCESS);
				} catch (Exception e) {
					handler.sendEmptyMessage(MSG_NETWORK_ERROR);
				}
			}
		});
	}

	private void doUnFollow() {
		ApplicationContext.asyncWork(new Runnable() {

			@Override
			public void run() {
				try {
					// Unfollow mirrors follow and uses the same user id; any exception is reported
					// as a network error.
					Services.getUserService().unFollow(company.getUser_id());
					handler.sendEmptyMessage(MSG_UNFOLLOW_SUCCESS);
				} catch (Exception e) {
					handler.sendEmptyMessage(MSG_NETWORK_ERROR);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back also returns result 1. Other keys go to the default handling.
			setResult(1);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
