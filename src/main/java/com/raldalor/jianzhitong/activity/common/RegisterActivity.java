/*
 * Collects a password, its repeat and a role, and validates them on the main thread. It then
 * registers through the user service in the background and posts the outcome to a handler. The
 * handler closes the progress dialog and either shows success and returns to login or shows a
 * network or general failure toast. The user agreement opens on top of this page, and back returns
 * to the login page.
 */
package com.raldalor.jianzhitong.activity.common;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.service.Services;
import com.raldalor.jianzhitong.model.service.exception.NetworkException;
import com.raldalor.jianzhitong.util.Regex;
import com.raldalor.jianzhitong.view.main.common.RegisterView;

import java.util.regex.Matcher;

/**
 * 注册页面
 * 
 */
public class RegisterActivity extends BaseActivity
{
    /**
     * NetworkException maps to MSG_NETWORK_ERROR and any other exception to MSG_FAILURE.
     */
    private final static int MSG_SUCCESS = 0;
    private final static int MSG_NETWORK_ERROR = 1;
    private final static int MSG_FAILURE = 2;

	private RegisterView registerView;
    /**
     * The background Runnable posts to it. Each instance owns its handler, bound in onCreate.
     */
    private RegisterHandler handler;
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        
        // Initialize class members.
        handler = new RegisterHandler(this);
        registerView = new RegisterView(this);
        
        // Set content view.
		setContentView(registerView.getView());      
		init();
	}

    @Override
    protected void onDestroy()
    {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

	// 加载数据
	private void init()
	{
		// 返回按钮
		registerView.setBackClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				forwardAndClose(LoginActivity.class);
			}
		});

		registerView.setFinishListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				doRegister();
			}
		});

		registerView.setUserAgreementClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 打开使用协议
				forward(UserAgreement.class);
			}
		});
	}

	private void doRegister()
	{
		final String password = registerView.getPassword();
		String repassword = registerView.getRePassword();

		// Checks stop at the first failure, in this order: either field empty, then the pattern on
		// the first password only, then equality. A valid password with a different repeat
		// therefore gives psd_error.
		if (TextUtils.isEmpty(password) || TextUtils.isEmpty(repassword))
		{
			toast(R.string.psd_null);
			return;
		}
        
		Matcher passwordMatcher = Regex.passwordPattern.matcher(password);
		if (!passwordMatcher.matches())
		{
			toast(R.string.psd_invalid);
			return;
		}
		if (!password.equals(repassword))
		{
			toast(R.string.psd_error);
			return;
		}
		
		// Read on the main thread before the background work, and final so the Runnable can
		// capture it.
		final int role = registerView.getRole();
		showProgressDialog("正在注册...");
		ApplicationContext.asyncWork(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// NetworkException is caught before the general Exception, as Java requires;
					// the reverse order would make that clause unreachable.
					Services.getUserService().register(role, password);
					handler.sendEmptyMessage(MSG_SUCCESS);
				}
				catch (NetworkException e)
				{
					handler.sendEmptyMessage(MSG_NETWORK_ERROR);
				}
				catch (Exception e)
				{
					handler.sendEmptyMessage(MSG_FAILURE);
				}
			}
		});
	}
    
    private void onSuccess()
    {
        toast(R.string.regist_success);
        forwardAndClose(LoginActivity.class);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back goes to the login page instead of the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			forwardAndClose(LoginActivity.class);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private static class RegisterHandler extends BaseHandler<RegisterActivity>
	{
		protected RegisterHandler(RegisterActivity activity)
		{
			super(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			RegisterActivity activity = getActivity();
            if (activity == null) return;
		
			// Every result ends the registration request, so the dialog closes before branching.
			activity.dismissDialog();
            
			if (msg.what == MSG_SUCCESS)
			{
                activity.onSuccess();
			}
			else if (msg.what == MSG_NETWORK_ERROR)
			{
				activity.toast(R.string.network_error);
			}
			else if (msg.what == MSG_FAILURE)
			{
				activity.toast(R.string.regist_fail);
			}
		}
	}
}
