/*
 * Shows a company's profile details and switches them between a read-only and an editable state.
 * init binds widgets into parallel arrays and ends in the read-only state. Those arrays are four
 * edit fields (address, email, website, intro) plus three layout, text and marker slots (size,
 * nature, industry). setData fills the fields from a CompanyVo. canClick and cantClick switch the
 * state, and the caller supplies listeners for edit, back, complete, the three selectors and intro
 * text changes. The getters read the fields back, and the email and website getters reject
 * non-empty values that fail their pattern.
 */
package com.raldalor.jianzhitong.view.main.company;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.raldalor.jianzhitong.view.main.MainView;
import com.raldalor.service.user.vo.CompanyVo;

import java.util.regex.Pattern;

/**
 * 功能：完善公司信息
 */
public class CompleteCompanyInfoView extends MainView{

	private ImageButton btn_back;
	private Button btn_complete;
	// EditText获取资料顺序为地址、邮箱、网址、简介
	private EditText[] editTexts;
	/**
	 * The layouts at 0–2 are the tap targets for size, nature and industry, matching textViews and
	 * imageViews at the same index.
	 */
	private LinearLayout[] linearLayout;
	// TextView获取资料顺序：公司规模、公司性质、公司行业
	private TextView[] textViews;
	/**
	 * The markers are shown only in the editable state, as a visual cue that each selector can be
	 * tapped.
	 */
	private ImageView[] imageViews;
	private RelativeLayout rl_edite;
	private TextView tv_remaining_words;
	private TextView tv_company_name;
	/**
	 * The hint colour marks read-only or preset text, and TextColor marks editable text; canClick
	 * and cantClick swap between them.
	 */
	private int hintTextColor = context.getResources().getColor(R.color.hint_text_color);
	private int TextColor = context.getResources().getColor(R.color.info_text_black_color);

	public CompleteCompanyInfoView(Context context) {
		super(context, R.layout.activity_en_company_info);
		this.init();
	}

	private void init() {
		editTexts = new EditText[4];
		linearLayout = new LinearLayout[3];
		textViews = new TextView[3];
		imageViews = new ImageView[3];
		// 初始化
		editTexts[0] = (EditText) findViewById(R.id.et_company_adress);
		editTexts[1] = (EditText) findViewById(R.id.et_mail);
		editTexts[2] = (EditText) findViewById(R.id.et_url);
		editTexts[3] = (EditText) findViewById(R.id.et_company_profile);
		tv_company_name = (TextView) findViewById(R.id.tv_company_full_name);
		linearLayout[0] = (LinearLayout) findViewById(R.id.ll_select_company_size);
		linearLayout[1] = (LinearLayout) findViewById(R.id.ll_company_nature);
		linearLayout[2] = (LinearLayout) findViewById(R.id.ll_company_industry);
		textViews[0] = (TextView) findViewById(R.id.tv_select_company_size);
		textViews[1] = (TextView) findViewById(R.id.tv_company_nature);
		textViews[2] = (TextView) findViewById(R.id.tv_company_industry);
		imageViews[0] = (ImageView) findViewById(R.id.img_jiaobiao_1);
		imageViews[1] = (ImageView) findViewById(R.id.img_jiaobiao_2);
		imageViews[2] = (ImageView) findViewById(R.id.img_jiaobiao_3);
		btn_complete = (Button) findViewById(R.id.btn_complete);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		rl_edite = (RelativeLayout) findViewById(R.id.rl_edite);
		tv_remaining_words = (TextView) findViewById(R.id.tv_remaining_words);
		
		// The view starts read-only, so editing begins only after the caller invokes canClick.
		cantClick();
	}
	
	public void setData(CompanyVo companyVo){
		// The company name is always drawn in the hint colour. canClick never recolours it, so the
		// name stays visually read-only even in edit mode.
		tv_company_name.setText(companyVo.getFullName());
		tv_company_name.setTextColor(hintTextColor);
		editTexts[0].setText(companyVo.getAddress());
		editTexts[1].setText(companyVo.getEmail());
		editTexts[2].setText(companyVo.getWebsite());
		editTexts[3].setText(companyVo.getIntro());
		textViews[0].setText(companyVo.getSize());
		textViews[1].setText(companyVo.getCategory());
		textViews[2].setText(companyVo.getField());
	}

	/**
	 * 给编辑按钮设置监听器
	 */
	public void setEditClickListener(View.OnClickListener onClickListener) {
		rl_edite.setOnClickListener(onClickListener);
	}

	/**
	 * 为选择公司规模 公司性质 公司行业布局设置监听器
	 */
	public void setSelectColumnsClickListener(View.OnClickListener onClickListener) {
		linearLayout[0].setOnClickListener(onClickListener);
		linearLayout[1].setOnClickListener(onClickListener);
		linearLayout[2].setOnClickListener(onClickListener);
	}

	/**
	 * The index follows the textViews order: 0 is size, 1 is nature, 2 is industry. Any other
	 * index throws ArrayIndexOutOfBoundsException.
	 */
	public void assignmentInConten(int index,String content){
		textViews[index].setText(content);
	}
	
	/*
	 * 公司简介编辑框内文本发生变化时的监听器
	 */
	public void addCompanyIntroChangeClickListener(TextWatcher textWatcher) {
		// The caller's watcher can pair getLenghtOfIntro with setRemainingWords to keep the
		// remaining-count label current as the intro changes.
		editTexts[3].addTextChangedListener(textWatcher);
	}

	/**
	 * 设置为不可编辑
	 */
	
	public void cantClick(){
		// Disabling the selector layouts stops their click listeners from firing, and the complete
		// button is removed so nothing can be submitted.
		for (int i = 0; i < 4; i++) {
			editTexts[i].setEnabled(false);
			editTexts[i].setTextColor(hintTextColor);
		}
		textViews[0].setTextColor(hintTextColor);
		textViews[1].setTextColor(hintTextColor);
		textViews[2].setTextColor(hintTextColor);
		for (int i = 0; i < 3; i++) {
			linearLayout[i].setEnabled(false);
		}
		for (int i = 0; i < 3; i++) {
			imageViews[i].setVisibility(View.INVISIBLE);
		}
		btn_complete.setVisibility(View.GONE);
	}
	
	/**
	 * 设置为可编辑
	 */
	public void canClick(){
		// Mirrors cantClick step by step, so calling the two in either order always leaves the
		// seven fields, selectors, markers and button consistent.
		for (int i = 0; i < 4; i++) {
			editTexts[i].setEnabled(true);
			editTexts[i].setTextColor(TextColor);
		}
		textViews[0].setTextColor(TextColor);
		textViews[1].setTextColor(TextColor);
		textViews[2].setTextColor(TextColor);
		for (int i = 0; i < 3; i++) {
			linearLayout[i].setEnabled(true);
		}
		for (int i = 0; i < 3; i++) {
			imageViews[i].setVisibility(View.VISIBLE);
		}
		btn_complete.setVisibility(View.VISIBLE);
	}
	
	/*
	 * 返回按钮的点击事件
	 */
	public void setBackListener(View.OnClickListener onClickListener) {
		btn_back.setOnClickListener(onClickListener);
	}

	/*
	 * “完成”按钮的点击事件
	 */
	public void setCompleteClickListener(View.OnClickListener onClickListener){
		btn_complete.setOnClickListener(onClickListener);
	}
	
	/*
	 * 显示剩余可输入的字数
	 */
	public void setRemainingWords(int words){
		tv_remaining_words.setText("还可以输入"+words+"字");
	}

	// 返回公司简介的长度
	public int getLenghtOfIntro(){
		// This is the current character count of the intro field, not trimmed.
		return editTexts[3].length();
	}
	
	// 返回公司地址
	public String getCompanyAdress(){
		// Address and intro come back untrimmed, unlike email and website.
		return this.editTexts[0].getText().toString();
	}
	// 返回公司规模
	public String getCompanySize(){
		// The selectors' displayed text is returned as is, so a value not yet chosen yields
		// whatever the TextView currently shows.
		return this.textViews[0].getText().toString();
	}
	// 返回公司性质
	public String getCompanyCategory(){
		return this.textViews[1].getText().toString();
	}
	
	// 返回公司行业
	public String getCompanyField(){
		return this.textViews[2].getText().toString();
	}
	
	// 返回公司官方邮箱
	public String getCompanyEmail()throws Exception{
		Pattern emailRegex = Regex.emailPattern;
		String val = editTexts[1].getText().toString().trim();
		// An empty email is accepted and returned as an empty string; only non-empty input must
		// fully match emailPattern.
		if(!TextUtils.isEmpty(val)){
			if (!emailRegex.matcher(val).matches())
				throw new Exception("请输入正确的邮箱");
		}
		return val;
	}
	
	// 返回公司官方网址
	public String getCompanyWebsite()throws Exception{
		Pattern urlRegex = Regex.urlPattern;
		String val = editTexts[2].getText().toString().trim();
		
		// Same rule as the email: an empty website passes, and non-empty text must fully match
		// urlPattern.
		if(!TextUtils.isEmpty(val)){
			if (!urlRegex.matcher(val).matches())
				throw new Exception("请输入正确的网址");
		}
		
		return val;
	}
	
	// 返回公司简介
	public String getCompanyIntro(){
		return this.editTexts[3].getText().toString();
	}
}
