/*
 * Address screen that pairs an AMap map with keyword search over points of interest. job_source
 * picks the mode at construction. Mode 0 hides the job address block and titles the page for
 * choosing an address. Mode 1 titles the page for viewing, shows the address block, and hides the
 * search overlay and the first list. Search results go through one shared PoiAdapter into
 * whichever of the two result lists is showing, decided by whether the second list is GONE.
 */
package com.raldalor.jianzhitong.view.main.common;

import android.content.Context;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.services.core.PoiItem;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.main.MainView;

import java.util.ArrayList;
import java.util.List;

public class JobAddressView extends MainView {

	private FrameLayout fr_search;
	private EditText et_click_search;
	
	private AutoCompleteTextView tv_search;
	private ListView lv_job_address;
	private ListView lv_job_address_1;
	private ImageButton back;
	private TextView tv_route,tv_route_info;
	private MapView mapView;
	
	private LinearLayout ll_jobAddress;
	private LinearLayout ll_top;
	
	private PoiAdapter adapter;
	
	/**
	 * Any value other than 0 or 1 leaves the layout exactly as inflated, with the layout's own
	 * title.
	 */
	private int job_source;//数据来源：0:新发布，1：校正提交过
	
	public static class ViewHolder{
		TextView tv_content;
	}
	
	public JobAddressView(Context context, int job_source) {
		super(context, R.layout.activity_work_address);
		this.job_source = job_source;
		init();
	}
	
	private void init(){
		TextView tv_title = (TextView) findViewById(R.id.en_main_top_title);
		ll_top = (LinearLayout) findViewById(R.id.ll_top);
		tv_search = (AutoCompleteTextView) findViewById(R.id.address_top);
		fr_search = (FrameLayout) findViewById(R.id.address_search);
		et_click_search = (EditText) findViewById(R.id.address);
		ll_jobAddress = (LinearLayout) findViewById(R.id.ll_job_address);
		tv_route = (TextView) findViewById(R.id.route);
		tv_route_info = (TextView) findViewById(R.id.route_info);
		lv_job_address = (ListView) findViewById(R.id.address_list);
		lv_job_address_1 = (ListView) findViewById(R.id.address_list_1);
		back = (ImageButton) findViewById(R.id.back);
		mapView = (MapView) findViewById(R.id.map);
		
		//如果是新发布，那么显示选择地址
		if(job_source == 0){
			ll_jobAddress.setVisibility(View.GONE);
			tv_title.setText("选择地址");
		}
		
		//如果是校正的
		else if(job_source == 1){
			tv_title.setText("查看地址");
			et_click_search.setVisibility(View.GONE);//不显示蒙在搜索框上边的EditText
			ll_jobAddress.setVisibility(View.VISIBLE);
			lv_job_address.setVisibility(View.GONE);//不显示输入地址后，滚动显示的地点
		}
	}
	
	public MapView getMapView(){
		return mapView;
	}
	
	public void setBackListener(View.OnClickListener listener){
		back.setOnClickListener(listener);
	}
	
	/**
	 * Hides the address block and reveals one list: the first list when the second is GONE,
	 * otherwise the second list again.
	 */
	public void showListView(){
		ll_jobAddress.setVisibility(View.GONE);
		if(lv_job_address_1.getVisibility() == View.GONE){
			lv_job_address.setVisibility(View.VISIBLE);
		}
		else{
			lv_job_address_1.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * dismissLayout and showLayout are opposites. One shows the top bar and the second list; the
	 * other shows the search frame and the first list. showListView and setSearchResult both rely
	 * on this switch.
	 */
	public void dismissLayout(){
		ll_top.setVisibility(View.VISIBLE);
		fr_search.setVisibility(View.GONE);
		lv_job_address.setVisibility(View.GONE);
		lv_job_address_1.setVisibility(View.VISIBLE);
	}
	
	public void showLayout(){
		ll_top.setVisibility(View.GONE);
		fr_search.setVisibility(View.VISIBLE);
		lv_job_address.setVisibility(View.VISIBLE);
		lv_job_address_1.setVisibility(View.GONE);
	}
	
	public void setSearchTextChangeListener(TextWatcher watcher){
		tv_search.addTextChangedListener(watcher);
	}
	
	/**
	 * The adapter is created on the first call and refilled on later calls. Setting it again on
	 * the visible list makes that list redraw with the new rows.
	 */
	public void setSearchResult(List<PoiItem> result){
		if(adapter == null){
			adapter = new PoiAdapter(context, result);
		}
		else{
			adapter.refreshData(result);	
		}
		if(lv_job_address_1.getVisibility() == View.GONE){
			lv_job_address.setAdapter(adapter);
		}
		else{
			lv_job_address_1.setAdapter(adapter);
		}
	}
	
	public void setKeyWordSearchListener(View.OnTouchListener listener){
		et_click_search.setOnTouchListener(listener);
	}
	
	public void setJobRoute(String route, String route_info){
		tv_route.setText(route);
		tv_route_info.setText(route_info);
	}
	
	/**
	 * Positions in both lists index the same titles, so one listener serves either list.
	 */
	public void setListViewItemClickListener(AdapterView.OnItemClickListener listener){
		lv_job_address.setOnItemClickListener(listener);
		lv_job_address_1.setOnItemClickListener(listener);
	}
	
	/**
	 * Shows only each PoiItem's title, copied into str_list. getItem returns that title, and
	 * getItemId is always 0.
	 */
	private static class PoiAdapter extends BaseAdapter{
		private List<PoiItem> poiItems;
		private List<String> str_list = new ArrayList<String>();
		private Context mContext;
		private ViewHolder viewHolder;
		public PoiAdapter(Context context, List<PoiItem> poiItems){
			this.poiItems = poiItems;
			mContext = context;
			convertData();
		}
		
		@Override
		public int getCount() {
			
			return str_list.size();
		}

		@Override
		public Object getItem(int i) {
			return str_list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// Recycled rows carry their ViewHolder in the tag, so the title TextView is looked up
			// only when a row is first inflated.
			if (view != null) {
				 viewHolder = (ViewHolder) view.getTag();
			}
			else {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(mContext)
						.inflate(R.layout.select_item, null);
				viewHolder.tv_content = (TextView) view
						.findViewById(R.id.popup_title);
				view.setTag(viewHolder);
			}
			viewHolder.tv_content.setText(str_list.get(i));
			return view;
		}
		/**
		 * Clears the previously held list in place before swapping it out. A list handed to an
		 * earlier call is therefore emptied, and the caller must not reuse it.
		 */
		private void refreshData(List<PoiItem> poiItems){
			if(this.poiItems != null){
				this.poiItems.clear();
			}
			this.poiItems = poiItems;
			convertData();
		}
		
		private void convertData(){
			if(str_list != null && str_list.size() > 0){
				str_list.clear();
			}
			// A null or empty list leaves str_list empty, which gives zero rows.
			if(poiItems != null && poiItems.size() > 0){
				for(PoiItem item : poiItems){
					str_list.add(item.getTitle());
				}
			}
		}
		
	}
	
	
}
