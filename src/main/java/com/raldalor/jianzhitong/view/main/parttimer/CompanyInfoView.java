/*
 * Shows one company's details and a follow checkbox on the layout inflated by the parent view. The
 * constructor looks up the widgets once. loadData then fills each text field, using a fallback
 * when a value is empty, and sets the checkbox from the company's following flag. When the user
 * toggles the checkbox, it calls the follow or unfollow callback the owner registered. The back
 * button's handler is passed straight through.
 */
package com.raldalor.jianzhitong.view.main.parttimer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.dataobject.Company;
import com.raldalor.jianzhitong.view.main.MainView;

public class CompanyInfoView extends MainView {

	private ImageButton btn_back_com;
	private CheckBox check_collect;

	private TextView tv_com_name;
	private TextView tv_com_category;
	private TextView tv_com_size;
	private TextView tv_com_field;
	private TextView tv_com_address;
	private TextView tv_com_contact;
	private TextView tv_com_tel;
	private TextView tv_com_intro;
	private TextView tv_com_web;

	/**
	 * Both callbacks are read when the checkbox changes, not when loadData runs, so they may be
	 * set before or after loading. If one is null, that toggle does nothing.
	 */
	private OnFollowListener followListener;
	private OnUnFollowListener unFollowListener;

	public CompanyInfoView(Context context) {
		super(context, R.layout.activity_user_company);
		this.init();
	}

	private void init() {
		this.btn_back_com = (ImageButton) this.findViewById(R.id.btn_back_com);
		this.check_collect = (CheckBox) findViewById(R.id.check_collect);

		this.tv_com_name = (TextView) this.findViewById(R.id.tv_com_name);
		this.tv_com_category = (TextView) findViewById(R.id.tv_com_category);
		this.tv_com_size = (TextView) findViewById(R.id.tv_com_size);
		this.tv_com_field = (TextView) findViewById(R.id.tv_com_field);
		this.tv_com_address = (TextView) findViewById(R.id.tv_com_address);
		this.tv_com_contact = (TextView) findViewById(R.id.tv_com_contact);
		this.tv_com_tel = (TextView) findViewById(R.id.tv_com_tel);
		this.tv_com_intro = (TextView) findViewById(R.id.tv_com_intro);
		this.tv_com_web = (TextView) findViewById(R.id.tv_com_web);

	}

	/**
	 * A null company leaves every widget as it was. Each text falls back to 未知 when empty, except
	 * the name, which shows 个人发布 instead.
	 */
	public void loadData(Company company) {
		if (company != null) {
			if (TextUtils.isEmpty(company.getName())) {
				this.tv_com_name.setText("个人发布");
			} else {
				this.tv_com_name.setText(company.getName());
			}

			this.tv_com_category.setText(TextUtils.isEmpty(company
					.getCategory()) ? "未知" : company.getCategory());

			this.tv_com_size
					.setText(TextUtils.isEmpty(company.getSize()) ? "未知"
							: company.getSize());

			// A field value of -1 means unknown. Any other value is used as an index into
			// field_style_array, e.g. 2 shows the array's third entry.
			this.tv_com_field.setText(company.getField() == -1 ? "未知" : context
					.getResources().getStringArray(R.array.field_style_array)[company
					.getField()]);

			this.tv_com_address.setText(TextUtils.isEmpty(company.getAddress()) ? "未知"
					: company.getAddress());

			this.tv_com_contact.setText(TextUtils.isEmpty(company.getContact()) ? "未知"
					: company.getContact());

			this.tv_com_tel.setText(TextUtils.isEmpty(company.getTel()) ? "未知"
					: company.getTel());

			this.tv_com_intro.setText(TextUtils.isEmpty(company.getIntro()) ? "未知"
					: company.getIntro());

			this.tv_com_web.setText(TextUtils.isEmpty(company.getWebsite()) ? "未知"
					: company.getWebsite());

			// The listener is detached before setChecked so that showing the saved state does not
			// fire follow or unfollow. It is reattached afterwards, so only user taps reach the
			// callbacks.
			this.check_collect.setOnCheckedChangeListener(null);
			this.check_collect.setChecked(company.isIs_following());
			this.check_collect
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								if (followListener != null)
									followListener.follow();
							} else {
								if (unFollowListener != null)
									unFollowListener.unFollow();
							}
						}
					});
		}
	}

	public void setBackListener(View.OnClickListener listener) {
		this.btn_back_com.setOnClickListener(listener);
	}

	public void setFollowListener(OnFollowListener followListener) {
		this.followListener = followListener;
	}

	public void setUnFollowListener(OnUnFollowListener unFollowListener) {
		this.unFollowListener = unFollowListener;
	}

	public interface OnFollowListener {
		public void follow();
	}

	public interface OnUnFollowListener {
		public void unFollow();
	}
}
