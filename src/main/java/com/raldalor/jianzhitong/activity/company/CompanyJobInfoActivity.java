/*
 * Shows one posted job to the company that owns it, and lets that company stop hiring, start work,
 * delete, edit and republish, locate, or share the job as a QR code. onCreate reads the job id and
 * builds the view and map. loadData then fetches the job on a background thread, and
 * JobInfoHandler brings the result back to the UI thread. From there onDataRetreived fills the
 * view, places the map marker (directly or through a POI search), sets up sharing and starts a
 * second fetch for comments. The state-change actions also run in the background and report
 * through the same handler, which closes the screen on success.
 */
package com.raldalor.jianzhitong.activity.company;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.zxing.WriterException;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.activity.common.JobAddressActivity;
import com.raldalor.jianzhitong.activity.common.TempActivity;
import com.raldalor.jianzhitong.model.local.LocalServices;
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.jianzhitong.qrcode.encoding.EncodingHandler;
import com.raldalor.jianzhitong.util.ShareSetting;
import com.raldalor.jianzhitong.util.StringUtil;
import com.raldalor.jianzhitong.util.ToastUtils;
import com.raldalor.jianzhitong.util.WindowsUtils;
import com.raldalor.jianzhitong.view.main.company.CompanyJobInfoView;
import com.raldalor.service.job.vo.JobVo;
import com.raldalor.service.message.vo.JobCommentVo;
import com.raldalor.service.user.vo.UserVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the POI search listener so that a job address without coordinates can still be placed
 * on the map through onPoiSearched.
 */
public class CompanyJobInfoActivity extends BaseUserActivity implements PoiSearch.OnPoiSearchListener {
	public static final String ARG_JOB_ID_INT = "jobId";
	public static final String ARG_JOB_ID_INT_STATUS = "status";

	public static final int STATUS_HISTORY = 1;

	public static final int STATUS_JOB_MANAGER = 2;

	private static final int MSG_NETWORK_ERROR = 1;
	private static final int MSG_DATA_RETREIVED = 2;
	// 获取评论
	private static final int MSG_GET_COMMENT = 5;
	// 获取评论失败
	private static final int MSG_GET_COMMENT_FAILURE = 6;
	// 删除成功
	private static final int MSG_DELETE_SUCCESS = 7;
	// 停招成功
	private static final int MSG_CLOSE_SUCCESS = 8;
	// 开工
	private static final int MSG_ON_GOING_SUCCESS = 9;

	/**
	 * QR image built once in createQRcode from the job id; it stays null if encoding fails, and
	 * showQrcode then shows an empty image.
	 */
	private Bitmap bitmap;

	private MapView mapView;

	private AMap aMap;

	/**
	 * Last POI query issued; onPoiSearched compares results against it so only the current search
	 * moves the marker.
	 */
	private PoiSearch.Query query;

	private CompanyJobInfoView jobInfoView;

	private UMSocialService mController;

	private JobInfoHandler handler;

	private long jobId;

	/**
	 * Written on a worker thread in loadData and read on the UI thread only after
	 * MSG_DATA_RETREIVED, so it is null until then.
	 */
	private JobVo job;

	private List<JobCommentVo> jobCommentList;

	/**
	 * Number of comments shown, capped at 10; set together with jobCommentList and userList in
	 * onDataRetreived and read by setComment.
	 */
	private int comment_size;

	private List<UserVo> userList;

	/**
	 * Single shared slot for whichever confirmation dialog is open, so the shared cancel listener
	 * and each confirm listener dismiss the right one.
	 */
	private AlertDialog dialog;

	private OnClickListener confirm;

	private OnClickListener cancel = new OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() must be non-null; a missing id reads as 0.
		jobId = getIntent().getExtras().getLong(ARG_JOB_ID_INT);
		int status = getIntent().getExtras().getInt(ARG_JOB_ID_INT_STATUS);
		jobInfoView = new CompanyJobInfoView(this, status);
		handler = new JobInfoHandler(this);
		setContentView(jobInfoView.getView());
		mapView = jobInfoView.getMapView();
		// The map view must receive onCreate before initMap asks it for its map.
		mapView.onCreate(savedInstanceState);
		this.initMap();
		// init runs after jobId is read because createQRcode encodes it.
		this.init();
		this.loadData();
	}

	private void initMap() {
		// The null guard keeps the map settings from being applied twice. All gestures and
		// controls are off, so the map is a fixed preview.
		if (aMap == null) {
			aMap = mapView.getMap();
			UiSettings mUiSettings = aMap.getUiSettings();
			mUiSettings.setScaleControlsEnabled(false);
			mUiSettings.setZoomControlsEnabled(false);
			mUiSettings.setAllGesturesEnabled(false);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops pending worker results so none reach the activity after it is destroyed.
		handler.removeCallbacksAndMessages(null);
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	public void init() {
		// 生产二维码
		this.createQRcode();
		jobInfoView.setBackListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CompanyJobInfoActivity.this.finish();
			}
		});
		// Handles three buttons in one listener keyed by view id. The first two need the loaded
		// job and do nothing until it arrives.
		jobInfoView.setLineOneClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle;

				switch (v.getId()) {
				case R.id.ll_pushjob_2:
					if (job == null) {
						break;
					}
					bundle = new Bundle();
					bundle.putInt("source", 10);
					bundle.putString("jobinfo", job.getName());
					CompanyJobInfoActivity.this.forward(TempActivity.class, bundle);
					break;
				case R.id.ll_examine_2:
					if (job == null) {
						break;
					}
					bundle = new Bundle();
					bundle.putLong("jobId", jobId);
					bundle.putString("jobName", job.getName());
					CompanyJobInfoActivity.this.forward(CheckApplyActivity.class, bundle);
					break;
				case R.id.ll_stop_2:
					String content = "确定要停招这份兼职吗？";
					// The confirm listener is rebuilt on each tap and stored in the shared field;
					// initDialog binds it to the dialog's confirm button.
					confirm = new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							doStopPublish();
						}
					};

					dialog = initDialog(content, confirm, cancel);
					dialog.show();
					break;

				default:
					break;
				}
			}
		});
		// 进入工作状态
		jobInfoView.changeStateOnGoing(new OnClickListener() {
			public void onClick(View v) {
				String content = "是否确认进入工作状态？";
				confirm = new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						doChangeOnGoing();
					}
				};

				dialog = initDialog(content, confirm, cancel);
				dialog.show();
			}
		});
		jobInfoView.setChangeReleaseClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doModifyAndRelease();

			}
		});
		jobInfoView.setFindAddressListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Coordinates are passed only when both are present; otherwise the address screen
				// receives just the city and address text.
				Bundle bundle = new Bundle();
				if (job.getGeoLongitude() != null
						&& job.getGeoLatitude() != null) {
					double[] odinary = new double[] { job.getGeoLatitude(), job.getGeoLongitude() };
					bundle.putDoubleArray("odinary", odinary);
				}
				long cityId = job.getRegion();
				String code = "";
				if (cityId > 0) {
					// Integer division truncates the region to its hundreds, e.g. 110105 / 100 =
					// 1101, times 100 = 110100, before the city code lookup. A failed lookup
					// leaves the code empty.
					cityId = ( cityId / 100) * 100;
					try {
						code = LocalServices.getCityService().getCityCode(cityId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				bundle.putString("city", code);
				bundle.putString("address", job.getAddress());
				bundle.putInt("source", 1);
				CompanyJobInfoActivity.this.forward(JobAddressActivity.class, bundle);
			}
		});
		// 删除发布
		jobInfoView.setDeleteReleaseClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = "确定要删除这份兼职吗？";
				confirm = new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						doDelete();
					}
				};

				dialog = initDialog(content, confirm, cancel);
				dialog.show();
			}
		});
		jobInfoView.setShowQrcodeListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showQrcode();
			}
		});
	}

	/**
	 * 创建二维码
	 */
	private void createQRcode() {
		String content = StringUtil.encode(jobId);
		int width = WindowsUtils.getWidth();

		// Sizes the QR image to three fifths of the window width, e.g. 1080 * 3 = 3240, and 3240 /
		// 5 = 648 pixels.
		int bitMapCode = width * 3;

		try {
			bitmap = EncodingHandler.createImage(content, bitMapCode / 5);// 生产二维码
		} catch (WriterException e) {
			e.printStackTrace();
			toast("生成二维码失败");

		}
	}

	private void doChangeOnGoing() {
		// The request runs off the UI thread. Success or any exception becomes a handler message,
		// so UI work happens back on the main thread.
		ApplicationContext.asyncWork(new Runnable() {

			@Override
			public void run() {
				try {
					// Sends state code 2 with the current company's user id; the handler finishes
					// the screen on success.
					JanitorServices.getJobService().changeState(jobId,
							ApplicationContext.getCurrentCompany().getUserId(), 2);
					handler.sendEmptyMessage(MSG_ON_GOING_SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_NETWORK_ERROR);
				}
			}
		});
	}

	/**
	 * 显示二维码
	 */
	private void showQrcode() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(context).inflate(
				R.layout.activity_sao_qrcode, null);
		TextView tv_name = (TextView)view.findViewById(R.id.tv_name);
		// Reads job, so this dialog is usable only after the job has loaded.
		tv_name.setText(job.getName());
		final ImageView imageView = (ImageView) view.findViewById(R.id.bitmap);
		imageView.setImageBitmap(bitmap);
		builder.setView(view);
		builder.setCancelable(true);
		builder.show();

	}

	/**
	 * 添加标记点
	 */
	private void addMarker() {
		// Uses stored coordinates when both exist. Otherwise it falls back to an asynchronous
		// address search, and the marker is placed later in onPoiSearched.
		if (job.getGeoLongitude() != null && job.getGeoLatitude() != null) {
			LatLng latLng = new LatLng(job.getGeoLatitude(),
					job.getGeoLongitude());
			aMap.clear();// 清理之前的图标
			MarkerOptions default_marker = new MarkerOptions();
			default_marker.position(latLng);
			aMap.addMarker(default_marker);
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
			aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
		} else {
			// Same region-to-city rounding as the address button, e.g. 110105 becomes 110100.
			long cityId = job.getRegion();
			String code = "";
			if (cityId > 0) {
				cityId = ( cityId / 100) * 100;
				try {
					code = LocalServices.getCityService().getCityCode(cityId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			doSearchQuery(job.getAddress(),code);
		}
	}

	/**
	 * 添加标记点
	 */
	private void addMarker(PoiItem poiItem) {
		LatLonPoint ll = poiItem.getLatLonPoint();
		LatLng latLng = new LatLng(ll.getLatitude(), ll.getLongitude());
		// Clears earlier markers so repeated searches leave only one pin.
		aMap.clear();// 清理之前的图标
		MarkerOptions default_marker = new MarkerOptions();
		default_marker.position(latLng);
		aMap.addMarker(default_marker);
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
	}

	/**
	 * 开始搜索poi，地址
	 */
	private void doSearchQuery(String keyWord,String city) {
		// Stored in the field before searching so onPoiSearched can reject results from an older
		// query.
		query = new PoiSearch.Query(keyWord, "", city);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(0);// 设置查第一页
		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rcode) {

	}

	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		// Only result code 0 is processed and 32 gets its own toast; other codes are ignored
		// silently.
		if (rcode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				if (result.getQuery().equals(query)) {// 是否是同一条
					List<PoiItem> poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					// Only the first hit is used; an empty page leaves the map unchanged with no
					// message.
					if (poiItems != null && poiItems.size() > 0) {
						addMarker(poiItems.get(0));
					}
				}
			} else {
				ToastUtils.showToast(CompanyJobInfoActivity.this, "无任何搜索结果");
			}
		} else if (rcode == 32) {
			ToastUtils.showToast(CompanyJobInfoActivity.this, "key验证无效");
		}
	}

	/**
	 * 停招
	 */
	private void doStopPublish() {
		ApplicationContext.asyncWork(new Runnable() {

			@Override
			public void run() {
				try {
					// Sends state code 4 for stopping recruitment, with the same success and error
					// routing as the other state changes.
					JanitorServices.getJobService().changeState(jobId,
							ApplicationContext.getCurrentCompany().getUserId(), 4);
					handler.sendEmptyMessage(MSG_CLOSE_SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_NETWORK_ERROR);
				}
			}
		});

	}

	private void doModifyAndRelease() {
		// Joins seven fields with ':' in a fixed order. Null values become the text "null" through
		// string concatenation, and a colon inside a field is not escaped.
		char fenge = ':';
		String baseinfo = job.getName() + fenge + job.getDuty() + fenge
				+ job.getPayoff() + fenge + job.getWage() + fenge
				+ job.getLimitation() + fenge + job.getContact() + fenge
				+ job.getPublishType();
		String intro = job.getIntro();
		String requirement = job.getRequirement();
		Bundle bundle = new Bundle();
		bundle.putInt("source", 1);
		bundle.putString("base", baseinfo);
		bundle.putString("intro", intro);
		bundle.putString("req", requirement);
		CompanyJobInfoActivity.this.forward(ReleaseJobActivity.class, bundle);
	}

	/**
	 * 删除
	 */
	private void doDelete() {

		ApplicationContext.asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					// State code 5. Any exception from the request ends in the network-error
					// message.
					JanitorServices.getJobService().changeState(jobId,
							ApplicationContext.getCurrentCompany().getUserId(), 5);
					handler.sendEmptyMessage(MSG_DELETE_SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_NETWORK_ERROR);
				}
			}
		});
	}

	public void loadData() {
		ApplicationContext.asyncWork(new Runnable() {
			public void run() {
				try {
					// get job info
					job = JanitorServices.getJobService().getById(jobId);
					handler.sendEmptyMessage(MSG_DATA_RETREIVED);
				} catch (Exception e) {
					handler.sendEmptyMessage(MSG_NETWORK_ERROR);
				}
			}
		});
	}

	private void onDataRetreived() {
		// Fills the view, marker and share settings first, because each of them needs job.
		jobInfoView.setData(job);
		this.addMarker();
		// 设置分享信息
		initShare();
		ApplicationContext.asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					jobCommentList = JanitorServices.getJobCommentService().getByJobId(jobId);
					// A null or empty list skips the user fetch but still sends MSG_GET_COMMENT,
					// so setComment shows the empty state.
					if (jobCommentList != null && jobCommentList.size() > 0) {

						List<Long> userIdList = new ArrayList<Long>();
						// Keeps at most 10 commenters, e.g. 15 comments gives comment_size 10, and
						// only those ten user ids are requested.
						if (jobCommentList.size() > 10) {
							comment_size = 10;
						} else {
							comment_size = jobCommentList.size();
						}
						for (int i = 0; i < comment_size; i++) {
							userIdList.add(jobCommentList.get(i).getUserId());
						}
						// The returned order is not relied on; setComment reorders these users to
						// match the comments.
						userList = JanitorServices.getUserService().getByIds(userIdList);
					}
					handler.sendEmptyMessage(MSG_GET_COMMENT);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_GET_COMMENT_FAILURE);
				}
			}
		});

	}

	/**
	 * 评论
	 */
	private void setComment() {
		if (jobCommentList != null && jobCommentList.size() != 0) {
			// subList is a view of the first comment_size entries, the same ones whose users were
			// fetched.
			List<JobCommentVo> comment = jobCommentList.subList(0, comment_size);
			userList = sortUserList(userList, comment);
			jobInfoView.setData(comment, userList);
		} else {
			jobInfoView.setNullCommentState();
		}
	}

	/**
	 * 按评论顺序排列评论人
	 * 
	 * @param userList
	 * @param comments
	 */
	private List<UserVo> sortUserList(List<UserVo> userList, List<JobCommentVo> comments) {
		List<UserVo> list = new ArrayList<UserVo>();
		// For each comment, every user with a matching id is appended. A user who wrote two shown
		// comments appears twice, and a missing user is skipped, so the result can be shorter than
		// comments.
		for (JobCommentVo vo : comments) {
			Long voId = vo.getUserId();
			for (UserVo userVo : userList) {
				// Calls equals on the comment's boxed id, so a comment with a null user id would
				// throw here.
				if (voId.equals(userVo.getId())) {
					list.add(userVo);
				}
			}
		}
		return list;
	}

	/**
	 * 初始化dialog
	 * 
	 * @param content
	 * @param confirm
	 * @param cancel
	 */
	private AlertDialog initDialog(String content, OnClickListener confirm,
			OnClickListener cancel) {
		// Returns the dialog unshown; callers store it in the dialog field and then call show.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(context).inflate(
				R.layout.custom_dialog_style, null);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		Button btn_confirm = (Button) view.findViewById(R.id.confirm);
		Button btn_cancel = (Button) view.findViewById(R.id.cancel_dialog);
		tv_content.setText(content);
		btn_confirm.setOnClickListener(confirm);
		btn_cancel.setOnClickListener(cancel);
		builder.setView(view);
		return builder.create();
	}

	private void initShare() {
		Bundle bundle = new Bundle();
		bundle.putInt("share_style", 1);
		bundle.putString("job_title", job.getName());
		bundle.putLong("job_id", job.getId());
		// Sets up sharing and keeps the controller, which onActivityResult relies on.
		ShareSetting.init(this, bundle);
		mController = ShareSetting.getController();
	}

	/**
	 * 按返回键关闭页面
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is KeyEvent.KEYCODE_BACK.
		if (keyCode == 4) {
			this.finish();
			return true;
		}
		// Only back is consumed here. Other keys keep their default handling.
		return super.onKeyDown(keyCode, event);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private static class JobInfoHandler extends BaseHandler<CompanyJobInfoActivity> {

		public JobInfoHandler(CompanyJobInfoActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// getActivity may return null, and then the message is dropped.
			CompanyJobInfoActivity activity = this.getActivity();
			if (activity != null) {
				if (msg.what == MSG_DATA_RETREIVED) {
					activity.onDataRetreived();
				} else if (msg.what == MSG_GET_COMMENT) {
					activity.setComment();
				} else if (msg.what == MSG_GET_COMMENT_FAILURE
						|| msg.what == MSG_NETWORK_ERROR) {
					activity.toast(R.string.network_error);
				} else if (msg.what == MSG_DELETE_SUCCESS) {
					// Updates the button state just before finishing.
					activity.jobInfoView.changeGoingButtonState();
					activity.toast("删除成功");
					activity.finish();
				} else if (msg.what == MSG_CLOSE_SUCCESS) {
					activity.toast("停招成功");
					activity.finish();
				} else if (msg.what == MSG_ON_GOING_SUCCESS) {
					activity.toast("开工咯！");
					activity.finish();
				}
			}
		}
	}

}
