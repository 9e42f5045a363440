/*
 * Offers three publish options, rl_1, rl_2 and rl_3, each forwarding to ReleaseJobActivity with
 * "source" 2 and a "style" of 1, 2 or 3. The second option depends on the company verify state
 * read in onCreate. For state 1 or 3 it shows a dialog offering CompanyRoleVerifyActivity instead.
 * For state 4 it forwards, and for any other state it does nothing. The state is also passed to
 * SelectPublishView.
 */
package com.raldalor.jianzhitong.activity.company;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.view.main.company.SelectPublishView;

/**
 * 选择还能发布职位的类型和企业认证页
 * 
 */
public class SelectPublishActivity extends BaseUserActivity {

	private SelectPublishView selectPublishView;
	private int status;
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once at creation; returning from verification does not refresh it in this activity.
		status = ApplicationContext.getCompany_verify_state();
		selectPublishView = new SelectPublishView(this, status);
		setContentView(selectPublishView.getView());
		initListener();
	}

	private void initListener() {
		selectPublishView
				.setBackClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		selectPublishView
				.setForwardListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Every option shares "source" 2; only "style" differs between them.
						Bundle bundle = new Bundle();
						bundle.putInt("source", 2);
						switch (v.getId()) {
						case R.id.rl_1:
							bundle.putInt("style", 1);
							forward(ReleaseJobActivity.class, bundle);
							break;
						case R.id.rl_2:
							// States 1 and 3 prompt for verification, 4 allows publishing, and
							// other values leave the click without effect.
							if (status == 1 || status == 3) {
								View.OnClickListener confirm = new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										forward(CompanyRoleVerifyActivity.class);
									}
								};

								View.OnClickListener cancel = new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								};

								dialog = initDialog("是否前往公司认证？", confirm,
										cancel);
								dialog.show();
							} else if (status == 4) {
								bundle.putInt("style", 2);
								forward(ReleaseJobActivity.class, bundle);
							}

							break;
						case R.id.rl_3:
							bundle.putInt("style", 3);
							forward(ReleaseJobActivity.class, bundle);
							break;
						default:
							break;
						}
					}
				});
	}
	
	/**
	 * Same layout as the confirmation dialog elsewhere, but the confirm button is relabelled; its
	 * listeners must dismiss the dialog.
	 */
	private AlertDialog initDialog(String content, View.OnClickListener confirmListener, View.OnClickListener cancelListener){
		AlertDialog.Builder b1 = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(context).inflate(R.layout.custom_dialog_style, null);
		
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		
		Button btn_confirm = (Button) view.findViewById(R.id.confirm);
		btn_confirm.setText("去认证");
		Button btn_cancel = (Button) view.findViewById(R.id.cancel_dialog);
		
		tv_content.setText(content);
		btn_confirm.setOnClickListener(confirmListener);
		btn_cancel.setOnClickListener(cancelListener);
		
		b1.setView(view);
		b1.setCancelable(true);
		return b1.create();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and simply finishes, matching the title-bar back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
