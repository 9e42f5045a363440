/*
 * Form that collects a part-timer's basic profile before it is submitted. The name, gender and
 * birthday fields are prefilled from the Parttimer passed in, or a new Parttimer is created when
 * it is null. Each picker dialog writes its choice straight into that object and into the matching
 * label. The next button checks that name, birthday, education status, experience and intro are
 * all present, copies name and gender in, and hands the object to the update listener. Choosing a
 * school needs a city first, which the owner supplies through setSchoolArray.
 */
package com.raldalor.jianzhitong.view.main.parttimer;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalor.jianzhitong.Constant;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.dataobject.Parttimer;
import com.raldalor.jianzhitong.util.ControlsUtil;
import com.raldalor.jianzhitong.util.StringUtil;
import com.raldalor.jianzhitong.view.component.MyEditText;
import com.raldalor.jianzhitong.view.dialog.DateTimePickerDialog;
import com.raldalor.jianzhitong.view.dialog.MyDialog;
import com.raldalor.jianzhitong.view.main.MainView;

import java.util.Calendar;

public class InfoCreateView extends MainView {
	private TextView head_title;// 头
	private Button btn_next;

	/**
	 * Filled for cityId by setSchoolArray. cityId stays 0 until then, which the school row treats
	 * as no city chosen.
	 */
	private String[] schoolArray;
	private int cityId;
	/**
	 * Shared by every dialog and the next button. They all read this field when invoked, so they
	 * use the replacement object created at the end of init.
	 */
	private Parttimer user;

	private MyEditText username;// 姓名
	private RadioGroup gender;
	private RadioGroup jz_role;
	private LinearLayout ll_birthday;
	private LinearLayout ll_status;
	private LinearLayout ll_experience;
	private LinearLayout ll_intro;
	private LinearLayout ll_city;
	private LinearLayout ll_school;

	private TextView tv_myAge;
	private TextView tv_myStatus;
	private TextView tv_myExperience;
	private TextView tv_myIntro;
	private TextView tv_myCity;
	private TextView tv_mySchool;

	private OnUpdateInfoListener updateListener;

	public InfoCreateView(Context context, Parttimer parttimer) {
		super(context, R.layout.activity_user_finfo);
		// Assigned before init because init reads it to prefill the form.
		this.user = parttimer;
		this.init();
	}

	private void init() {
		this.head_title = (TextView) this.findViewById(R.id.head_title);
		this.head_title.setText("请填写基本信息");
		this.btn_next = (Button) this.findViewById(R.id.btn_next);
		this.username = (MyEditText) this.findViewById(R.id.username);
		this.gender = (RadioGroup) findViewById(R.id.gender);
		this.jz_role = (RadioGroup) findViewById(R.id.jz_role);
		this.ll_birthday = (LinearLayout) findViewById(R.id.user_birthday_btn);
		this.ll_status = (LinearLayout) findViewById(R.id.user_status_btn);
		this.tv_myAge = (TextView) this.findViewById(R.id.tv_myAge);
		this.tv_myStatus = (TextView) findViewById(R.id.tv_myStatus);
		this.ll_experience = (LinearLayout) findViewById(R.id.user_experience_btn);
		this.ll_intro = (LinearLayout) findViewById(R.id.user_intro_btn);
		this.tv_myExperience = (TextView) this.findViewById(R.id.tv_myExperience);
		this.tv_myIntro = (TextView) this.findViewById(R.id.tv_myIntro);
		this.ll_city = (LinearLayout) findViewById(R.id.user_city_btn);
		this.tv_myCity = (TextView) this.findViewById(R.id.tv_myCity);
		this.ll_school = (LinearLayout) findViewById(R.id.user_school_btn);
		this.tv_mySchool = (TextView) this.findViewById(R.id.tv_mySchool);

		this.setNextListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Name is read from the text box. Birthday and status stay 0 until their dialogs
				// set them, and experience and intro come only from their dialogs, so an untouched
				// form fails here and shows a prompt.
				if (!TextUtils.isEmpty(username.getText().toString().trim())
						&& user.getBday() != 0
						&& user.getStatus() != 0
						&& !TextUtils.isEmpty(user.getExperience())
						&& !TextUtils.isEmpty(user.getIntro())) {
					user.setName(username.getText().toString().trim());
					// getRole maps the gender group to 1 when the man button is checked and to 0
					// otherwise.
					user.setGender(getRole());
					if (updateListener != null) {
						updateListener.update(user);
					}
				} else {
					Toast.makeText(context, "请完善信息", Toast.LENGTH_SHORT).show();
				}

			}
		});

		// Only the student option shows the school row; any other choice hides it.
		this.jz_role.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int id) {
				if (id == R.id.student_role) {
					ll_school.setVisibility(View.VISIBLE);
				} else {
					ll_school.setVisibility(View.GONE);
				}
			}
		});

		this.setClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps the utility reports as a fast repeat are dropped, so a dialog is not opened
				// twice.
				if (!ControlsUtil.isFastDoubleClick()) {
					switch (v.getId()) {
					case R.id.user_birthday_btn:
						creatDialog();
						break;
					case R.id.user_status_btn:
						creatDialog1();
						break;
					case R.id.user_school_btn:
						// cityId is above 0 only after setSchoolArray received a positive id, so
						// schoolArray is ready for the list dialog.
						if (cityId > 0) {
							creatDialog4();
						} else {
							Toast.makeText(context, "请选择所在城市",
									Toast.LENGTH_SHORT).show();
						}
						break;
					case R.id.user_experience_btn:
						creatDialog2();
						break;
					case R.id.user_intro_btn:
						creatDialog3();
						break;
					default:
						break;
					}
				}
			}
		});

		// Only name, gender and birthday are prefilled. Gender is checked only when it is 1;
		// otherwise the layout's default stays.
		if (user != null) {
			username.setText(StringUtil.nullToEmpty(user.getName()));
			if (user.getGender() == 1)
				gender.check(R.id.man);
			if (user.getBday() != 0) {
				tv_myAge.setText(StringUtil.parseTime(user.getBday()));
			}
		} else {
			user = new Parttimer();
		}
	}

	/**
	 * The same handler goes to all five rows, and the switch inside it tells them apart. Calling
	 * this again replaces the internal handler installed by init.
	 */
	public void setClickListener(View.OnClickListener listener) {
		this.ll_birthday.setOnClickListener(listener);
		this.ll_status.setOnClickListener(listener);
		this.ll_experience.setOnClickListener(listener);
		this.ll_intro.setOnClickListener(listener);
		this.ll_school.setOnClickListener(listener);
	}

	public void setForwardCityListener(View.OnClickListener listener) {
		this.ll_city.setOnClickListener(listener);
	}

	/**
	 * init installs the validating handler here, so a later call from outside replaces it.
	 */
	public void setNextListener(View.OnClickListener listener) {
		this.btn_next.setOnClickListener(listener);
	}

	public TextView getCityTextView() {
		return this.tv_myCity;
	}

	public void setOnUpdateListener(OnUpdateInfoListener listener) {
		this.updateListener = listener;
	}

	public Button getNextButton() {
		return this.btn_next;
	}

	public int getRole() {
		return gender.getCheckedRadioButtonId() == R.id.man ? 1 : 0;
	}

	/**
	 * Called by the owner once a city is chosen. Setting cityId here also enables the school row.
	 */
	public void setSchoolArray(int cityId) {
		this.cityId = cityId;
		this.schoolArray = Constant.getSchoolsByCity(cityId);
	}

	/**
	 * With no birthday yet, the picker opens at 1 January 1990 (month 0 in Calendar is January).
	 * Otherwise it opens at the stored date.
	 */
	private void creatDialog() {
		Calendar calendar = Calendar.getInstance();
		if (user.getBday() == 0) {
			calendar.set(1990, 0, 1);
		} else {
			calendar = StringUtil.toCalendar(user.getBday());
		}
		DateTimePickerDialog dialog = new DateTimePickerDialog(context,
				calendar);
		dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {

			@Override
			public void OnDateTimeSet(Calendar targetTime) {
				Calendar now = Calendar.getInstance();
				// Any date in the current year or later is refused. For example, if the current
				// year is N, a pick in year N is rejected and one in N-1 is accepted.
				if (targetTime.get(Calendar.YEAR) >= now.get(Calendar.YEAR)) {
					Toast.makeText(context, "生日日期不能是今年", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Stored as whole seconds since the epoch, e.g. 86,400,000 ms becomes 86400.
					user.setBday((int) (targetTime.getTimeInMillis() / 1000));
					tv_myAge.setText(StringUtil.calendarToString(targetTime));
				}
			}
		});
		dialog.show();
	}

	private void creatDialog1() {
		// 自定义一个列表风格的模态框
		View linearlayout = View
				.inflate(context, R.layout.user_modify_list_dialog, null);
		final ListView mlist = (ListView) linearlayout
				.findViewById(R.id.dialog_list);
		ArrayAdapter<String> adpter = new ArrayAdapter<String>(context,
				R.layout.simple_listview_item, context.getResources()
						.getStringArray(R.array.education_item));
		mlist.setAdapter(adpter);
		mlist.setVerticalScrollBarEnabled(true); // 设置滑块可以显示
		final MyDialog d = new MyDialog(context, getView());
		d.setTitle("选择学历");
		d.setFillView(linearlayout);
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Status is the list position plus one, so the first entry saves 1. This keeps 0
				// meaning nothing picked, which the next button checks.
				user.setStatus(arg2 + 1);
				tv_myStatus.setText(context.getResources().getStringArray(
						R.array.education_item)[arg2]);
				d.dismiss();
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

	private void creatDialog2() {
		// 自定义一个可以输入文字的模态框
		View linearlayout = View.inflate(context,
				R.layout.user_modify_longtext_dialog, null);
		final MyEditText m_exp = (MyEditText) linearlayout
				.findViewById(R.id.edit_name);
		m_exp.setText(user.getExperience());
		m_exp.setHint("丰富的工作经验能获得更好的兼职机会哦！");
		m_exp.setHintTextColor(Color.parseColor("#88888888"));
		final MyDialog d = new MyDialog(context, getView());
		d.setTitle("工作经验");
		d.setFillView(linearlayout);
		d.setPositiveButton("确定", new MyDialog.ButtonClickListener() {
			@Override
			public boolean handleClick() {
				String searchC = m_exp.getText().toString();
				// Empty text stores nothing and skips the dismiss, so an empty entry does not
				// clear the experience.
				if (!TextUtils.isEmpty(searchC)) {
					user.setExperience(searchC);
					tv_myExperience.setText(searchC);
					d.dismiss();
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

	private void creatDialog3() {
		// 自定义一个可以输入文字的模态框
		View linearlayout = View.inflate(context,
				R.layout.user_modify_longtext_dialog, null);
		final MyEditText m_intro = (MyEditText) linearlayout
				.findViewById(R.id.edit_name);
		m_intro.setText(user.getIntro());
		m_intro.setHint("发掘自身的价值，展现独特的一面,就是这么任性！");
		m_intro.setHintTextColor(Color.parseColor("#88888888"));
		final MyDialog d = new MyDialog(context, getView());
		d.setTitle("自我介绍");
		d.setFillView(linearlayout);
		d.setPositiveButton("确定", new MyDialog.ButtonClickListener() {
			@Override
			public boolean handleClick() {
				String m_introd = m_intro.getText().toString();
				// As with experience, empty text is ignored and the dialog is not dismissed here.
				if (!TextUtils.isEmpty(m_introd)) {
					user.setIntro(m_introd);
					tv_myIntro.setText(m_introd);
					d.dismiss();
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

	private void creatDialog4() {
		// 自定义一个列表风格的模态框
		View linearlayout = View
				.inflate(context, R.layout.user_modify_list_dialog, null);
		final ListView mlist = (ListView) linearlayout
				.findViewById(R.id.dialog_list);
		ArrayAdapter<String> adpter = new ArrayAdapter<String>(context,
				R.layout.simple_listview_item, schoolArray);
		mlist.setAdapter(adpter);
		mlist.setVerticalScrollBarEnabled(true); // 设置滑块可以显示
		final MyDialog d = new MyDialog(context, getView());
		d.setTitle("选择学校");
		d.setFillView(linearlayout);
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position indexes the same schoolArray the adapter shows, so the chosen row's
				// name is stored.
				String school = schoolArray[arg2];
				user.setSchool(school);
				tv_mySchool.setText(school);
				d.dismiss();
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

	public interface OnUpdateInfoListener {
		public void update(Parttimer currentUser);
	}
}
