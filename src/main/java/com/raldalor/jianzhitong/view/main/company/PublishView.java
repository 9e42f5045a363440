/*
 * Form for creating or editing a job posting: title, wage, headcount, several spinners, and a
 * region spinner tied to a work city. With no Job it fills the regions from the current city
 * location; with a Job it restores every field and derives the city and region from the job's
 * region id. updateRegion rebuilds the region spinner when the caller changes city. The getters
 * read values back and throw Exception with a user-facing message when a field is empty or
 * invalid.
 */
package com.raldalor.jianzhitong.view.main.company;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.Constant;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.dataobject.Job;
import com.raldalor.jianzhitong.model.dataobject.RegionModel;
import com.raldalor.jianzhitong.view.main.MainView;

import java.util.ArrayList;

public class PublishView extends MainView{
	private Spinner sp_jobStyle, sp_moneyType, sp_jobCategory, sp_wageType, sp_region;
	private EditText et_wage, et_title, et_limit;
	private Job job;
	private Button btn_next;
	private RelativeLayout back;
	private TextView tv_city, tv_change_city;

	/** 区域列表 */
	private ArrayList<RegionModel> regionList;
	/**
	 * Built from the names in regionList in the same order, so spinner position x corresponds to
	 * regionList.get(x).
	 */
	private ArrayAdapter<String> regionAdapter;

	public PublishView(Context context, Job job) {
		super(context, R.layout.activity_en_newpublish1);
		this.job = job;
		init(context);
	}

	private void init(Context context) {
		back = (RelativeLayout) findViewById(R.id.main_top_quit);
		et_title = (EditText) findViewById(R.id.title);
		et_wage = (EditText) findViewById(R.id.money);
		et_limit = (EditText) findViewById(R.id.num);
		sp_jobStyle = (Spinner) findViewById(R.id.style);
		sp_moneyType = (Spinner) findViewById(R.id.money_style);
		sp_jobCategory = (Spinner) findViewById(R.id.category);
		sp_wageType = (Spinner) findViewById(R.id.wage_style);
		btn_next = (Button) findViewById(R.id.next);
		tv_city = (TextView) findViewById(R.id.work_city);
		tv_change_city = (TextView) findViewById(R.id.change_city);
		sp_region = (Spinner) findViewById(R.id.region);
		// A null job means a new posting, so regions come from the city location stored in
		// ApplicationContext.
		if (job == null) {
			int cityId = (int) ApplicationContext.getCityLoaction();
			regionList = Constant.getSecondRegion(cityId);
			String[] temp = new String[regionList.size()];
			for (int x = 0; x < temp.length; x++) {
				temp[x] = regionList.get(x).getRegionName();
			}
			regionAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, temp);
			sp_region.setAdapter(regionAdapter);

			String cityName = Constant.getCityName(cityId);
			tv_city.setText(cityName);
		} else {
			setData(job);
		}
	}

	/**
	 * Most spinner selections use the stored code minus one, so codes start at 1 and follow the
	 * spinner entry order. getJobNature, getWageType and getMoneyType add that one back.
	 */
	private void setData(Job job) {
		et_title.setText(job.getName());
		sp_jobStyle.setSelection(job.getCategory() - 1);
		sp_jobCategory.setSelection(job.getType() - 1);
		et_wage.setText(job.getWage() + "");
		sp_moneyType.setSelection(job.getWage_type() - 1);
		sp_wageType.setSelection(job.getPayoff() - 1);
		et_limit.setText(job.getLimit() + "");

		// Region ids are split by decimal position. For example, 1203 gives firstIndex 12, so the
		// city id is 1200 and the list comes from getSecondRegion(1200). Index is 1203 % 10 = 3,
		// which selects spinner position 2, and an index of 0 selects the first entry.
		int regionId = job.getRegion();
		int index = regionId % 10;
		int firstIndex = regionId / 100;
		regionList = Constant.getSecondRegion(firstIndex * 100);
		String[] temp = new String[regionList.size()];
		for (int x = 0; x < temp.length; x++) {
			temp[x] = regionList.get(x).getRegionName();
		}
		regionAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, temp);
		sp_region.setAdapter(regionAdapter);
		String cityName = Constant.getCityName(firstIndex * 100);
		tv_city.setText(cityName);

		if (index == 0) {
			sp_region.setSelection(0);
		} else {
			sp_region.setSelection(index - 1);
		}
	}
	
	public TextView getCityTextView() {
		return tv_city;
	}

	public void setPublishListener(View.OnClickListener listener) {
		btn_next.setOnClickListener(listener);
	}

	public void setBackListener(View.OnClickListener listener) {
		back.setOnClickListener(listener);
	}

	public void setChangeCityClickListener(View.OnClickListener listener) {
		tv_change_city.setOnClickListener(listener);
	}

	/**
	 * Ignores city ids of zero or less. Otherwise it replaces both regionList and the adapter with
	 * the new city's regions. The city label is not changed here; the caller reaches it through
	 * getCityTextView.
	 */
	public void updateRegion(int cityId) {
		if (cityId <= 0) {
			return;
		}

		if (regionList != null || regionAdapter != null) {
			regionList = null;
			regionAdapter = null;
		}
		regionList = Constant.getSecondRegion(cityId);
		String[] temp = new String[regionList.size()];
		for (int x = 0; x < temp.length; x++) {
			temp[x] = regionList.get(x).getRegionName();
		}
		regionAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, temp);
		sp_region.setAdapter(regionAdapter);
	}

	/**
	 * checkNotEmpty throws with the given message when the field is empty. Titles longer than 15
	 * characters are also rejected.
	 */
	public String getTitle() throws Exception {
		String titleString = checkNotEmpty(et_title, "请输入工作招牌");
		if (titleString.length() > 15) {
			throw new Exception("招聘最多15个字");
		}
		return titleString;
	}

	/**
	 * Looks up the selected label of the job style spinner in Constant.getJobCategories and parses
	 * the mapped string as the numeric category.
	 */
	public int getCategory() throws Exception {
		String category = sp_jobStyle.getSelectedItem().toString();
		return Integer.parseInt((String) Constant.getJobCategories().get(category));
	}

	/**
	 * Non-numeric text and values outside the int range fail parsing with one message, and zero or
	 * negative amounts fail with another. For example, "abc" fails parsing and "0" fails the
	 * positive check.
	 */
	public int getWage() throws Exception {
		String value = checkNotEmpty(et_wage, "请输入工资");
		int wage;
		try {
			wage = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			throw new Exception("工资无效");
		}
		if (wage <= 0) {
			throw new Exception("工资必须为正数");
		} else {
			return wage;
		}
	}

	/**
	 * Maps the selected position back to a region id through the shared ordering of regionList and
	 * regionAdapter.
	 */
	public int getRegionId() throws Exception {
		return regionList.get(sp_region.getSelectedItemPosition()).getId();
	}

	/**
	 * Returns the 1-based code, the inverse of the minus-one used in setData.
	 */
	public int getJobNature() throws Exception {
		return sp_jobCategory.getSelectedItemPosition() + 1;
	}

	public int getWageType() throws Exception {
		return sp_wageType.getSelectedItemPosition() + 1;
	}

	public int getMoneyType() throws Exception {
		return sp_moneyType.getSelectedItemPosition() + 1;
	}

	/**
	 * Uses the same parsing and positivity rules as getWage, with headcount messages.
	 */
	public int getLimit() throws Exception {
		String value = checkNotEmpty(et_limit, "请输入招聘人数");
		int limit;
		try {
			limit = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			throw new Exception("招聘人数无效");
		}
		if (limit <= 0) {
			throw new Exception("招聘人数必须为正数");
		}
		return limit;
	}
}
