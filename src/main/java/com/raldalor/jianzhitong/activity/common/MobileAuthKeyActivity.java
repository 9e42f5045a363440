/*
 * Checks a typed verification code against the user service in the background. On success it
 * continues to the password reset page or the registration page, depending on the mode extra. A
 * daemon Timer drives a countdown that locks the resend button. The timer thread only changes the
 * counter and posts messages, and the handler on the main thread updates the button. Resend and
 * verify results arrive at the same handler. Back goes to the login page.
 */
package com.raldalor.jianzhitong.activity.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.service.Services;
import com.raldalor.jianzhitong.util.Regex;
import com.raldalor.jianzhitong.view.main.common.MobileAuthKeyView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;

/**
 * 输入验证码页面
 */
public class MobileAuthKeyActivity extends BaseActivity
{

	public final static int INTENT_REGISTER = 0;
	public final static int INTENT_FIND_PASSWORD = 1;
	public final static String ARG_INTENT_INT = "intent";
	public static final String ARG_MOBILE_STR = "mobile";

	// Handler消息定义
	private final static int MSG_SUCCESS = 1; // 提交成功
	private final static int MSG_KEY_ERROR = 2; // 验证码错误
	private final static int MSG_RESEND_COUNTDOWN_TICK = 3;
	private final static int MSG_RESEND_COUNTDOWN_FINISH = 4;
	private final static int MSG_RESEND_SUCCESS = 5;
	private final static int MSG_RESEND_FAILURE = 6;

	/**
	 * The first tick fires at once and drops the count to 60, so the button text starts at 60 and
	 * resend unlocks after about 60 seconds.
	 */
	private final static int RESEND_INTERVAL = 61;
	private MobileAuthKeyHandler handler;
	/**
	 * Used only to look up the resend label string.
	 */
	private Context context = ApplicationContext.getContext();

	private MobileAuthKeyView mobileAuthKeyView;
	private ResendCountDown resendCountDown;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mobileAuthKeyView = new MobileAuthKeyView(this);
		setContentView(mobileAuthKeyView.getView());
		handler = new MobileAuthKeyHandler(this);
		resendCountDown = new ResendCountDown();
		init();
	}

	@Override
	protected void onDestroy()
	{
		handler.removeCallbacksAndMessages(null);
		// Cancelling the Timer discards its scheduled task, so no more countdown messages are
		// posted after destruction.
		resendCountDown.countDownTimer.cancel();
		super.onDestroy();
	}

	private void init()
	{
		// 启动重发倒计时
		resendCountDown.start();

		// 返回按钮
		mobileAuthKeyView.setBackClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				forwardAndClose(LoginActivity.class);
			}
		});

		// 提示手机号
		mobileAuthKeyView.setHintText("您的手机" + getIntent().getExtras().getString(ARG_MOBILE_STR) + "会收到一条含有4位数字验证码的短信");

		// “下一步”按钮
		mobileAuthKeyView.setNextListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				doAuthenticate();
			}
		});

		// “重发”按钮
		mobileAuthKeyView.setResendListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 如果计时器未停，不响应提交操作
				if (resendCountDown.getRemaining() > 0) return;

				// Reset must come before start. A new task started without it would count down
				// from 0 into negative numbers and never post the finish message.
				doResend();
				resendCountDown.reset();
				resendCountDown.start();
			}
		});
	}

	private void doResend()
	{
		ApplicationContext.asyncWork(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Services.getUserService().resendAuthKey();
					handler.sendEmptyMessage(MSG_RESEND_SUCCESS);
				}
				catch (Exception e)
				{
					handler.sendEmptyMessage(MSG_RESEND_FAILURE);
				}
			}
		});
	}

	private void onResendSuccess()
	{
		// Clicks made while a countdown runs are still ignored by the remaining check in the
		// listener, even with the button enabled.
		mobileAuthKeyView.setBtnEnabled(true);
		toast(R.string.send_success);
	}

	private void onResendFailure()
	{
		// The click already started a countdown; reset below cancels it, so only one task
		// decrements the counter at a time.
		toast(R.string.send_fail);
		// Restores 61 and starts a new countdown, after which resend is allowed again.
		resendCountDown.reset();
		resendCountDown.start();
	}

	private void doAuthenticate()
	{
		// Final so the background Runnable can send it. Empty is checked before the pattern,
		// giving key_null rather than key_invalid.
		final String authKey = mobileAuthKeyView.getAuthKey();
		if (TextUtils.isEmpty(authKey))
		{
			toast(R.string.key_null);
			return;
		}
		Matcher matcher = Regex.authKeyPattern.matcher(authKey);
		if (!matcher.matches())
		{
			toast(R.string.key_invalid);
			return;
		}

		showProgressDialog("正在验证...");
		ApplicationContext.asyncWork(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Services.getUserService().autenticate(authKey);
					handler.sendEmptyMessage(MSG_SUCCESS);

				}
				catch (Exception e)
				{
					// Any failure, network or wrong code, is shown as key_error.
					handler.sendEmptyMessage(MSG_KEY_ERROR);

				}
			}
		});
	}

	// 验证码验证成功
	private void onAuthenticated()
	{
		toast(R.string.authenticate_success);
		// Any other mode value shows the success toast but stays on this page.
		int intent = getIntent().getExtras().getInt(ARG_INTENT_INT);
		// 如果是找回密码跳转到该页面
		if (intent == INTENT_FIND_PASSWORD)
		{
			forwardAndClose(ResetPasswordActivity.class);
		}
		// 如果是通过注册页面跳转过来
		else if (intent == INTENT_REGISTER)
		{
			forwardAndClose(RegisterActivity.class);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			forwardAndClose(LoginActivity.class);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// Handler
	private static class MobileAuthKeyHandler extends BaseHandler<MobileAuthKeyActivity>
	{
		protected MobileAuthKeyHandler(MobileAuthKeyActivity activity)
		{
			super(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			MobileAuthKeyActivity activity = getActivity();
			if (activity == null) return;

			// Countdown and resend messages leave the progress dialog alone, since ticks arrive
			// while a verification may still be running; only the two verification results below
			// close it.
			if (msg.what == MSG_RESEND_COUNTDOWN_FINISH)
			{
				activity.mobileAuthKeyView.setResendText(activity.context.getResources().getString(R.string.resend));
				activity.mobileAuthKeyView.setBtnEnabled(true);
			}
			else if (msg.what == MSG_RESEND_COUNTDOWN_TICK)
			{
				// Reads the live counter, so the text shows the count at handling time.
				int remaining = activity.resendCountDown.getRemaining();
				activity.mobileAuthKeyView.setResendText("重新发送（还有" + remaining + "秒）");
			}
			else if (msg.what == MSG_RESEND_SUCCESS)
			{
				activity.onResendSuccess();
			}
			else if (msg.what == MSG_RESEND_FAILURE)
			{
				activity.onResendFailure();
			}

			if (msg.what == MSG_SUCCESS)
			{
				activity.dismissDialog();
				activity.onAuthenticated();
			}
			else if (msg.what == MSG_KEY_ERROR)
			{
				activity.dismissDialog();
				activity.toast(R.string.key_error);
			}
		}
	}

	// 重发倒计时
	private class ResendCountDown
	{
		// 定时器用于给主线程发送倒计时的消息
		private Timer countDownTimer;
		private int countDown = RESEND_INTERVAL;
		private CountDownTimerTask currentTask = null;

		ResendCountDown()
		{
			countDownTimer = new Timer(true);
		}

		// 复位倒计时器
		public void reset()
		{
			countDown = RESEND_INTERVAL;
			stop();
		}

		// 开始倒计时
		public void start()
		{
			currentTask = new CountDownTimerTask();
			// Delay 0 and a period of 1000 ms: the first decrement happens right away, then once a
			// second on the Timer's thread.
			countDownTimer.scheduleAtFixedRate(currentTask, 0, 1000);
		}

		// 强制停止倒计时
		public void stop()
		{
			// Returns early when no task is running, so reset works before the first start and
			// after the task has stopped itself.
			if (currentTask == null) return;
			currentTask.cancel();
			currentTask = null;
		}

		// 剩余倒计时时间（秒）
		public int getRemaining()
		{
			return countDown;
		}

		// 每秒发送MSG_RESEND_COUNTDOWN_TICK消息，并判断是否到0；到0后发送MSG_RESEND_COUNTDOWN_FINISH消息
		private class CountDownTimerTask extends TimerTask
		{
			@Override
			public void run()
			{
				countDown--;
				handler.sendEmptyMessage(MSG_RESEND_COUNTDOWN_TICK);

				if (countDown == 0)
				{
					handler.sendEmptyMessage(MSG_RESEND_COUNTDOWN_FINISH);
					// Cancelling this task keeps the counter at 0, which is what unlocks the
					// resend click.
					stop();
				}
			}
		}

	}
}
