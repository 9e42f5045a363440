/*
 * Shows one job and its company. Both are loaded by id on a background worker and handed to the
 * main thread through JobInfoHandler, which fills JobInfoView. The worker writes the job and
 * company fields and the click handlers read them, so both stay null until loading finishes; the
 * call, SMS and menu paths check job first. Calling or texting first records a sign-up with the
 * job service in the background, then opens the phone or messaging app with the job's number. A
 * drop-down menu offers a complaint screen or sharing through SharePopupWindow. ShareSDK is
 * started in onCreate and stopped in onDestroy.
 */
package com.raldalor.jianzhitong.activity.parttimer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.sharesdk.framework.ShareSDK;

import com.raldalor.jianzhitong.BuildConfig;
import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.activity.common.SharePopupWindow;
import com.raldalor.jianzhitong.model.dataobject.Company;
import com.raldalor.jianzhitong.model.dataobject.Job;
import com.raldalor.jianzhitong.model.dataobject.ShareModel;
import com.raldalor.jianzhitong.model.service.Services;
import com.raldalor.jianzhitong.view.main.common.JobInfoView;

/**
 * 职位详细资料显示界面
 */
public class JobInfoActivity extends BaseUserActivity {

	/**
	 * Private codes used only between loadData's worker and JobInfoHandler.
	 */
	private static final int MSG_NETWORK_ERROR = 1;
	private static final int MSG_DATA_RETREIVED = 2;
	
	/**
	 * Extras key for the job id; the value may be an int or a long.
	 */
	public static final String ARG_JOB_ID_INT = "jobId";
	
	/**
	 * One per instance, created in onCreate.
	 */
	private JobInfoHandler handler;
	private JobInfoView jobInfoView;
	private MenuPopupWindow menuWindow;
	private Job job;
	private Company company;
	private int jobId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with stopSDK in onDestroy.
		ShareSDK.initSDK(context);
		jobInfoView = new JobInfoView(this, false);
		handler = new JobInfoHandler(this);
		setContentView(jobInfoView.getView());
		Bundle bundle = getIntent().getExtras();
		// The starting intent must carry extras. The newer lists put the id as a long, the older ones as an int.
		jobId = ((Number) bundle.get(ARG_JOB_ID_INT)).intValue();
		init();
		loadData();
	}
	
	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public void init() {
		jobInfoView.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		jobInfoView.setCompanyListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("company", company);
				// Passes whatever company is loaded at tap time; before loading ends, that is
				// null.
				forward(CompanyInfoActivity.class, bundle);
			}
		});;
		jobInfoView.setOnMenuListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadPopup(v);
			}
		});
		jobInfoView.setSendSMSListener(new JobInfoView.onSendSMSListener() {
			@Override
			public void sendSMS() {
				JobInfoActivity.this.sendSMS();
			}
		});
		jobInfoView.setCallPhoneListener(new JobInfoView.OnCallPhoneListener() {
			@Override
			public void callPhone() {
				callCompanyPhone();
			}
		});
	}
	
	/**
	 * Makes two service calls in sequence: the job first, then its company by the id the job
	 * holds. MSG_DATA_RETREIVED is posted only after both calls return. Any exception, including
	 * one from a null job, posts the network-error code instead.
	 */
	public void loadData() {
		ApplicationContext.asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					job = Services.getJobService().getJob(jobId);
					company = Services.getCompanyService().getCompanyInfo(job.getCompany());
					handler.sendEmptyMessage(MSG_DATA_RETREIVED);
				} catch (Exception e) {
					handler.sendEmptyMessage(MSG_NETWORK_ERROR);
				}
			}
		});
	}
	
	private void onDataRetreived() {
		// Runs on the main thread after the worker has set both fields.
		jobInfoView.setData(job,company);
	}

	// 拨打电话
	private void callCompanyPhone() {
		ApplicationContext.asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					// Fire-and-forget: this path sends code 2, while sendSMS sends 1. Any failure
					// is ignored, so the phone step below runs either way.
					Services.getJobService().signUp(jobId, 2);
				} catch (Exception e) {
				}
			}
		});
		// job is null until loadData finishes; without it there is no number.
		String phoneNumber = job == null ? null : job.getTel();
		if (phoneNumber != null && !(phoneNumber.equals(""))) {
			// ACTION_CALL places the call directly instead of opening the dialer, which Android
			// allows only with the call-phone permission.
			Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phoneNumber));
			startActivity(call);
		}
	}

	// 发短信
	private void sendSMS() {
		ApplicationContext.asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					Services.getJobService().signUp(jobId, 1);
				} catch (Exception e) {
				}
			}
		});
		String phoneNumber = job == null ? null : job.getTel();
		if (phoneNumber != null && !(phoneNumber.equals(""))) {
			Uri smsToUri = Uri.parse("smsto:"+ phoneNumber); // 联系人地址一定要加“smsto：”
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			// The body is built only when the job has a number, and it uses the current user's
			// name and phone from currentParttimer.
			String msg = "您好！我对您在兼职通上发布的兼职信息感兴趣，我的名字叫" + currentParttimer.getName() + "，电话号码是" + currentParttimer.getTel()
					+ "，不知道兼职是否招满？希望能获得这次兼职机会，谢谢！兼职通，让招兼职很轻松，下载链接：http://download.example/Public/download/apk/app.apk";
			// "sms_body" is the extra that messaging apps read as the prefilled text.
			sendIntent.putExtra("sms_body", msg);
			startActivity(sendIntent);
		}
	}

	// 显示菜单
	public void uploadPopup(View view) {
		// A new popup is built on each tap and kept in menuWindow so the item listener can dismiss
		// it.
		menuWindow = new MenuPopupWindow(context, view);
		// Anchored under the tapped view and lifted by one pixel.
		menuWindow.showAsDropDown(view, 0, -1);
	}

	public void shareJob(String jobName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT,
				"我在兼职通上找到一份兼职——" + jobName + ",快来和我一起兼职吧！");
		// Opens the system chooser, titled with this activity's title, for plain-text sharing.
		startActivity(Intent.createChooser(intent, getTitle()));
	}

	/**
	 * Ignores messages once getActivity returns null; otherwise it shows the error toast or fills
	 * the view.
	 */
	private static class JobInfoHandler extends BaseHandler<JobInfoActivity>{

		public JobInfoHandler(JobInfoActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			JobInfoActivity activity = getActivity();
			if(activity == null)
				return;
			if (msg.what == MSG_NETWORK_ERROR) {
				activity.toast(R.string.network_error);
			} else if (msg.what == MSG_DATA_RETREIVED) {
				activity.onDataRetreived();
			} 
		}
	}

	// 菜单弹窗
	class MenuPopupWindow extends PopupWindow {
		/**
		 * Item order matters: position 0 opens the complaint screen and position 1 shares.
		 */
		private String temp[] = { "投诉", "分享"};
		private ListView menuList;
		private View menuView;

		public MenuPopupWindow(Context context, View v) {
			super(context);
			menuView = View.inflate(context, R.layout.menu_list, null);
			menuList = (ListView) menuView.findViewById(R.id.popup_list);
			setContentView(menuView);
			menuView.setBackgroundResource(R.drawable.menu_list_item_shape);
			// Twice the anchor's width; for example, a 60-pixel button gives a 120-pixel menu.
			this.setWidth(v.getWidth()*2);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setFocusable(true);
			menuView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				@SuppressLint("ClickableViewAccessibility")
				public boolean onTouch(View v, MotionEvent event) {
					// Touch coordinates are relative to menuView, so a release above the top of
					// the my_popup child dismisses the menu; every touch is consumed.
					int height = menuView.findViewById(R.id.my_popup).getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height) {
							MenuPopupWindow.this.dismiss();
						}
					}
					return true;
				}
			});

			ArrayAdapter<String> contentAdapter = new ArrayAdapter<String>(
					context, R.layout.work_menu_item, R.id.popup_title, temp);
			menuList.setAdapter(contentAdapter);
			menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// A null job maps to -1, which matches no case, so before loading only the
					// dismiss runs.
					switch (job == null ? -1 : position) {
					case 0:
						Bundle bundle = new Bundle();
						bundle.putInt("jobId", job.getId());
						bundle.putString("jobTitle", job.getName());
						forward(ComplainActivity.class, bundle);
						break;
					case 1:
						shareToFriend(job.getName());
						break;
					}
					menuWindow.dismiss();
				}
			});
		}
	}
	
	private void shareToFriend(String jobName) {
		String text = "我在兼职通上找到一份兼职——" + jobName + ",快来和我一起兼职吧！";
		// The share image is fetched from the configured server host.
		String imageurl = "http://" + BuildConfig.SERVER + "/app/Public/images/ad/apk.png";
		String title = "分享";
		String url = "http://download.example/Public/download/apk/app.apk";
		ShareModel model = new ShareModel();
		model.setImageUrl(imageurl);
		model.setText(text);
		model.setTitle(title);
		model.setUrl(url);
		Bundle bundle = new Bundle();
		bundle.putSerializable("model", model);
		// SharePopupWindow is started like a screen, with the model in its extras under "model".
		forward(SharePopupWindow.class,bundle);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
