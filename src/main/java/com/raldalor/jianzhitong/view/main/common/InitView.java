/*
 * Drives the startup screen: the constructor builds a network dialog, an update dialog and the
 * entry animation once, and callers later show or hide them. Button clicks go through inner
 * listeners that read the caller's listener fields at click time, so setters may run any time
 * before the user taps. showUpdate reconfigures the shared update dialog on each call, choosing
 * its message and negative button from isMustUpdate.
 */
package com.raldalor.jianzhitong.view.main.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.main.MainView;

public class InitView extends MainView {
	private AlertDialog networkDialog;
	private AlertDialog updateReminderDialog;
	private android.view.animation.Animation inAnim;
	private DialogInterface.OnClickListener openNetworkSettingsListener;
	private DialogInterface.OnClickListener exitApplicationListener;
	private OnUpdateListener onUpdateListener;
	private OnCancelUpdateListener onCancelUpdateListener;

	public InitView(Context context) {
		super(context, R.layout.activity_init);
		init();
	}

	private void init() {

		AlertDialog.Builder networkDialogBuilder = new AlertDialog.Builder(context);
		networkDialogBuilder.setTitle("未连接网络");
		networkDialogBuilder.setMessage("是否开启网络？");
		// Forwards to openNetworkSettingsListener with no null check, so setOnOpenSettingListener
		// must be called before this dialog is shown.
		networkDialogBuilder.setPositiveButton("手动开启", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				openNetworkSettingsListener.onClick(dialog, which);

			}
		});
		// Likewise needs setExitApplicationListener to have been called before the user can tap
		// this button.
		networkDialogBuilder.setNegativeButton("退出应用", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				exitApplicationListener.onClick(dialog, which);
			}
		});
		networkDialog = networkDialogBuilder.create();

		// Loaded once here and reused by every startAnim call.
		inAnim = AnimationUtils.loadAnimation(context, R.anim.activity_begin_alpha);
		
		AlertDialog.Builder updateReminderDialogBuilder = new AlertDialog.Builder(context);
		updateReminderDialogBuilder.setTitle("版本更新");
		// Only the positive button is set here; showUpdate adds the negative button each time it
		// shows the dialog.
		updateReminderDialogBuilder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A null listener makes this button do nothing beyond the dialog's own dismissal.
				if(onUpdateListener != null)
				onUpdateListener.onUpdate();
				
			}
		});
		
		
		updateReminderDialog = updateReminderDialogBuilder.create();
		
	}
	
	public void setOnOpenSettingListener(DialogInterface.OnClickListener onClickListener) {
		openNetworkSettingsListener = onClickListener;
	}

	public void setExitApplicationListener(DialogInterface.OnClickListener onClickListener) {
		exitApplicationListener = onClickListener;
	}

	public void showOpenNetworkDialog() {
		networkDialog.show();
	}

	public void dismissOpenNetworkDialog() {
		networkDialog.dismiss();
	}

	//启动初始化界面动画效果
	public void startAnim(Animation.AnimationListener listener) {
		inAnim.setAnimationListener(listener);
		// Animates root, so the listener passed in receives the start and end of the whole
		// screen's entry animation.
		root.startAnimation(inAnim);
	}

	/**显示版本更新的Dialog**/
	public void showUpdate(boolean isMustUpdate) {
		// Built on each call but reads onCancelUpdateListener at click time, so a later setter
		// still takes effect.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(onCancelUpdateListener != null)
					onCancelUpdateListener.onCancelUpdate();
			}
		};
		// For example, showUpdate(true) shows the mandatory message with an exit-labelled negative
		// button, while false shows a suggestion with a later-labelled one; both buttons call the
		// same cancel listener.
		updateReminderDialog.setMessage(isMustUpdate?"重要版本更新,请立即下载。":"发现新版本,建议立即更新使用.");
		updateReminderDialog.setButton(AlertDialog.BUTTON_NEGATIVE, isMustUpdate?"退出应用":"下次再说", listener);
		updateReminderDialog.show();
	}
	
	
	/**
	 * Checks isShowing so it can be called whether or not the update dialog is up.
	 */
	public void hideUpdate(){
		if(updateReminderDialog.isShowing()){
			updateReminderDialog.dismiss();
		}
	}

	/**
	 * 获取用户点击立即提示Dialog中更新按钮所设置的监听事件
	 */
	public OnUpdateListener getOnUpdateListener() {
		return onUpdateListener;
	}

	/**
	 * 设置用户点击立即提示Dialog中更新按钮所设置的监听事件
	 */
	public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
		this.onUpdateListener = onUpdateListener;
	}

	/**
	 * 获取用户点击立即提示Dialog中取消按钮所设置的监听事件
	 */
	public OnCancelUpdateListener getOnCancelUpdateListener() {
		return onCancelUpdateListener;
	}

	/**
	 * 设置用户点击立即提示Dialog中取消按钮所设置的监听事件
	 */
	public void setOnCancelUpdateListener(OnCancelUpdateListener onCancelListener) {
		this.onCancelUpdateListener = onCancelListener;
	}



    /**
     * Implemented by the caller to start the update when the positive button is tapped.
     */
    public static interface OnUpdateListener{
    	public void onUpdate();
    }
    
    /**
     * Called for the negative button in either mode; the caller decides whether that exits or
     * continues.
     */
    public static interface OnCancelUpdateListener{
    	public void onCancelUpdate();
    }
}
