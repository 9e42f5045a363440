/*
 * Signs a user in and sends them to the screen for their role. A login tap checks the fields and
 * calls the user service on a background thread. Results come back as message codes to the static
 * LoginHandler on the main thread. On success the credentials are saved, and a second background
 * call loads the Parttimer or Company profile for the role and stores it and its location in
 * ApplicationContext. That result then replaces the whole task with the main screen, or with a
 * reminder screen when no profile exists.
 */
package com.raldalor.jianzhitong.activity.common;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.GlobalApplication;
import com.raldalor.jianzhitong.PreferenceManage;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.company.CompanyMainActivity;
import com.raldalor.jianzhitong.activity.company.RemindAuditActivity;
import com.raldalor.jianzhitong.activity.parttimer.RemindPublishActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserMainActivity;
import com.raldalor.jianzhitong.model.dataobject.Company;
import com.raldalor.jianzhitong.model.dataobject.Parttimer;
import com.raldalor.jianzhitong.model.dataobject.UserInfo;
import com.raldalor.service.user.vo.UserVo;
import com.raldalor.jianzhitong.model.service.Services;
import com.raldalor.jianzhitong.model.service.exception.company.CompanyNotFoundException;
import com.raldalor.jianzhitong.model.service.exception.parttimer.ParttimerNotFoundException;
import com.raldalor.jianzhitong.model.service.exception.user.PasswordIncorrectException;
import com.raldalor.jianzhitong.model.service.exception.user.UserNotFoundException;
import com.raldalor.jianzhitong.view.main.common.LoginView;

public class LoginActivity extends BaseActivity {

	/**
	 * Message codes passed from the worker threads to LoginHandler; the values only need to be
	 * distinct.
	 */
	private static final int MSG_LOGIN_SUCCESS = 1;
	private static final int MSG_USER_NOT_FOUND = 2;
	private static final int MSG_PASSWORD_INCORRECT = 3;
	private static final int MSG_NETWORK_ERROR = 4;
	private static final int MSG_PARTTIMER_INFO_RECEIVED = 5;
	private static final int MSG_COMPANY_INFO_RECEIVED = 6;
	private static final int MSG_NO_PARTTIMER_INFO = 7;
	private static final int MSG_NO_COMPANY_INFO = 8;

	private LoginView loginView;
	private SharedPreferences setting;
	/**
	 * Static so the worker Runnables can post through LoginActivity.handler; onCreate replaces it,
	 * so the most recently created instance receives the results.
	 */
	private static LoginHandler handler;
	private String user;
	private String password;
	private UserVo userInfo;
	private ProgressDialog dialog;

	/**
	 * Preferences are fetched in the constructor through ApplicationContext, not through this
	 * activity's own context.
	 */
	public LoginActivity() {
		setting = ApplicationContext.getSharedConfig().getConfig();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new LoginHandler(this);
		loginView = new LoginView(this);
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在登录...");
		// Prefills the last user name saved by savePreferences; an empty value means none was
		// saved.
		user = setting.getString("user", "");
		if (!TextUtils.isEmpty(user)) {
			loginView.setUser(user);
		}
		setContentView(loginView.getView());
		init();
	}

	@Override
	protected void onDestroy() {
		// Drops pending results so this destroyed instance gets no late messages.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void init() {
		loginView.setLoginListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				user = loginView.getUser();
				password = loginView.getPassword();
				doLogin(user, password);
			}
		});
		loginView.setForgetPasswordListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The "intent" extra tells MobileAuthActivity which flow started it: 1 here for a
				// forgotten password, 0 below for registration.
				bundle.putInt("intent", 1);
				forward(MobileAuthActivity.class, bundle,
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
		loginView.setRegisterListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("intent", 0);
				forward(MobileAuthActivity.class, bundle,
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
	}

	private void doLogin(final String user, final String password) {
		// Null or empty fields show login_none, without showing the dialog or starting a request.
		if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
			toast(R.string.login_none);
			return;
		} else {
			this.user = user;
			this.password = password;
			// The handler dismisses this dialog on any message, and every path in the Runnable
			// below posts one.
			dialog.show();
			ApplicationContext.asyncWork(new Runnable() {

				@Override
				public void run() {
					try {
						// The current user and role are stored before MSG_LOGIN_SUCCESS is posted,
						// because onLoginSuccess reads them back from ApplicationContext.
						UserInfo ui = Services.getUserService().login(user,
								password);
						ApplicationContext.setCurrentUser(ui);
						PreferenceManage.setRole(ui.getRole());
						GlobalApplication.getInstance().signIn(user, password);
						LoginActivity.handler
								.sendEmptyMessage(MSG_LOGIN_SUCCESS);
					} catch (UserNotFoundException e) {
						LoginActivity.handler
								.sendEmptyMessage(MSG_USER_NOT_FOUND);
					} catch (PasswordIncorrectException e) {
						LoginActivity.handler
								.sendEmptyMessage(MSG_PASSWORD_INCORRECT);
					} catch (Exception e) {
						LoginActivity.handler
								.sendEmptyMessage(MSG_NETWORK_ERROR);
					}
				}
			});
		}
	}

	/**
	 * The profile fetch starts only for roles 1 and 2; any other role starts no request and leaves
	 * the user on this screen with the dialog already dismissed.
	 */
	private void onLoginSuccess() {
		// Credentials and the auto-login flag are saved before the profile fetch, so they stay
		// saved even if that fetch fails.
		savePreferences(user, password);
		userInfo = ApplicationContext.getCurrentUser();
		// role 1 is a part-timer, role 2 an employer
		if (userInfo.getRole() == 1) {
			ApplicationContext.asyncWork(new Runnable() {

				@Override
				public void run() {
					try {
						// Example: role 1 with a found profile posts MSG_PARTTIMER_INFO_RECEIVED
						// and leads to UserMainActivity; a ParttimerNotFoundException leads to
						// RemindPublishActivity instead.
						Parttimer parttimer = Services.getParttimerService()
								.getParttimer(userInfo.getId().intValue());
						ApplicationContext.setParttimer(parttimer);
						// Both the selected location and the city location start from the
						// profile's location.
						ApplicationContext.setSelectLocation(parttimer
								.getLocation());
						ApplicationContext.setCityLocation(parttimer
								.getLocation());
						Message msg = Message.obtain();
						msg.what = MSG_PARTTIMER_INFO_RECEIVED;
						msg.obj = parttimer;
						LoginActivity.handler.sendMessage(msg);
					} catch (ParttimerNotFoundException e) {
						LoginActivity.handler
								.sendEmptyMessage(MSG_NO_PARTTIMER_INFO);
					} catch (Exception e) {
						LoginActivity.handler
								.sendEmptyMessage(MSG_NETWORK_ERROR);
					}
				}
			});
		} else if (userInfo.getRole() == 2) {
			ApplicationContext.asyncWork(new Runnable() {

				@Override
				public void run() {
					try {
						Company company = Services.getCompanyService()
								.getCompany(userInfo.getId().intValue());
						ApplicationContext.setCompany(company);
						ApplicationContext.setSelectLocation(company
								.getLocation());
						ApplicationContext.setCityLocation(company
								.getLocation());
						Message msg = Message.obtain();
						msg.what = MSG_COMPANY_INFO_RECEIVED;
						msg.obj = company;
						LoginActivity.handler.sendMessage(msg);
					} catch (CompanyNotFoundException e) {
						LoginActivity.handler
								.sendEmptyMessage(MSG_NO_COMPANY_INFO);
					} catch (Exception e) {
						LoginActivity.handler
								.sendEmptyMessage(MSG_NETWORK_ERROR);
					}
				}
			});
		}
	}

	/**
	 * The class-only forwardAndClose clears the whole task, so back from the main screen cannot
	 * return to login.
	 */
	private void onParttimerInfoRetreived(Parttimer parttimer) {
		forwardAndClose(UserMainActivity.class);
	}

	private void onCompanyInfoRetreived(Company company) {
		forwardAndClose(CompanyMainActivity.class);
	}

	private void onNoParttimerInfo() {
		forwardAndClose(RemindPublishActivity.class);
	}

	private void onNoCompanyInfo() {
		forwardAndClose(RemindAuditActivity.class);
	}

	private void savePreferences(String user, String password) {
		SharedPreferences.Editor edi = setting.edit();
		edi.putBoolean("isAutoLogin", true);
		edi.putString("user", user);
		edi.putString("password", password);
		edi.commit();
	}

	/**
	 * Runs worker results on the main thread. It dismisses the dialog first for every message,
	 * including MSG_LOGIN_SUCCESS, so the dialog is not visible during the profile fetch that
	 * follows.
	 */
	private static class LoginHandler extends BaseHandler<LoginActivity> {

		public LoginHandler(LoginActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LoginActivity act = getActivity();
			if (act != null) {
				act.dialog.dismiss();
				if (msg.what == MSG_NETWORK_ERROR) {
					act.toast(R.string.network_error);
				} else if (msg.what == MSG_USER_NOT_FOUND) {
					act.toast(R.string.user_not_found);
				} else if (msg.what == MSG_PASSWORD_INCORRECT) {
					act.toast(R.string.password_incorrect);
				} else if (msg.what == MSG_LOGIN_SUCCESS) {
					act.onLoginSuccess();
				} else if (msg.what == MSG_PARTTIMER_INFO_RECEIVED) {
					// msg.obj carries the profile the worker loaded and stored, cast back to its
					// type.
					Parttimer parttimer = (Parttimer) msg.obj;
					act.onParttimerInfoRetreived(parttimer);
				} else if (msg.what == MSG_COMPANY_INFO_RECEIVED) {
					Company company = (Company) msg.obj;
					act.onCompanyInfoRetreived(company);
				} else if (msg.what == MSG_NO_PARTTIMER_INFO) {
					act.onNoParttimerInfo();
				} else if (msg.what == MSG_NO_COMPANY_INFO) {
					act.onNoCompanyInfo();
				}
			}
		}
	}

}
