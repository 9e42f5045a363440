/*
 * Lets the current user push a job notice, either from one job to a parttimer they follow or from
 * one parttimer to one of their own jobs, with the mode picked by the SOURCE extra. Runnables
 * passed to ApplicationContext.asyncWork fetch ids, profiles, jobs and the company, then report
 * only by message code to TempHandler, which calls back into the activity: followed ids lead to
 * getListByIds and then completeGetParttimer, while a job list leads to completeGetJob. Both lists
 * are paged locally in steps of limit, sharing the page field. Tapping a row opens a confirm
 * dialog whose confirm button sends a chat message and a service push, both worded with
 * pusher_name, which loadCompany fills in.
 */
package com.raldalor.jianzhitong.activity.common;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;
import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.dataobject.UserMessage;
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.jianzhitong.view.adapter.ParttimerAdapter;
import com.raldalor.jianzhitong.view.adapter.PublishedListAdapter;
import com.raldalor.jianzhitong.view.component.DragListView;
import com.raldalor.jianzhitong.view.main.common.NoContentView;
import com.raldalor.service.job.dto.JobCriteria;
import com.raldalor.service.job.dto.JobCriteriaItem;
import com.raldalor.service.job.vo.JobInfo;
import com.raldalor.service.user.vo.CompanyVo;
import com.raldalor.service.user.vo.ParttimerInfo;
import com.raldalor.service.user.vo.UserVo;

import java.util.ArrayList;
import java.util.List;

public class TempActivity extends BaseUserActivity {

	/**
	 * Fixed in onCreate from the SOURCE extra; it decides which list loads, the dialog text and
	 * which field supplies the recipient and the job title.
	 */
	private int source;

	public static final String SOURCE = "source";
	/**
	 * Expected SOURCE values: with 10 the JOB_INFO extra gives the job title and the user picks a
	 * parttimer; with 11 the PARTTIMER_ID extra gives the recipient and the user picks a job.
	 */
	public static final int PUSH_JOB_JOB_TO_PARTTIMER = 10;
	public static final int PUSH_JOB_PARTTIMER_TO_JOB = 11;

	/**
	 * Assigned in showHintDialog after its listeners are built; the listeners read this field only
	 * when clicked, by which time it holds the dialog being shown.
	 */
	private AlertDialog dialog;
	private List<Long> partimerIds;
	private DragListView listView;
	/**
	 * Filled together with userList by getListByIds on a worker; completeGetParttimer then
	 * rebuilds userList in parttimerList's order before either is paged.
	 */
	private List<ParttimerInfo> parttimerList;
	private ParttimerAdapter parttimerAdapter;
	private List<JobInfo> jobList;
	private PublishedListAdapter jobAdapter;
	private LinearLayout contentLayout;
	private List<UserVo> userList;
	/**
	 * Job title from the JOB_INFO extra, set only in mode 10, and used as the title in every
	 * message pushed from that mode.
	 */
	private String jobInfo;

	public static final String JOB_INFO = "jobinfo";

	// 当前页
	private int page = 0;

	// parttimer info 页数
	private int parttimer_pageNum;
	/**
	 * Rows that can be paged; parttimer_pageNum is the index of the last page, which may be short
	 * or empty.
	 */
	private int parttimer_num;

	// JobInfo 页数
	private int job_pageNum;
	/**
	 * Set on the worker in loadJob before MSG_GET_JOB_SUCCESS is posted, so they are ready when
	 * completeGetJob pages the list.
	 */
	private int job_num;
	/**
	 * Rows per page for both lists.
	 */
	private static final int limit = 20;
	/**
	 * Message recipient from the PARTTIMER_ID extra, set only in mode 11.
	 */
	private long parttimerId;
	public static final String PARTTIMER_ID = "parttimerId";
	/**
	 * Sender name in the pushed text: the company's full name if one is found, otherwise the
	 * user's nickname.
	 */
	private String pusher_name;
	private CompanyVo company;

	/**
	 * Codes that worker runnables post to TempHandler; each is mapped to one activity method in
	 * handleMessage.
	 */
	private static final int MSG_NETWORK_ERROR = 0;
	private static final int MSG_GET_JOB_SUCCESS = 1;
	private static final int MSG_GET_PARTTIMER_SUCCESS = 2;
	private static final int MSG_NO_PARTTIMER = 3;
	private static final int MSG_ID_SUCCESS = 4;
	private static final int MSG_NO_JOB = 5;
	private static final int MSG_PUSH_SUCCESS = 6;
	private static final int MSG_PUSH_FAILURE = 7;
	private static final int MSG_GET_COMPANY = 8;

	/**
	 * Passed with the refresh listener to DragListView, one per mode.
	 */
	public static final int JOB_TO_PARTTIMER = 104;
	public static final int PARTTIMER_TO_JOB = 105;

	private TempHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must exist before initView starts the worker runnables, since each of them posts to it.
		handler = new TempHandler(this);
		// The intent must carry extras with SOURCE; which other extra is read depends on its
		// value.
		source = getIntent().getExtras().getInt(SOURCE);
		if (source == PUSH_JOB_JOB_TO_PARTTIMER) {
			jobInfo = getIntent().getExtras().getString(JOB_INFO);
		} else if (source == PUSH_JOB_PARTTIMER_TO_JOB) {
			parttimerId = getIntent().getExtras().getLong(PARTTIMER_ID);
		}
		setContentView(R.layout.activity_temp);
		initView();
	}

	private void initView() {
		ImageButton back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		listView = (DragListView) findViewById(R.id.list);
		contentLayout = (LinearLayout) findViewById(R.id.content);

		// Any other source value loads no list, though the company lookup below still runs.
		switch (source) {
		case PUSH_JOB_JOB_TO_PARTTIMER:
			tv_title.setText("选择兼职者");
			loadParttimer();
			break;

		case PUSH_JOB_PARTTIMER_TO_JOB:
			tv_title.setText("选择兼职");
			loadJob();
			break;
		}
		// Runs in both modes alongside the list load, because the pushed text needs the sender
		// name.
		loadCompany();

	}

	private void loadCompany() {
		ApplicationContext.asyncWork(new Runnable() {

			@Override
			public void run() {
				long userId = ApplicationContext.getCurrentUser().getId();
				try {
					company = JanitorServices.getEmployerService().getCompany(
							userId);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Posted in finally so getCompanySuccess runs even when the lookup throws, in
					// which case company stays null and the nickname path is taken.
					handler.sendEmptyMessage(MSG_GET_COMPANY);
				}
			}
		});

	}

	private void getCompanySuccess() {
		// When company is null the nickname is fetched on another worker that posts no message;
		// pusher_name is simply set whenever it returns.
		if (company == null) {
			ApplicationContext.asyncWork(new Runnable() {

				@Override
				public void run() {
					try {
						UserVo user = JanitorServices.getUserService().getById(
								ApplicationContext.getCurrentUser().getId());
						pusher_name = user.getNickName();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			pusher_name = company.getFullName();
		}
	}

	private void loadParttimer() {
		ApplicationContext.asyncWork(new Runnable() {

			@Override
			public void run() {
				try {
					partimerIds = JanitorServices.getUserService()
							.getFollowing(ApplicationContext.getCurrentUser().getId());
					// A null or empty following list shows the empty view instead of querying any
					// profiles.
					if (partimerIds == null || partimerIds.size() == 0) {
						handler.sendEmptyMessage(MSG_NO_PARTTIMER);
					} else {
						handler.sendEmptyMessage(MSG_ID_SUCCESS);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_NETWORK_ERROR);
				}
			}
		});
	}

	private void showNoParttimer() {
		contentLayout.removeAllViews();
		NoContentView noContentView = new NoContentView(this, "您还没有关注过兼职者哦~",
				contentLayout);
		contentLayout.addView(noContentView);
	}

	private void getListByIds() {
		ApplicationContext.asyncWork(new Runnable() {

			@Override
			public void run() {
				try {
					// Both lookups take the same id list, but nothing here makes their results
					// share order or length; completeGetParttimer aligns them.
					parttimerList = JanitorServices.getParttimerService()
							.getByIds(partimerIds);
					userList = JanitorServices.getUserService().getByIds(
							partimerIds);
					handler.sendEmptyMessage(MSG_GET_PARTTIMER_SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_NETWORK_ERROR);
				}
			}
		});
	}

	private void completeGetParttimer() {
		// Replaces whatever the content area held, such as an empty view, with the list.
		contentLayout.removeAllViews();
		contentLayout.addView(listView);
		// Must run before the counts below so both lists follow the same order.
		userList = sortUserList(userList);
		// Only pairs found in both lists count. Floor division: for example, 45 give
		// parttimer_pageNum 2, with pages [0,20), [20,40) and [40,45). Seven give 0, so the first
		// page is [0,7).
		parttimer_num = Math.min(parttimerList.size(), userList.size());
		parttimer_pageNum = parttimer_num / limit;
		getParttimer();
		listView.setOnRefreshListener(
				new DragListView.OnRefreshLoadingMoreListener() {

					@Override
					public void onRefresh() {
						getParttimer();
					}

					@Override
					public void onLoadMore() {
						getMoreParttimer();
					}
				}, JOB_TO_PARTTIMER);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions run one ahead of list indices, so position 1 picks index 0; the
				// chosen parttimer becomes the recipient and jobInfo the title.
				long parttimerId = parttimerList.get(position - 1).getId();
				showHintDialog(parttimerId, jobInfo);
			}
		});
	}

	/**
	 * Builds a new list ordered like parttimerList by appending, for each parttimer, every user
	 * with an equal id; for parttimers [7, 3] and users [3, 9, 7] it returns [7, 3], dropping user
	 * 9, and a parttimer with no matching user adds nothing.
	 */
	private List<UserVo> sortUserList(List<UserVo> userList) {
		List<UserVo> temp = new ArrayList<UserVo>();
		for (ParttimerInfo info : parttimerList) {
			Long infoId = info.getId();
			for (UserVo userVo : userList) {
				if (infoId.equals(userVo.getId())) {
					temp.add(userVo);
				}
			}
		}
		return temp;
	}

	/**
	 * Returns to the first page, both on first display and on pull to refresh: with
	 * parttimer_pageNum 0 it shows all parttimer_num rows, otherwise the first limit rows.
	 */
	private void getParttimer() {
		List<ParttimerInfo> currentParttimerList;
		List<UserVo> currentUserList;
		page = 0;
		if (page == parttimer_pageNum) {
			currentParttimerList = parttimerList.subList(page, parttimer_num);
			currentUserList = userList.subList(page, parttimer_num);
		} else {
			currentParttimerList = parttimerList.subList(page, limit);
			currentUserList = userList.subList(page, limit);
		}
		setParttimerList(currentParttimerList, currentUserList);
	}

	/**
	 * Tracing 45 rows, parttimer_pageNum 2: from page 0 a load takes [20,40) and sets page 1, the
	 * next takes [40,45) and sets page 2, and any further call matches neither case.
	 */
	private void getMoreParttimer() {
		List<ParttimerInfo> more;
		List<UserVo> moreUser;
		if (page + 1 < parttimer_pageNum) {
			more = parttimerList.subList((page + 1) * limit, (page + 1) * limit
					+ limit);
			moreUser = userList.subList((page + 1) * limit, (page + 1) * limit
					+ limit);
		} else {
			if (page + 1 == parttimer_pageNum) {
				more = parttimerList.subList((page + 1) * limit, parttimer_num);
				moreUser = userList.subList((page + 1) * limit, parttimer_num);
			} else {
				// Passing true signals that nothing remains; page is left unchanged, so later
				// attempts end here too.
				listView.onLoadMoreComplete(true);
				return;
			}
		}
		page++;
		setMoreParttimerList(more, moreUser);
	}

	/**
	 * The adapter is created once and later refreshes only replace its data; the refresh indicator
	 * is ended in both cases.
	 */
	private void setParttimerList(List<ParttimerInfo> list,
			List<UserVo> userList) {
		if (parttimerAdapter == null) {
			parttimerAdapter = new ParttimerAdapter(this, list, userList);
			listView.setAdapter(parttimerAdapter);
		} else {
			parttimerAdapter.refreshData(list, userList);
		}
		listView.onRefreshComplete();
	}

	private void setMoreParttimerList(List<ParttimerInfo> more,
			List<UserVo> moreUser) {
		// getParttimer has always created the adapter before a load-more can arrive; ending with
		// false lets further pages be requested.
		parttimerAdapter.add(more, moreUser);
		parttimerAdapter.notifyDataSetChanged();
		listView.onLoadMoreComplete(false);
	}

	private void loadJob() {
		ApplicationContext.asyncWork(new Runnable() {

			@Override
			public void run() {
				try {
					// Jobs of the current user only, with states 1 or 2, as built in
					// getJobCriteria.
					JobCriteria criteria = getJobCriteria();
					jobList = JanitorServices.getJobService().getByCriteria(
							criteria);
					if (jobList == null || jobList.size() == 0) {
						handler.sendEmptyMessage(MSG_NO_JOB);
					} else {
						job_num = jobList.size();
						job_pageNum = job_num / limit;
						handler.sendEmptyMessage(MSG_GET_JOB_SUCCESS);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_NETWORK_ERROR);
				}
			}
		});
	}

	/**
	 * One criteria item restricting the employer to the current user's id and the state to 1 or 2.
	 */
	private JobCriteria getJobCriteria() {
		JobCriteria criteria = new JobCriteria();
		List<JobCriteriaItem> list = new ArrayList<JobCriteriaItem>();
		JobCriteriaItem item = new JobCriteriaItem();
		List<Long> employList = new ArrayList<Long>();
		List<Integer> stateList = new ArrayList<Integer>();
		stateList.add(Integer.valueOf(1));
		stateList.add(Integer.valueOf(2));
		item.setState(stateList);
		employList.add(ApplicationContext.getCurrentUser().getId());
		item.setEmployer(employList);
		list.add(item);
		criteria.setCriteriaItems(list);
		return criteria;
	}

	private void showNoJob() {
		contentLayout.removeAllViews();
		NoContentView noContentView = new NoContentView(this,
				context.getResources().getString(R.string.no_can_push_job),
				contentLayout);
		contentLayout.addView(noContentView);
	}

	/**
	 * Same flow as completeGetParttimer, without an alignment step since jobs come from one list;
	 * the paging counts were already set in loadJob.
	 */
	private void completeGetJob() {
		contentLayout.removeAllViews();
		contentLayout.addView(listView);
		getJob();
		listView.setOnRefreshListener(
				new DragListView.OnRefreshLoadingMoreListener() {

					@Override
					public void onRefresh() {
						getJob();
					}

					@Override
					public void onLoadMore() {
						getMoreJob();
					}
				}, PARTTIMER_TO_JOB);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same row offset; here the recipient stays the intent's parttimerId and the
				// chosen job's name becomes the title.
				String jobtitle = jobList.get(position - 1).getName();
				showHintDialog(parttimerId, jobtitle);
			}
		});
	}

	/**
	 * Same first-page rule as getParttimer using job_num and job_pageNum; the page field is
	 * shared, and one activity shows only one of the two lists.
	 */
	private void getJob() {
		List<JobInfo> currentJobList;
		page = 0;
		if (page == job_pageNum) {
			currentJobList = jobList.subList(page, job_num);
		} else {
			currentJobList = jobList.subList(page, limit);
		}
		setJobList(currentJobList);
	}

	/**
	 * With 25 jobs, job_pageNum is 1: a load from page 0 takes [20,25) and sets page 1, and the
	 * next finds neither case and reports that nothing remains.
	 */
	private void getMoreJob() {
		List<JobInfo> more;
		if (page + 1 < job_pageNum) {
			more = jobList.subList((page + 1) * limit, (page + 1) * limit
					+ limit);
		} else {
			if (page + 1 == job_pageNum) {
				more = jobList.subList((page + 1) * limit, job_num);
			} else {
				listView.onLoadMoreComplete(true);
				return;
			}
		}
		page++;
		setMoreJobList(more);
	}

	private void setJobList(List<JobInfo> list) {
		if (jobAdapter == null) {
			jobAdapter = new PublishedListAdapter(this, list, false);
			listView.setAdapter(jobAdapter);
		} else {
			jobAdapter.reloadData(list);
		}
		listView.onRefreshComplete();
	}

	private void setMoreJobList(List<JobInfo> more) {
		jobAdapter.addData(more);
		jobAdapter.notifyDataSetChanged();
		listView.onLoadMoreComplete(false);
	}

	/**
	 * tempId is the recipient and jobtitle the job named in the message; which of them came from
	 * the intent depends on the mode.
	 */
	private void showHintDialog(final long tempId, final String jobtitle) {
		String content = "";
		View.OnClickListener cancel = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
		// Any other source leaves the dialog text empty.
		if (source == PUSH_JOB_JOB_TO_PARTTIMER)
			content = context.getResources().getString(
					R.string.push_job_to_parttimer);
		else if (source == PUSH_JOB_PARTTIMER_TO_JOB)
			content = context.getResources().getString(
					R.string.push_parttimer_to_job);
		View.OnClickListener confirm = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Long userId = ApplicationContext.getCurrentUser().getId();
				// The Long is unboxed for the comparison, so ids are compared by value; choosing
				// oneself shows a toast and pushes nothing.
				if (userId == tempId)
					toast("不能向自己推送兼职哦~");
				else {
					String str = context.getResources().getString(
							R.string.push_job_text);
					// The name is filled asynchronously and may not be known yet; the default is
					// then also kept in the field for later pushes.
					if (TextUtils.isEmpty(pusher_name))
						pusher_name = "一位招聘方";
					// The resource string is formatted with two arguments, sender name then job
					// title.
					String content = String.format(str, pusher_name, jobtitle);
					// Each confirmation is sent twice: through the chat SDK here and, on a worker,
					// through the message service, whose result alone is shown by toast.
					sendMessage(content, tempId);
					push(tempId, content);
				}
			}
		};
		dialog = initDialog(content, confirm, cancel);
		dialog.show();
	}

	/**
	 * Dismissal is left to the supplied listeners; setCancelable(true) also lets the back key
	 * close the dialog.
	 */
	private AlertDialog initDialog(String content,
			View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(context).inflate(
				R.layout.custom_dialog_style, null);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		Button btn_confirm = (Button) view.findViewById(R.id.confirm);
		Button btn_cancel = (Button) view.findViewById(R.id.cancel_dialog);

		tv_content.setText(content);
		btn_confirm.setOnClickListener(confirmListener);
		btn_cancel.setOnClickListener(cancelListener);

		builder.setView(view);
		builder.setCancelable(true);

		return builder.create();
	}

	/**
	 * The chat user name is the id after a fixed prefix, so id 42 gives jianzhitong_42; empty
	 * content sends nothing, the message joins the local conversation before sending, and the
	 * callback only logs.
	 */
	public void sendMessage(String content, long parttimerId) {
		if (content.length() > 0) {
			String username = "jianzhitong_" + String.valueOf(parttimerId);
			EMConversation conversation = EMChatManager.getInstance()
					.getConversation(username);
			final EMMessage message = EMMessage
					.createSendMessage(EMMessage.Type.TXT);
			TextMessageBody txtBody = new TextMessageBody(content);
			message.addBody(txtBody);
			message.setReceipt(username);
			conversation.addMessage(message);
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

				@Override
				public void onSuccess() {
					Log.i("test", "send message success");
				}

				@Override
				public void onError(int code, String message) {
					Log.i("test", "send message error");
				}

				@Override
				public void onProgress(int progress, String status) {
					Log.i("test", "send message ing");
				}
			});
		}
	}

	/**
	 * Wraps the text in a UserMessage of type 1, serializes it with Gson and sends it from the
	 * current user to parttimerId; the outcome returns as a toast through the handler.
	 */
	private void push(final long parttimerId, final String content) {
		ApplicationContext.asyncWork(new Runnable() {

			@Override
			public void run() {
				try {
					Gson gson = new Gson();
					UserMessage msg = new UserMessage();
					msg.setType(1);
					msg.setContent(content);
					String con = gson.toJson(msg);
					JanitorServices.getUserMessageService().sendMessage(
							ApplicationContext.getCurrentUser().getId(),
							parttimerId, con);
					handler.sendEmptyMessage(MSG_PUSH_SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_PUSH_FAILURE);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// A null token removes every pending message and callback, so queued results never reach a
		// finished activity; results posted afterwards still rely on the null check in
		// handleMessage.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Dispatches each code to its activity method and ignores messages when getActivity returns
	 * null.
	 */
	private static class TempHandler extends BaseHandler<TempActivity> {

		protected TempHandler(TempActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			TempActivity activity = getActivity();
			if (activity != null) {
				if (msg.what == MSG_GET_JOB_SUCCESS) {
					activity.completeGetJob();
				} else if (msg.what == MSG_ID_SUCCESS) {
					activity.getListByIds();
				} else if (msg.what == MSG_NO_JOB) {
					activity.showNoJob();
				} else if (msg.what == MSG_NO_PARTTIMER) {
					activity.showNoParttimer();
				} else if (msg.what == MSG_GET_PARTTIMER_SUCCESS) {
					activity.completeGetParttimer();
				} else if (msg.what == MSG_PUSH_SUCCESS) {
					activity.toast(R.string.push_success);
				} else if (msg.what == MSG_PUSH_FAILURE) {
					activity.toast(R.string.push_failure);
				} else if (msg.what == MSG_GET_COMPANY) {
					activity.getCompanySuccess();
				} else if (msg.what == MSG_NETWORK_ERROR) {
					activity.toast("网络连接失败，请稍后重试");
				}
			}
		}

	}

	/**
	 * Back simply closes the activity; other keys reach the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Returning true consumes the key, so the superclass's back handling does not run as
			// well.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
