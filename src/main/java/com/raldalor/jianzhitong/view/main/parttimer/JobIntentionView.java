/*
 * Builds the job-intention form: four rows each open a list dialog, and the chosen item is shown
 * in that row's text view and recorded in the four-slot resum array. The work style, wage type and
 * category lists come from string resources, and the region list comes from the regions of the
 * current city location. Pressing the send button checks that no slot is still -1, then hands the
 * array to the OnSendListener given through setSendListener. Otherwise a short toast asks the user
 * to complete the form. setSendListener must therefore be called before the user can submit a
 * complete form.
 */
package com.raldalor.jianzhitong.view.main.parttimer;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.Constant;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.dataobject.RegionModel;
import com.raldalor.jianzhitong.view.dialog.MyDialog;
import com.raldalor.jianzhitong.view.main.MainView;

import java.util.ArrayList;

public class JobIntentionView extends MainView {
	private ImageButton btn_back;
	private Button btn_sendResum, btn_look;
	private LinearLayout ll_work_style, ll_wage_style, ll_work_region,
			ll_work_category;
	private TextView tv_style, tv_wage_type, tv_region, tv_category;
	private String[] region_array;
	protected int flag;
	private OnSendListener publishListener;
	protected int pendingIndex;
	private ArrayList<RegionModel> regionList;
	private Boolean isCreate;
	/**
	 * These resource arrays are read in field initializers, which run after the MainView
	 * constructor returns. They therefore depend on context already being set there, and init()
	 * can use them because it runs later in this class's constructor.
	 */
	private String[] workStyleArray = context.getResources().getStringArray(
			R.array.work_style_array);
	private String[] wage_type = context.getResources().getStringArray(
			R.array.money_style_array);
	private String[] workCategoryArray = context.getResources()
			.getStringArray(R.array.job_category_array);
	// 去掉全部类型名称，其余一一对应
	private String[] work_style = new String[workStyleArray.length - 1];

	// work_style,region,work_category,wage_type
	private int[] resum = { -1, -1, -1, -1 };

	public JobIntentionView(Context context, Boolean isCreate) {
		super(context, R.layout.activity_user_resum_publish);
		this.isCreate = isCreate;
		init();
	}

	private void init() {
		tv_style = (TextView) findViewById(R.id.tv_style);
		tv_wage_type = (TextView) findViewById(R.id.tv_wage_type);
		tv_region = (TextView) findViewById(R.id.tv_region);
		tv_category = (TextView) findViewById(R.id.tv_category);
		ll_work_style = (LinearLayout) findViewById(R.id.ll_work_style);
		ll_wage_style = (LinearLayout) findViewById(R.id.ll_wage_style);
		ll_work_region = (LinearLayout) findViewById(R.id.ll_work_region);
		ll_work_category = (LinearLayout) findViewById(R.id.ll_work_category);
		btn_sendResum = (Button) findViewById(R.id.btn_sendResum);
		btn_back = (ImageButton) findViewById(R.id.btn_back_publish);
		btn_look = (Button) findViewById(R.id.btn_home);

		// get corresponding region names
		regionList = Constant.getSecondRegion((int) ApplicationContext
				.getCityLoaction());
		// region_array is filled by index from regionList, so position p in the region dialog
		// names regionList.get(p). showRegionDialog relies on this pairing to find the region's id
		// from the tapped position.
		region_array = new String[regionList.size()];
		for (int x = 0; x < region_array.length; x++) {
			region_array[x] = regionList.get(x).getRegionName();
		}
		// A true isCreate marks a first-time form: the back button is hidden and the home button
		// is shown in its place.
		if (isCreate) {
			btn_back.setVisibility(View.GONE);
			btn_look.setVisibility(View.VISIBLE);
		}

		// Copies every entry except the first and shifts each down by one. With a four-entry
		// resource array, entries 1 to 3 land in work_style[0] to work_style[2].
		// showWorkStyleDialog adds the one back, so resum[0] always holds an index into the full
		// resource array and is never 0.
		for (int i = 1; i < (workStyleArray.length); i++) {
			work_style[i - 1] = workStyleArray[i];
		}

		// One listener serves all four rows and chooses which dialog to open by the clicked view's
		// id.
		this.setClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ll_work_style:
					showWorkStyleDialog();
					break;
				case R.id.ll_wage_style:
					showWageStyleDialog();
					break;
				case R.id.ll_work_region:
					showRegionDialog();
					break;
				case R.id.ll_work_category:
					showCategoryDialog();
					break;
				default:
					break;
				}
			}
		});

		this.setPublishListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The resum array object itself is passed, not a copy, so picks made after
				// publishing change what the receiver holds.
				if (finishEdit())
					publishListener.doPublish(resum);
				else
					Toast.makeText(context, "请完善求职意向", Toast.LENGTH_SHORT)
							.show();
			}
		});
	}

	// check whether user has done with his resume
	protected boolean finishEdit() {
		// The resum slots are work style, region, category and wage type, and each is -1 until
		// chosen. The OR chain is true if any slot is unset, so the form counts as finished only
		// when all four are picked. Example: {2, 15, 0, -1} returns false.
		boolean result = resum[0] == -1;
		result |= resum[1] == -1;
		result |= resum[2] == -1;
		result |= resum[3] == -1;
		return !result;
	}

	public void setClickListener(View.OnClickListener listener) {
		ll_work_style.setOnClickListener(listener);
		ll_wage_style.setOnClickListener(listener);
		ll_work_region.setOnClickListener(listener);
		ll_work_category.setOnClickListener(listener);
	}

	public void setPublishListener(View.OnClickListener listener) {
		btn_sendResum.setOnClickListener(listener);
	}

	public void setBackListener(View.OnClickListener listener) {
		btn_back.setOnClickListener(listener);
	}

	public void setLookListener(View.OnClickListener listener) {
		btn_look.setOnClickListener(listener);
	}

	public Button getCreateButton() {
		return btn_sendResum;
	}

	/**
	 * An id matching none of the four cases falls to default and changes nothing.
	 */
	public void setTextView(int textID, String text) {
		switch (textID) {
		case R.id.tv_style:
			tv_style.setText(text);
			break;
		case R.id.tv_wage_type:
			tv_wage_type.setText(text);
			break;
		case R.id.tv_region:
			tv_region.setText(text);
			break;
		case R.id.tv_category:
			tv_category.setText(text);
			break;
		default:
			break;
		}
	}

	public void setSendListener(OnSendListener listener) {
		publishListener = listener;
	}

	public interface OnSendListener {
		public void doPublish(int[] v);
	}

	/**
	 * Each call inflates a new list layout and builds a new MyDialog, so nothing is reused between
	 * openings; the other three dialogs follow the same steps.
	 */
	private void showWorkStyleDialog() {
		View linearlayout = android.view.View.inflate(context,
				R.layout.user_modify_list_dialog, null);
		ListView mlist = (ListView) linearlayout.findViewById(R.id.dialog_list);
		ArrayAdapter<String> adpter = new ArrayAdapter<String>(context,
				R.layout.simple_listview_item, work_style);
		mlist.setAdapter(adpter);
		mlist.setVerticalScrollBarEnabled(true);
		final MyDialog dialog = new MyDialog(context, getView());
		dialog.setTitle("选择期望的工作类型");
		dialog.setFillView(linearlayout);

		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Adds one because work_style lacks the first resource entry, so position 0 is
				// stored as 1.
				resum[0] = position + 1;
				setTextView(R.id.tv_style, work_style[position]);
				dialog.dismiss();
			}
		});

		// The cancel handler only returns true and touches no slot, so cancelling keeps the
		// previous pick.
		dialog.setNegativeButton("取消", new MyDialog.ButtonClickListener() {
			public boolean handleClick() {
				return true;
			}
		});
		dialog.show();
	}

	private void showWageStyleDialog() {
		View linearlayout = android.view.View.inflate(context,
				R.layout.user_modify_list_dialog, null);
		ListView mlist = (ListView) linearlayout.findViewById(R.id.dialog_list);
		ArrayAdapter<String> adpter = new ArrayAdapter<String>(context,
				R.layout.simple_listview_item, wage_type);
		mlist.setAdapter(adpter);
		mlist.setVerticalScrollBarEnabled(true);
		final MyDialog dialog = new MyDialog(context, getView());
		dialog.setTitle("选择期望的结算方式");
		dialog.setFillView(linearlayout);

		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Wage type and category store the raw position, because their dialogs list the
				// full resource array.
				resum[3] = position;
				setTextView(R.id.tv_wage_type, wage_type[position]);
				dialog.dismiss();
			}
		});

		dialog.setNegativeButton("取消", new MyDialog.ButtonClickListener() {
			public boolean handleClick() {
				return true;
			}
		});
		dialog.show();
	}

	private void showCategoryDialog() {
		View linearlayout = android.view.View.inflate(context,
				R.layout.user_modify_list_dialog, null);
		ListView mlist = (ListView) linearlayout.findViewById(R.id.dialog_list);
		ArrayAdapter<String> adpter = new ArrayAdapter<String>(context,
				R.layout.simple_listview_item, workCategoryArray);
		mlist.setAdapter(adpter);
		mlist.setVerticalScrollBarEnabled(true);
		final MyDialog dialog = new MyDialog(context, getView());
		dialog.setTitle("选择期望的工作性质");
		dialog.setFillView(linearlayout);

		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				resum[2] = position;
				setTextView(R.id.tv_category, workCategoryArray[position]);
				dialog.dismiss();
			}
		});

		dialog.setNegativeButton("取消", new MyDialog.ButtonClickListener() {
			public boolean handleClick() {
				return true;
			}
		});
		dialog.show();
	}

	private void showRegionDialog() {
		View linearlayout = android.view.View.inflate(context,
				R.layout.user_modify_list_dialog, null);
		ListView mlist = (ListView) linearlayout.findViewById(R.id.dialog_list);
		ArrayAdapter<String> adpter = new ArrayAdapter<String>(context,
				R.layout.simple_listview_item, region_array);
		mlist.setAdapter(adpter);
		mlist.setVerticalScrollBarEnabled(true);
		final MyDialog dialog = new MyDialog(context, getView());
		dialog.setTitle("选择期望的工作地区");
		dialog.setFillView(linearlayout);

		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the region's id from the model rather than its list position, unlike the
				// other three slots.
				RegionModel item = regionList.get(position);
				resum[1] = item.getId();
				String region = region_array[position];
				setTextView(R.id.tv_region, region);
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton("取消", new MyDialog.ButtonClickListener() {
			public boolean handleClick() {
				return true;
			}
		});
		dialog.show();
	}
}
