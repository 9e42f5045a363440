/*
 * Takes a new password and its repeat and checks that both are filled and equal. It then asks the
 * user service in the background to reset the password and posts the outcome to a handler. The
 * handler closes the progress dialog; on success it shows a toast and returns to the login page,
 * and any failure shows a network error toast. Back, by button or key, also returns to login.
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
import com.raldalor.jianzhitong.view.main.common.ResetPasswordView;

/**
 * 重置密码页面
 * 
 */
public class ResetPasswordActivity extends BaseActivity
{
	/**
	 * MSG_NETWORK_ERROR stands for every failure of the reset call, not only network ones.
	 */
	private static final int MSG_SUCCESS = 1;
	private static final int MSG_NETWORK_ERROR = 2;
	/**
	 * The background Runnable posts to it. Each instance owns its handler, bound in onCreate.
	 */
	private ResetPasswordHandler handler;
	private ResetPasswordView findPasswordView;
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        
        // Initialize class members.
        handler = new ResetPasswordHandler(this);
        findPasswordView = new ResetPasswordView(this);
        
        // Load content view.
		setContentView(findPasswordView.getView());      
		init();
	}

    @Override
    protected void onDestroy()
    {
        // Drops results still queued, so none reaches the views after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
	
	public void onSuccess()
	{
		// Called by the handler after the success toast is shown.
		forwardAndClose(LoginActivity.class);
	}
	
	/**
	 * Submits the new password. Only emptiness and equality are checked, emptiness first, so two
	 * blank fields give psd_null rather than psd_error.
	 */
	private void doAuthenticate()
	{
		final String newPassword = findPasswordView.getPassword();
		String renewPassword = findPasswordView.getRePassword();

		if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(renewPassword))
		{
			toast(R.string.psd_null);
			return;
		}
		if (!renewPassword.equals(newPassword))
		{
			toast(R.string.psd_error);
			return;
		}

		showProgressDialog("正在修改...");
		ApplicationContext.asyncWork(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Services.getUserService().resetPassword(newPassword);
					handler.sendEmptyMessage(MSG_SUCCESS);
				}
				catch (Exception e)
				{
					handler.sendEmptyMessage(MSG_NETWORK_ERROR);
				}
			}
		});
	}

	// 加载数据
	private void init()
	{
		findPasswordView.setBackClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				forwardAndClose(LoginActivity.class);
			}
		});

		findPasswordView.setFinishListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				doAuthenticate();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			forwardAndClose(LoginActivity.class);
			return true;
		}
		// Back returns to the login page; other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	private static class ResetPasswordHandler extends BaseHandler<ResetPasswordActivity>
	{
		protected ResetPasswordHandler(ResetPasswordActivity activity)
		{
			super(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			ResetPasswordActivity activity = getActivity();
            if (activity == null) return;
			// Both results end the request, so the dialog closes before branching.
			activity.dismissDialog();

			if (msg.what == MSG_SUCCESS)
			{
				activity.toast(R.string.findpassword_success);
				activity.onSuccess();
			}
			else if (msg.what == MSG_NETWORK_ERROR)
			{
				activity.toast(R.string.network_error);
			}
		}
	}
}
