/*
 * Lets the user rate a job application as good or bad, write a comment, and submit both in the
 * background. The publish button is enabled only while a grade is chosen and the text is
 * non-empty, which check() reports and both listeners recompute. The on-screen back button asks
 * for confirmation while text is present, while the hardware back key closes at once.
 * UserEvaluationHandle receives the result, shows a toast, and on success moves to
 * UserMainActivity and closes.
 */
package com.raldalor.jianzhitong.activity.parttimer;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.PreferenceManage;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.jianzhitong.util.ToastUtils;
import com.raldalor.jianzhitong.view.main.parttimer.UserEvaluationView;
import com.raldalor.service.exception.ForbiddenException;

/**
 * 兼职者兼职评论
 */
public class UserEvaluationActivity extends BaseUserActivity {

	private static final int MSG_PUBLISHED_FAILURE = 1;
	private static final int MSG_PUBLISHED_SUCCESS = 2;
	/**
	 * Intent extra holding the application id, read as a long. The launching intent must carry
	 * extras; Bundle.getLong gives 0 if the key is absent.
	 */
	public static final String ARG_JOB_APPLICATION_ID_INT = "jobId";
	private UserEvaluationHandle userEvaluationHandle;
	private UserEvaluationView userEvaluationView;
	/**
	 * True while the comment text is non-empty.
	 */
	private Boolean evaluationState = false;
	/**
	 * -1 means no grade chosen; 1 is good and 0 is bad, and that value is sent to evaluate.
	 */
	private int jobGrade = -1;
	/**
	 * True while the comment is empty; the on-screen back button then closes without asking.
	 */
	private boolean isCanBack = true;
	private long jobApplicationId;
	private AlertDialog selectDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int role = PreferenceManage.getRole();
		userEvaluationView = new UserEvaluationView(this, role);
		userEvaluationHandle = new UserEvaluationHandle(this);
		setContentView(userEvaluationView.getView());
		jobApplicationId = getIntent().getExtras().getLong(
				ARG_JOB_APPLICATION_ID_INT);
		initListener();
	}

	private void initListener() {
		userEvaluationView.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCanBack) {
					finish();
				} else {
					// A new dialog is built on every back click, and both buttons act through the
					// selectDialog field.
					String conten = "亲~您的评论尚未提交，是否放弃？";
					View.OnClickListener confirm = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							selectDialog.dismiss();
							finish();
						}
					};
					View.OnClickListener cancel = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							selectDialog.dismiss();
						}
					};
					selectDialog = initDialog(conten, confirm, cancel);
					selectDialog.show();
					selectDialog.setCanceledOnTouchOutside(true);
				}
			}
		});
		userEvaluationView.setEvaluateClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ll_good:
					userEvaluationView.changeCheckState(true, false);
					jobGrade = 1;
					break;
				case R.id.ll_bad:
					userEvaluationView.changeCheckState(false, true);
					jobGrade = 0;
					break;
				default:
					break;
				}
				// Recomputed after a grade change because text may already be present.
				if (check()) {
					userEvaluationView.changePulishButtonState(true);
				} else {
					userEvaluationView.changePulishButtonState(false);
				}
			}
		});
		userEvaluationView.addEvaluationChangeListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start,
					int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before,
					int count) {
				// Shows 200 minus the current length; for example, 37 characters leave 163.
				userEvaluationView.changeRemainingWords(200 - charSequence.length());
				if (charSequence.length() <= 0) {
					evaluationState = false;
					userEvaluationView.changePulishButtonState(false);
					isCanBack = true;
				} else {
					isCanBack = false;
					evaluationState = true;
					if (check()) {
						userEvaluationView.changePulishButtonState(true);
					} else {
						userEvaluationView.changePulishButtonState(false);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		userEvaluationView.setPublishedClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doPublished();
			}
		});
	}

	/**
	 * True only when text is present and a grade has been chosen.
	 */
	private Boolean check() {
		if (evaluationState && jobGrade != -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Validates again, checking the grade first and then empty text, with a toast for each. The
	 * text is read on the UI thread before the worker starts, while the worker reads jobGrade
	 * itself.
	 */
	private void doPublished() {
		if (jobGrade == -1) {
			ToastUtils.showToast(context, "请先为本次兼职评分");
		} else {
			final String content = userEvaluationView.getJobEvaluation();
			if (TextUtils.isEmpty(content)) {
				ToastUtils.showToast( context, "兼职评价不能为空哦~");
			} else {
				ApplicationContext.asyncWork(new Runnable() {
					@Override
					public void run() {
						try {
							JanitorServices.getJobApplicationService().evaluate(
									jobApplicationId,
									ApplicationContext.getCurrentUser().getId(),
									jobGrade, content);
							userEvaluationHandle.sendEmptyMessage(MSG_PUBLISHED_SUCCESS);
						} catch (Exception e) {
							e.printStackTrace();
							// arg1 is 1 only for ForbiddenException, which the handler reports as
							// an evaluation already made.
							userEvaluationHandle.obtainMessage(MSG_PUBLISHED_FAILURE,
									e instanceof ForbiddenException ? 1 : 0, 0).sendToTarget();
						}
					}
				});
			}
		}
	}

	/**
	 * Inflates the custom dialog layout and wires the two buttons. The dialog can be cancelled
	 * with back, and the caller also allows closing it by tapping outside.
	 */
	private AlertDialog initDialog(String content,
			View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
		AlertDialog.Builder b1 = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(context).inflate(
				R.layout.custom_dialog_style, null);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		Button btn_confirm = (Button) view.findViewById(R.id.confirm);
		Button btn_cancel = (Button) view.findViewById(R.id.cancel_dialog);
		tv_content.setText(content);
		btn_confirm.setOnClickListener(confirmListener);
		btn_cancel.setOnClickListener(cancelListener);
		b1.setView(view);
		b1.setCancelable(true);
		return b1.create();
	}

	/**
	 * The hardware back key closes the screen at once, without the unsaved-comment prompt. Other
	 * keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * BaseHandler supplies the activity through getActivity. Both message kinds end in a toast,
	 * and success also calls forwardAndClose.
	 */
	static class UserEvaluationHandle extends
			BaseHandler<UserEvaluationActivity> {

		protected UserEvaluationHandle(UserEvaluationActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			UserEvaluationActivity activity = getActivity();
			if (msg.what == MSG_PUBLISHED_FAILURE) {
				// The server refuses (403) a second evaluation; any other failure is a publish failure.
				activity.toast(msg.arg1 == 1 ? "您已经评论过了哦~" : "发布评论失败，请稍后重试");
			} else if (msg.what == MSG_PUBLISHED_SUCCESS) {
				activity.toast("发布评论成功");
				activity.forwardAndClose(UserMainActivity.class);
			}
		}

	}

}
