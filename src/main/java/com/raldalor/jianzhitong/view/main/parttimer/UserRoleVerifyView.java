/*
 * Builds the screen for submitting identity and student verification. The constructor inflates
 * activity_user_role_verify, looks up every widget and then shows or hides sections according to
 * the status code and the isFromRoleChange flag. The owning screen wires clicks through the
 * set…Listener methods. After a photo is picked, it calls setIdentityPhoto or setStudentPhoto,
 * which hide the matching prompt and show a preview scaled down to the screen. On submit, the
 * field getters read and check each input and throw an Exception whose message is the error text
 * to show, while hasStudentInfo only reports whether all three student fields are filled.
 */
package com.raldalor.jianzhitong.view.main.parttimer;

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
import java.util.regex.Pattern;

/**
 * 用户角色验证页
 */
public class UserRoleVerifyView extends MainView {
	private LinearLayout ll_user_stu_info;
	private RelativeLayout rl_identity_verify, rl_student_verify, rl_id_verifying, rl_stu_verifying;
	private Button btn_verify;
	private ImageButton btn_back;
	private ImageView iv_identity, iv_student, iv_star;
	private TextView tv_id_kefu_call, tv_stu_kefu_call, tv_id_failure, tv_stu_failure;
	private EditText  et_user_number, et_user_grade, et_user_professional, et_user_id, et_user_name;
	private TextView tv_stu_hint, tv_id_hint, tv_id_stu_verifying;
	private LinearLayout ll_identity_verify, ll_student_verify, ll_user_id_info, ll_ID_demo, ll_STU_demo;
	private Activity activity;
	/**
	 * Verification state passed in by the caller; only the values 0 to 8 change the layout, and
	 * any other value leaves the layout as inflated.
	 */
	private int status;
	/**
	 * Unboxed directly in if tests, so it must not be null. When true, the student form, its hint
	 * and its demo are hidden.
	 */
	private Boolean isFromRoleChange;


	/**
	 * Runs init at once, so every widget field is assigned before the caller can use any setter or
	 * getter.
	 */
	public UserRoleVerifyView(Activity activity, int status, Boolean isFromRoleChange) {
		super(activity,R.layout.activity_user_role_verify);
		this.activity = activity;
		this.status = status;
		this.isFromRoleChange = isFromRoleChange;
		// 初始化页面元素
		init();

	}

	/**
	 * 初始化界面
	 */
	private void init() {
		//错误提示
		tv_id_failure = (TextView) findViewById(R.id.tv_id_verify_failure);
		// Both failure labels are hidden again by dismissIdentityContent and dismissStudentContent
		// once a photo is chosen.
		tv_stu_failure = (TextView) findViewById(R.id.tv_stu_verify_failure);

		//学生认证表单
		et_user_grade = (EditText) findViewById(R.id.et_user_grade);
		et_user_professional = (EditText) findViewById(R.id.et_user_professional);
		et_user_number = (EditText) findViewById(R.id.et_user_number);
		ll_user_id_info = (LinearLayout) findViewById(R.id.ll_id_info);
		ll_user_stu_info = (LinearLayout) findViewById(R.id.ll_stu_info);

		//身份认证表单
		et_user_name = (EditText) findViewById(R.id.et_user_name);
		et_user_id = (EditText) findViewById(R.id.et_user_id);

		//入口
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_verify = (Button) findViewById(R.id.btn_verify);
		rl_identity_verify = (RelativeLayout) findViewById(R.id.rl_identity);
		rl_student_verify = (RelativeLayout) findViewById(R.id.rl_student);
		tv_id_hint = (TextView) findViewById(R.id.tv_id_hint);
		iv_star = (ImageView) findViewById(R.id.iv_star);

		//内容选项
		ll_identity_verify = (LinearLayout) findViewById(R.id.ll_identity);
		ll_student_verify = (LinearLayout) findViewById(R.id.ll_student);

		//内容图片
		iv_identity = (ImageView) findViewById(R.id.iv_identity);
		iv_student = (ImageView) findViewById(R.id.iv_student);
		tv_stu_hint = (TextView) findViewById(R.id.tv_stu_hint);

		// Previews stay hidden until setIdentityPhoto or setStudentPhoto decodes a file into them.
		iv_identity.setVisibility(View.GONE);
		iv_student.setVisibility(View.GONE);


		rl_id_verifying = (RelativeLayout) findViewById(R.id.rl_id_verifying);
		tv_id_kefu_call = (TextView) findViewById(R.id.tv_kefu_call);
		tv_stu_kefu_call = (TextView) findViewById(R.id.tv_kefu_call_1);

		rl_stu_verifying = (RelativeLayout) findViewById(R.id.rl_stu_verifying);
		ll_ID_demo = (LinearLayout) findViewById(R.id.ID_demo);
		ll_STU_demo = (LinearLayout) findViewById(R.id.STU_demo);
		tv_id_stu_verifying = (TextView)findViewById(R.id.tvv1);
		//注册设置点击事件
		View.OnClickListener callListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both hotline labels share this listener, and it always reads the number from
				// tv_id_kefu_call, so tapping either label dials that label's text. Empty text
				// does nothing.
				String phoneNumber = tv_id_kefu_call.getText().toString().trim();
				if (!TextUtils.isEmpty(phoneNumber)) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse("tel:" + phoneNumber);
					intent.setData(data);
					// Starts the dialer only if some app can handle ACTION_DIAL, so startActivity
					// never gets an intent that nothing can resolve.
					if (intent.resolveActivity(context.getPackageManager()) != null) {
						context.startActivity(intent);
					}
				}
			}
		};
		tv_id_kefu_call.setOnClickListener(callListener);
		tv_stu_kefu_call.setOnClickListener(callListener);



		/*
			* 修改页面显示
		*/
		//当需要更改角色时,不需要显示学生表单
		if (isFromRoleChange) {
			// Applied before the status switch, so a status branch below can still change these
			// views.
			ll_user_stu_info.setVisibility(View.GONE);
			tv_stu_hint.setVisibility(View.GONE);
			ll_STU_demo.setVisibility(View.GONE);
		}

		/*
		 * 根据认证状态进行相应调整
		*/
		switch (status) {
			// Status 0 keeps the layout as inflated, with both upload entries and forms shown.
			case 0:
				break;
			case 1:
				if (isFromRoleChange) {
					rl_student_verify.setVisibility(View.GONE);
				}
				break;
			case 2:
				// Status 2 replaces the identity entry with the in-progress panel and makes it
				// unclickable. In the role-change flow it also removes the submit button and the
				// student entry, leaving nothing to submit.
				rl_id_verifying.setVisibility(View.VISIBLE);
				rl_identity_verify.setClickable(false);
				ll_identity_verify.setVisibility(View.GONE);
				ll_user_id_info.setVisibility(View.GONE);
				tv_id_hint.setVisibility(View.GONE);
				iv_star.setVisibility(View.GONE);
				if (isFromRoleChange) {
					btn_verify.setVisibility(View.GONE);
					rl_student_verify.setVisibility(View.GONE);
				}
				break;
			case 3:
				// Statuses 3 and 8 remove the whole identity section and show the student demo
				// instead. Status 8 also shows the student failure label.
				rl_identity_verify.setVisibility(View.GONE);
				ll_user_id_info.setVisibility(View.GONE);
				tv_id_hint.setVisibility(View.GONE);
				ll_ID_demo.setVisibility(View.GONE);
				ll_STU_demo.setVisibility(View.VISIBLE);

				break;
			case 4:
				// Statuses 4 and 5 differ only in the text set on tv_id_stu_verifying. Both hide
				// every identity and student input, show the student in-progress panel and remove
				// the submit button.
				rl_identity_verify.setVisibility(View.GONE);
				rl_id_verifying.setVisibility(View.GONE);
				ll_identity_verify.setVisibility(View.GONE);
				ll_user_id_info.setVisibility(View.GONE);
				iv_star.setVisibility(View.GONE);
				tv_id_hint.setVisibility(View.GONE);
				rl_student_verify.setClickable(false);

				rl_stu_verifying.setVisibility(View.VISIBLE);
				ll_student_verify.setVisibility(View.GONE);
				ll_user_stu_info.setVisibility(View.GONE);
				tv_stu_hint.setVisibility(View.GONE);
				tv_id_stu_verifying.setText(context.getString(R.string.id_stu_verifying));
				btn_verify.setVisibility(View.GONE);
				break;
			case 5:
				rl_identity_verify.setVisibility(View.GONE);
				ll_user_id_info.setVisibility(View.GONE);
				tv_id_hint.setVisibility(View.GONE);

				rl_student_verify.setClickable(false);

				ll_user_stu_info.setVisibility(View.GONE);
				rl_stu_verifying.setVisibility(View.VISIBLE);
				ll_student_verify.setVisibility(View.GONE);
				tv_stu_hint.setVisibility(View.GONE);
				tv_id_stu_verifying.setText(context.getString(R.string.stu_verifying));
				btn_verify.setVisibility(View.GONE);
				break;
			case 6:
				// Status 6 shows only the identity failure label, while status 7 shows both
				// failure labels. Both keep the forms editable.
				tv_id_failure.setVisibility(View.VISIBLE);

				if (isFromRoleChange) {
					rl_student_verify.setVisibility(View.GONE);
				}
				break;
			case 7:
				tv_id_failure.setVisibility(View.VISIBLE);
				tv_stu_failure.setVisibility(View.VISIBLE);

				if (isFromRoleChange) {
					rl_student_verify.setVisibility(View.GONE);
				}
				break;
			case 8:
				rl_identity_verify.setVisibility(View.GONE);
				ll_user_id_info.setVisibility(View.GONE);
				tv_id_hint.setVisibility(View.GONE);

				ll_ID_demo.setVisibility(View.GONE);
				ll_STU_demo.setVisibility(View.VISIBLE);
				// 显示学生认证提示信息
				tv_stu_failure.setVisibility(View.VISIBLE);
				break;
		}
	}

	/*
	* 控件调用接口
   */
	//返回按钮
	public void setBackListener(View.OnClickListener listener) {
		btn_back.setOnClickListener(listener);
	}

	//验证按钮
	public void setVerifyListener(View.OnClickListener listener) {
		btn_verify.setOnClickListener(listener);
	}

	//点击上传身份图片
	public void setIdentityUploadListener(View.OnClickListener listener) {
		rl_identity_verify.setOnClickListener(listener);
	}

	//点击上传学生图片
	public void setStudentyUploadListener(View.OnClickListener listener) {
		rl_student_verify.setOnClickListener(listener);
	}

	/**
	 * Called when an identity photo is shown: it hides the upload prompt, the star and both
	 * failure labels so the preview takes their place.
	 */
	public void dismissIdentityContent(){
		ll_identity_verify.setVisibility(View.GONE);
		iv_star.setVisibility(View.GONE);
		tv_id_failure.setVisibility(View.GONE);
		tv_stu_failure.setVisibility(View.GONE);
	}
    public Button getBtn_verify(){
        return btn_verify;
    }

	/**
	 * Same as dismissIdentityContent for the student side, except that iv_star stays as it is.
	 */
	public void dismissStudentContent(){
		ll_student_verify.setVisibility(View.GONE);
		tv_id_failure.setVisibility(View.GONE);
		tv_stu_failure.setVisibility(View.GONE);
	}

	/**
	 * Decodes the photo in two passes: first only its bounds, to choose a sample size, then the
	 * pixels. This keeps a large camera image from being loaded at full resolution. If the file
	 * cannot be decoded, decodeFile returns null and the preview shows nothing.
	 */
	public void setIdentityPhoto(File photo){
		dismissIdentityContent();
		// 首先计算图片的显示大小
		WindowsUtils.init(activity);
		// The screen size from WindowsUtils is the target the photo is scaled toward.
		int targetWidth = WindowsUtils.getWidth();
		int targetHeight = WindowsUtils.getHeight();
		// 获取图片的大小
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		bmpFactoryOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photo.getAbsolutePath(), bmpFactoryOptions);
		// The float cast avoids integer division. For a 4000×3000 photo on a 1080×1920 screen,
		// heightRatio = ceil(1.56) = 2 and widthRatio = ceil(3.70) = 4.
		int heightRatio = (int) Math.ceil(bmpFactoryOptions.outHeight / (float) targetHeight);
		int widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth / (float) targetWidth);

		// Downsampling happens only when both sides are larger than the screen, and the larger
		// ratio wins. In the example above inSampleSize is 4, which gives about 1000×750. A
		// 1000×3000 photo has widthRatio 1, so it is decoded at full size.
		if (heightRatio > 1 && widthRatio > 1) {
			if (heightRatio > widthRatio) {
				bmpFactoryOptions.inSampleSize = heightRatio;
			} else {
				bmpFactoryOptions.inSampleSize = widthRatio;
			}
		}
		// Must be reset so the second decodeFile returns pixels rather than just filling in
		// outWidth and outHeight.
		bmpFactoryOptions.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(photo.getAbsolutePath(), bmpFactoryOptions);

		iv_identity.setImageBitmap(bitmap);
		iv_identity.setVisibility(View.VISIBLE);
	}

	/**
	 * Same two-pass decode and scaling rule as setIdentityPhoto, but it targets iv_student and
	 * clears the student prompt.
	 */
	public void setStudentPhoto(File photo){
		dismissStudentContent();
		// 首先计算图片的显示大小
		WindowsUtils.init(activity);
		int targetWidth = WindowsUtils.getWidth();
		int targetHeight = WindowsUtils.getHeight();
		// 获取图片的大小
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		bmpFactoryOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photo.getAbsolutePath(), bmpFactoryOptions);
		int heightRatio = (int) Math.ceil(bmpFactoryOptions.outHeight / (float) targetHeight);
		int widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth / (float) targetWidth);

		if (heightRatio > 1 && widthRatio > 1) {
			if (heightRatio > widthRatio) {
				bmpFactoryOptions.inSampleSize = heightRatio;
			} else {
				bmpFactoryOptions.inSampleSize = widthRatio;
			}
		}
		bmpFactoryOptions.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(photo.getAbsolutePath(), bmpFactoryOptions);

		iv_student.setImageBitmap(bitmap);
		iv_student.setVisibility(View.VISIBLE);
	}

	/*
	* ############################
	* 表单部分
	* ############################
	 */
	public String getGrade() throws Exception {
		// The limit counts Java chars of the text returned by checkNotEmpty. For example, "大三" has
		// length 2 and passes, while an 11-character grade throws.
		String grade = checkNotEmpty(et_user_grade,"年级不能为空");
		if (grade.length() > 10) {
			throw new Exception("年级不能超过10个字");
		}
		return grade;
	}

	public String getProfess() throws Exception {
		// The major is limited to 20 chars, and the exception message is the text the caller
		// shows.
		String profess = checkNotEmpty(et_user_professional,"专业不能为空");
		if (profess.length() > 20) {
			throw new Exception("专业不能超过20个字");
		}
		return profess;

	}

	public String getNumber() throws Exception {
		// The student number is only checked for length, so any characters up to 20 are accepted.
		String number =  checkNotEmpty(et_user_number,"学号不能为空");
		if (number.length() > 20) {
			throw new Exception("学号不能超过20位");
		}
		return number;

	}

	/**
	 * Does not throw and checks no lengths. It returns true only when grade, major and number are
	 * all non-blank after trimming, so one empty field makes it false.
	 */
	public Boolean hasStudentInfo() {
		String grade = et_user_grade.getText().toString().trim();
		String profess = et_user_professional.getText().toString().trim();
		String number = et_user_number.getText().toString().trim();

		return   !TextUtils.isEmpty(grade) && !TextUtils.isEmpty(profess) && !TextUtils.isEmpty(number);
	}

	public String getName() throws Exception {
		// The name is limited to 20 chars after the empty check.
		String name = checkNotEmpty(et_user_name,"姓名不能为空");
		if (name.length() > 20) {
			throw new Exception("姓名不能超过20位");
		}
		return  name;
	}


	public String getIdCode() throws Exception {
		String code = checkNotEmpty(et_user_id,"身份证不能为空");
        Pattern p = Regex.idCardPattern;
		// matches() requires the whole string to fit Regex.idCardPattern, not just part of it.
		if(!p.matcher(code).matches()){
			throw new Exception("身份证格式不对");
		}
		return code;
	}
}
