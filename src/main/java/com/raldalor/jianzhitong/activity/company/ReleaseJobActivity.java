/*
 * Lets a user fill in a part-time job posting, then publish it or save it as a draft. onCreate
 * reads the publish style and a source flag from the intent. It pre-fills the form from a
 * colon-separated history string or from the saved draft map, loads the city's regions, and
 * fetches random tags and the account balance in the background. Picker dialogs write the user's
 * choices into shared fields, which submit() validates and packs into a JobDto. For GEREN posts
 * whose deposit exceeds the balance, the user pays first: doPrePayWage gets a charge,
 * PaymentActivity takes the payment, and onActivityResult publishes only on success. Background
 * results reach the UI through ReleaseJobHandler messages.
 */
package com.raldalor.jianzhitong.activity.company;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pingplusplus.android.PaymentActivity;
import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.activity.common.JobAddressActivity;
import com.raldalor.jianzhitong.activity.common.PublishNotice;
import com.raldalor.jianzhitong.activity.parttimer.UserMainActivity;
import com.raldalor.jianzhitong.model.dataobject.RegionModel;
import com.raldalor.jianzhitong.model.local.LocalServices;
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.jianzhitong.util.StringUtil;
import com.raldalor.jianzhitong.view.component.MyNewTimePicker;
import com.raldalor.jianzhitong.view.component.MyNewTimePicker.OnChangeListener;
import com.raldalor.jianzhitong.view.component.calendar.CalendarPickerView;
import com.raldalor.jianzhitong.view.main.company.ReleaseJobView;
import com.raldalor.service.banker.dto.PayDto;
import com.raldalor.service.exception.ForbiddenException;
import com.raldalor.service.job.constant.WorkTimeType;
import com.raldalor.service.job.dto.JobDto;
import com.raldalor.service.job.util.WorkTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 发布兼职
 */
public class ReleaseJobActivity extends BaseUserActivity {
	
	/**
	 * Intent extra key for the publish style (GEREN, COMPANY or PLATFORM); onCreate reads it and
	 * submit sends it as the publish type.
	 */
	public static final String STYLE = "style";
	/**
	 * 雇佣方兼职/公司/平台
	 */
	public static final int GEREN = 1;
	public static final int COMPANY = 2;
	public static final int  PLATFORM = 3;

	private ReleaseJobView releaseJobView;
	/**
	 * Created in onCreate before any background work starts, so the worker threads always have a
	 * target to post results to; onDestroy clears its queue.
	 */
	private ReleaseJobHandler handler;

	/**
	 * handleMessage switches on these codes, so each value must stay distinct; MSG_RELEASE_LIMIT
	 * carries the ForbiddenException message in obj.
	 */
	private static final int MSG_SUCCESS = 0x01;
	private static final int MSG_FAILURE = 0x02;
	private static final int MSG_GET_TAGS = 0x03;
	private static final int MSG_GET_TAGS_FAILURE = 0x04;
	private static final int MSG_SEND_PAY_INFO = 0x05;
	private static final int MSG_SEND_PAY_INFO_FAILURE = 0x06;
	private static final int MSG_RELEASE_LIMIT = 0x07;
	
	public static final int PUBLISH = 2;
	/**
	 * 修改兼职信息跳转标识
	 */
	public static final String SOURCE = "source";
	public static final String CHANGE_INFO_BASE = "base";
	public static final String CHANGE_INFO_INTRO = "intro";
	public static final String CHANGE_INFO_REQ = "req";
	public static final String JOB_ADDRESS = "address";
	public static final String JOB_ORDINATE = "ordinate";
	/**
	 * Filled only when source is INFO; changeInfoBase holds the job's base fields joined by ':'.
	 */
	private String changeInfoBase;
	private String changeInfoIntro;
	private String changeInfoReq;
	/**
	 * One slot shared by every list and confirm dialog; each listener dismisses whatever
	 * selectDialog holds at click time, so opening a new dialog replaces the reference.
	 */
	private AlertDialog selectDialog;
	/**
	 * Holds the time-range dialog built in datePickerShow; its own confirm and cancel buttons
	 * dismiss it through this field.
	 */
	private AlertDialog dialog;
	/**
	 * regionList and regionArray are parallel: regionArray[i] is the name of regionList.get(i),
	 * which lets the region picker map a list position back to an id.
	 */
	private List<RegionModel> regionList;
	/**
	 * Written on a background thread in getTagsAndBalance and read by the handler when
	 * MSG_GET_TAGS arrives.
	 */
	private List<String> tags;
	
	/** 获取地址 */
	public static final int GET_JOB_ADDRESS = 1;
	/**
	 * Name of the current city, passed to JobAddressActivity as the "city" extra.
	 */
	private String city;
	
	/**
	 * Source value meaning pre-fill from a history posting; any other source value loads the draft
	 * instead.
	 */
	public static final int INFO = 1;
	/**
	 * 1-based index into work_style_array_2; 0 means not chosen yet, and check() rejects it.
	 */
	private int category;
	/**
	 * 1-based index into the payment arrays; 0 means not chosen. Going by the code's own comments,
	 * 1 is daily, 2 monthly and 3 is 点工, which skips the date and time checks in submit.
	 */
	private int payoff;
	/**
	 * Deadline in seconds since the epoch; 0 means not chosen.
	 */
	private int deadline;
	/**
	 * Region id taken from regionList; 0 means not chosen.
	 */
	private long region;
	/**
	 * Count of dates picked in MULTIPLE mode, used in the daily deposit formula; it is reset to 0
	 * when the selection is cleared.
	 */
	private int date_num;
	/**
	 * startTime and endTime encode hour*100 + minute, e.g. 9:30 becomes 930; 0 means unset.
	 */
	private int startTime;
	private int endTime;
	/**
	 * Balance divided by 100 with integer division, e.g. 12345 becomes 123, so it is in the same
	 * unit as the deposit computed in submit.
	 */
	private int balance;
	/**
	 * Parts of changeInfoBase split on ':'; they are used only when there are exactly 8.
	 */
	private String[] base;
	private String[] regionArray;
	private int style;//判断兼职发布类型，兼职、公司、平台
	/**
	 * Two values, [longitude, latitude] (submit reads index 0 as longitude). It comes from the
	 * JobAddressActivity result or from the draft, and may be null.
	 */
	private double[] jobOrdinate;
	/**
	 * Built in submit and read later by publish, possibly only after the payment round trip, so it
	 * must survive until publish runs.
	 */
	private JobDto dto;
	/**
	 * starthour through endminute are updated by the time pickers' change listeners and read when
	 * the time dialog is confirmed.
	 */
	private int starthour;
	private int startminute;
	private int endhour;
	private int endminute;
	private Button btn_submit;
	/**
	 * Charge string returned by the pay service and handed to PaymentActivity.
	 */
	private String charge;

	/**
	 * 0-based indexes into weekday_item of the days checked in the week dialog.
	 */
	private List<Integer> weekdays = new ArrayList<Integer>();
	private List<Date> specificDates;
	private Date startDate;
	private Date endDate;
	/**
	 * Set by the date pickers: type 1 specific dates, 2 weekdays, 3 date range, 4 the fourth menu
	 * option; submit uses 4 when it is still null.
	 */
	private WorkTimeType worktime_type;
	/**
	 * 日常设置日期最大不能超过7天
	 */
	public static final int DAILY_MAX_DATES = 7;
	/**
	 * Passed as the multi-select max for the single-date deadline calendar.
	 */
	public static final int DEADLINE_MAX_DATES = 1;
	
	/**
	 * Request code matched in onActivityResult; it must differ from GET_JOB_ADDRESS (1).
	 */
	public static final int REQUEST_CODE_PAYMENT = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read first because initHistoryParams may later overwrite it with the style held by the
		// view.
		style = getIntent().getExtras().getInt(STYLE);//判断发布的是兼职、公司、平台
		releaseJobView = new ReleaseJobView(ReleaseJobActivity.this);
		handler = new ReleaseJobHandler(this);
		setContentView(releaseJobView.getView());
		//判断是根据历史兼职信息发布还是草稿箱发布
		int source = getIntent().getExtras().getInt(SOURCE);
		//1代表根据历史兼职信息发布,其他代表草稿箱发布
		if (source == INFO) {
			changeInfoBase = getIntent().getExtras().getString(CHANGE_INFO_BASE);
			changeInfoIntro = getIntent().getExtras().getString(CHANGE_INFO_INTRO);
			changeInfoReq = getIntent().getExtras().getString(CHANGE_INFO_REQ);
			// Only history strings with exactly 8 colon-separated fields pre-fill the form;
			// "a:b:c" gives 3 parts and leaves the form empty.
			if (!TextUtils.isEmpty(changeInfoBase)) {
				base = changeInfoBase.split(":");
				if (base.length == 8) {
					// doSetData must run first, because initHistoryParams reads its values back
					// from the view that setData has just filled.
					doSetData();
					initHistoryParams();
				}
			}
		}else {
			Map<String, Object> draft = ApplicationContext.getDraftPublish();
			if (null != draft) {
				releaseJobView.setDraftData(draft);
				// setDraftData restores the text fields, and initDraftParams restores the values
				// the view does not hold.
				initDraftParams(draft);
			}
		}
		//获取城市区域
		initRegion();
		initListener();
		getTagsAndBalance();
	}

	/**
	 * 根据历史兼职信息获取界面参数值
	 */
	private void initHistoryParams() {
		// Copies category, payoff and style back from the view; replacing style changes which
		// GEREN branches apply later.
		category = releaseJobView.getStyle();
		payoff = releaseJobView.getPayoff();
		style = releaseJobView.getPublish_style();
	}
	
	/**
	 * 根据草稿信息获取界面参数值
	 */
	private void initDraftParams(Map<String, Object> draft) {
		// The Integer casts rely on saveDraft having stored these keys as autoboxed ints, so the
		// key names in both methods must match.
		category = (Integer) draft.get("style");
		if (category > 0) {
			String[] job_category = context.getResources().getStringArray(R.array.work_style_array_2);
			// Subtracting 1 turns the stored 1-based category into an array index.
			releaseJobView.setText(0, job_category[category - 1]);
		}
		
		payoff = (Integer) draft.get("payoff");
		if (payoff > 0) {
			String[] money_array = context.getResources()
					.getStringArray(R.array.money_style_array_2);
			String[] way_of_pay_array = context.getResources()
					.getStringArray(R.array.money_style_array_3);
			// Both labels come from the same payoff index: the payment way from
			// money_style_array_3 and the money text from money_style_array_2.
			releaseJobView.setText(2, way_of_pay_array[payoff - 1]);
			releaseJobView.setText(3, money_array[payoff - 1]);
		}
		
		startTime = (Integer) draft.get("startTime");
		endTime = (Integer) draft.get("endTime");
		if (startTime > 0 || endTime > 0) {
			// Decodes hour*100+minute and zero-pads each part, e.g. 930 gives "09:30" and 1705
			// gives "17:05"; this runs only when at least one value is nonzero.
			int tempstartHour = startTime / 100;
			int tempstartMinute = startTime - tempstartHour * 100;
			int tempendHour = endTime / 100;
			int tempendMinute = endTime - tempendHour * 100;
			// These local strings shadow the int fields, which keep their encoded values.
			String startTime = "";
			String endTime = "";
			if (tempstartHour < 10) {
				if (tempstartMinute < 10) {
					startTime = "0" + tempstartHour + ":0"
							+ tempstartMinute;
				} else {
					startTime = "0" + tempstartHour + ":"
							+ tempstartMinute;
				}
			} else {
				if (tempstartMinute < 10) {
					startTime = tempstartHour + ":0"
							+ tempstartMinute;
				} else {
					startTime = tempstartHour + ":"
							+ tempstartMinute;
				}
			}
			if (tempendHour < 10) {
				if (tempendMinute < 10) {
					endTime = "0" + tempendHour + ":0"
							+ tempendMinute;
				} else {
					endTime = "0" + tempendHour + ":"
							+ tempendMinute;
				}
			} else {
				if (tempendMinute < 10) {
					endTime = tempendHour + ":0" + tempendMinute;
				} else {
					endTime = tempendHour + ":" + tempendMinute;
				}
			}
			releaseJobView.setWorkTime(startTime + "~" + endTime);
		}
		
		jobOrdinate = (double[]) draft.get("jobOrdinate");
	}

	/**
	 * 获取历史兼职成功信息
	 */
	private void doSetData() {
		releaseJobView.setData(base, changeInfoIntro, changeInfoReq);
	}

	/**
	 * 从服务端随机获取标签和帐户余额
	 */
	private void getTagsAndBalance() {
		// Runs on a background thread; both service calls share one try, so a failure in either
		// sends MSG_GET_TAGS_FAILURE and no labels are added.
		ApplicationContext.asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					tags = JanitorServices.getJobService()
							.getRandomTags();
					balance = JanitorServices.getBalanceService()
							.getBalance(ApplicationContext
									.getCurrentUser().getId());
					// Integer division drops the remainder, e.g. 250 becomes 2; the pay request
					// later multiplies by 100 to convert back.
					balance = balance / 100;
					handler.sendEmptyMessage(MSG_GET_TAGS);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_GET_TAGS_FAILURE);
				}
			}
		});
	}
	
	/**
	 * 获取城市区域信息
	 */
	private void initRegion() {
		try {
			// Runs on the calling thread at startup; any exception is caught and reported with a
			// toast, so the region picker is left without entries.
			regionList = LocalServices.getRegionService()
					.getSecondRegion(ApplicationContext.getCityLoaction());
			city = LocalServices.getCityService().getCityName(ApplicationContext.getCityLoaction());
			regionArray = new String[regionList.size()];
			for(int x = 0; x < regionArray.length; x++){
				regionArray[x] = regionList.get(x).getRegionName();
			}
		} catch (Exception e) {
			e.printStackTrace();
			toast("获取地区失败");
		}
	}

	/**
	 * 保存草稿
	 */
	private void saveDraft() {
		// The view builds the map of text fields; the activity adds the non-text values under the
		// keys initDraftParams reads back, stores the map, then closes the screen.
		Map<String, Object> draft = releaseJobView.saveDraft();
		draft.put("style", category);
		draft.put("payoff", payoff);
		draft.put("startTime", startTime);
		draft.put("endTime", endTime);
		draft.put("jobOrdinate", jobOrdinate);
		ApplicationContext.saveDraftPublish(draft);
		finish();
	}

	/**
	 * 绑定监听事件
	 */
	private void initListener() {
		// Cached so publish can disable and re-enable it around the request.
		btn_submit = releaseJobView.getSubmitButton();
		// The on-screen back button shows the same save-draft prompt as the hardware back key in
		// onKeyDown.
		releaseJobView.setBackClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = "您尚未完成发布，是否保存草稿？";
				OnClickListener confirmListener = new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						selectDialog.dismiss();
						saveDraft();
					}
				};
				
				OnClickListener cancelListener = new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						selectDialog.dismiss();
					}
				};
				selectDialog = initDialog(content, confirmListener, cancelListener);
				selectDialog.show();
				selectDialog.setCanceledOnTouchOutside(true);
			}
		});
		releaseJobView.setPopupWindowClickListener(new OnClickListener() {
			public void onClick(final View v) {
				// One listener serves the three selector rows, dispatching on the clicked view's
				// id.
				switch (v.getId()) {
				// 选择工作地区
				case R.id.ll_work_area:
					String work_area = "选择工作地区";
					AdapterView.OnItemClickListener worth_area_listener = new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							releaseJobView.setText(1, regionArray[position]);
							// The position indexes regionList directly because regionArray was
							// built in the same order.
							region = regionList.get(position).getId();
							selectDialog.dismiss();
						}
					};
					selectDialog = initPopupWindow(work_area, worth_area_listener, regionArray);
					selectDialog.show();
					break;
				// 工作类型
				case R.id.ll_parttime_type:
					String parttime_type = "选择工作类型";
					final String[] workStyles = context.getResources().getStringArray(R.array.work_style_array_2);
					AdapterView.OnItemClickListener worktype_listener = new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							releaseJobView.setText(0, workStyles[position]);
							// Stored as position + 1 so that 0 keeps meaning "not chosen".
							category = position + 1;
							selectDialog.dismiss();
						}
					};
					selectDialog = initPopupWindow(parttime_type, worktype_listener, workStyles);
					selectDialog.show();
					break;
				// 选择结算方式
				case R.id.ll_way_of_payment:
					String way_of_payment = "选择结算方式";
					final String[] money_array = context.getResources()
							.getStringArray(R.array.money_style_array_2);
					// GEREN posts use the money_style_array_4 labels and other posts use
					// money_style_array_3; both index money_array by the same position, and only
					// the non-GEREN branch changes the time hints.
					if (style == GEREN) {
						final String[] way_of_pay_array_2 = context.getResources().getStringArray(R.array.money_style_array_4);
						AdapterView.OnItemClickListener payment_listener_2 = new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								releaseJobView.setText(2, way_of_pay_array_2[position]);
								releaseJobView.setText(3, money_array[position]);
								payoff = position + 1;
								selectDialog.dismiss();
							}
						};
						selectDialog = initPopupWindow(way_of_payment, payment_listener_2, way_of_pay_array_2);
						selectDialog.show();
					}else {
						final String[] way_of_pay_array = context.getResources().getStringArray(R.array.money_style_array_3);
						AdapterView.OnItemClickListener payment_listener = new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								releaseJobView.setText(2, way_of_pay_array[position]);
								releaseJobView.setText(3, money_array[position]);
								payoff = position + 1;
								// For payoff 3 the date and time hints say optional, matching
								// submit, which skips those checks.
								if (payoff == 3) {
									//点工
									releaseJobView.setWorkTimeHint("选填","选填");
								}else {
									//日薪或月薪
									releaseJobView.setWorkTimeHint("选择工作日期","选择工作时间");
								}
								selectDialog.dismiss();
							}
						};
						selectDialog = initPopupWindow(way_of_payment, payment_listener, way_of_pay_array);
						selectDialog.show();
					}
					break;
				default:
					break;
				}
			}
		});

		releaseJobView.setWorkTimeListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The picker opens only on ACTION_UP, and returning true consumes the whole
				// gesture.
				if (event.getAction() == MotionEvent.ACTION_UP){
					datePickerShow();
				}
				v.performClick();
				return true;
			}
		});
		
		releaseJobView.setDeadlineListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					showCalender(CalendarPickerView.SelectionMode.SINGLE, 
							DEADLINE_MAX_DATES, true);
				}
				v.performClick();
				return true;
			}
		});
		
		releaseJobView.setWorkDateListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					// GEREN posts always get a multi-date calendar capped at 7 days. Other styles
					// need a payoff first: payoff 1 gets the same calendar, and every other payoff
					// gets the date-type menu.
					if(style == GEREN){
						//兼职日期最多选择7天
						showCalender(CalendarPickerView.SelectionMode.MULTIPLE, DAILY_MAX_DATES, false);
					} else if(payoff == 0){
						toast("请先选择结算方式");
					} else if(payoff == 1){
						showCalender(CalendarPickerView.SelectionMode.MULTIPLE, 
								DAILY_MAX_DATES, false);
					} else {
						showSelectDiag();
					}
				}
				v.performClick();
				return true;
			}
		});

		releaseJobView.setSubmitListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		
		releaseJobView.setForwardAgreeMentListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				forward(PublishNotice.class);
			}
		});
		
		releaseJobView.setSelectJobAddressListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReleaseJobActivity.this, JobAddressActivity.class);
				Bundle bundle = new Bundle();
				// Source 0 and the city go to the address screen, whose result returns under
				// GET_JOB_ADDRESS.
				bundle.putInt(SOURCE, 0);
				bundle.putString("city", city);
				intent.putExtras(bundle);
				startActivityForResult(intent, GET_JOB_ADDRESS);
			}
		});
	}
	
	/**
	 * 选择日期类型
	 */
	private void showSelectDiag(){
		String choose_date_type = "选择日期类型";
		final String[] array = context.getResources().getStringArray(R.array.workdate_style);
		AdapterView.OnItemClickListener workdate_listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Dismissed first so the next dialog opens alone.
				selectDialog.dismiss();
				// Position 0 opens the date calendar (type 1 is set on confirm), 1 opens the
				// weekday dialog (type 2), and 2 opens a range calendar with max 0 (type 3).
				// Position 3 sets type 4 immediately and writes its label into both the date and
				// time fields.
				switch(position){
				case 0:
					showCalender(CalendarPickerView.SelectionMode.MULTIPLE, 
							DAILY_MAX_DATES, false);
					break;
				case 1:
					showWeekDiag();
					break;
				case 2:
					showCalender(CalendarPickerView.SelectionMode.RANGE, 
							0, false);
					break;
				case 3:
					releaseJobView.setWorkDate(array[3]);
					releaseJobView.setWorkTime(array[3]);
					worktime_type = WorkTimeType.parse(4);
					break;
				}
			}
		};
		selectDialog = initPopupWindow(choose_date_type, workdate_listener, array);
		selectDialog.show();
	}
	
	/**
	 * 填写一周内的特定日期
	 */
	private void showWeekDiag(){
		final String[] weekdays_array = context.getResources().getStringArray(R.array.weekday_item);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("一周内的时间");
		// Starts all false each time, so earlier choices are not shown checked; the listener keeps
		// this array in step with the checkboxes.
		final boolean bool_array[] = {false, false, false, false, false, false, false };
		builder.setMultiChoiceItems(weekdays_array, bool_array, 
				new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				if(isChecked){
					//选中加入
					bool_array[which] = true;
				} else {
					//取消选中
					bool_array[which] = false;
				}
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Only "确定" replaces the days; "取消" keeps the ones chosen before.
				weekdays.clear();
				String str = "";
				for(int x = 0; x < bool_array.length; x++){
					if(bool_array[x]){
						//选中加入
						weekdays.add(x);
						// Collects the checked indexes in order, e.g. checking 0 and 2 gives
						// weekdays [0, 2] and the label "item0,item2".
						str += weekdays_array[x] + ",";
					} 
				}
				// 去掉末尾的逗号，未选中任何一天时为空
				if (str.length() > 0) {
					str = str.substring(0,str.length()-1);
				}
				releaseJobView.setWorkDate(str);
				// Type 2 is set even when no day is checked, which leaves weekdays empty.
				worktime_type = WorkTimeType.parse(2);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * The custom buttons do not close the dialog themselves, so every caller's listeners dismiss
	 * it through selectDialog; callers must store the result there before it can be clicked.
	 */
	private AlertDialog initDialog(String content, OnClickListener positiveButtonspositiveListener, OnClickListener negativeButtonslistener){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View dialogview = LayoutInflater.from(context).inflate(R.layout.custom_dialog_style, null);
		TextView tv_content = (TextView) dialogview.findViewById(R.id.tv_content);
		Button btn_confirm = (Button) dialogview.findViewById(R.id.confirm);
		Button btn_cancel = (Button) dialogview.findViewById(R.id.cancel_dialog);
		tv_content.setText(content);
		btn_confirm.setOnClickListener(positiveButtonspositiveListener);
		btn_cancel.setOnClickListener(negativeButtonslistener);
		
		builder.setView(dialogview);
		builder.setCancelable(true);
		
		return builder.create();
	}
	
	private void showCalender(final CalendarPickerView.SelectionMode mode, final int max, final Boolean is_deadline_calender){
		// The calendar spans one year before to one year after now; mode decides which branch the
		// confirm button takes.
		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);
		View v = LayoutInflater.from(context).inflate(R.layout.calender_dialog, null);
		final CalendarPickerView dialogView = (CalendarPickerView) v.findViewById(R.id.calendar_view);
		dialogView.init(lastYear.getTime(), nextYear.getTime()).inMode(mode);
		dialogView.setMultiMax(max);
		String title = is_deadline_calender ? "选择截止日期" : "选择工作日期";
		final AlertDialog theDialog = new AlertDialog.Builder(this)
				.setTitle(title)
				.setView(v)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						List<Date> dates = dialogView.getSelectedDates();
						// An empty selection clears the deadline text or the work date text; the
						// work-date case also resets date_num, but worktime_type and the earlier
						// date fields are kept.
						if(dates.size() == 0){
							if(is_deadline_calender){
								releaseJobView.setDeadline("");
							} else {
								releaseJobView.setWorkDate("");
								date_num = 0;
							}
						} else if(mode == CalendarPickerView.SelectionMode.MULTIPLE){
							StringBuilder sBuilder = new StringBuilder();
							for(Date date : dates){
								// Each date is converted to seconds with /1000 and an int cast
								// before formatting; the joined string drops its trailing comma.
								String showString = StringUtil.parseTime((int)(date.getTime() / 1000));
								sBuilder.append(showString).append(",");
							}
							releaseJobView.setWorkDate(sBuilder.substring(0, sBuilder.length()-1));
							date_num = dates.size();
							specificDates = dates;
							worktime_type = WorkTimeType.parse(1);
						} else if(mode == CalendarPickerView.SelectionMode.RANGE){
							// In range mode the first and last selected dates become the start and
							// end.
							startDate = dates.get(0);
							endDate = dates.get(dates.size()-1);
							String startTime = StringUtil.parseTime((int)(startDate.getTime()/1000));
							String endTime = StringUtil.parseTime((int)(endDate.getTime()/1000));
							releaseJobView.setWorkDate(startTime + "~" + endTime);
							worktime_type = WorkTimeType.parse(3);
						} else if(mode == CalendarPickerView.SelectionMode.SINGLE){
							//选择了截止日期
							Date selectedDate = dates.get(0);
							Date nowDate = new Date ();
							
							// The deadline must be at least 48 hours (172,800,000 ms) after now.
							// An earlier date only shows a toast and keeps the old deadline, and
							// the dialog still closes.
							if (selectedDate.getTime() < nowDate.getTime() + 48 * 3600 * 1000) {
								toast("截止日期必须在两天以后");
							}else {
								deadline = (int)(selectedDate.getTime() / 1000);
								String deadline_str = StringUtil.parseTime(deadline);
								releaseJobView.setDeadline(deadline_str);
							}
						}
						dialog.dismiss();
					}
				})
				.create();
		theDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(final DialogInterface dialog) {
				// Runs once the dialog is shown, after its window exists.
				dialogView.fixDialogDimens();
			}
		});
		theDialog.show();
	}
	
	//选择时间Dialog
	protected void datePickerShow() {
		final View dialogView = LayoutInflater.from(context).inflate(R.layout.date_time_dialog, null);
		MyNewTimePicker startPicker = (MyNewTimePicker) dialogView.findViewById(R.id.startPicker);
		MyNewTimePicker endPicker = (MyNewTimePicker) dialogView.findViewById(R.id.endPicker);
		TextView confirm = (TextView) dialogView.findViewById(R.id.comfirm);
		TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialogView);
		
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Encodes each time as hour*100+minute, e.g. 9:00 is 900 and 17:30 is 1730. The
				// start must be strictly earlier, so equal times are rejected and the dialog stays
				// open.
				int tempstartTime = starthour*100 + startminute;
				int tempendTime   = endhour*100   + endminute;
				if(tempstartTime >= tempendTime){
					toast("开始时间不能大于结束时间");
				}
				else{
					String startTime = "";
					String endTime = "";
					if(starthour < 10){
						if(startminute < 10){
							startTime = "0"+starthour+":0"+startminute;
						}
						else{
							startTime = "0"+starthour+":"+startminute;
						}
					}
					else{
						if(startminute < 10){
							startTime = starthour+":0"+startminute;
						}
						else{
							startTime = starthour+":"+startminute;
						}
					}
					
					if(endhour < 10){
						if(endminute < 10){
							endTime = "0"+endhour+":0"+endminute;
						}
						else{
							endTime = "0"+endhour+":"+endminute;
						}
					}
					else{
						if(endminute < 10){
							endTime = endhour+":0"+endminute;
						}
						else{
							endTime = endhour+":"+endminute;
						}
					}
					releaseJobView.setWorkTime(startTime+"~"+endTime);
					// The fields change only on a valid confirm; cancelling keeps the earlier
					// range.
					ReleaseJobActivity.this.startTime = tempstartTime;
					ReleaseJobActivity.this.endTime = tempendTime;
					dialog.dismiss();
				}
			}
		});
		
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		startPicker.setOnChangeListener(new OnChangeListener() {
			@Override
			public void onChange(int hour, int minute) {
				starthour = hour;
				startminute = minute;
			}
		});
		// The defaults are applied after the change listeners are attached.
		startPicker.setDefaulthourAndMinute(9, 0);
		
		endPicker.setOnChangeListener(new OnChangeListener() {
			@Override
			public void onChange(int hour, int minute) {
				endhour = hour;
				endminute = minute;
			}
		});
		endPicker.setDefaulthourAndMinute(17, 0);
		
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean ret=false;
				// The back key is consumed, so this dialog closes only through its confirm and
				// cancel buttons.
				switch (keyCode) {
				//当按下的按键为返回键
				case KeyEvent.KEYCODE_BACK:
					ret = true;
					break;
				}
				return ret;
			}
		});
		// Stored in the field before any button can be pressed, because the button listeners read
		// the field at click time.
		dialog = builder.create();
		dialog.show();
	}
	

	/**
	 * 弹出显示发布信息窗口
	 * @param title 窗口标题
	 * @param listener 回调监听事件
	 * @param strings 信息String数组
	 */
	private AlertDialog initPopupWindow(String title, AdapterView.OnItemClickListener listener,
			String[] strings) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = LayoutInflater.from(context).inflate(R.layout.en_company_info_general_list, null);
		
		TextView tv_title = (TextView) v.findViewById(R.id.tv_head);
		tv_title.setText(title);
		
		ListView listView = (ListView) v.findViewById(R.id.lv_general_list);
		
		// Each string becomes one row, so the position the listener receives is an index into
		// strings; the dialog is returned without being shown.
		ArrayAdapter<String> array = new ArrayAdapter<String>(context, R.layout.en_company_info_general_item,
				R.id.tv_en_company_info_general_item, strings);
		
		listView.setOnItemClickListener(listener);
		listView.setAdapter(array);
		
		builder.setView(v);
		builder.setCancelable(true);
		
		return builder.create();
	}

	/**
	 * 封装发布信息并提交发布
	 */
	private void submit() {
		// check() first requires a category, payoff, deadline and region.
		if(check()){
			try {
				String name = releaseJobView.getName();
				String workDate = releaseJobView.getWorkDate();
				if (payoff != 3) {
					//点工无须验证以下
					if (TextUtils.isEmpty(workDate)) {
						toast("工作日期不能为空");
						return;
					}
					if (TextUtils.isEmpty(releaseJobView.getWorkTime())) {
						toast("请选择工作时间");
						return;
					}
				}
				int limitation = releaseJobView.getLimit();
				int wage = releaseJobView.getWage();
				String intro = releaseJobView.getIntro();
				String requirement = releaseJobView.getRequirement();
				String tags = releaseJobView.getTags();
				// Contact name and phone are joined as "name:tel".
				String contact = releaseJobView.getContact() + ":" + releaseJobView.getContactTel();
				
				dto = new JobDto();
				dto.setName(name); //名称
				dto.setDuty(category); //工作类型
				WorkTime worktime = new WorkTime();
				// When no date type was picked, type 4 is used.
				if(worktime_type == null){
					worktime_type = WorkTimeType.parse(4);
				}
				worktime.setWorkTimeType(worktime_type);
				int time_type = worktime_type.getType();
				// Each case fills only the dates its type needs; type 4 sets none. After the
				// switch, the begin and end times are set from startTime and endTime for every
				// type.
				switch(time_type){
				//特定日期
				case 1:
					worktime.setSpecifiedDates(specificDates); //特定日期的值组合
					worktime.setBeginTime(null);
					worktime.setEndTime(null);
					break;
				//指定星期
				case 2:
					worktime.setWeekdays(weekdays); //一星期内的特定时间集合
					worktime.setBeginTime(null);
					worktime.setEndTime(null);
					break;
				//期间
				case 3:
					worktime.setBeginDate(startDate);
					worktime.setEndDate(endDate);
					worktime.setBeginTime(null);
					worktime.setEndTime(null);
					break;
				}
				worktime.setBeginTime(startTime);
				worktime.setEndTime(endTime);
				// The WorkTime object is sent as its toString form.
				dto.setWorkTime(worktime.toString()); //工作时间
				dto.setDeadline(deadline); //报名截止时间
				dto.setLimitation(limitation); //招聘人数
				dto.setRegion(region); //工作地区
				dto.setAddress(releaseJobView.getAddress()); //具体工作地点
				// Coordinates are set only when the array has exactly two values.
				if (jobOrdinate != null && jobOrdinate.length == 2) {
					dto.setGeoLongitude(jobOrdinate[0]);
					dto.setGeoLatitude(jobOrdinate[1]);
				}
				dto.setPayoff(payoff); //结算方式
				dto.setWage(wage); //工资
				dto.setIntro(intro); //工作内容
				dto.setRequirement(requirement);
				dto.setTags(tags); //兼职标签
				dto.setContact(contact); //联系信息
				dto.setPublishType(style); //发布类型
				
				double prePayWage = 0;
				// Only GEREN posts need a deposit of 30% of total wages, rounded up. Payoff 1 uses
				// wage*limit*date_num, e.g. 35*1*1*0.3 = 10.5, which rounds up to 11. Payoff 2
				// omits date_num, and any other payoff gives 0. With a balance of 5, the user is
				// asked to pay 6.
				if (style == GEREN) {
					if (payoff == 1) {
						//按天结算
						prePayWage = wage * limitation * date_num * 0.3;
					}else if (payoff == 2) {
						//按月结算
						prePayWage = wage * limitation * 0.3;
					}
					int money = (int) Math.ceil(prePayWage);
					if (money > balance) {
						hintPrePay(money - balance);
					}else {
						publish();
					}
				}else {
					publish();
				}
			} catch (Exception e) {
				// Any exception thrown while reading fields or building the dto is shown as a
				// toast with its message.
				toast(e.getMessage());
			}
		}
	}

	/**
	 * 提交数据到服务器
	 */
	private void publish() {
		// The button is disabled while the request runs; the progress dialog is dismissed by the
		// handler on success or on either failure code.
		btn_submit.setClickable(false);
		showProgressDialog("正在发布兼职...");
		ApplicationContext.asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					JanitorServices.getJobService().publish(
							ApplicationContext.getCurrentUser().getId(), dto);
					handler.sendEmptyMessage(MSG_SUCCESS);
				} catch (ForbiddenException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = MSG_RELEASE_LIMIT;
					msg.obj = e.getMessage();
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_FAILURE);
				} finally {
					btn_submit.setClickable(true);
				}
			}
		});
	}

	/**
	 * Fields are tested in this order and only the first missing one is reported; date and time
	 * are checked later, in submit.
	 */
	private Boolean check() {
		
		if (category == 0) {
			toast("请选择工作类型");
			return false;
		}
		
		if (payoff == 0) {
			toast("请选择结算方式");
			return false;
		}

		if(deadline == 0){
			toast("请选择截止日期");
			return false;
		}
		
		if(region == 0){
			toast("请选择工作地区");
			return false;
		}
		
		return true;
	}
	
	/**
	 * money is the shortfall, the deposit minus the balance; confirming starts the payment and
	 * cancelling leaves the form as it is.
	 */
	private void hintPrePay(final int money){
		String content = "发布兼职前，你还需要缴纳的保证金：" + money +"元";
		OnClickListener confirmListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectDialog.dismiss();
				doPrePayWage(money);
			}
		};
		
		OnClickListener cancelListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectDialog.dismiss();
			}
		};
		
		selectDialog = initDialog(content, confirmListener, cancelListener);
		selectDialog.show();
		selectDialog.setCanceledOnTouchOutside(true);
	}
	
	/**
	 * 缴纳保证金，获取支付凭据
	 */
	private void doPrePayWage(final int money) {
		ApplicationContext.asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					PayDto payment = new PayDto();
					// Converts back to the service's unit, e.g. 6 becomes 600; charge is stored
					// before the message is sent so the handler can read it.
					payment.setAmount(money * 100);
					payment.setChannel("alipay");
					payment.setPayType(1);
					charge = JanitorServices.getPayService().pay(ApplicationContext.getCurrentUser().getId() , payment);
					handler.sendEmptyMessage(MSG_SEND_PAY_INFO);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_SEND_PAY_INFO_FAILURE);
				}
			}
		});
	}
	
	private void sendPayInfoSuccess(){
		// The charge goes under the extra key that PaymentActivity reads; its result comes back
		// with REQUEST_CODE_PAYMENT.
		Intent intent = new Intent(this, PaymentActivity.class);
		intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
		
		startActivityForResult(intent, REQUEST_CODE_PAYMENT);
	}
	
	/**
	 * 兼职发布成功
	 */
	private void onPublishSuccess() {
		toast(R.string.publish_success);
		forward(UserMainActivity.class);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String content = "您尚未完成发布，是否保存草稿？";
			OnClickListener confirmListener = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectDialog.dismiss();
					saveDraft();
				}
			};
			
			OnClickListener cancelListener = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectDialog.dismiss();
				}
			};
			selectDialog = initDialog(content, confirmListener, cancelListener);
			selectDialog.show();
			selectDialog.setCanceledOnTouchOutside(true);
			return true;
		}
		// Back is consumed, so the default back behaviour never runs. The activity closes only
		// through the dialog.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Drops every pending message and callback so none is handled after the screen is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The address result is read only when data is present; it supplies the coordinates and
		// the address text.
		if (requestCode == GET_JOB_ADDRESS && data != null) {
			jobOrdinate = data.getExtras().getDoubleArray(JOB_ORDINATE);
			String address = data.getExtras().getString(JOB_ADDRESS);
			releaseJobView.setAddress(address);
		}
		// Publishing happens only when the result is RESULT_OK and pay_result equals "success",
		// ignoring case; other results log the details and show the payment failure hint.
		if (requestCode == REQUEST_CODE_PAYMENT) {  
            Log.i("test", data.getExtras().getString("pay_result"));  
            if (resultCode == Activity.RESULT_OK) {  
                String result = data.getExtras().getString("pay_result");  
                String errorMsg = data.getExtras().getString("error_msg");  
                String extraMsg = data.getExtras().getString("extra_msg");
                if(result.equalsIgnoreCase("success")){
                	publish();
                }else {
                	Log.i("test", errorMsg);
                	Log.i("test", extraMsg);
                	showHintDialog(context.getResources().getString(R.string.pay_failure));
                }
            }  
        }
	}
	
	private void showHintDialog(String content){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = LayoutInflater.from(context).inflate(R.layout.user_hint_dialog, null);
		
		TextView tv = (TextView) v.findViewById(R.id.text);
		tv.setText(content);
		
		builder.setView(v);
		builder.setCancelable(true);
		builder.create().show();
	}
	
	private class ReleaseJobHandler extends BaseHandler<ReleaseJobActivity> {
		protected ReleaseJobHandler(ReleaseJobActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			
			// Nothing is done when getActivity() returns null.
			ReleaseJobActivity activity = getActivity();
			if (activity != null) {
				switch (msg.what) {
				case MSG_SUCCESS:
					activity.dismissDialog();
					activity.onPublishSuccess();
					break;
				case MSG_GET_TAGS:
					// Passes the tags list that the background thread stored in the field.
					activity.releaseJobView.addLabel(tags);
					break;
				case MSG_GET_TAGS_FAILURE:
					activity.toast("获取标签失败");
					break;
				case MSG_SEND_PAY_INFO://确认账单
					activity.sendPayInfoSuccess();
					break;
				case MSG_SEND_PAY_INFO_FAILURE:
					activity.toast(R.string.send_payinfo_failure);
					break;
				// A release limit and a general failure show the same toast; both also dismiss the
				// progress dialog.
				case MSG_RELEASE_LIMIT:
					activity.dismissDialog();
					activity.toast("发布失败了~");
					break;
				case MSG_FAILURE:
					activity.dismissDialog();
					activity.toast("发布失败了~");
					break;
				}
			}
		}
	}
}
