/*
 * Shows the user-centre page, whose navigation depends on the role read from preferences when the
 * view is created. Role 0 is handled as not logged in, role 1 goes to part-timer screens and role
 * 2 to company screens. On every resume, a logged-in role fetches the wallet balance on a worker
 * thread and posts it to the main-thread handler, which puts it on the view. Click listeners are
 * attached once the activity exists. They forward to screens chosen by view id and, through
 * handleNoInfo, by role.
 */
package com.raldalor.jianzhitong.activity.parttimer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.PreferenceManage;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseUserFragment;
import com.raldalor.jianzhitong.activity.common.LoginActivity;
import com.raldalor.jianzhitong.activity.common.MobileAuthActivity;
import com.raldalor.jianzhitong.activity.common.UserCreditWalletActivity;
import com.raldalor.jianzhitong.activity.company.CompanyInfoActivity;
import com.raldalor.jianzhitong.activity.company.CompanyRoleVerifyActivity;
import com.raldalor.jianzhitong.activity.company.PublishHistoryActivity;
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.jianzhitong.view.main.parttimer.UserCenView;

public class UserCenterFragment extends BaseUserFragment {

	private final static int MSG_FAILURE = 1;
	private final static int MSG_GET_BALANCE = 2;

	private UserCenView userCenterView;
	/**
	 * Assigned only in onCreateView, so a later role change is not seen until the view is
	 * recreated.
	 */
	private int role;
	/**
	 * Balance in whole yuan, written on the worker thread and read by the handler.
	 */
	private int balance;
	/**
	 * A failure message is received but shows nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_GET_BALANCE) {
				userCenterView.setBalance(balance);
			} else if (msg.what == MSG_FAILURE) {

			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container_, Bundle savedInstanceState) {
		role = PreferenceManage.getRole();
		userCenterView = new UserCenView(getActivity(), role);
		return userCenterView.getView();
	}
	
	@Override
	public void onResume() {
		// Refreshes the balance every time the fragment resumes, not only once.
		getBalance();
		super.onResume();
	}

	/**
	 * Get wallet's balance
	 */
	private void getBalance() {
		// Role 0 sends no request, so the balance on the view is never set.
		if (role != 0) {
			ApplicationContext.asyncWork(new Runnable() {
				@Override
				public void run() {
					try {
						
						long id = ApplicationContext.getCurrentUser().getId();
						balance = JanitorServices.getBalanceService().getBalance(id);
						// Convert cents to yuan
						balance = balance / 100;
						handler.sendEmptyMessage(MSG_GET_BALANCE);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(MSG_FAILURE);
					}
				}

			});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Attached here, after onCreateView has created userCenterView.
		initListeners();
	}
	
	private void initListeners() {
		// click event
		userCenterView.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.tv_clickRegistOn:
					Bundle args = new Bundle();
					args.putInt("source", 0);
					forward(MobileAuthActivity.class,args);
					break;
				case R.id.tv_clickSignOn:
					forward(LoginActivity.class);
					break;
				case R.id.rl_my_info:
					handleNoInfo(UserMyInfoActivity.class,CompanyInfoActivity.class);
					break;
				case R.id.rl_my_apply:
					((UserMainActivity)getActivity()).forwardMiddleFragment();
					break;
				case R.id.rl_my_intention:
					handleNoInfo(JobIntentionManageActivity.class,PublishHistoryActivity.class);
					break;
				case R.id.rl_my_follow:
					handleNoInfo(AttentionListActivity.class,com.raldalor.jianzhitong.activity.company.FollowingListActivity.class);
					break;
				case R.id.rl_my_setting:
					forward(SettingActivity.class);
					break;
				case R.id.rl_my_role:
					// Both roles open the same screen.
					handleNoInfo(UserRoleChangeActivity.class, UserRoleChangeActivity.class);
					break;
				default:
					break;
				}
			}

		});

		userCenterView.setVerifyRoleListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Roles other than 1 and 2 do nothing here.
				if (role == 1) {
					Bundle args = new Bundle();
					args.putBoolean("isFromRoleChange", false);
					forward(UserRoleVerifyActivity.class, args);
				} else if (role == 2) {
					forward(CompanyRoleVerifyActivity.class);
				}
			}
		});

		userCenterView.setWalletAndCreditListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// One activity serves both items; only the "from" value differs, 1 for the wallet
				// and 2 for credit.
				Bundle args = new Bundle();

				switch (view.getId()) {
				case R.id.ll_my_wallet:
					args.putInt("from", 1);
					forward(UserCreditWalletActivity.class,
							args);
					break;
				case R.id.ll_my_trust:
					args.putInt("from", 2);
					forward(UserCreditWalletActivity.class,
							args);
					break;
				default:
					break;
				}

			}
		});
	}
	
	/**
	 * Forward by role: login when not logged in, user page for part-timers, enterprise page for companies
	 */
	private void handleNoInfo(Class<?> userClassObj,Class<?> enClassObj){
		// Roles other than 0, 1 and 2 fall through and nothing happens.
		if(role == 0){
			toast(R.string.you_has_not_login);
			forward(LoginActivity.class);
		}else if (role == 1) {	
			forward(userClassObj);
		} else if (role == 2) {
			forward(enClassObj);
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Delegates to the view, so it must be called after onCreateView has created userCenterView.
	 */
	public void setUser(){
		userCenterView.setUser();
	}
}
