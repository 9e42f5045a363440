/*
 * Shows the signed-in company's profile: the phone number read from shared config under "user",
 * the contact name and number, a collapsible block of company details, and the current city. The
 * constructor stores the city name before init so init can display it, then setData fills the
 * fields from ApplicationContext.getCompany(). Tapping the contact name or number row opens a
 * MyDialog with an edit box, and confirmed non-empty text replaces the shown value. Edits live
 * only in those TextViews, which callers read back through getContactorName and
 * getContactorNumber. Saving, going back and city selection are left to listeners the caller
 * attaches.
 */
package com.raldalor.jianzhitong.view.main.company;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.dataobject.Company;
import com.raldalor.jianzhitong.view.component.MyEditText;
import com.raldalor.jianzhitong.view.dialog.MyDialog;
import com.raldalor.jianzhitong.view.main.MainView;

public class CompanyInfoView extends MainView {
	
	private ImageButton btn_back;
	private LinearLayout ll_city_select;
	private TextView tv_city_name;
	
	private TextView tv_user_phone;
	private LinearLayout ll_company_contactor;
	private LinearLayout ll_company_contactor_number;
	private TextView tv_company_contactor;
	private TextView tv_company_contactor_number;
	private RelativeLayout tv_show_company_info;
	private LinearLayout company_infoLayout;
	private TextView tv_company_name;
	private TextView tv_company_field;
	private TextView tv_company_institution;
	private TextView tv_company_address;
	private TextView tv_company_num;
	private TextView tv_company_email;
	/**
	 * Tracks whether the details block is expanded; it starts false, so the first tap on
	 * look_company_info shows the block.
	 */
	private Boolean flag = false;
	private ImageView arrowImageView;
	private Button btn_save;
	private String city_name;

	public CompanyInfoView(Context ctx, String city_name) {
		super(ctx, R.layout.activity_en_user_info);
		// Assigned before init because init writes city_name into tv_city_name.
		this.city_name = city_name;
		init();
		setData();
	}

	/**
	 * Name, category, address and size fall back to 无 when null or empty via TextUtils.isEmpty;
	 * contact, contact number and email are set as given with no fallback.
	 */
	private void setData() {
		SharedPreferences settings = ApplicationContext.getSharedConfig()
				.getConfig();
		Company company = ApplicationContext.getCompany();
		this.tv_user_phone.setText(settings.getString("user", ""));
		
		tv_company_contactor.setText(company.getContact());
		tv_company_contactor_number.setText(company.getTel());
		
		String company_name = company.getName();
		if (TextUtils.isEmpty(company_name)) {
			tv_company_name.setText("无");
		} else {
			tv_company_name.setText(company_name);
		}

		String category = company.getCategory();
		if (TextUtils.isEmpty(category)) {
			tv_company_institution.setText("无");
		} else {
			tv_company_institution.setText(category);
		}

		String address = company.getAddress();
		if (TextUtils.isEmpty(address)) {
			tv_company_address.setText("无");
		} else {
			tv_company_address.setText(address);
		}

		String size = company.getSize();
		if (TextUtils.isEmpty(size)) {
			tv_company_num.setText("无");
		} else {
			tv_company_num.setText(size);
		}
		tv_company_email.setText(company.getEmail());
		
		// The field is an index into R.array.field_style_array, with -1 meaning unset; for example
		// a field of 2 shows the array's third entry.
		if (company.getField()==-1) {
			tv_company_field.setText("无");
		} else {
			tv_company_field.setText(context.getResources().getStringArray(R.array.field_style_array)[company.getField()]);
		}
		
	}

	private void init() {
		tv_user_phone = (TextView) findViewById(R.id.phone_number);
		ll_company_contactor = (LinearLayout) findViewById(R.id.ll_company_contactor);
		ll_company_contactor_number = (LinearLayout) findViewById(R.id.ll_company_contactor_number);
		tv_company_contactor = (TextView) findViewById(R.id.company_contactor);
		tv_company_contactor_number = (TextView) findViewById(R.id.company_contactor_number);
		tv_show_company_info = (RelativeLayout) findViewById(R.id.look_company_info);
		company_infoLayout = (LinearLayout) findViewById(R.id.company_info);
		tv_company_name = (TextView) findViewById(R.id.company_name);
		tv_company_field = (TextView) findViewById(R.id.company_field);
		tv_company_institution = (TextView) findViewById(R.id.company_institution);
		tv_company_address = (TextView) findViewById(R.id.company_address);
		tv_company_num = (TextView) findViewById(R.id.company_num);
		tv_company_email = (TextView) findViewById(R.id.company_email);
		btn_save = (Button) findViewById(R.id.save);
		btn_back = (ImageButton) findViewById(R.id.back);
		arrowImageView = (ImageView) findViewById(R.id.image);
		ll_city_select = (LinearLayout) findViewById(R.id.select_city);
		tv_city_name = (TextView) findViewById(R.id.city_name);
		tv_city_name.setText(city_name);

		tv_show_company_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles between VISIBLE and INVISIBLE and swaps the arrow icon to match;
				// INVISIBLE keeps the block's space in the layout, unlike GONE.
				if (!flag) {
					company_infoLayout.setVisibility(View.VISIBLE);
					arrowImageView.setImageResource(0);
					arrowImageView.setImageResource(R.drawable.select_selected);
					flag = true;
				} else {
					company_infoLayout.setVisibility(View.INVISIBLE);
					arrowImageView.setImageResource(0);
					arrowImageView.setImageResource(R.drawable.select_normal);
					flag = false;
				}
			}
		});
		
		// Both contact rows share one listener that dispatches on the clicked view's id; a caller
		// who later calls setInfoClickListener replaces this handler on both rows.
		setInfoClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ll_company_contactor:
					showContactorDialog();
					break;
					
				case R.id.ll_company_contactor_number:
					showContactorNumberDialog();
					break;
				}
			}
		});

	}
	
	/**
	 * 公司联系人姓名
	 */
	private void showContactorDialog() {
		// Pre-fills the edit box with the current trimmed name, so the user edits the value rather
		// than retyping it.
		View view = View.inflate(context, R.layout.user_modify_name_dialog, null);
		final MyEditText m_contactor = (MyEditText) view.findViewById(R.id.edit_name);
		m_contactor.setText(tv_company_contactor.getText().toString().trim());
		
		MyDialog d = new MyDialog(context, getView());
		d.setTitle("输入联系人姓名");
		d.setFillView(view);

		d.setPositiveButton("确定", new MyDialog.ButtonClickListener() {
			@Override
			public boolean handleClick() {
				// An empty entry keeps the previous name instead of clearing it; whitespace-only
				// text is not empty for TextUtils.isEmpty and is accepted.
				String contactor = m_contactor.getText().toString();
				if (!TextUtils.isEmpty(contactor)) {
					tv_company_contactor.setText(contactor);
				}
				return true;
			}
		});
		d.setNegativeButton("取消", new MyDialog.ButtonClickListener() {
			@Override
			public boolean handleClick() {
				return true;
			}
		});
		d.show();
	}
	
	/**
	 * 公司联系人手机号
	 */
	private void showContactorNumberDialog() {
		// Reuses the same edit layout and edit_name box as the name dialog.
		View view = View.inflate(context, R.layout.user_modify_name_dialog, null);
		final MyEditText m_contactor_number = (MyEditText) view.findViewById(R.id.edit_name);
		m_contactor_number.setText(tv_company_contactor_number.getText().toString().trim());
		
		MyDialog d = new MyDialog(context, getView());
		d.setTitle("输入联系人手机号");
		d.setFillView(view);

		d.setPositiveButton("确定", new MyDialog.ButtonClickListener() {
			@Override
			public boolean handleClick() {
				// As with the name, empty input keeps the shown number; no phone-number format
				// check is made here.
				String contactor_number = m_contactor_number.getText().toString();
				if (!TextUtils.isEmpty(contactor_number)) {
					tv_company_contactor_number.setText(contactor_number);
				}
				return true;
			}
		});
		d.setNegativeButton("取消", new MyDialog.ButtonClickListener() {
			@Override
			public boolean handleClick() {
				return true;
			}
		});
		d.show();
	}

	public void setButtonClickListener(View.OnClickListener listener) {
		this.btn_save.setOnClickListener(listener);
	}

	public void setBackListener(View.OnClickListener listener) {
		this.btn_back.setOnClickListener(listener);
	}

	public void setForwardCityListener(View.OnClickListener listener) {
		this.ll_city_select.setOnClickListener(listener);
	}

	/**
	 * Exposes the city label so a caller can read or change it; updateCityName writes to the same
	 * view.
	 */
	public TextView getCityTextView() {
		return tv_city_name;
	}

	public void updateCityName(String city_name) {
		tv_city_name.setText(city_name);
	}
	
	public void setInfoClickListener(View.OnClickListener listener) {
		ll_company_contactor.setOnClickListener(listener);
		ll_company_contactor_number.setOnClickListener(listener);
	}
	
	/**
	 * Callers read the edited contact name from this view, since the dialogs write only to it.
	 */
	public TextView getContactorName() {
		return tv_company_contactor;
	}
	
	public TextView getContactorNumber() {
		return tv_company_contactor_number;
	}

}
