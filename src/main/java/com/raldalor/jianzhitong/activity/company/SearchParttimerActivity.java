/*
 * Lists part-timers for the selected city, filtered by style, region and category, in pages of
 * pageLimit with pull-to-refresh and load-more. Fetches run on worker threads that write
 * parttimerList and post to SearchParttimerHandler, which updates the list view on the UI thread.
 * A city change can arrive as the result from SelectCityActivity or as a SEARCH_PARTTIMER_ACTION
 * broadcast; both reset paging, clear the region selection and reload from the first page. After
 * each full refresh a one-time dialog asks the user to set a city until the isFirstLogin
 * preference is cleared.
 */
package com.raldalor.jianzhitong.activity.company;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.Constant;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseEnActivity;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.activity.common.SelectCityActivity;
import com.raldalor.jianzhitong.model.dataobject.City;
import com.raldalor.jianzhitong.model.dataobject.Parttimer;
import com.raldalor.jianzhitong.model.service.Services;
import com.raldalor.jianzhitong.view.adapter.ViewPagerParttimerAdapter;
import com.raldalor.jianzhitong.view.component.DragListView;
import com.raldalor.jianzhitong.view.dialog.MyDialog;
import com.raldalor.jianzhitong.view.main.common.NoContentView;
import com.raldalor.jianzhitong.view.main.company.SearchParttimerView;

import java.util.ArrayList;
import java.util.List;

public class SearchParttimerActivity extends BaseEnActivity {
    
    /**
     * Codes posted by the loadData and loadMoreData workers to the handler.
     */
    private static final int MSG_NETWORK_ERROR = 1;
    private static final int MSG_DATA_RETREIVED = 2;
    private static final int MSG_MORE_DATA_RETREIVED = 3;
    /**
     * Broadcast action that makes the receiver reload for the globally selected location.
     */
    public static final String SEARCH_PARTTIMER_ACTION = "com.raldalor.jianzhitong.searchparttimer.action";
    
    private SearchParttimerView searchParttimerView;
    private SearchParttimerReceiver receiver;
    
    /**
     * Created in onCreate for this instance. Worker threads post to the instance that started
     * them, and messages are dropped when getActivity() returns null.
     */
    private SearchParttimerHandler handler;
    
    private LinearLayout contentLayout;
    private DragListView dragListView;
    private ViewPagerParttimerAdapter listAdapter;
    
    /**
     * Shared between threads: loadData's worker replaces it, loadMoreData's worker appends to it,
     * and the UI thread reads it when rendering and on item clicks.
     */
    private List<Parttimer> parttimerList = new ArrayList<Parttimer>();
    
    private String[] regionArray;
    /**
     * Starts as the selected city id and is replaced by a new city id on each city change; passed
     * to the service as the region filter.
     */
    public int region;
    private static final int pageLimit = 30;
    /**
     * Index of the last page shown; loadMoreData asks for currentPage + 1 and onMoreDataRetreived
     * advances it only after success.
     */
    private int currentPage = 0;
    public int style = 0;
    public int category = 0;
    
    private TextView tv_city_name;
    private String searchCityName;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new SearchParttimerHandler(this);
        // The selected location supplies both the region names for the view and the initial region
        // filter.
        int location = ApplicationContext.getSelectLoaction();
        regionArray = Constant.getAllSecondRegion(location);
        region = location;
        searchParttimerView = new SearchParttimerView(this, regionArray);
        setContentView(searchParttimerView.getView());
        startReceiver();
        init();
        loadData(style, region,category);
    }
    
    private void startReceiver() {
        receiver = new SearchParttimerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(SEARCH_PARTTIMER_ACTION);
        // Registered on the base class's context and unregistered from the same context in
        // onDestroy.
        context.registerReceiver(receiver, filter);
    }
    
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        context.unregisterReceiver(receiver);
        super.onDestroy();
    }
    
    private void init() {
        tv_city_name = searchParttimerView.getCityTextView();
        tv_city_name.setText(Constant.getCityName(ApplicationContext.getSelectLoaction()));
        contentLayout = searchParttimerView.getContentLayout();
        dragListView = searchParttimerView.getListView();
        
        searchParttimerView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onRefresh() {
            	loadData(style, region,category);
            }
            
            @Override
            public void onLoadMore() {
            	loadMoreData(style, region,category);
            }
        });
        
        searchParttimerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item positions are two greater than list indices, so position 2 opens
                // parttimerList.get(0).
                Parttimer parttimer = parttimerList.get(position - 2);
                Bundle bundle = new Bundle();
                bundle.putInt("parttimerId", parttimer.getUser_id());
                forward(ParttimerInfoActivity.class, bundle);
            }
        });
        
        searchParttimerView.setForwardCityListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	/*  点击城市切换，跳转到SelectCityActivity界面  */
            	Intent intent = new Intent(SearchParttimerActivity.this, SelectCityActivity.class);
            	Bundle bundle = new Bundle();
            	bundle.putBoolean("isFromSearch", true);
            	intent.putExtras(bundle);
            	// Request code 1 is matched in onActivityResult; isFromSearch true tells
            	// SelectCityActivity it was opened from this search.
            	startActivityForResult(intent,1);
            }
        });
    }
    
    public void loadData(final int style, final int region, final int category) {
        // Clearing the adapter makes completeRefresh build a new one, and makes completeLoadMore
        // ignore a load-more result that arrives before this refresh completes.
        listAdapter = null;
        ApplicationContext.asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    // Always fetches index 0, replacing the whole list rather than appending.
                    parttimerList = Services.getParttimerService().getParttimerList(style, region, category, 0, pageLimit);
                    handler.sendEmptyMessage(MSG_DATA_RETREIVED);
                } catch (Exception e) {
                    handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                }
            }
        });
    }
    
    private void onDataRetreived() {
        currentPage = 0;
        completeRefresh();
    }
    
    /**
     * A null or empty list swaps the list view out for a NoContentView hint; otherwise the list
     * view is put back and the adapter is created or reloaded with the new list.
     */
    private void completeRefresh() {
    	/**
    	 * 列表为空时显示无内容提示
    	 */
    	if(parttimerList==null||parttimerList.size()==0){
    		contentLayout.removeAllViews();
    		NoContentView noContentView = new NoContentView(context, context.getResources().getString(R.string.no_parttimer_hint), contentLayout);
    		contentLayout.addView(noContentView);
    	}else{
    	    contentLayout.removeAllViews();
    	    contentLayout.addView(dragListView); //放入到ListView
    	      if (listAdapter == null) {
                  listAdapter = new ViewPagerParttimerAdapter(context, parttimerList);
              } else {
                  listAdapter.reload(parttimerList);
              }
              dragListView.setAdapter(listAdapter);
              listAdapter.notifyDataSetChanged();
              dragListView.onRefreshComplete();
    	}
    	
    	/**
    	 * 判断SharedPrefrences，若为第一次安装/登录，则跳出弹窗，提示设置城市。
    	 */
    	SharedPreferences shared = ApplicationContext.getSharedConfig().getConfig();
    	final SharedPreferences.Editor editor = shared.edit();
    	// Defaults to true, so the prompt appears after every refresh until one of its buttons
    	// stores false.
    	boolean isFirst = shared.getBoolean("isFirstLogin", true);
        if(isFirst) {
        	MyDialog dialog = new MyDialog(context, searchParttimerView.getView());
        	dialog.setTitle("友情提醒");
        	dialog.setMessage("\n设置自己所在的城市，开始兼职旅行吧！");
        	dialog.setPositiveButton("去设置", new MyDialog.ButtonClickListener() {
				
				@Override
				public boolean handleClick() {
					editor.putBoolean("isFirstLogin",false);
	        		editor.commit();
	        		Bundle bundle = new Bundle();
	        		bundle.putBoolean("isFromSearch", false);
					// Opened with forward rather than for a result, so this screen's
					// onActivityResult does not receive that selection.
					forward(SelectCityActivity.class, bundle);
					return true;
				}
			});
        	dialog.setNegativeButton("知道了", new MyDialog.ButtonClickListener() {
				@Override
				public boolean handleClick() {
					editor.putBoolean("isFirstLogin", false);
					editor.commit();
					return true;
				}
			});
        	dialog.show();
        }
    }
    
    /**
     * currentPage is read on the worker thread. Example: after a refresh currentPage is 0, so this
     * requests index 1; on success it becomes 1 and the next call requests index 2.
     */
    public void loadMoreData(final int style, final int region, final int category) {
        ApplicationContext.asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Parttimer> moreItem = Services.getParttimerService().
                            getParttimerList(style, region, category,
                            currentPage + 1, pageLimit);
                    parttimerList.addAll(moreItem);
                    handler.sendEmptyMessage(MSG_MORE_DATA_RETREIVED);
                } catch (Exception e) {
                    handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                }
            }
        });
    }
    
    private void onMoreDataRetreived() {
        currentPage++;
        completeLoadMore();
    }
    
    private void completeLoadMore() {
        if (listAdapter == null) {
            return;
        }
        
        // Passes the whole list, which the worker has already extended with the new items, not
        // just the new page.
        listAdapter.add(parttimerList);
        listAdapter.notifyDataSetChanged();
        dragListView.onLoadMoreComplete(false);
    }
    
    /**
     * activity 返回数据的处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
    		Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Handles only the city picker's result; it does not check resultCode, only that a result
    	// intent came back.
    	if(data!=null&&requestCode==1){
			Bundle bundle = data.getExtras();
			City cm = (City) bundle.getSerializable("cityModel");
			String name = cm.getName();
			int cityId = cm.getId();
			// Drops the city name's final character before display, so a four-character name shows
			// as three.
			tv_city_name.setText(name.substring(0, name.length()-1));
			searchParttimerView.updateRegionArray(Constant.getAllSecondRegion(cityId));
			// Stores the new city globally and resets paging and the region selection before
			// reloading.
			ApplicationContext.setSelectLocation(cityId);
			region = cityId;
			currentPage = 0;
			searchParttimerView.clearSelected();
			loadData(style, region, category);
			toast("切换城市成功");
		}
    } 
    
    /**
     * A network error does not say which request failed, so both the refresh and the load-more
     * indicators are completed.
     */
    private static class SearchParttimerHandler extends BaseHandler<SearchParttimerActivity> {
        
        protected SearchParttimerHandler(SearchParttimerActivity activity) {
            super(activity);
        }
        
        @Override
        public void handleMessage(Message msg) {
            SearchParttimerActivity activity = getActivity();
            if (activity != null) {
                if (msg.what == MSG_DATA_RETREIVED) {
                    activity.onDataRetreived();
                } else if (msg.what == MSG_MORE_DATA_RETREIVED) {
                    activity.onMoreDataRetreived();
                } else if (msg.what == MSG_NETWORK_ERROR) {
                    activity.toast(R.string.network_error);
                    activity.dragListView.onRefreshComplete();
                    activity.dragListView.onLoadMoreComplete(false);
                } 
            }
        }
    }
    
    /**
     * A non-static inner class so it can update this activity's fields and views. Unlike
     * onActivityResult, it reads the city from ApplicationContext and shows Constant.getCityName's
     * text untrimmed.
     */
    private class SearchParttimerReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
               int location = ApplicationContext.getSelectLoaction();
               searchCityName = Constant.getCityName(location);
               tv_city_name.setText(searchCityName);
               searchParttimerView.updateRegionArray(Constant.getAllSecondRegion(location));
               region = location;
               currentPage =0;
               searchParttimerView.clearSelected();
               loadData(style, region, category);
        }
    }
}
