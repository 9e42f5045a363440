/*
 * Builds the company verification screen: a licence photo area, licence detail fields and a
 * "verifying" panel, arranged by the style number given to the constructor. The constructor runs
 * init, which binds every widget, wires the customer-service dial link and applies the style. That
 * must happen before any setter or getter is used, since they all touch the bound widgets. The
 * caller attaches listeners for back, verify and photo upload, then calls setCompanyPhoto with the
 * chosen file. The get* methods return the form text or throw an Exception whose message is the
 * error to show.
 */
package com.raldalor.jianzhitong.view.main.company;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.util.Regex;
import com.raldalor.jianzhitong.util.WindowsUtils;
import com.raldalor.jianzhitong.view.main.MainView;

import java.io.File;
import java.util.regex.Matcher;

/**
 * 功能：验证用界面
 */
public class CompanyRoleVerifyView extends MainView {

	private ImageView iv_company;
	private RelativeLayout rl_company_verify;
	private LinearLayout ll_company_verify;// "上传营业执照"布局
	private Button btn_verify;
	private ImageButton btn_back;
	private TextView tv_lic_failure;
	private LinearLayout ll_company_info;// 营业执照信息布局
	private EditText et_company_fullname, et_company_easyname,
			et_company_licenseCode, et_company_contact, et_company_contact_tel;
	private TextView tv_kefu_call, tv_hint;
	private RelativeLayout rl_verifying;
	private Activity activity;
	/**
	 * Chooses the initial layout in init: 1 sets the hint text, 2 swaps the form for the verifying
	 * panel, 3 sets the hint and shows the licence failure notice; any other value leaves the
	 * layout as inflated.
	 */
	private int style;

	public CompanyRoleVerifyView(Activity activity, int style) {
		super(activity, R.layout.activity_company_role_verify);
		this.activity = activity;
		this.style = style;
		init();
	}

	/**
	 * 控件初始化
	 */
	private void init() {

		tv_lic_failure = (TextView) findViewById(R.id.tv_lic_verify_failure);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		rl_company_verify = (RelativeLayout) findViewById(R.id.rl_license);
		ll_company_verify = (LinearLayout) findViewById(R.id.ll_license);
		iv_company = (ImageView) findViewById(R.id.iv_license);
		iv_company.setVisibility(View.GONE);
		btn_verify = (Button) findViewById(R.id.btn_verify);
		tv_hint = (TextView) findViewById(R.id.tv_hint);

		// 营业执照信息布局：控件初始化
		ll_company_info = (LinearLayout) findViewById(R.id.ll_company_info);
		et_company_fullname = (EditText) findViewById(R.id.et_company_fullname);
		et_company_easyname = (EditText) findViewById(R.id.et_company_easyname);
		et_company_licenseCode = (EditText) findViewById(R.id.et_licenseCode);
		et_company_contact = (EditText) findViewById(R.id.et_company_contact);
		et_company_contact_tel = (EditText) findViewById(R.id.et_company_contact_tel);
		// 验证中界面：
		rl_verifying = (RelativeLayout) findViewById(R.id.rl_verifying);
		tv_kefu_call = (TextView) findViewById(R.id.tv_kefu_call);
		tv_kefu_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phoneNumber = tv_kefu_call.getText().toString().trim();
				if (!TextUtils.isEmpty(phoneNumber)) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + phoneNumber));
					// The dial intent is started only when some app can handle it, so a device
					// without a dialer does nothing instead of throwing ActivityNotFoundException.
					if (intent.resolveActivity(context.getPackageManager()) != null) {
						context.startActivity(intent);
					}
				}
			}
		});

		switch (style) {
		case 1:
			tv_hint.setText(context
					.getString(R.string.company_role_verify_3));
			break;
		case 2:
			// Style 2 hides the upload area, the info fields and the verify button, so nothing on
			// this screen can be submitted.
			rl_verifying.setVisibility(View.VISIBLE);
			ll_company_verify.setVisibility(View.GONE);
			ll_company_info.setVisibility(View.GONE);
			btn_verify.setVisibility(View.GONE);
			break;
		case 3:
			tv_hint.setText(context
					.getString(R.string.company_role_verify_3));
			tv_lic_failure.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取"验证"按钮
	 */
	public Button getVerifyButton() {
		return btn_verify;
	}

	public void setBackListener(View.OnClickListener onClickListener) {
		btn_back.setOnClickListener(onClickListener);
	}

	public void setVerifyListener(View.OnClickListener onClickListener) {
		btn_verify.setOnClickListener(onClickListener);
	}

	// 上传营业执照布局的点击监听；
	public void setCompanyUploadListener(View.OnClickListener onClickListener) {
		rl_company_verify.setOnClickListener(onClickListener);
	}

	// 隐藏"上传营业执照"布局和验证失败提示；
	public void dismissCompanyContent() {
		ll_company_verify.setVisibility(View.GONE);
		tv_lic_failure.setVisibility(View.GONE);
	}

	// 展示营业执照照片：
	public void setCompanyPhoto(File file) {

		// Hiding the upload prompt and failure notice first leaves only the loaded photo visible
		// in that area.
		this.dismissCompanyContent();

		// The screen size from WindowsUtils is the target that the sampling ratio below is
		// measured against.
		WindowsUtils.init(this.activity);
		int desiredWidth = WindowsUtils.getWidth();
		int desiredHeight = WindowsUtils.getHeight();

		Bitmap bmp;

		// 先只读取图片尺寸，用于计算缩放比例
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile loads no pixels and returns null; it only fills
		// outWidth and outHeight for the ratio calculation.
		bmpFactoryOptions.inJustDecodeBounds = true;
		bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), bmpFactoryOptions);

		int heightRatio = (int) Math.ceil(bmpFactoryOptions.outHeight
				/ (float) desiredHeight);
		int widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth / (float) desiredWidth);

		// Downsampling happens only when the image exceeds the screen in both dimensions, using
		// the larger ratio. For example, a 4000x3000 image on a 1080x1920 screen gives widthRatio
		// ceil(3.70)=4 and heightRatio ceil(1.56)=2, so inSampleSize is 4. If only one side is
		// larger, the image decodes at full size.
		if (heightRatio > 1 && widthRatio > 1) {
			if (heightRatio > widthRatio) {
				bmpFactoryOptions.inSampleSize = heightRatio;
			} else {
				bmpFactoryOptions.inSampleSize = widthRatio;
			}
		}

		// The flag must be cleared, or the second decode would again return no bitmap.
		bmpFactoryOptions.inJustDecodeBounds = false;
		bmp = BitmapFactory.decodeFile(file.getAbsolutePath(),
				bmpFactoryOptions);

		iv_company.setImageBitmap(bmp);
		iv_company.setVisibility(View.VISIBLE);

	}

	public String getFullName() throws Exception {
		// 非空校验
		String fullname = checkNotEmpty(et_company_fullname, "公司名称不能为空");
		// The limit counts String chars, so each Chinese character counts as one.
		if (fullname.length() > 30)
			throw new Exception("公司全称不能超过30个字");
		return fullname;
	}

	public String getLicenseCode() throws Exception {
		// 非空校验
		String licenseCode = checkNotEmpty(et_company_licenseCode,
				"执照编号不能为空");
		// The whole value must match licensePattern. Any mismatch is reported as a length error,
		// whatever the actual cause.
		Matcher m = Regex.licensePattern.matcher(licenseCode);
		if (!m.matches()) {
			throw new Exception("执照编号长度不正确");
		}
		return licenseCode;
	}

	public String getContact() throws Exception {
		// 非空校验
		String contact = checkNotEmpty(et_company_contact, "联系人不能为空");
		return contact;
	}

	public String getContactTel() throws Exception {
		// 非空校验
		String contact_tel = checkNotEmpty(et_company_contact_tel, "联系方式不能为空");
		// The number must fully match mobilePattern, so only numbers in that format pass, not any
		// digits.
		Matcher m = Regex.mobilePattern.matcher(contact_tel);
		if (!m.matches()) {
			throw new Exception("手机号格式不正确");
		}
		return contact_tel;
	}

	/**
	 * Unlike the other getters, the short name may be empty; it is only trimmed and capped at 10
	 * chars.
	 */
	public String getEasyName() throws Exception {
		String contact_easyName = et_company_easyname.getText().toString()
				.trim();
		if (contact_easyName.length() > 10)
			throw new Exception("公司简称不能超过10个字");
		return contact_easyName;
	}
}
