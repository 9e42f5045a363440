/*
 * Screen that asks a company to apply for certification or skip it. A checkbox gates both buttons:
 * unchecking disables them and turns them light grey, and checking re-enables them with their own
 * colours. The caller's click listener handles apply directly. Skip first shows a confirmation
 * dialog and calls the OnSkipListener only on confirm.
 */
package com.raldalor.jianzhitong.view.main.company;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.main.MainView;

public class RemindAuditView extends MainView {

	private Button btn_apply, btn_skip;
	private TextView tv_apply;
	private CheckBox cb;
	private AlertDialog skipDialog;
	private OnSkipListener skipListener;

	/**
	 * Background colours restored to the apply and skip buttons when the checkbox becomes checked.
	 */
	private final int COLOR_AUDIT = Color.parseColor("#88b536");
	private final int COLOR_SKIP = Color.parseColor("#ff4500");

	public RemindAuditView(Context context) {
		super(context, R.layout.activity_uncertified);
		init();
	}

	private void init() {
		btn_apply = (Button) findViewById(R.id.apply);
		btn_skip = (Button) findViewById(R.id.skip_audit);
		tv_apply = (TextView) findViewById(R.id.publish_notice);
		tv_apply.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置下划线
		cb = (CheckBox) findViewById(R.id.read);
		// Fires only on changes, so the buttons keep the state the layout gives them until the box
		// is first toggled.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					btn_apply.setEnabled(false);
					btn_skip.setEnabled(false);
					btn_apply.setBackgroundColor(Color.LTGRAY);
					btn_skip.setBackgroundColor(Color.LTGRAY);
				} else {
					btn_apply.setEnabled(true);
					btn_skip.setEnabled(true);
					btn_skip.setBackgroundColor(COLOR_SKIP);
					btn_apply.setBackgroundColor(COLOR_AUDIT);
				}
			}
		});
		// Built once and reused on every skip tap. The positive button forwards to skipListener
		// and the negative button only dismisses.
		skipDialog = new AlertDialog.Builder(context).setMessage("确定要跳过认证吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Read at click time, so the listener may be registered after
						// construction; if none is set, confirming does nothing.
						if (skipListener != null) {
							skipListener.onSkip();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		btn_skip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				skipDialog.show();
			}
		});
	}

	public void setOnApplyListener(View.OnClickListener listener) {
		btn_apply.setOnClickListener(listener);
	}

	public void setOnSkipListener(OnSkipListener listener) {
		this.skipListener = listener;
	}

	public void setPublishNoticeClickListener(View.OnClickListener listener) {
		tv_apply.setOnClickListener(listener);
	}

	/**
	 * Callback fired after the user confirms skipping.
	 */
	public interface OnSkipListener {

		public void onSkip();
	}
}
