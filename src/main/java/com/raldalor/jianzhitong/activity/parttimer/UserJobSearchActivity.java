/*
 * Lets a part-timer search jobs by keyword, or lets a company user search part-timers by nickname
 * or name, depending on the stored role. For job search, onCreate first fetches random tags on a
 * worker thread, and init runs only when the handler gets MSG_GET_TAGS or MSG_NET_WORK_ERROR;
 * company search calls init at once. A tap on the search button or on a tag-cloud keyword calls
 * doSearch. doSearch disables the search button, queries the service off the main thread into
 * jobList or userList, and posts MSG_DATA_RECEIVED so onDataReceive shows the results on the main
 * thread. The handler re-enables the button after both a result and an error.
 */
package com.raldalor.jianzhitong.activity.parttimer;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.PreferenceManage;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.activity.company.ParttimerInfoActivity;
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.jianzhitong.view.adapter.PublishedListAdapter;
import com.raldalor.jianzhitong.view.adapter.UserAdapter;
import com.raldalor.jianzhitong.view.main.parttimer.UserJobSearchView;
import com.raldalor.service.job.dto.JobCriteria;
import com.raldalor.service.job.dto.JobCriteriaItem;
import com.raldalor.service.job.vo.JobInfo;
import com.raldalor.service.user.vo.UserVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 兼职者的搜索Activity
 *
 *
 */
public class UserJobSearchActivity extends BaseUserActivity implements View.OnClickListener{

	/**
	 * 记录用户的角色类型：1为兼职者，2为企业用户
	 */
	private int role;

	private ImageButton btn_back;
	/**
	 * 请求数据时候的页数和每页条数
	 */
	private int page = 0;
	/**
	 * Every job search sends page 0 with a limit of 20. Neither value changes in this class, so
	 * only the first page is ever requested.
	 */
	private int limit = 20;
	private ListView list;
	private UserJobSearchHandler handler;
	/**
	 * Message codes posted from worker threads to UserJobSearchHandler, which handles each one on
	 * the main thread.
	 */
	private static final int MSG_DATA_RECEIVED = 0;
	private static final int MSG_NET_WORK_ERROR = 1;
	private static final int MSG_GET_TAGS = 2;
	private EditText et;
	private TextView tv_huan;
	private TextView tv_search;
	private PublishedListAdapter adapter;
	private UserAdapter userAdapter;

	/**
	 * Written on worker threads by doSearch. They are read by onDataReceive and the list click
	 * listener only after MSG_DATA_RECEIVED arrives, so a row index matches the list the adapter
	 * shows.
	 */
	private List<JobInfo> jobList;
	private List<UserVo> userList;

	/**
	 * 保存当前的Context
	 */
	private Context context = ApplicationContext.getContext();;

	/**
	 * 标签云
	 */
	private UserJobSearchView userJobSearchView;
	/**
	 * Static, so every instance of this activity shares these keywords. initView fills it, and
	 * onClick reads it again when the tag cloud is reshuffled.
	 */
	public static String[] keywords = null;
	private String[] tags;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		role = PreferenceManage.getRole();
		handler = new UserJobSearchHandler(this);
		setContentView(R.layout.activity_user_job_search);

		// Company users (role 2) have no tag cloud, so the views are set up at once. Other roles
		// wait for getTags to finish before init runs.
		if (role == 2) {
			init();
		} else {
			getTags();
		}
	}

	/**
	 * 获取标签
	 */
	private void getTags() {
		ApplicationContext.asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs on a worker thread. Filling tags before posting MSG_GET_TAGS lets
					// initView read the array on the main thread. If an exception is thrown,
					// MSG_NET_WORK_ERROR still leads to init, and initView falls back to the
					// resource keywords when tags is null or empty.
					List<String> temp = JanitorServices.getJobService().getRandomTags();
					tags = new String[temp.size()];
					for(int i=0;i<tags.length;i++){
						tags[i] = temp.get(i);
					}
					handler.sendEmptyMessage(MSG_GET_TAGS);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_NET_WORK_ERROR);
				}
			}
		});
	}


	private void init(){
		initView();
		initListener();
	}

	private void initView() {

		tv_huan = (TextView) findViewById(R.id.tv_huan);
		tv_huan.setOnClickListener(this);

		et = (EditText) findViewById(R.id.et);
		list = (ListView) findViewById(R.id.list);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = et.getText().toString().trim();
				if(TextUtils.isEmpty(content)){
					toast("请输入关键词");
				}else{
					doSearch(content);
				}
			}
		});

		userJobSearchView = (UserJobSearchView) findViewById(R.id.frameLayout1);
		userJobSearchView.setDuration(800);
		// Keyword taps in the cloud are handled by this activity's onClick.
		userJobSearchView.setOnItemClickListener(this);

		if(role==2){
			userJobSearchView.setVisibility(View.GONE);
			tv_huan.setVisibility(View.GONE);
			et.setHint("输入昵称或者姓名");
		}else{
			// Server tags are used when there is at least one. A null or empty result uses the
			// local work_style_array_2 list instead.
			if(tags!=null && tags.length > 0){
				keywords = tags;
			}else{
				keywords = context.getResources().getStringArray(R.array.work_style_array_2);
			}
		}
	}

	private void initListener() {
		//如果是兼职者搜索兼职则初始化标签，如果是企业搜索用户则不需要初始化
		if(role==1){
			feedKeywordsFlow(userJobSearchView , keywords);
			userJobSearchView.go2Show(1);
		}

		btn_back.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Position i indexes the list last given to the adapter. Role 2 opens the
				// part-timer profile with source 1, and other roles open the job detail with
				// source 2.
				if(role == 2){
					Bundle bundle = new Bundle();
					bundle.putLong("ID", userList.get(i).getId());
					bundle.putInt("source", 1);
					forward(ParttimerInfoActivity.class, bundle);
				}else{
					Bundle bundle = new Bundle();
					bundle.putLong("jobId", jobList.get(i).getId());
					bundle.putInt("source", 2);
					forward(JobInfoActivity.class, bundle);
				}
			}
		});
	}

	/**
	 * Picks 10 entries with replacement, so the same keyword can appear more than once; a 3-entry
	 * array, for example, is bound to give duplicates. arr must not be empty, because
	 * Random.nextInt throws for a bound of 0.
	 */
	private static void feedKeywordsFlow(UserJobSearchView keywordsFlow, String[] arr) {
		// 随机10个标签
		Random random = new Random();
		for (int i = 0; i < 10; i++) {
			int ran = random.nextInt(arr.length);
			String tmp = arr[ran];
			keywordsFlow.feedKeyword(tmp);
		}
	}

	@Override
	public void onClick(View v) {
		if(v==tv_huan){
			// suiji is 0 to 9, so each show mode is picked about half the time: 0 to 4 uses
			// go2Show(1) and 5 to 9 uses go2Show(2). The old keywords are cleared before new ones
			// are fed in, so the cloud does not keep growing.
			int suiji = new Random().nextInt(10);
			if (suiji >= 0 && suiji < 5) {
				userJobSearchView.rubKeywords();
				feedKeywordsFlow(userJobSearchView, keywords);
				userJobSearchView.go2Show(1);
			} else {
				userJobSearchView.rubKeywords();
				feedKeywordsFlow(userJobSearchView, keywords);
				userJobSearchView.go2Show(2);
			}
		}else if(v instanceof TextView && tv_search.isEnabled()){
			String keyword = ((TextView) v).getText().toString();
			et.setText(keyword);
			doSearch(keyword);
		}
	}

	private void doSearch(final String keyword){
		// Stays disabled until the handler gets MSG_DATA_RECEIVED or MSG_NET_WORK_ERROR. Meanwhile
		// this blocks a second search from both the button and the tag cloud.
		tv_search.setEnabled(false);
		ApplicationContext.asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					if (role == 2) {
						userList = JanitorServices.getUserService().search(keyword);
					} else {
						// The keyword is sent as a single criteria item; for example, searching a
						// tag gives one JobCriteriaItem with that keyword, page 0 and limit 20.
						JobCriteria criteria = new JobCriteria();
						criteria.setPage(page);
						criteria.setLimit(limit);
						List<JobCriteriaItem> list = new ArrayList<JobCriteriaItem>();
						JobCriteriaItem item = new JobCriteriaItem();
						item.setKeyword(keyword);
						list.add(item);
						criteria.setCriteriaItems(list);
						jobList = JanitorServices.getJobService().getByCriteria(criteria);
					}
					handler.sendEmptyMessage(MSG_DATA_RECEIVED);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_NET_WORK_ERROR);
				}
			}
		});
	}

	private void onDataReceive(){
		if(role==2){
			// A null or empty result hides the list. For job search it also brings back the tag
			// cloud, so the user can pick another keyword.
			if(userList!=null&&userList.size()!=0){
				tv_huan.setVisibility(View.GONE);
				userJobSearchView.setVisibility(View.GONE);
				list.setVisibility(View.VISIBLE);
				userAdapter = new UserAdapter(context, userList);
				list.setAdapter(userAdapter);
			}else{
				toast("暂无符合您要求的兼职者");
				tv_huan.setVisibility(View.GONE);
				userJobSearchView.setVisibility(View.GONE);
				list.setVisibility(View.GONE);
			}
		}else{
			if(jobList!=null&&jobList.size()!=0){
				tv_huan.setVisibility(View.GONE);
				userJobSearchView.setVisibility(View.GONE);
				list.setVisibility(View.VISIBLE);
				adapter = new PublishedListAdapter(context, jobList,false);
				list.setAdapter(adapter);
			}else{
				toast("暂无符合您要求的兼职");
				tv_huan.setVisibility(View.VISIBLE);
				userJobSearchView.setVisibility(View.VISIBLE);
				list.setVisibility(View.GONE);
			}
		}
	}

	public static class UserJobSearchHandler extends BaseHandler<UserJobSearchActivity>{

		public UserJobSearchHandler(UserJobSearchActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			UserJobSearchActivity uj = getActivity();
			if(uj!=null){
				// The next test is a separate if rather than an else-if, but MSG_DATA_RECEIVED
				// matches none of the later codes, so only this branch runs for it.
				if(msg.what == MSG_DATA_RECEIVED)
				{
					uj.tv_search.setEnabled(true);
					uj.onDataReceive();
				}
				if(msg.what == MSG_GET_TAGS)
				{
					uj.init();
				}
				else if(msg.what == MSG_NET_WORK_ERROR)
				{
					// tv_search is null only when init has not yet run, which happens when the tag
					// fetch failed; init then builds the views with the resource keywords.
					// Otherwise the error came from doSearch, and the button is re-enabled.
					if(uj.tv_search == null){
						uj.init();
					}else{
						uj.tv_search.setEnabled(true);
					}
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Drops pending messages so that no worker result reaches the views after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		// Only Back is consumed here; other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

}
