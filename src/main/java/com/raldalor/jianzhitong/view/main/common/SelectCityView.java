/*
 * Builds the city picker: an alphabetic city list with a letter sidebar, hot-city buttons, and a
 * search box whose matches appear in a second list. The hosting activity returns the cities
 * matching the typed text. A tapped match goes to finishCurrentActivity or to saveDefaultRegion,
 * depending on the isFromSearch flag given at construction. setAdapter expects a list ordered by
 * sort key; its adapter fills the letter-to-row index that the sidebar listener reads. A handler
 * hides the letter overlay one second after the last touch.
 */
package com.raldalor.jianzhitong.view.main.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.SelectCityActivity;
import com.raldalor.jianzhitong.model.dataobject.City;
import com.raldalor.jianzhitong.view.dialog.MyLetterListView;
import com.raldalor.jianzhitong.view.main.MainView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择城市界面
 * 
 * 
 * 
 */
public class SelectCityView extends MainView {
	/**
	 * The flag is unboxed in init and in the match click handler, so it must not be null.
	 */
	private Boolean isFromSearch;
	private BaseAdapter adapter;
	private ListView mCityLit;
	private MyLetterListView letterListView;
	/**
	 * Maps a sort key to the row where its group begins. It stays empty until setAdapter runs, so
	 * sidebar touches do nothing before then.
	 */
	private HashMap<String, Integer> alphaIndexer;
	/**
	 * Holds the sort key only at the first row of each group and null at every other row.
	 */
	private String[] sections;
	private Handler handler = null;
	private OverlayThread overlayThread;
	private TextView overlay;
	private ImageButton back;
	private Button btn_NJ;// 南京
	private Button btn_SH;// 上海
	private Button btn_GZ;// 广州
	private Button btn_BJ;// 北京
	private Button btn_HZ;// 杭州
	private Button btn_HF;// 合肥
	private AutoCompleteTextView completeTextView;
	private ArrayAdapter<String> selectAdapter;
	/**
	 * Holds the names of the current matches, in the same order as the City list that the click
	 * handler indexes.
	 */
	private List<String> temp;
	private ListView select_list;
	private TextView tv_title;
	private SelectCityActivity activity;

	public SelectCityView(SelectCityActivity activity, Boolean isFromSearch) {
		super(activity, R.layout.activity_select_city);
		this.activity = activity;
		this.isFromSearch = isFromSearch;
		init();
	}

	private void init() {
		back = (ImageButton) findViewById(R.id.back);
		tv_title = (TextView) findViewById(R.id.en_main_top_title);
		// 根据当前使用场景，显示不同的title
		if (isFromSearch)
			tv_title.setText("选择城市");
		else
			tv_title.setText("设置城市");
		completeTextView = (AutoCompleteTextView) findViewById(R.id.et);
		overlay = (TextView) findViewById(R.id.overlay);
		mCityLit = (ListView) findViewById(R.id.city_list);
		select_list = (ListView) findViewById(R.id.select_list);
		letterListView = (MyLetterListView) findViewById(R.id.cityLetterListView);
		btn_NJ = (Button) findViewById(R.id.nanjing);
		btn_SH = (Button) findViewById(R.id.shanghai);
		btn_GZ = (Button) findViewById(R.id.guangzhou);
		btn_BJ = (Button) findViewById(R.id.beijing);
		btn_HZ = (Button) findViewById(R.id.hangzhou);
		btn_HF = (Button) findViewById(R.id.hefei);

		// 实现城市按搜索功能
		completeTextView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@SuppressLint("DefaultLocale")
			@Override
			public void afterTextChanged(Editable s) {
				// 搜索框里的内容
				String editable = s.toString().trim();
				// An empty or all-space query hides the match list without asking the activity.
				if (TextUtils.isEmpty(editable)) {
					select_list.setVisibility(View.GONE);
					return;
				}
				// The list is final so the click listener can map a tapped position back to its
				// City; positions line up because the names are added in list order.
				final ArrayList<City> list = activity
						.getSelectCityNames(editable);
				if (list.size() > 0) {
					selectAdapter = null;
					temp = new ArrayList<String>();
					for (City city : list) {
						temp.add(city.getName());
					}
					selectAdapter = new ArrayAdapter<String>(context,
							R.layout.popup_item, R.id.popup_title, temp);
					select_list.setAdapter(selectAdapter);
					select_list.setVisibility(View.VISIBLE);
					// 动态列表的点击事件
					select_list
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {

									// 这里规定当点击列表项后就判断是来自于搜索页面还是主页
									// 来自搜索，则直接驱动相应搜索事件。
									// 来自主页，则设置该城市为默认地区
									City cm = list.get(position);
									// For example, tapping row 1 of two matches passes list.get(1)
									// to finishCurrentActivity when the picker was opened from
									// search, and to saveDefaultRegion otherwise.
									if (isFromSearch) {
										activity.finishCurrentActivity(cm);
									} else {
										activity.saveDefaultRegion(cm);
									}
								}
							});
				} else {
					// With no matches the list is hidden, but its last adapter stays attached.
					select_list.setVisibility(View.GONE);
				}
			}
		});

		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());
		alphaIndexer = new HashMap<String, Integer>();
		// new Handler() binds to the looper of the thread running the constructor, so the delayed
		// overlay hide runs on that thread.
		handler = new Handler();
		overlayThread = new OverlayThread();
	}

	public void setBackListener(View.OnClickListener listener) {
		back.setOnClickListener(listener);
	}

	public void setCityListOnItemClick(AdapterView.OnItemClickListener listener) {
		mCityLit.setOnItemClickListener(listener);
	}

	public ListView getListView() {
		return mCityLit;
	}

	public void setAdapter(List<City> list) {
		// A null list is ignored, and the current adapter stays in place.
		if (list != null) {
			adapter = new ListAdapter(context, list);
			mCityLit.setAdapter(adapter);
		}
	}

	/**
	 * 为热门城市监听器
	 * 
	 * @param listener
	 */
	public void setHotCityClickListener(View.OnClickListener listener) {
		btn_NJ.setOnClickListener(listener);
		btn_SH.setOnClickListener(listener);
		btn_GZ.setOnClickListener(listener);
		btn_BJ.setOnClickListener(listener);
		btn_HZ.setOnClickListener(listener);
		btn_HF.setOnClickListener(listener);
	}

	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String s) {
			// Letters that have no group in the list are ignored, so the list and the overlay stay
			// as they are.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				mCityLit.setSelection(position);
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				// Removing the pending hide before posting a new one restarts the one-second
				// timer, so the overlay stays visible while the finger moves across letters.
				handler.removeCallbacks(overlayThread);
				// 延迟一秒后执行，让overlay为不可见
				handler.postDelayed(overlayThread, 1000);
			}
		}

	}

	// 设置overlay不可见
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}

	}

	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<City> list;

		@SuppressWarnings("static-access")
		public ListAdapter(Context context, List<City> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
			// This replaces the outer index and sections, so the sidebar follows the most recently
			// set list.
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				// 当前汉语拼音首字母
				String currentStr = list.get(i).getNameSort();
				// 上一个汉语拼音首字母，如果不存在为" "
				String previewStr = (i - 1) >= 0 ? list.get(i - 1)
						.getNameSort() : " ";
				// Equal sort keys must be adjacent. With keys A, A, B: row 0 differs from the
				// placeholder space and records A→0, row 1 repeats A and is skipped, and row 2
				// records B→2, which leaves sections[1] null.
				if (!previewStr.equals(currentStr)) {
					String name = list.get(i).getNameSort();
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows keep their holder in the tag, so the two child lookups run once per
			// inflated row.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item, null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(list.get(position).getName());
			String currentStr = list.get(position).getNameSort();
			String previewStr = (position - 1) >= 0 ? list.get(position - 1)
					.getNameSort() : " ";
			// This uses the same adjacency test as the constructor, so the letter header shows
			// only on the first row of each group and is hidden on recycled rows otherwise.
			if (!previewStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView alpha;
			TextView name;
		}

	}
}
