/*
 * Adds pull-to-refresh to ListView, driven by onTouchEvent, and load-more, driven by scroll state
 * or a footer click. Flags refreshing, loadingMore and noMore gate loadMore, which is refused
 * while either request runs or after the caller reports noMore. The listener's onRefresh and
 * onLoadMore start work, and the caller must answer with onRefreshComplete or onLoadMoreComplete
 * to clear the flags; each refresh time is stored in SharedPreferences under a per-list key.
 */
package com.raldalor.jianzhitong.view.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉加载更多的列表。
 * 列表头部固定有一行刷新头 (所以数据的位置为 position - 1), 底部一行"加载更多"。
 * 在列表顶部下拉超过刷新头高度后松开触发 onRefresh; 滑到底部或点击底部一行触发 onLoadMore。
 * setOnRefreshListener 的 key 区分不同的列表, 用来记录各自的上次刷新时间。
 */
public class DragListView extends ListView implements AbsListView.OnScrollListener {

	private static final int HEAD_HEIGHT_DP = 60;

	private TextView headView;// 刷新头
	private TextView footView;// 加载更多
	private int headHeight;

	private OnRefreshLoadingMoreListener listener;
	private SharedPreferences preferences;
	private String timeKey;

	private boolean refreshing;
	private boolean loadingMore;
	private boolean noMore;
	private float startY = -1;

	public DragListView(Context context) {
		super(context);
		init(context);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 60 dp in pixels, e.g. 120 px at density 2; it sizes the footer and is also the pull
		// distance that arms a refresh.
		headHeight = (int) (HEAD_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
		preferences = context.getSharedPreferences("drag_list_view", Context.MODE_PRIVATE);

		// 刷新头放在一个 LinearLayout 里, 收起时高度为 0
		LinearLayout headLayout = new LinearLayout(context);
		headView = new TextView(context);
		headView.setGravity(Gravity.CENTER);
		headLayout.addView(headView, LinearLayout.LayoutParams.MATCH_PARENT, 0);
		addHeaderView(headLayout, null, false);

		footView = new TextView(context);
		footView.setGravity(Gravity.CENTER);
		footView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, headHeight));
		footView.setText("加载更多");
		footView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footView, null, false);

		setOnScrollListener(this);
	}

	/**
	 * @param key 列表的标识, 每个列表记录自己的上次刷新时间
	 */
	public void setOnRefreshListener(OnRefreshLoadingMoreListener listener, int key) {
		this.listener = listener;
		// e.g. key 3 stores under "updated_at_3"; until this is called timeKey stays null and no
		// time is saved or shown.
		this.timeKey = "updated_at_" + key;
	}

	/**
	 * 刷新完成, 收起刷新头, 可以重新加载更多
	 */
	public void onRefreshComplete() {
		refreshing = false;
		// Clearing noMore lets loadMore run again after a refresh.
		noMore = false;
		footView.setText("加载更多");
		if (timeKey != null) {
			preferences.edit().putLong(timeKey, System.currentTimeMillis()).commit();
		}
		setHeadHeight(0);
	}

	/**
	 * 加载更多完成
	 * @param noMore true 表示没有更多数据了, 直到下次刷新不再加载
	 */
	public void onLoadMoreComplete(boolean noMore) {
		loadingMore = false;
		this.noMore = noMore;
		footView.setText(noMore ? "没有更多了" : "加载更多");
	}

	private void loadMore() {
		// Returns early with no listener, while a refresh or another load runs, or after noMore,
		// leaving the footer text unchanged.
		if (listener == null || refreshing || loadingMore || noMore) {
			return;
		}
		loadingMore = true;
		footView.setText("正在加载...");
		listener.onLoadMore();
	}

	private void refresh() {
		// Set before calling out, so drags and loadMore are ignored until onRefreshComplete;
		// listener is non-null here because onTouchEvent checks it first.
		refreshing = true;
		setHeadHeight(headHeight);
		headView.setText("正在刷新...");
		listener.onRefresh();
	}

	private void setHeadHeight(int height) {
		headView.getLayoutParams().height = height;
		headView.requestLayout();
	}

	private boolean atTop() {
		// True when the header row is first and not scrolled above the top edge; no children also
		// counts as top.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	private String lastUpdated() {
		long time = timeKey == null ? 0 : preferences.getLong(timeKey, 0);
		if (time == 0) {
			return "";
		}
		return "\n上次更新: " + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (listener != null && !refreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// startY of -1 marks no drag; a drag is armed only if the press lands while
				// already at the top.
				startY = atTop() ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// A press that began mid-list can still arm the drag once scrolling reaches the
				// top.
				if (startY < 0 && atTop()) {
					startY = ev.getY();
				}
				if (startY >= 0) {
					// Half the finger distance becomes header height, e.g. 300 px down with
					// headHeight 120 gives 150 and shows 松开刷新.
					int height = (int) ((ev.getY() - startY) / 2);
					if (height > 0) {
						setHeadHeight(height);
						headView.setText((height >= headHeight ? "松开刷新" : "下拉刷新") + lastUpdated());
					} else {
						setHeadHeight(0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The release uses the height from the last move: at or past headHeight it
				// refreshes, otherwise the header collapses.
				if (startY >= 0 && headView.getLayoutParams().height >= headHeight) {
					refresh();
				} else {
					setHeadHeight(0);
				}
				startY = -1;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑动停止时底部一行可见, 则加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			// getCount includes the header and footer, so the last position is the footer row.
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	/**
	 * Both callbacks run on the UI thread from touch, scroll or click handlers; the implementer
	 * must later call onRefreshComplete or onLoadMoreComplete.
	 */
	public interface OnRefreshLoadingMoreListener {
		void onRefresh();

		void onLoadMore();
	}
}
