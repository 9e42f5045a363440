/*
 * Checks a typed phone number, asks the user service in the background whether the number is
 * already registered, and requests a verification code when the mode allows it. It then passes the
 * mode and number on to MobileAuthKeyActivity. Results come back as message codes to a handler,
 * which closes the progress dialog and shows the outcome. When launched with the source extra, it
 * skips this page and swaps in fragment steps instead. Back, by button or key, returns to the
 * login page.
 */
package com.raldalor.jianzhitong.activity.common;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.service.Services;
import com.raldalor.jianzhitong.util.Regex;
import com.raldalor.jianzhitong.view.main.common.MobileAuthView;

import java.util.regex.Matcher;

/**
 * Entered from registration or password recovery. The mode is read from the "intent" extra and
 * passed on to the verification-code page. Entered with the "source" extra instead (0 register,
 * 1 change password), it hosts the newer steps MobileAuthFragmentFirst, Second or
 * SecondChangePassword, and Third.
 */
public class MobileAuthActivity extends BaseActivity
{
	// intent为INTENT_REGISTER表示通过注册跳转到该Activity
	// intent为INTENT_FIND_PASSWORD表示通过找回密码跳转到该Activity
	public final static int INTENT_REGISTER = 0;
	public final static int INTENT_FIND_PASSWORD = 1;
	public final static String ARG_INTENT_INT = "intent";
	public final static String ARG_SOURCE_INT = "source";

	// 新版分步流程：来源（0注册，1修改密码），验证过的手机号，设置的密码
	public static int source;
	public static String mobile;
	public static String password;

	/**
	 * Result codes posted by the background query; each one ends the query, so the handler closes
	 * the progress dialog before acting on any of them.
	 */
	private final static int MSG_SUCCESS = 1;
	private final static int MSG_FAILURE = 2;
	private final static int MSG_REGISTERED = 3;
	private final static int MSG_NOT_REGISTERED = 4;
	/**
	 * The background Runnable posts to it. Each instance owns its handler, bound in onCreate.
	 */
	private MobileAuthHandler handler;

	private MobileAuthView mobileAuthView;
	private int intent;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		handler = new MobileAuthHandler(this);
		// Needs extras on the launching intent; a null from getExtras() would throw here.
		// Returning early leaves mobileAuthView null and skips init, so the older page's listeners
		// are never set.
		if (getIntent().getExtras().containsKey(ARG_SOURCE_INT))
		{
			source = getIntent().getExtras().getInt(ARG_SOURCE_INT);
			showStep(new MobileAuthFragmentFirst());
			return;
		}
		mobileAuthView = new MobileAuthView(this);
		setContentView(mobileAuthView.getView());
		init();
	}

	@Override
	protected void onDestroy()
	{
		// Drops results still queued, so none is handled after destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void init()
	{
		bundle = getIntent().getExtras();
		intent = bundle.getInt(ARG_INTENT_INT);

		// 返回按钮
		mobileAuthView.setBackClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				forwardAndClose(LoginActivity.class);
			}
		});

		// “下一步”按钮
		mobileAuthView.setNextListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				doRequest();
			}
		});

	}

	// 提交输入的手机号，注册或找回密码
	private void doRequest()
	{
		// Kept in the static field because both the background Runnable and onRequestSuccess read
		// it later.
		mobile = mobileAuthView.getPhone();
		if (TextUtils.isEmpty(mobile))
		{
			toast(R.string.phone_null);
			return;
		}
		Matcher matcher = Regex.mobilePattern.matcher(mobile);
		if (!matcher.matches())
		{
			toast(R.string.phone_invalid);
			return;
		}

		// 利用电话号码查询服务器并根据操作类型提交操作请求
		showProgressDialog("正在查询...");
		ApplicationContext.asyncWork(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					boolean registered;

					// 注册模式下必须是未注册的手机号才能注册
					// 重置密码模式下必须是已注册用户才能重置密码
					registered = !Services.getUserService().isMobileAvailable(mobile);
					// Find-password with a registered number, or register with an unregistered
					// one, requests a code and posts MSG_SUCCESS; the other two cases post the
					// matching refusal without requesting a code.
					if (intent == INTENT_FIND_PASSWORD)
					{
						if (registered)
						{
							Services.getUserService().requestAutentication(mobile);
							handler.sendEmptyMessage(MSG_SUCCESS);
						}
						else
						{
							handler.sendEmptyMessage(MSG_NOT_REGISTERED);
						}
					}
					if (intent == INTENT_REGISTER)
					{
						if (registered)
						{
							handler.sendEmptyMessage(MSG_REGISTERED);
						}
						else
						{
							Services.getUserService().requestAutentication(mobile);
							handler.sendEmptyMessage(MSG_SUCCESS);
						}
					}
				}
				catch (Exception e)
				{
					// Any exception, from the availability check or the code request, is reported
					// as a network error.
					handler.sendEmptyMessage(MSG_FAILURE);
				}
			}
		});
	}

	// 提交成功，转去到验证码页面
	private void onRequestSuccess()
	{
		// Reads the mode again from the extras rather than the field, then hands it and the number
		// to the code page.
		int intent = getIntent().getExtras().getInt(ARG_INTENT_INT);
		Bundle bundle = new Bundle();
		bundle.putInt(ARG_INTENT_INT, intent);
		bundle.putString(MobileAuthKeyActivity.ARG_MOBILE_STR, mobile);
		forwardAndClose(MobileAuthKeyActivity.class, bundle);
	}

	// 新版流程的第二步：注册填写资料
	public void forwardToSecond()
	{
		showStep(new MobileAuthFragmentSecond());
	}

	// 新版流程的第二步：修改密码
	public void forwardToSecondChangePassword()
	{
		showStep(new MobileAuthFragmentSecondChangePassword());
	}

	// 新版流程的第三步：完成并登录
	public void forwardToThird()
	{
		showStep(new MobileAuthFragmentThird());
	}

	private void showStep(Fragment step)
	{
		// Replacing inside android.R.id.content swaps the whole screen to the new step. No
		// back-stack entry is added, so earlier steps are not restored by popping.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, step).commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			forwardAndClose(LoginActivity.class);
			return true;
		}
		// Back returns to the login page instead of the default finish; other keys go to the
		// default handling.
		return super.onKeyDown(keyCode, event);
	}

	static class MobileAuthHandler extends BaseHandler<MobileAuthActivity>
	{
		protected MobileAuthHandler(MobileAuthActivity activity)
		{
			super(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			MobileAuthActivity activity = getActivity();
			// When getActivity() gives null, the message is dropped without touching any view.
			if (activity == null) return;

			activity.dismissDialog();
			if (msg.what == MSG_SUCCESS)
			{
				activity.onRequestSuccess();
			}
			else if (msg.what == MSG_FAILURE)
			{
				activity.toast(R.string.network_error);
			}
			else if (msg.what == MSG_REGISTERED)
			{
				activity.toast(R.string.mobile_registered);
			}
			else if (msg.what == MSG_NOT_REGISTERED)
			{
				activity.toast(R.string.mobile_not_registered);
			}
		}
	}

}
