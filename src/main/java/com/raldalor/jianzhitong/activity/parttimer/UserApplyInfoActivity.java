/*
 * Shows the current user's application for one job and lets them chat with or phone the employer,
 * cancel the application or confirm it. onCreate builds the view and the handler, then loadData
 * fetches the job, the application and the employer on a worker thread. It stores them in jobVo,
 * jobApplicationVo, jobApplicationId, company_user and payoff. Each background task reports back
 * through UserApplyInfoHandle with one of the MSG_ codes, so view updates, toasts and finish() run
 * on the main thread. The service calls behind the buttons use whatever jobApplicationId holds,
 * which stays 0 until loading succeeds.
 */
package com.raldalor.jianzhitong.activity.parttimer;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.GlobalApplication;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.activity.message.ChatActivity;
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.jianzhitong.util.ToastUtils;
import com.raldalor.jianzhitong.view.main.parttimer.UserApplyInfoView;
import com.raldalor.service.job.vo.JobApplicationVo;
import com.raldalor.service.job.vo.JobVo;
import com.raldalor.service.user.vo.UserVo;

/**
 * User apply information
 *
 */
public class UserApplyInfoActivity extends BaseUserActivity {

	/**
	 * The key to get the job id from the page parameters
	 */
	public final static String ARG_JOB_ID = "jobId";
	/**
	 * The key to get the jobApplication from the page parameters
	 */
	public final static String ARG_JOB_APPLICATION_ID = "jobApplicationId";
	
	/**
	 * Network error, handle msg when get error
	 */
	private final static int MSG_NETWORK_ERROR = 1;
	/**
	 * Cancel success, Handle msg it seccess
	 */
	private final static int MSG_CANCEL_SUCCESS = 2;
	/**
	 * LoadData success, Handle msg it seccess
	 */
	private final static int MSG_LOADDATA_SUCCESS = 3;
	/**
	 * Confirm success, Handle msg it seccess
	 */
	private final static int MSG_CONFIRM_SUCCESS = 4;
	
	/**
	 * Builds the layout, reports clicks to the listeners set in initListener, and shows loaded
	 * data through setJobInfoData.
	 */
	private UserApplyInfoView userApplyInfoView;
	/**
	 * specific information for this part-time
	 */
	private  JobVo jobVo;
	/**
	 * The current user's application for this job
	 */
	private JobApplicationVo jobApplicationVo;
	/**
	 * The employer of this job
	 */
	private UserVo company_user;
	/**
	 * Hints box
	 */
	private AlertDialog alertDialog;
	/**
	 * Carries worker-thread results back to the main thread; its queued messages are discarded in
	 * onDestroy.
	 */
	private UserApplyInfoHandle handle;
	/**
	 * Read from the intent in onCreate; loadData fetches by it and the job-info button forwards
	 * it.
	 */
	private long jobId;
	/**
	 * Written by loadData and used by confirm, agree, cancel and evaluation; it is 0 until loading
	 * succeeds.
	 */
	private long jobApplicationId;
	/**
	 * Copied from the job in loadData; doConfirm picks the target state from it.
	 */
	private int payoff;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialize UserApplyInfoView
		userApplyInfoView = new UserApplyInfoView(this);
		handle = new UserApplyInfoHandle(this);		
		setContentView(userApplyInfoView.getView());
		// The starting intent must carry extras; a missing ARG_JOB_ID key gives 0.
		jobId = this.getIntent().getExtras().getLong(ARG_JOB_ID);
		// Listeners are attached right after loading starts, so a tap can arrive before the
		// fetched fields are filled.
		loadData();
		initListener();
	}
	
	private void initListener() {
		userApplyInfoView.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					// Connect online
					case R.id.ll_connect_online:
						sendMessage();
						break;
	                // Cancel apply
	                case R.id.ll_cancel:
						// Both dialog buttons dismiss through the alertDialog field, which is
						// assigned the dialog built below before it is shown.
						View.OnClickListener confirm = new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								alertDialog.dismiss();
								cancelRegistration();
							}
						};
						
						View.OnClickListener cancel = new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								alertDialog.dismiss();
							}
						};
						alertDialog = cancelApply(confirm, cancel);
						alertDialog.show();
						alertDialog.setCanceledOnTouchOutside(true);
						break;
					// Call directly
					case R.id.rl_call:
						String phoneNumber = userApplyInfoView.getPhoneNumber();
						if (!TextUtils.isEmpty(phoneNumber)) {
							Intent intent = new Intent(Intent.ACTION_DIAL);
							intent.setData(Uri.parse("tel:" + phoneNumber));
							// resolveActivity returns null when no app handles ACTION_DIAL, so
							// startActivity is skipped rather than throwing
							// ActivityNotFoundException.
							if (intent.resolveActivity(context.getPackageManager()) != null) {
								startActivity(intent);
							}
						}
						break;
					default:
					break;
				}
			}
		});
		
		userApplyInfoView.setConfirmClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doConfirm();
			}
		});
		
		userApplyInfoView.setEvaluationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forward to evaluation page
				Bundle args = new Bundle();
				// The value stored under the "jobId" key here is jobApplicationId.
				args.putLong("jobId", jobApplicationId);
				forward(UserEvaluationActivity.class, args);
			}
		});
		
		userApplyInfoView.setCollectionClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doAgree();
			}
		});
		
		userApplyInfoView.setJobInfoClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle args = new Bundle();
				args.putLong("jobId", jobId);
				args.putInt("source", 1);
				forward(JobInfoActivity.class, args);
			}
		});
		userApplyInfoView.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void sendMessage() {
		// Ignores the tap until loadData has filled both the job and the employer.
		if (jobVo == null || company_user == null) {
			return;
		}
		String cantChatTip = this.getResources().getString(R.string.cant_chat_with_yourself);
		// Chat account of the employer
		String toChatUsername = "jianzhitong_"
				+ jobVo.getEmployer();

		String aliasName = company_user.getNickName();
        if (toChatUsername.equals(GlobalApplication.getInstance().getUserName()))
            ToastUtils.showToast(context, cantChatTip);
        else {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("userId", toChatUsername);
            intent.putExtra("nickname", aliasName);
            startActivity(intent);
        }
	}
	
	/**
	 * Send message and notification
	 */
	private void notifyMessage() {
		// Reads jobVo, so it relies on loadData having succeeded.
		String content = "我已经确认上岗了哦~[兼职名称："+jobVo.getName()+"]";
		if (content.length() > 0) {
			String username = "jianzhitong_"+jobVo.getEmployer();
			// Get the current chat object
			EMConversation conversation = EMChatManager.getInstance().getConversation(username);
			// Creat a sub-bag of message
			final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			// Set the message text content
			TextMessageBody txtBody = new TextMessageBody(content);
			message.addBody(txtBody);
			// Set the recipient, for groups, you can replace the username to group's id
			message.setReceipt(username);
			// Put a message into the chat history
			conversation.addMessage(message);
			
			// Send message
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
				@Override
				public void onSuccess() {
					Log.i("test","send message success");
				}
				
				@Override
				public void onError(int code, String error) {
					Log.i("test","send message error");
				}
				
				@Override
				public void onProgress(int progress, String status) {
					Log.i("test","send message ing");
				}
			});
		}
		
	}
	
	/**
	 * Confirm part-time
	 */
	private void doAgree() {
		// Always requests state 5 whatever the payoff, then reports the same confirm-success
		// message as doConfirm.
		ApplicationContext.asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					JanitorServices.getJobApplicationService().changeState(jobApplicationId, ApplicationContext.getCurrentUser()
							.getId(), 5);
					handle.sendEmptyMessage(MSG_CONFIRM_SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
					handle.sendEmptyMessage(MSG_NETWORK_ERROR);
				}
			}
		});
	}
	private void doConfirm() {
		ApplicationContext.asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					// payoff 1 or 2 sets state 3 and payoff 3 sets state 5. Any other payoff
					// changes nothing and sends no message.
					if (payoff==1||payoff==2) {
						JanitorServices.getJobApplicationService().changeState(jobApplicationId, ApplicationContext.getCurrentUser()
								.getId(), 3);
					}else if (payoff==3) {
						JanitorServices.getJobApplicationService().changeState(jobApplicationId, ApplicationContext.getCurrentUser()
								.getId(), 5);
					} else {
						return;
					}
					handle.sendEmptyMessage(MSG_CONFIRM_SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
					handle.sendEmptyMessage(MSG_NETWORK_ERROR);
				}
			}
		});
	}
	
	private void loadData() {
		ApplicationContext.asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					// Order matters: jobApplicationId and company_user come from objects fetched
					// just before them. Any failure, including dereferencing a null result, lands
					// in the catch, shows the network-error toast and leaves later fields unset.
					jobVo = JanitorServices.getJobService().getById(jobId);
					jobApplicationVo = JanitorServices.getJobApplicationService().getById(ApplicationContext.getCurrentUser().getId(),  jobId);
					jobApplicationId=jobApplicationVo.getId();
					company_user = JanitorServices.getUserService().getById(jobVo.getEmployer());
					payoff =  jobVo.getPayoff();
					
					handle.sendEmptyMessage(MSG_LOADDATA_SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
					handle.sendEmptyMessage(MSG_NETWORK_ERROR);
				}
			}
		});
	}

	/**
	 * Cancel registration
	 */
	private void cancelRegistration() {
		ApplicationContext.asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					// Change the application state
					JanitorServices.getJobApplicationService().changeState(jobApplicationId, ApplicationContext.getCurrentParttimer()
							.getId(), 9);
					handle.sendEmptyMessage(MSG_CANCEL_SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
					handle.sendEmptyMessage(MSG_NETWORK_ERROR);
				}
			}
		});
	}

	/**
	 * Builds the dialog asking whether to cancel the application
	 * @param confirm
     * @param cancel
	 * @return a AlertDialog
     */
	private AlertDialog cancelApply(View.OnClickListener confirm, View.OnClickListener cancel) {
		// Builds the dialog but does not show it; the caller keeps it in alertDialog so the button
		// listeners can dismiss it.
		AlertDialog.Builder builder = new AlertDialog.Builder(UserApplyInfoActivity.this);
		View view = LayoutInflater.from(context).inflate(R.layout.custom_dialog_style, null);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_content.setText("是否确认取消报名？");
		Button btn_confirm = (Button) view.findViewById(R.id.confirm);
		Button btn_cancel = (Button) view.findViewById(R.id.cancel_dialog);

		btn_confirm.setOnClickListener(confirm);
		btn_cancel.setOnClickListener(cancel);


		builder.setView(view);
		builder.setCancelable(true);
        return builder.create();
	}

	public class UserApplyInfoHandle extends BaseHandler<UserApplyInfoActivity> {
		protected UserApplyInfoHandle(UserApplyInfoActivity activity) {
			super(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// When getActivity() returns null, the message is dropped.
			UserApplyInfoActivity activity = getActivity();
			if (activity != null) {
				if (msg.what == MSG_CANCEL_SUCCESS) {
					activity.toast("取消报名成功");
					activity.finish();
				} else if (msg.what == MSG_LOADDATA_SUCCESS) {
					// jobVo and jobApplicationVo are the enclosing activity's fields, written by
					// loadData before this message was sent.
					activity.userApplyInfoView.setJobInfoData(jobVo, jobApplicationVo);
				} else if (msg.what == MSG_NETWORK_ERROR) {
					activity.toast("网络错误，请稍后重试");
				} else if (msg.what == MSG_CONFIRM_SUCCESS) {
					// Sends the chat notice to the employer before the screen closes.
					activity.notifyMessage();
					activity.toast("确认成功");
					activity.finish();
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Discards messages already queued when the activity is destroyed.
		handle.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		// Only back is consumed; other keys reach default handling.
		return super.onKeyDown(keyCode, event);
	}
}
