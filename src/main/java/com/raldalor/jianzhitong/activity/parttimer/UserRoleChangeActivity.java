/*
 * Lets the user switch between role 1 and role 2 by dragging either role tile onto the other.
 * Touch events on the two tiles go to dragOther or dragCurrent. These move the tile, test it
 * against the other tile's original bounds, and on release snap it back. A valid drop opens a
 * confirm dialog, or, for an unverified role-1 user, a prompt to go and verify. Confirming runs
 * switchRole on a background thread. UserRoleChangeHandler then brings the result back to the UI
 * thread, where change() saves the flipped role and restarts UserMainActivity in a fresh task.
 */
package com.raldalor.jianzhitong.activity.parttimer;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.PreferenceManage;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.jianzhitong.util.WindowsUtils;

/**
 * 身份切换
 * 
 */
public class UserRoleChangeActivity extends BaseUserActivity implements
		View.OnTouchListener {

	// 提示对话框
	private AlertDialog dialog;
	// 认证提示栏
	private RelativeLayout rl_msg;
	/**
	 * Both are hidden when the current role is 2.
	 */
	private LinearLayout ll1, ll2;
	// 去认证按钮
	private TextView tv_gotoverify;
	// 返回按钮
	private ImageButton btn_back;
	// 对方身份
	private RelativeLayout rl_other;
	// 当前身份
	private RelativeLayout rl_current;

	// 对方身份的文字
	private TextView tv_other;
	// 当前身份的文字
	private TextView tv_current;

	// 默认颜色
	private static final int COLOR_DEFAULT = Color.parseColor("#505050");
	// 选中颜色
	private static final int COLOR_SELECT = Color.parseColor("#00C3FF");

	// 切换角色成功
	private static final int MSG_CHANGE_SUCCESS = 1;
	// 切换角色失败
	private static final int MSG_FAILURE = 0;
	// 角色1兼职者 2招聘方
	private int role;

	/**
	 * True only when the current user's IdVerified short value equals 2. For role 1 it decides
	 * between the confirm dialog and the verification prompt.
	 */
	private Boolean isIdVerify = false;
	/**
	 * Set after the first touch, so that the tiles' original bounds are captured only once.
	 */
	private Boolean tag = false;
	/**
	 * Raw screen coordinates of the previous touch event, shared by both drag methods; each move
	 * measures its delta from them.
	 */
	int lastX;
	int lastY;
	/**
	 * Clamping limits for dragged tiles, read once in initView.
	 */
	int screenWidth;
	int screenHeight;
	/**
	 * Original bounds of the current tile: restored on its release and used as the drop target for
	 * the other tile.
	 */
	int curr_oldLeft, curr_oldTop, curr_oldRight, curr_oldBottom;
	int other_oldLeft, other_oldTop, other_oldRight, other_oldBottom;
	/**
	 * Boxed and null until the first ACTION_MOVE sets them, so a tap with no move never counts as
	 * a drop.
	 */
	Boolean isIn, isOn;

	private UserRoleChangeHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any request can post to it; onDestroy clears its queue.
		handler = new UserRoleChangeHandler(this);
		role = PreferenceManage.getRole();
		setContentView(R.layout.activity_user_role_change);
		if (ApplicationContext.getCurrentUser().getIdVerified().shortValue() != 2) {
			isIdVerify = false;
		} else {
			isIdVerify = true;
		}

		initView();
		initListener();
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		rl_msg = (RelativeLayout) findViewById(R.id.rl_msg);
		tv_gotoverify = (TextView) findViewById(R.id.tv_gotoverify);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		rl_other = (RelativeLayout) findViewById(R.id.rl_other);
		rl_current = (RelativeLayout) findViewById(R.id.rl_current);
		tv_other = (TextView) findViewById(R.id.tv_other);
		tv_current = (TextView) findViewById(R.id.tv_current);
		ll1 = (LinearLayout) findViewById(R.id.ll);
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		rl_other.setOnTouchListener(this);
		rl_current.setOnTouchListener(this);
		screenWidth = WindowsUtils.getWidth();
		screenHeight = WindowsUtils.getHeight();

		// Any role other than 1 or 2 leaves the layout's texts and sections unchanged, though the
		// colours below are still applied.
		if (role == 1) {
			tv_current.setText("我是兼职者");
			tv_other.setText("我是招聘方");
		} else if (role == 2) {
			tv_current.setText("我是招聘方");
			tv_other.setText("我是兼职者");
			ll1.setVisibility(View.GONE);
			ll2.setVisibility(View.GONE);
		}
		tv_current.setTextColor(COLOR_SELECT);
		tv_other.setTextColor(COLOR_DEFAULT);
		if (isIdVerify) {
			rl_msg.setVisibility(View.GONE);
		} else {
			rl_msg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 监听事件初始化
	 */
	private void initListener() {
		tv_gotoverify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转至实名信息填写验证页
		          Bundle bundle = new Bundle();
		          bundle.putBoolean("isFromRoleChange", true);
		          forward(UserRoleVerifyActivity.class,bundle);
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Dropping pending messages keeps a late result from calling change() or showing a toast after
	 * the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		// 解绑Handler
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		// Only Back is consumed here; other keys keep their default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Bounds are read on the first touch rather than in initView because views have no layout
		// position until after the first layout pass; reading them earlier would give zeros.
		if (!tag) {
			other_oldLeft = rl_other.getLeft();
			other_oldTop = rl_other.getTop();
			other_oldRight = rl_other.getRight();
			other_oldBottom = rl_other.getBottom();
			curr_oldLeft = rl_current.getLeft();
			curr_oldTop = rl_current.getTop();
			curr_oldRight = rl_current.getRight();
			curr_oldBottom = rl_current.getBottom();
			tag = true;
		}

		int action = event.getAction();
		switch (v.getId()) {
		case R.id.rl_other:
			dragOther(action, v, event);
			break;

		case R.id.rl_current:
			dragCurrent(action, v, event);
			break;

		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}

	/**
	 * 实现拖动对方身份按钮到指定的位置
	 */
	private void dragOther(int action, View v, MotionEvent event) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: last raw X 100 and current raw X 130 give dx = 30, so a tile with left 40
			// moves to left 70.
			int dx = (int) event.getRawX() - lastX;
			int dy = (int) event.getRawY() - lastY;

			int left = v.getLeft() + dx;
			int top = v.getTop() + dy;
			int right = v.getRight() + dx;
			int bottom = v.getBottom() + dy;

			// 上下左右都做了判断处理，防止拖出边界
			if (left < 0) {
				left = 0;
				right = left + v.getWidth();
			}
			// The right check runs after the left one, so it wins for a tile wider than the limit.
			// Example: width 200, screenWidth 720 and a new left of 600 give right 800; this
			// becomes right 720 and left 520.
			if (right > screenWidth) {
				right = screenWidth;
				left = right - v.getWidth();
			}
			if (top < 0) {
				top = 0;
				bottom = top + v.getHeight();
			}
			if (bottom > screenHeight) {
				bottom = screenHeight;
				top = bottom - v.getHeight();
			}

			// layout() repositions the view directly without touching its layout params.
			v.layout(left, top, right, bottom);
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();

			// The other tile counts as dropped only when all four edges lie strictly inside the
			// current tile's original bounds.
			if (left > curr_oldLeft && top > curr_oldTop
					&& right < curr_oldRight && bottom < curr_oldBottom) {
				isIn = true;
			} else {
				isIn = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			// isIn stays null until the first move, and equals() treats null as false. It is
			// cleared on release.
			if (Boolean.TRUE.equals(isIn)) {
				// Only role 1 needs identity verification before switching; role 2 always gets the
				// plain confirmation.
				if (role == 1) {
					if (isIdVerify) {
						showHintDialog();
					} else {
						showVerifyDialog();
					}
				} else if (role == 2) {
					showHintDialog();
				}
			}
			// The tile snaps back on every release, whether or not the drop opened a dialog.
			v.layout(other_oldLeft, other_oldTop, other_oldRight,
					other_oldBottom);
			isIn = false;

			break;
		default:
			break;
		}
	}

	/**
	 * 角色切换确认对话框
	 */
	private void showHintDialog() {
		// For any role other than 1 or 2 the dialog shows empty text.
		String content = "";
		if (role == 1) {
			content = "您确定要切换到招聘方吗？";
		} else if (role == 2) {
			content = "您确定要切换到兼职者吗？";
		}
		View.OnClickListener confirm = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener reads the dialog field at click time. That field holds the most
				// recently built dialog, which is the one being shown.
				dialog.dismiss();
				changeRole();
			}

		};
		View.OnClickListener cancel = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};

		// Each call builds a new dialog and overwrites the field.
		dialog = initDialog(content, confirm, cancel, "确定");
		dialog.show();
	}

	/**
	 * 身份验证对话框
	 */
	private void showVerifyDialog() {
		String content = "亲，您需要完成身份认证后才能却换至招聘方哦~快去前往认证吧";
		String confirmText = "去认证";
		View.OnClickListener confirm = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 跳转实名信息填写验证页
				Bundle bundle = new Bundle();
				bundle.putBoolean("isFromRoleChange", true);
				forward(UserRoleVerifyActivity.class, bundle);
			}

		};
		View.OnClickListener cancel = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};

		dialog = initDialog(content, confirm, cancel, confirmText);
		dialog.show();
	}

	/**
	 * Runs on the worker that ApplicationContext.asyncWork uses. It asks the server to set the
	 * opposite role, then posts either success or failure to the handler. If role is neither 1 nor
	 * 2, nothing is posted.
	 */
	private void changeRole() {
		// 异步进行网络请求
		ApplicationContext.asyncWork(new Runnable() {

			@Override
			public void run() {
				try {
					if (role == 1) {
						JanitorServices.getUserService().switchRole(
								ApplicationContext.getCurrentUser().getId(), 2);
						// 切换成功
						handler.sendEmptyMessage(MSG_CHANGE_SUCCESS);
					} else if (role == 2) {
						JanitorServices.getUserService().switchRole(
								ApplicationContext.getCurrentUser().getId(), 1);
						// 切换成功
						handler.sendEmptyMessage(MSG_CHANGE_SUCCESS);
					}

				} catch (Exception e) {
					// Any exception in the block, including one from getCurrentUser, ends up here
					// and posts the failure message.
					e.printStackTrace();
					// 切换失败
					handler.sendEmptyMessage(MSG_FAILURE);
				}
			}
		});
	}

	/**
	 * 切换角色
	 */
	private void change() {
		// 保存新角色并跳转到主页
		if (role == 1) {
			// The stored role is flipped before the main screen starts, so the new task reads the
			// new role.
			PreferenceManage.setRole(2);
		} else if (role == 2) {
			PreferenceManage.setRole(1);
		}
		Intent logoutIntent = new Intent(this, UserMainActivity.class);
		// NEW_TASK together with CLEAR_TASK removes every activity in the current task, this one
		// included, so the main screen is rebuilt from scratch under the new role.
		logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(logoutIntent);
	}

	/**
	 * 实现拖动当前按钮到指定的位置
	 */
	private void dragCurrent(int action, View v, MotionEvent event) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) event.getRawX() - lastX;
			int dy = (int) event.getRawY() - lastY;

			int left = v.getLeft() + dx;
			int top = v.getTop() + dy;
			int right = v.getRight() + dx;
			int bottom = v.getBottom() + dy;

			// 上下左右都做了判断处理，防止拖出边界
			if (left < 0) {
				left = 0;
				right = left + v.getWidth();
			}
			if (right > screenWidth) {
				right = screenWidth;
				left = right - v.getWidth();
			}
			if (top < 0) {
				top = 0;
				bottom = top + v.getHeight();
			}
			if (bottom > screenHeight) {
				bottom = screenHeight;
				top = bottom - v.getHeight();
			}

			v.layout(left, top, right, bottom);
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();

			// This test is the reverse of dragOther's: the current tile must fully cover the other
			// tile's original bounds, edges included. Example: other at 100,300,300,400 is covered
			// by current at 90,290,310,410.
			if (left <= other_oldLeft && top <= other_oldTop
					&& right >= other_oldRight && bottom >= other_oldBottom) {
				isOn = true;
			} else {
				isOn = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (Boolean.TRUE.equals(isOn)) {
				if (role == 1) {
					if (isIdVerify) {
						showHintDialog();
					} else {
						showVerifyDialog();
					}
				} else if (role == 2) {
					showHintDialog();
				}
			}
			// Like dragOther, the tile is always returned to its captured position on release.
			v.layout(curr_oldLeft, curr_oldTop, curr_oldRight, curr_oldBottom);
			isOn = false;

			break;
		default:
			break;
		}
	}

	/**
	 * Inflates the custom layout, sets the message and the confirm label, and attaches both
	 * listeners. The dialog is only built; callers show it.
	 */
	private AlertDialog initDialog(String content,
			View.OnClickListener confirmListener,
			View.OnClickListener cancelListener, String confirmStr) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(context).inflate(
				R.layout.custom_dialog_style, null);

		// 初始化对话框中的控件
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		Button btn_confirm = (Button) view.findViewById(R.id.confirm);
		Button btn_cancel = (Button) view.findViewById(R.id.cancel_dialog);

		// 给对话框中的控件赋值
		btn_confirm.setText(confirmStr);
		tv_content.setText(content);

		// 设置对话框中的按钮监听事件
		btn_confirm.setOnClickListener(confirmListener);
		btn_cancel.setOnClickListener(cancelListener);

		builder.setView(view);

		return builder.create();
	}

	/**
	 * 用户角色请求的Handler
	 * 
	 */
	private class UserRoleChangeHandler extends
			BaseHandler<UserRoleChangeActivity> {

		/**
		 * 构造函数
		 * 
		 * @param activity
		 */
		protected UserRoleChangeHandler(UserRoleChangeActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// When getActivity returns null the message is ignored, so nothing runs against a
			// destroyed activity.
			UserRoleChangeActivity activity = getActivity();
			if (activity != null) {
				// Runs on the handler's thread: success saves the role and restarts the main
				// screen, failure only shows a toast and the role stays unchanged.
				if (msg.what == MSG_CHANGE_SUCCESS) {
					activity.change();
				} else if (msg.what == MSG_FAILURE) {
					Toast.makeText(activity, "切换失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
