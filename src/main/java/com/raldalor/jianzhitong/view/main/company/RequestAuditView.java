/*
 * Form for a company's certification request. In skip mode it hides the name, address, size,
 * field, institution and picture rows, retitles the screen and relabels the apply button. Tapping
 * the picture icon opens a dialog that offers gallery or camera and forwards the choice to
 * whichever listener the caller registered. The getters read and validate fields, throwing
 * Exception with a message the caller can show.
 */
package com.raldalor.jianzhitong.view.main.company;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.util.Regex;
import com.raldalor.jianzhitong.view.main.MainView;

import java.util.regex.Matcher;

public class RequestAuditView extends MainView {

	private Button btn_apply;
	private EditText et_company_name, et_company_address, et_company_email, et_company_contactor_number;
	private EditText et_company_contactor_name;
	private Spinner sp_company_num, sp_institution;
	private ImageView iv_take_picture;
	private LinearLayout ll_back;
	/**
	 * Looked up only in skip mode, so these stay null otherwise.
	 */
	private LinearLayout ll_name, ll_picture, ll_address, ll_num, ll_field, ll_institution;
	private TextView tv_picture_name, tv_title;
	private Spinner sp_field;

	private OnSelectFromGalleryListener selectFromGalleryListener;
	private OnTakePhotoListener takePhotoListener;
	private AlertDialog selectPhotoDialog;

	public RequestAuditView(Context context, boolean isSkip) {
		super(context, R.layout.activity_certify);
		init(isSkip);
	}

	private void init(boolean isSkip) {
		sp_field = (Spinner) findViewById(R.id.field_style);
		sp_institution = (Spinner) findViewById(R.id.institution_style);
		ll_back = (LinearLayout) findViewById(R.id.back);
		btn_apply = (Button) findViewById(R.id.apply);
		et_company_name = (EditText) findViewById(R.id.company_name);
		et_company_address = (EditText) findViewById(R.id.company_address);
		et_company_email = (EditText) findViewById(R.id.company_email);
		sp_company_num = (Spinner) findViewById(R.id.company_num);

		et_company_contactor_name = (EditText) findViewById(R.id.company_contactor_name);
		et_company_contactor_number = (EditText) findViewById(R.id.company_contactor_number);
		tv_picture_name = (TextView) findViewById(R.id.photo_name);
		iv_take_picture = (ImageView) findViewById(R.id.take_picture);

		// Only the rows listed here are hidden; the email, contact name and contact number fields
		// are not touched.
		if (isSkip) {
			tv_title = (TextView) findViewById(R.id.en_main_top_title);
			ll_picture = (LinearLayout) findViewById(R.id.ll_picture);
			ll_name = (LinearLayout) findViewById(R.id.ll_name);
			ll_address = (LinearLayout) findViewById(R.id.ll_address);
			ll_num = (LinearLayout) findViewById(R.id.ll_num);
			ll_institution = (LinearLayout) findViewById(R.id.ll_institution);
			ll_field = (LinearLayout) findViewById(R.id.ll_field);

			tv_title.setText("填写信息");

			ll_name.setVisibility(LinearLayout.GONE);
			ll_address.setVisibility(LinearLayout.GONE);
			ll_num.setVisibility(LinearLayout.GONE);
			ll_field.setVisibility(LinearLayout.GONE);
			ll_institution.setVisibility(LinearLayout.GONE);
			ll_picture.setVisibility(LinearLayout.GONE);
			btn_apply.setText("进入应用");
		}

		// Built once. The listeners are read at click time, so they can be set after construction,
		// and a missing one makes that choice do nothing.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("选择一种方式上传图片");
		builder.setPositiveButton("图库选取", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (selectFromGalleryListener != null) {
					selectFromGalleryListener.onSelectFromGallery();
				}
			}
		});
		builder.setNegativeButton("立即拍照", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (takePhotoListener != null) {
					takePhotoListener.onTakePhoto();
				}
			}
		});
		selectPhotoDialog = builder.create();
		iv_take_picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectPhotoDialog.show();
			}
		});
	}

	public void setBackListener(View.OnClickListener listener) {
		ll_back.setOnClickListener(listener);
	}

	public void setApplyListener(View.OnClickListener listener) {
		btn_apply.setOnClickListener(listener);
	}

	/**
	 * Sets the label next to the picture icon; the caller decides the text.
	 */
	public void setPictureTitle(String title) {
		tv_picture_name.setText(title);
	}

	public void setSelectFromGalleryListener(OnSelectFromGalleryListener selectFromGalleryListener) {
		this.selectFromGalleryListener = selectFromGalleryListener;
	}

	public void setTakePhotoListener(OnTakePhotoListener takePhotoListener) {
		this.takePhotoListener = takePhotoListener;
	}

	/**
	 * Exposes the apply button itself to the caller.
	 */
	public Button getApplyButton() {
		return btn_apply;
	}

	public String getName() throws Exception {
		return checkNotEmpty(et_company_name, "公司名称不能为空");
	}

	public String getAddress() throws Exception {
		return checkNotEmpty(et_company_address, "公司地址不能为空");
	}

	/**
	 * After the empty check, the whole value must match Regex.emailPattern because matches() is
	 * used, not find(). Otherwise it throws a format message.
	 */
	public String getEmail() throws Exception {
		String value = checkNotEmpty(et_company_email, "邮箱名称不能为空");
		Matcher emailMatcher = Regex.emailPattern.matcher(value);
		if (!emailMatcher.matches()) {
			throw new Exception("邮箱格式不正确");
		}
		return value;
	}

	/**
	 * Returns the selected label as text, unlike getField, which returns a position.
	 */
	public String getSize() throws Exception {
		return sp_company_num.getSelectedItem().toString();
	}

	/**
	 * Same approach as getEmail, but checked against Regex.mobilePattern.
	 */
	public String getTel() throws Exception {
		String value = checkNotEmpty(et_company_contactor_number, "联系方式不能为空");
		Matcher mobileMatcher = Regex.mobilePattern.matcher(value);
		if (!mobileMatcher.matches()) {
			throw new Exception("手机号格式不正确");
		}
		return value;
	}

	public String getCategory() throws Exception {
		return sp_institution.getSelectedItem().toString();
	}

	/**
	 * Returns the 0-based spinner position with no offset.
	 */
	public int getField() throws Exception {
		return sp_field.getSelectedItemPosition();
	}

	/**
	 * Length is checked on the trimmed text, so a single character or more than 20 throws. An
	 * empty value passes these two checks and is then rejected by checkNotEmpty. For example, "A"
	 * fails as too short, while "" reaches the not-empty check.
	 */
	public String getContact() throws Exception {
		String contactor = et_company_contactor_name.getText().toString().trim();
		if (contactor.length() == 1) {
			throw new Exception("联系人姓名太短");
		}
		if (contactor.length() > 20) {
			throw new Exception("联系人姓名太长");
		}
		return checkNotEmpty(et_company_contactor_name, "联系人不能为空");
	}

	/**
	 * Callback for choosing the gallery option in the picture dialog.
	 */
	public interface OnSelectFromGalleryListener {
		public void onSelectFromGallery();
	}

	/**
	 * Callback for choosing the camera option in the picture dialog.
	 */
	public interface OnTakePhotoListener {
		public void onTakePhoto();
	}
}
