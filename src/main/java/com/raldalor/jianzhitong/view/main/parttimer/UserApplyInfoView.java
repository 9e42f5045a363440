/*
 * Builds the screen that shows a part-timer one job application: a progress track for the
 * application state, the job's dates, pay, address and contact. The constructor inflates the
 * layout, and init() looks up every child view once into fields. setJobInfoData then styles the
 * track and fills the text fields from a JobVo and a JobApplicationVo. The setter methods attach
 * the caller's click listeners to the action buttons, and getPhoneNumber reads back the number
 * that setJobInfoData displayed. setJobInfoData must run after construction and before
 * getPhoneNumber is useful.
 */
package com.raldalor.jianzhitong.view.main.parttimer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.util.ContactEncryptUtil;
import com.raldalor.jianzhitong.util.StringUtil;
import com.raldalor.jianzhitong.view.main.MainView;
import com.raldalor.service.job.util.WorkTime;
import com.raldalor.service.job.vo.JobApplicationVo;
import com.raldalor.service.job.vo.JobVo;

import java.util.Date;
import java.util.List;

/**
 * Two progress tracks share this view. The four-step monthly track uses the mouth views and the
 * five-step track uses the numbered views, and only one of them is made visible per call.
 */
public class UserApplyInfoView extends MainView {

	private ImageButton back;
	private RelativeLayout rl_state_day_week, rl_state_mouth;
	private TextView tv_1, tv_2, tv_3, tv_4, tv_5, tv_state_1, tv_state_2,
			tv_state_3, tv_state_4, tv_state_5, tv_mouth_1, tv_mouth_2,
			tv_mouth_3, tv_mouth_4, tv_state_mouth_1, tv_state_mouth_2,
			tv_state_mouth_3, tv_state_mouth_4, tv_title, tv_date, tv_wage,
			tv_payoff, tv_adress, tv_con_name, tv_con_tel;

	private RelativeLayout rl_call;
	private View v_1, v_2, v_3, v_4, v_mouth_1, v_mouth_2, v_mouth_3;
	/**
	 * Java runs field initializers after the superclass constructor returns and before init()
	 * runs. These colours and the array below therefore depend on the inherited context being
	 * available by then.
	 */
	private int GREEN = context.getResources().getColor(R.color.light_green);
	private int RED = context.getResources().getColor(R.color.red);
	/**
	 * Indexed by payoff - 1, so payoff 1 reads element 0. Any payoff of zero or below never
	 * touches this array.
	 */
	private String[] payOffArray = context.getResources().getStringArray(
			R.array.money_style_array_3);
	private LinearLayout ll_connect_online, ll_cancel, ll_confirm,
			ll_evaluation, ll_collection,ll_job_info;

	/**
	 * init() must run here, because every later method dereferences the view fields it fills in.
	 */
	public UserApplyInfoView(Context context) {
		super(context, R.layout.activity_job_apply_status);
		init();
	}

	/**
	 * Resolves each child view once. The field tv_con_tel is bound to the layout id tv_con_way.
	 */
	private void init() {
		rl_state_day_week = (RelativeLayout) findViewById(R.id.rl_state_day_week);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_3 = (TextView) findViewById(R.id.tv_3);
		tv_4 = (TextView) findViewById(R.id.tv_4);
		tv_5 = (TextView) findViewById(R.id.tv_5);
		v_1 = findViewById(R.id.v_1);
		v_2 = findViewById(R.id.v_2);
		v_3 = findViewById(R.id.v_3);
		v_4 = findViewById(R.id.v_4);
		tv_state_1 = (TextView) findViewById(R.id.tv_state_1);
		tv_state_2 = (TextView) findViewById(R.id.tv_state_2);
		tv_state_3 = (TextView) findViewById(R.id.tv_state_3);
		tv_state_4 = (TextView) findViewById(R.id.tv_state_4);
		tv_state_5 = (TextView) findViewById(R.id.tv_state_5);
		rl_state_mouth = (RelativeLayout) findViewById(R.id.rl_state_mouth);
		tv_mouth_1 = (TextView) findViewById(R.id.tv_mouth_1);
		tv_mouth_2 = (TextView) findViewById(R.id.tv_mouth_2);
		tv_mouth_3 = (TextView) findViewById(R.id.tv_mouth_3);
		tv_mouth_4 = (TextView) findViewById(R.id.tv_mouth_4);
		v_mouth_1 = findViewById(R.id.v_mouth_1);
		v_mouth_2 = findViewById(R.id.v_mouth_2);
		v_mouth_3 = findViewById(R.id.v_mouth_3);
		tv_state_mouth_1 = (TextView) findViewById(R.id.tv_state_mouth_1);
		tv_state_mouth_2 = (TextView) findViewById(R.id.tv_state_mouth_2);
		tv_state_mouth_3 = (TextView) findViewById(R.id.tv_state_mouth_3);
		tv_state_mouth_4 = (TextView) findViewById(R.id.tv_state_mouth_4);
		ll_connect_online = (LinearLayout) findViewById(R.id.ll_connect_online);
		ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
		ll_confirm = (LinearLayout) findViewById(R.id.ll_confirm);
		ll_evaluation = (LinearLayout) findViewById(R.id.ll_evaluation);
		ll_collection = (LinearLayout) findViewById(R.id.ll_collection);
		ll_job_info = (LinearLayout) findViewById(R.id.ll_job_info);
		rl_call = (RelativeLayout) findViewById(R.id.rl_call);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_wage = (TextView) findViewById(R.id.tv_wage);
		tv_payoff = (TextView) findViewById(R.id.tv_payoff);
		tv_adress = (TextView) findViewById(R.id.tv_adress);
		tv_con_name = (TextView) findViewById(R.id.tv_con_name);
		tv_con_tel = (TextView) findViewById(R.id.tv_con_way);
		back = (ImageButton) findViewById(R.id.back);

	}

	/**
	 * Lights the matching dots, connectors and labels for the application state, then fills the
	 * title, dates, pay, address and contact. No branch puts back a colour or visibility that an
	 * earlier call changed, so each call assumes a freshly built view. States that no branch
	 * matches leave the track in its layout defaults.
	 */
	public void setJobInfoData(JobVo job, JobApplicationVo application) {
		// Payoff 3 uses the shorter track. Every other payoff value, including 0, falls to the
		// five-step track.
		if (job.getPayoff() == 3) {// 如果是月结
			rl_state_mouth.setVisibility(View.VISIBLE);
			rl_state_day_week.setVisibility(View.GONE);
			// In state 1 only the first dot turns green. The second label reads as waiting, and no
			// action buttons change.
			if (application.getState() == 1) {
				tv_mouth_1
						.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
				tv_state_mouth_1.setTextColor(GREEN);
				tv_state_mouth_1.setText("已申请");
				tv_state_mouth_2.setText("待录用");
			} else if (application.getState() == 2) {
				tv_mouth_1
						.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
				tv_mouth_2
						.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
				v_mouth_1.setBackgroundColor(GREEN);
				tv_state_mouth_1.setTextColor(GREEN);
				tv_state_mouth_2.setTextColor(GREEN);
				tv_state_mouth_1.setText("已申请");
				tv_state_mouth_2.setText("已录用");
				ll_cancel.setVisibility(View.GONE);
				ll_confirm.setVisibility(View.VISIBLE);
			} else if (application.getState() == 6) {
				tv_mouth_1
						.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
				tv_mouth_2
						.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian_false);
				v_mouth_1.setBackgroundColor(GREEN);
				tv_state_mouth_1.setTextColor(GREEN);
				tv_state_mouth_2.setTextColor(RED);
				tv_state_mouth_1.setText("已申请");
				tv_state_mouth_2.setText("已拒绝");
				v_mouth_2.setVisibility(View.GONE);
				v_mouth_3.setVisibility(View.GONE);

				tv_mouth_3.setVisibility(View.GONE);
				tv_mouth_4.setVisibility(View.GONE);

				tv_state_mouth_3.setVisibility(View.GONE);
				tv_state_mouth_4.setVisibility(View.GONE);
				ll_cancel.setVisibility(View.GONE);
			} else if (application.getState() == 7) {
				tv_mouth_1
						.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
				tv_mouth_2
						.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian_false);
				v_mouth_1.setBackgroundColor(GREEN);
				tv_state_mouth_1.setTextColor(GREEN);
				tv_state_mouth_2.setTextColor(RED);
				tv_state_mouth_1.setText("已申请");
				tv_state_mouth_2.setText("已取消");
				v_mouth_2.setVisibility(View.GONE);
				v_mouth_3.setVisibility(View.GONE);

				tv_mouth_3.setVisibility(View.GONE);
				tv_mouth_4.setVisibility(View.GONE);

				tv_state_mouth_3.setVisibility(View.GONE);
				tv_state_mouth_4.setVisibility(View.GONE);
				ll_cancel.setVisibility(View.GONE);
			} else if (application.getState() == 5) {
				tv_mouth_1
						.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
				tv_mouth_2
						.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
				tv_mouth_3
						.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
				v_mouth_1.setBackgroundColor(GREEN);
				v_mouth_2.setBackgroundColor(GREEN);
				tv_state_mouth_1.setTextColor(GREEN);
				tv_state_mouth_2.setTextColor(GREEN);
				tv_state_mouth_3.setTextColor(GREEN);
				tv_state_mouth_1.setText("已申请");
				tv_state_mouth_2.setText("已录用");
				ll_cancel.setVisibility(View.GONE);
				ll_evaluation.setVisibility(View.VISIBLE);
			} else if (application.getState() == 8) {
				tv_mouth_1
						.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
				tv_mouth_2
						.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
				tv_mouth_3
						.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
				tv_mouth_4
						.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
				v_mouth_1.setBackgroundColor(GREEN);
				v_mouth_2.setBackgroundColor(GREEN);
				v_mouth_3.setBackgroundColor(GREEN);
				tv_state_mouth_1.setTextColor(GREEN);
				tv_state_mouth_2.setTextColor(GREEN);
				tv_state_mouth_3.setTextColor(GREEN);
				tv_state_mouth_4.setTextColor(GREEN);
				tv_state_mouth_1.setText("已申请");
				tv_state_mouth_2.setText("已录用");
				tv_state_mouth_3.setText("已评价");
				ll_connect_online.setVisibility(View.GONE);
				ll_cancel.setVisibility(View.GONE);
			}
		} else { // 如果不是月结
			// The states this chain handles are the same for daily and weekly jobs. States 5, 8
			// and 4 depend on the payoff type and are handled after this chain.
			rl_state_day_week.setVisibility(View.VISIBLE);
			rl_state_mouth.setVisibility(View.GONE);
			// These branches test only the state, so a daily job in state 4 falls through both
			// chains and the track keeps its layout defaults.
			if (application.getState() == 1) {
				tv_1.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
				tv_state_1.setTextColor(GREEN);
				tv_state_1.setText("已申请");
				tv_state_2.setText("待录用");
			} else if (application.getState() == 2) {
				tv_1.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
				tv_2.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
				v_1.setBackgroundColor(GREEN);
				tv_state_1.setTextColor(GREEN);
				tv_state_2.setTextColor(GREEN);
				tv_state_1.setText("已申请");
				tv_state_2.setText("已录用");
				ll_cancel.setVisibility(View.GONE);
				ll_confirm.setVisibility(View.VISIBLE);
			} else if (application.getState() == 6) {
				tv_1.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
				tv_2.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian_false);
				v_1.setBackgroundColor(GREEN);
				tv_state_1.setTextColor(GREEN);
				tv_state_2.setTextColor(RED);
				tv_state_1.setText("已申请");
				tv_state_2.setText("已拒绝");
				v_2.setVisibility(View.GONE);
				v_3.setVisibility(View.GONE);
				v_4.setVisibility(View.GONE);

				tv_3.setVisibility(View.GONE);
				tv_4.setVisibility(View.GONE);
				tv_5.setVisibility(View.GONE);

				tv_state_3.setVisibility(View.GONE);
				tv_state_4.setVisibility(View.GONE);
				tv_state_5.setVisibility(View.GONE);
				ll_cancel.setVisibility(View.GONE);
			} else if (application.getState() == 7) {
				tv_1.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
				tv_2.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian_false);
				v_1.setBackgroundColor(GREEN);
				tv_state_1.setTextColor(GREEN);
				tv_state_2.setTextColor(RED);
				tv_state_1.setText("已申请");
				tv_state_2.setText("已取消");
				v_2.setVisibility(View.GONE);
				v_3.setVisibility(View.GONE);
				v_4.setVisibility(View.GONE);

				tv_3.setVisibility(View.GONE);
				tv_state_3.setVisibility(View.GONE);

				tv_4.setVisibility(View.GONE);
				tv_state_4.setVisibility(View.GONE);

				tv_5.setVisibility(View.GONE);
				tv_state_5.setVisibility(View.GONE);
				ll_cancel.setVisibility(View.GONE);
			} else if (application.getState() == 3) {
				tv_1.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
				tv_2.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
				tv_3.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
				v_1.setBackgroundColor(GREEN);
				v_2.setBackgroundColor(GREEN);
				tv_state_1.setTextColor(GREEN);
				tv_state_2.setTextColor(GREEN);
				tv_state_3.setTextColor(GREEN);
				tv_state_1.setText("已申请");
				tv_state_2.setText("已录用");
				ll_cancel.setVisibility(View.GONE);
			}

			// The states tested below never overlap the chain above, so for any state at most one
			// block styles the track.
			if (job.getPayoff() == 1) {// 如果是日结
				// For daily jobs, state 5 lights four steps, labels step 4 as awaiting evaluation
				// and shows the evaluation button.
				if (application.getState() == 5) {
					tv_1.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
					tv_2.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
					tv_3.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
					tv_4.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
					v_1.setBackgroundColor(GREEN);
					v_2.setBackgroundColor(GREEN);
					v_3.setBackgroundColor(GREEN);
					tv_state_1.setTextColor(GREEN);
					tv_state_2.setTextColor(GREEN);
					tv_state_3.setTextColor(GREEN);
					tv_state_4.setTextColor(GREEN);
					tv_state_1.setText("已申请");
					tv_state_2.setText("已录用");
					tv_state_4.setText("待评价");
					ll_cancel.setVisibility(View.GONE);
					ll_evaluation.setVisibility(View.VISIBLE);
				} else if (application.getState() == 8) {
					tv_1.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
					tv_2.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
					tv_3.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
					tv_4.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
					tv_5.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
					v_1.setBackgroundColor(GREEN);
					v_2.setBackgroundColor(GREEN);
					v_3.setBackgroundColor(GREEN);
					v_4.setBackgroundColor(GREEN);
					tv_state_1.setTextColor(GREEN);
					tv_state_2.setTextColor(GREEN);
					tv_state_3.setTextColor(GREEN);
					tv_state_4.setTextColor(GREEN);
					tv_state_5.setTextColor(GREEN);
					tv_state_1.setText("已申请");
					tv_state_2.setText("已录用");
					tv_state_4.setText("已评价");
				}
			} else if (job.getPayoff() == 2) {// 如果是周结
				// For weekly jobs, state 4 is the settlement step. It lights four steps, labels
				// steps 4 and 5, and swaps cancel for the collection button.
				if (application.getState() == 4) {
					tv_1.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
					tv_2.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
					tv_3.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
					tv_4.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
					v_1.setBackgroundColor(GREEN);
					v_2.setBackgroundColor(GREEN);
					v_3.setBackgroundColor(GREEN);
					tv_state_1.setTextColor(GREEN);
					tv_state_2.setTextColor(GREEN);
					tv_state_3.setTextColor(GREEN);
					tv_state_4.setTextColor(GREEN);
					tv_state_1.setText("已申请");
					tv_state_2.setText("已录用");
					tv_state_4.setText("待结算");
					tv_state_5.setText("待评价");
					ll_cancel.setVisibility(View.GONE);
					ll_collection.setVisibility(View.VISIBLE);
				} else if (application.getState() == 5) {
					tv_1.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
					tv_2.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
					tv_3.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
					tv_4.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
					tv_5.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
					v_1.setBackgroundColor(GREEN);
					v_2.setBackgroundColor(GREEN);
					v_3.setBackgroundColor(GREEN);
					v_4.setBackgroundColor(GREEN);
					tv_state_1.setTextColor(GREEN);
					tv_state_2.setTextColor(GREEN);
					tv_state_3.setTextColor(GREEN);
					tv_state_4.setTextColor(GREEN);
					tv_state_5.setTextColor(GREEN);
					tv_state_1.setText("已申请");
					tv_state_2.setText("已录用");
					tv_state_4.setText("已结算");
					tv_state_5.setText("待评价");
					ll_cancel.setVisibility(View.GONE);
					ll_evaluation.setVisibility(View.VISIBLE);
				} else if (application.getState() == 8) {
					tv_1.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
					tv_2.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
					tv_3.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
					tv_4.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
					tv_5.setBackgroundResource(R.drawable.shenqingxiangqing_chenggongjindudian);
					v_1.setBackgroundColor(GREEN);
					v_2.setBackgroundColor(GREEN);
					v_3.setBackgroundColor(GREEN);
					v_4.setBackgroundColor(GREEN);
					tv_state_1.setTextColor(GREEN);
					tv_state_2.setTextColor(GREEN);
					tv_state_3.setTextColor(GREEN);
					tv_state_4.setTextColor(GREEN);
					tv_state_5.setTextColor(GREEN);
					tv_state_1.setText("已申请");
					tv_state_2.setText("已录用");
					tv_state_4.setText("已结算");
					tv_state_5.setText("已评价");
					ll_connect_online.setVisibility(View.GONE);
					ll_cancel.setVisibility(View.GONE);
				}
			}
		}

		// The text fields below are filled the same way on both tracks, whatever the state.
		tv_title.setText(job.getName());
		// 设置日期和工作时间
		String temp = job.getWorkTime();
		try {
			// Any exception while parsing or formatting the work time, including an empty date
			// list, ends in the catch block below. That block clears the date field.
			WorkTime workTime = WorkTime.fromString(temp);
			switch (workTime.getWorkTimeType().getType()) {
			case 1: {
				List<Date> list = workTime.getSpecifiedDates();
				StringBuilder sBuilder = new StringBuilder();
				// Each date is passed in seconds: 1,500,000,000,000 ms becomes 1,500,000,000. Each
				// entry is followed by a comma.
				for (Date d : list) {
					String str = StringUtil.parseTime((int) (d.getTime() / 1000));
					sBuilder.append(str).append(",");
				}
				// This drops the trailing comma. If the list is empty, the length is 0 and
				// substring(0, -1) throws, which clears the field.
				tv_date.setText(sBuilder.substring(0,sBuilder.length()-1));
				break;
			}
			case 2: {
				String[] weekdays_array = context.getResources().getStringArray(
						R.array.weekday_item);

				// Each weekday value is used directly as an index into weekday_item. For example,
				// weekdays [1, 3] produce "item1,item3" after the last comma is removed.
				List<Integer> weekdays = workTime.getWeekdays();

				String str = "";
				for (Integer i : weekdays) {
					str += (weekdays_array[i] + ",");
				}
				tv_date.setText(str.substring(0, str.length() - 1));
				break;
			}
			case 3: {
				Date startDate = workTime.getBeginDate();
				Date endDate = workTime.getEndDate();
				// A range is shown as start~end, with both ends formatted in seconds as in case 1.
				tv_date.setText(StringUtil.parseTime((int) (startDate.getTime() / 1000)) + "~"
						+ StringUtil.parseTime((int) (endDate.getTime() / 1000)));
				break;
			}
			case 4: {
				String[] workdate_style = context.getResources()
						.getStringArray(R.array.workdate_style);
				// Type 4 shows a fixed label taken from index 3 of workdate_style. Other type
				// values leave the date text unchanged.
				tv_date.setText(workdate_style[3]);
				break;
			}	
			default:
				break;
			}

		} catch (Exception e) {
			// On failure the date text is cleared. The rest of the method still fills the pay,
			// address and contact.
			tv_date.setText("");
		}

		// 设置价格
		int payoff = job.getPayoff();
		String bill_type = "";
		if (payoff > 0) {
			// The payoff label and the wage suffix use the same payoff - 1 index into two
			// different arrays. Both arrays therefore need at least as many entries as the largest
			// payoff value.
			tv_payoff.setText(payOffArray[payoff - 1]);
			String[] bill_array = context.getResources().getStringArray(
					R.array.money_style_array_2);

			bill_type = bill_array[payoff - 1];
		}
		// Example: wage 100 with payoff 2 shows "100" followed by element 1 of
		// money_style_array_2. With payoff 0 it shows just "100".
		tv_wage.setText(job.getWage() + bill_type);

		// 设置工作地址
		tv_adress.setText(job.getAddress());

		// 设置联系人以及联系方式
		if (job.getEmployer() == ApplicationContext.getCurrentUser().getId()) {
			// When the current user is the employer, the contact is shown as stored, split at ':'
			// into a name and a number. Any result other than exactly two parts leaves both fields
			// unchanged.
			String[] strs = job.getContact().split(":");
			if (strs.length == 2) {
				tv_con_name.setText(strs[0]);
				tv_con_tel.setText(strs[1]);
			}

		} else {
			// Other viewers get the same name:number format. Here the number is passed through
			// ContactEncryptUtil.decrypt before it is displayed.
			String temp_contact = job.getContact();

			if (!TextUtils.isEmpty(temp_contact)) {
				String[] array = temp_contact.split(":");
				if (array.length == 2) {
					tv_con_name.setText(array[0]);
					String fake_number=array[1];
					// getPhoneNumber later returns this decrypted number, because it reads back
					// what the field shows.
					String real_number=ContactEncryptUtil.decrypt(fake_number);
					tv_con_tel.setText(real_number);
				}

			} else {
				// An empty or null contact clears both fields. A non-empty contact without exactly
				// one ':' leaves them unchanged.
				tv_con_name.setText("");
				tv_con_tel.setText("");
			}

		}

	}

	/**
	 * Confirm, evaluation and collection are shown only by certain states in setJobInfoData, so
	 * their listeners fire only when those states made the button visible.
	 */
	public void setConfirmClickListener(View.OnClickListener listener) {
		ll_confirm.setOnClickListener(listener);
	}

	public void setEvaluationClickListener(View.OnClickListener listener) {
		ll_evaluation.setOnClickListener(listener);
	}

	public void setCollectionClickListener(View.OnClickListener listener) {
		ll_collection.setOnClickListener(listener);
	}

	/**
	 * One listener serves the online-contact, cancel and call views. It has to tell them apart by
	 * the view it receives.
	 */
	public void setClickListener(View.OnClickListener listener) {
		ll_connect_online.setOnClickListener(listener);
		ll_cancel.setOnClickListener(listener);
		rl_call.setOnClickListener(listener);
	}
	
	public void setJobInfoClickListener(View.OnClickListener listener) {
		ll_job_info.setOnClickListener(listener);
	}
	
	/**
	 * Returns the trimmed text of the phone field. Before setJobInfoData fills it, this is
	 * whatever the layout shows.
	 */
	public String getPhoneNumber(){
		return tv_con_tel.getText().toString().trim();
	}

	/**
	 * The back button is the only view that gets its own dedicated listener setter outside the
	 * grouped setClickListener.
	 */
	public void setBackClickListener(View.OnClickListener listener) {
		back.setOnClickListener(listener);
	}

}
