/*
 * Builds the company-side form for publishing a part-time job and hands control to outside code:
 * init looks up every widget, then wires the character counters, the agreement toggle and the
 * label-add button. Outside code attaches the remaining listeners through setter methods. addLabel
 * lays out label chips in a TableLayout and keeps their selection state in border and
 * label_select_count, which getTags reads later. Getters such as getName, getLimit and getWage
 * validate their fields and throw an Exception carrying a user-facing message, so callers read
 * them inside a try block. saveDraft and setDraftData round-trip most text fields through a
 * string-keyed map, and setData fills the form from a positional string array.
 */
package com.raldalor.jianzhitong.view.main.company;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.util.Regex;
import com.raldalor.jianzhitong.util.ToastUtils;
import com.raldalor.jianzhitong.util.WindowsUtils;
import com.raldalor.jianzhitong.view.main.MainView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**发布类兼职
 * 
 *
 */
public class ReleaseJobView extends MainView {
	private TextView tv_intro_remain;
	
	private EditText et_intro;
	private EditText et_name; 
	
	private EditText et_worktime; 
	private EditText et_workdate; 

	private EditText et_limit;
	
	private EditText et_wage;
	private EditText et_requirement;
	private EditText et_deadline;
	
	private EditText tv_address;
	private EditText et_address_1;
	
	private LinearLayout ll_parttime_type;
	private LinearLayout ll_work_area;
	private LinearLayout ll_way_of_payment;
	
	private Button btn_submit;
	
	private EditText et_contact_tel;
	private EditText et_contact;
	
	private RelativeLayout rl_select_address;
	
	private TextView tv_require_remain;
	
	private ImageView iv_img;
	
	/**
	 * Mirrors whether the agreement image is ticked; it starts true, so submit stays enabled until
	 * the user first unticks it.
	 */
	private Boolean noticeClick = true;
	private TextView tv_agreement;
	/**
	 * Summary labels for the popup choices, indexed 0 type, 1 work area, 2 payment way, 3 billing
	 * way; setText and setData write into them by that index.
	 */
	private TextView[] textViews;

	private EditText et_label;
	private TextView tv_add_label;
	/**
	 * Array copy of serviceLabel taken by addLabel; index i here matches border[i] and tvs[i].
	 */
	private String[] labels;
	/**
	 * style and payoff hold 1-based codes used to index resource string arrays in setData.
	 */
	private Integer style;
	private Integer payoff;
	private Integer publish_style;
	private static final int MAX_LABEL_COUNT = 5;
	private TableLayout tb_label;
	/**
	 * Number of true entries in border; the chip click listener keeps it in step, and it is reset
	 * to 0 whenever the table is rebuilt.
	 */
	private int label_select_count;
	private ImageButton btn_back;
	/**
	 * Selection flag per label, recreated with every flag false on each addLabel call.
	 */
	boolean border[];
	private TextView[] tvs;
	/**
	 * Every label added so far, in insertion order; duplicates are kept.
	 */
	private List<String> serviceLabel = new ArrayList<String>();
	
	
	
	/**
	 * Passes the layout id to MainView and then runs init, which looks widgets up with
	 * findViewById.
	 */
	public ReleaseJobView(Context context) {
		super(context, R.layout.activity_release_parttimes);
		init();
	}
	
	private void init(){
		
		et_intro = (EditText)findViewById(R.id.et_intro);
		
		tv_intro_remain = (TextView)findViewById(R.id.tv_intro_remain);
		
		btn_back = (ImageButton)findViewById(R.id.btn_back);
		
		tb_label = (TableLayout)findViewById(R.id.tb_jz_label);
		
		ll_parttime_type = (LinearLayout)findViewById(R.id.ll_parttime_type);
		ll_work_area = (LinearLayout)findViewById(R.id.ll_work_area);
		ll_way_of_payment = (LinearLayout)findViewById(R.id.ll_way_of_payment);
		

		et_name = (EditText)findViewById(R.id.et_name);
		et_worktime = (EditText)findViewById(R.id.et_work_time);
		et_workdate = (EditText)findViewById(R.id.et_work_date);
		et_limit = (EditText)findViewById(R.id.et_limit);

		tv_address = (EditText)findViewById(R.id.et_address);
		rl_select_address = (RelativeLayout)findViewById(R.id.rl_select_address);
		et_address_1 = (EditText)findViewById(R.id.et_address_1);
		
		et_wage = (EditText)findViewById(R.id.et_wage);
		et_requirement = (EditText)findViewById(R.id.et_requirement);
		et_label = (EditText)findViewById(R.id.et_add_lable);
		et_deadline = (EditText)findViewById(R.id.et_deadline);
		
		tv_add_label = (TextView)findViewById(R.id.tv_add);
		// Rebuilds the whole label table with the new text appended. The table is cleared and the
		// count zeroed first because addLabel recreates border with every flag false, so any
		// earlier selection is dropped. Blank input only shows a toast.
		tv_add_label.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String s = et_label.getText().toString().trim();
				if(TextUtils.isEmpty(s)){
					ToastUtils.showToast(context, "请输入标签文字");
				}else{
					tb_label.removeAllViews();
					label_select_count = 0;
					et_label.setText("");
					serviceLabel.add(s);
					addLabel(serviceLabel);
				}
			}
		});
		
		
		// Caps the intro at 300 characters after trimming. When a change pushes it past 300, the
		// field is replaced by the first 300 trimmed characters. That change fires this watcher
		// again and lets afterTextChanged show 0 remaining. Example: pasting up to 320 characters
		// leaves 300 and a zero count; at 120 characters the counter shows 180.
		et_intro.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString().trim();
				if(str.length() > 300){
					tv_intro_remain.setText("还可以输入0个字");
					et_intro.setText(str.substring(0, 300));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString().trim();
				if(str.length() <= 300){
					tv_intro_remain.setText("还可以输入" + (300-str.length()) + "个字");
				}
			}
		});
		
		// Same 300-character cap and counter for the requirement field. tv_require_remain is
		// looked up only further down, and init changes no requirement text between attaching this
		// watcher and that lookup.
		et_requirement.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString().trim();
				if(str.length() > 300){
					tv_require_remain.setText("还可以输入0个字");
					et_requirement.setText(str.substring(0, 300));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString().trim();
				if(str.length() <= 300){
					tv_require_remain.setText("还可以输入" + (300-str.length()) + "个字");
				}
			}
		});
		
		tv_require_remain = (TextView)findViewById(R.id.tv_require_remain);
		tv_require_remain.setText("还可以输入300字");
		tv_intro_remain.setText("还可以输入300字");
		
		et_contact = (EditText)findViewById(R.id.et_contact);
		et_contact_tel = (EditText)findViewById(R.id.et_contact_tel);
		iv_img = (ImageView)findViewById(R.id.img_agreement);
		// The agreement starts ticked, matching noticeClick being true.
		iv_img.setSelected(true);
		// Unticking disables submit and greys it; ticking re-enables it with the green colour.
		// btn_submit is assigned at the end of init, before any click can arrive.
		iv_img.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(noticeClick == false){
					btn_submit.setEnabled(true);
					noticeClick= true;
					iv_img.setSelected(true);
					btn_submit.setBackgroundColor(context.getResources().getColor(R.color.light_green));
				}else
				{
					iv_img.setSelected(false);
					btn_submit.setEnabled(false);
					noticeClick= false;
					btn_submit.setBackgroundColor(Color.GRAY);
				}
				
			}
		});
		tv_agreement = (TextView)findViewById(R.id.tv_agreement);
		
		textViews = new TextView[4];
		textViews[0] = (TextView)findViewById(R.id.tv_parttime_type);
		textViews[1] = (TextView)findViewById(R.id.tv_work_area);
		textViews[2] = (TextView)findViewById(R.id.tv_way_of_payment);
		textViews[3] = (TextView)findViewById(R.id.tv_billing_way);
		
		btn_submit = (Button)findViewById(R.id.btn_submit);
	}
	
	 /*
     * 添加标签
     */
	public void addLabel(List<String> lable){
		// For a null or empty list nothing is drawn, and the previous label state is kept.
		if (lable == null || lable.size() <= 0) {
			return;
		}
		// The list becomes the live serviceLabel, so later additions from the add button grow this
		// same list.
		serviceLabel = lable;
		labels=new  String[lable.size()];
		for(int i=0;i < labels.length ; i++){
			labels[i]=lable.get(i);
		}
		int count = labels.length;
		border = new boolean[count];
		for(int i=0; i<count; i++){
			border[i] = false;
		}
		// Toggles one chip by the index stored in its container's Tag. Selecting is refused with a
		// toast once MAX_LABEL_COUNT chips are chosen; deselecting is always allowed.
		View.OnClickListener clickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String string = "最多只能选择5个";
				int index=((Tag)view.getTag()).getIndex();
				if(border[index]){
					border[index] = false;
					tvs[index].setSelected(border[index]);
					tvs[index].setTextColor(context.getResources().getColor(R.color.shenhuiziti));
					label_select_count--;
				}else{
					if(label_select_count<MAX_LABEL_COUNT){
						border[index]=true;
						tvs[index].setSelected(border[index]);
						tvs[index].setTextColor(Color.parseColor("#2AB1E8"));
						label_select_count++;
					}else{
						ToastUtils.showToast(context, string);
					}
				}
			}
			
		};
		
		
		// Each row holds three chips, so the row count is count divided by 3, rounded up. For
		// example, 7 labels give 7/3+1 = 3 rows holding 3, 3 and 1.
		int tablerowcount = 0 ;
		if(count%3==0){
			tablerowcount=count/3;
		}else{
			tablerowcount=count/3+1;
		}
		
		TableRow[] tr = new TableRow[tablerowcount];
		tvs = new TextView[count];
				
		int k=0;
		for(int i=0;i<tablerowcount;i++){
			tr[i] = new TableRow(context);
			
			for(int j=0;j<3;j++){
				// Stops filling the last, partly full row once every label is placed.
				if(k==count){
					break;
				}
				LinearLayout ll = new LinearLayout(context);
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.setTag(new Tag(k));
				ll.setOnClickListener(clickListener);
				tvs[k] = new TextView(context);
				String tvText;
				if (labels[k].length() > 8) {//当标签长度超过8个时，取前4个字符
					tvText = labels[k].substring(0, 4)+"...";
				}else {
					tvText = labels[k];
				}
				tvs[k].setText(tvText);
				tvs[k].setTextSize(16);
				tvs[k].setTextColor(context.getResources().getColor(R.color.shenhuiziti));
				tvs[k].setBackgroundResource(R.drawable.a_border_for_personality_lable);
				tvs[k].setSingleLine();//设置只能单行显示
				tvs[k].setPadding(0, 8, 0, 8);
				tvs[k].setGravity(Gravity.CENTER);	
				tvs[k].setSelected(false);
				
				// Each chip is a quarter of WindowsUtils.getWidth() wide, with height wrapping its
				// text.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						WindowsUtils.getWidth() / 4, LinearLayout.LayoutParams.WRAP_CONTENT);		
				
				// Margins space the grid: columns 0 and 1 get 25 on the right and column 2 none,
				// and every row except the last gets 30 below.
				if(j==0){					
					if(i==tablerowcount-1){
						lp.setMargins(0, 0, 25, 0);
					}else{
						lp.setMargins(0, 0, 25, 30);
					}
				}else if(j==2){					
					if(i==tablerowcount-1){
						lp.setMargins(0, 0, 0, 0);
					}else{
						lp.setMargins(0, 0, 0, 30);
					}
				}else{					
					if(i==tablerowcount-1){
						lp.setMargins(0, 0, 25, 0);
					}else{
						lp.setMargins(0, 0, 25, 30);
					}
				}
				
				
				ll.addView(tvs[k], lp);
				k++;
				tr[i].addView(ll);
			}
			tb_label.addView(tr[i]);
		}
		
	}
    
    /**
     * Holds a chip's position so the shared click listener can find its border and tvs entries.
     */
    private class Tag{
		private int index;
		public Tag(int index){
			this.index = index;
		}
		public int getIndex() {
			return index;
		}
	}
	
	
	public Button getSubmitButton(){
		return btn_submit;
	}
	
	/**
	 * index follows the textViews order set in init; a value outside 0 to 3 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setText(int index , String text){
		textViews[index].setText(text);
	}
	
	public void setBackClickListener(View.OnClickListener listener){
		btn_back.setOnClickListener(listener);
	}
	
	public void setForwardAgreeMentListener(View.OnClickListener listener){
		tv_agreement.setOnClickListener(listener);
	}
	
	public void setSubmitListener(View.OnClickListener listener){
		btn_submit.setOnClickListener(listener);
	}
	
	/**
	 * One listener serves all three choice rows and can tell them apart by the view it receives.
	 */
	public void setPopupWindowClickListener(android.view.View.OnClickListener listener){
		ll_parttime_type.setOnClickListener(listener);
		ll_work_area.setOnClickListener(listener);
		ll_way_of_payment.setOnClickListener(listener);
		
	}
	
	public void setDeadlineListener(android.view.View.OnTouchListener l){
		et_deadline.setOnTouchListener(l);
	}
	
	public void setSelectJobAddressListener(View.OnClickListener l){
		rl_select_address.setOnClickListener(l);
	}
	
	public void setDeadline(String str){
		et_deadline.setText(str);
	}
	
	/**
	 * The trimmed title must be 5 to 20 characters inclusive; checkNotEmpty is handed the message
	 * for an empty field.
	 */
	public String getName() throws Exception{
		String n = checkNotEmpty(et_name, "兼职标题不能为空");
		if(n.length() < 5){
			throw new Exception("兼职标题不能少于5个字");
		}else if(n.length() > 20){
			throw new Exception("兼职标题不能超过20个字");
		}
		return n;
	}
	
	public void setWorkTimeListener(android.view.View.OnTouchListener l){
		et_worktime.setOnTouchListener(l);
		
	}
	
	public void setWorkDateListener(android.view.View.OnTouchListener l){
		et_workdate.setOnTouchListener(l);
		
	}
	
	public String getWorkDate(){
		return et_workdate.getText().toString().trim();
	}
	
	public void setWorkTime(String str){
		et_worktime.setText(str);
	}
	
	public String getWorkTime(){
		return et_worktime.getText().toString().trim();
	}
	
	public void setWorkDate(String str){
		et_workdate.setText(str);
	}
	
	public void setWorkTimeHint(String date,String time){
		et_workdate.setHint(date);
		et_worktime.setHint(time);
	}
	
	/**
	 * Parses a head count in the range 1 to 500. The range exceptions are thrown inside the try,
	 * so the catch replaces them, like a NumberFormatException, with the single invalid-count
	 * message; "600" and "abc" both report it.
	 */
	public int getLimit() throws Exception{
		String tmp = checkNotEmpty(et_limit, "请输入招聘人数");
		int limit = 0;
		try {
			limit = Integer.parseInt(tmp);
			if(limit <= 0){
				throw new Exception("招聘人数必须为正数");
			}else if(limit > 500){
				throw new Exception("招聘人数不能超过500人");
			}
		} catch (Exception e) {
			throw new Exception("招聘人数无效");
		}
		return limit;
	}
	
	
	public void setAddress(String str){
		tv_address.setText(str);
	}
	
	
	/**
	 * The picked address is required. The detail field is optional and is appended with no
	 * separator, so "A" and "B" give "AB".
	 */
	public String getAddress() throws Exception{
		String addr = tv_address.getText().toString().trim();
		if(TextUtils.isEmpty(addr)){
			throw new Exception("请输入工作地址");
		}
		String mAddr = et_address_1.getText().toString().trim();
		return addr + mAddr;
	}
	
	/**
	 * Same catch pattern as getLimit: "0", "-3" and "12.5" all end in the invalid-wage message.
	 */
	public int getWage() throws Exception{
		String tmp = checkNotEmpty(et_wage, "请输入工资");
		int wage = 0;
		try {
			wage = Integer.parseInt(tmp);
			if(wage <= 0){
				throw new Exception("工资必须为正数");
			}
		} catch (Exception e) {
			throw new Exception("工资无效");
		}
		return wage;
	}
	
	/**
	 * Unlike the intro, the requirement may be empty; the 300 check repeats the cap the text
	 * watcher applies.
	 */
	public String getRequirement() throws Exception{
		String req = et_requirement.getText().toString().trim();
		if(req.length() > 300){
			throw new Exception("岗位要求不能超过300个字");
		}
		return req;
	}
	
	public String getIntro() throws Exception{
		String intro = checkNotEmpty(et_intro, "兼职简介不能为空");
		if(intro.length() > 300){
			throw new Exception("兼职简介不能超过300个字");
		}
		return intro;
	}
	
	public String getContact() throws Exception{
		String n = checkNotEmpty(et_contact, "联系人不能为空");
		if(n.length() > 50){
			throw new Exception("联系人不能超过50个字");
		}
		return n;
	}
	
	/**
	 * Since matches() is used, the whole trimmed number must match Regex.mobilePattern, not just a
	 * prefix.
	 */
	public String getContactTel() throws Exception {
		String contactString = checkNotEmpty(et_contact_tel, "手机不能为空");
		if(!Regex.mobilePattern.matcher(contactString).matches()){
			throw new Exception("手机号格式不正确");
		}
		return contactString;
	}
	/**
	 * 获取岗位标签
	 * 
	 * @return
	 */
	public String getTags() {
		// Joins selected labels with semicolons in table order and strips the trailing separator.
		// Picking labels 0 and 2 of a, b, c gives "a;c"; no selection gives an empty string.
		// border exists only after addLabel has run.
		StringBuilder tagsBuilder = new StringBuilder();
		for (int i = 0; i < border.length; i++) {
			if (border[i]) {
				tagsBuilder.append(labels[i]).append(";");
			}
		}

		return tagsBuilder.length() == 0 ? "" : tagsBuilder.toString()
				.substring(0, tagsBuilder.length() - 1);
	}
	
	/**
	 * Stores raw trimmed text, numbers included as strings, so a draft keeps values that the
	 * getters would reject.
	 */
	public Map<String, Object> saveDraft(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", et_name.getText().toString().trim());
		map.put("wage", et_wage.getText().toString().trim());
		map.put("limit", et_limit.getText().toString().trim());
		
		map.put("address", tv_address.getText().toString().trim());
		map.put("address_more", et_address_1.getText().toString().trim());
		
		map.put("intro", et_intro.getText().toString().trim());
		map.put("require", et_requirement.getText().toString().trim());
		
		map.put("contact_name", et_contact.getText().toString().trim());
		map.put("contact_tel", et_contact_tel.getText().toString().trim());
		return map;
	}
	
	/**
	 * Each text entry is cast to String, so a value of another type throws ClassCastException.
	 * style comes from a "style" entry, which saveDraft does not put; without that entry style
	 * becomes null.
	 */
	public void setDraftData(Map<String, Object> map){
		style = (Integer) map.get("style");
		et_name.setText((String) map.get("name"));
		
		et_wage.setText((String) map.get("wage"));
		et_limit.setText((String) map.get("limit"));
		
		tv_address.setText((String) map.get("address"));
		et_address_1.setText((String) map.get("address_more"));
		
		et_intro.setText((String) map.get("intro"));
		et_requirement.setText((String) map.get("require"));
		
		et_contact.setText((String) map.get("contact_name"));
		et_contact_tel.setText((String) map.get("contact_tel"));
	}
	
	/**
	 * strs is positional: 0 name, 1 style code, 2 payoff code, 3 wage, 4 limit, 5 contact, 6
	 * phone, 7 publish style. Codes are 1-based into the resource arrays, so style 2 shows
	 * work_style_array_2[1]; a code of 0 leaves the summary text unchanged.
	 */
	public void setData(String[] strs , String intro,String require){
		et_name.setText(strs[0]);
		this.style = Integer.parseInt(strs[1]);
		String[] style_type = context.getResources().getStringArray(R.array.work_style_array_2);
		if(style >0){
			textViews[0].setText(style_type[style-1]);
		}
		
		this.payoff = Integer.parseInt(strs[2]);
		String[] bill_type = context.getResources().getStringArray(R.array.money_style_array_2);
		String[] payoff_type = context.getResources().getStringArray(R.array.money_style_array_3);
		// One payoff code sets two summaries at the same index: payment way from
		// money_style_array_3 and billing way from money_style_array_2.
		if(payoff > 0){
			textViews[2].setText(payoff_type[payoff-1]);
			textViews[3].setText(bill_type[payoff-1]);
		}
		
		et_wage.setText(strs[3]);
		et_limit.setText(strs[4]);
		
		et_intro.setText(intro);
		et_requirement.setText(require);
		
		et_contact.setText(strs[5]);
		et_contact_tel.setText(strs[6]);
		
		// A local style shadows the field here. Only a positive value is stored as publish_style;
		// otherwise publish_style keeps its earlier value.
		int style = Integer.parseInt(strs[7]);
		if(style > 0){
			this.publish_style = style;
		}
		
	}
	
	/**
	 * style stays null until setData or setDraftData assigns it.
	 */
	public Integer getStyle(){
		return this.style;
	}
	
	/**
	 * payoff stays null until setData assigns it.
	 */
	public Integer getPayoff(){
		return this.payoff;
	}
	
	/**
	 * publish_style is set only by setData, and only from a positive code.
	 */
	public Integer getPublish_style(){
		return this.publish_style;
	}
	
}
