/*
 * Builds a plain Dialog in code with a title, a message, a custom content area and two buttons,
 * each hidden until its setter is called. setButton wraps the caller's ButtonClickListener so that
 * the dialog closes when the listener is null or its handleClick returns true. The setters return
 * this, so a dialog can be set up in one chain and then shown.
 */
package com.raldalor.jianzhitong.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用对话框: 标题、消息或自定义内容、确定/取消按钮, 设置方法可以链式调用。
 * 按钮的 ButtonClickListener.handleClick() 返回 true 时关闭对话框, 返回 false 时保持打开。
 */
public class MyDialog {
	private Dialog dialog;
	private TextView title;
	private TextView message;
	private LinearLayout content;
	private Button positive;
	private Button negative;

	/**
	 * @param parent 弹出对话框的界面
	 */
	public MyDialog(Context context, View parent) {
		dialog = new Dialog(context);
		// Drops the platform title bar; the title TextView below appears in its place only after
		// setTitle is called.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);

		title = new TextView(context);
		title.setTextSize(18);
		title.setVisibility(View.GONE);
		layout.addView(title);

		message = new TextView(context);
		message.setPadding(0, padding, 0, padding);
		message.setVisibility(View.GONE);
		layout.addView(message);

		content = new LinearLayout(context);
		layout.addView(content, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		LinearLayout buttons = new LinearLayout(context);
		negative = new Button(context);
		negative.setVisibility(View.GONE);
		// Both buttons have width 0 and weight 1, so a visible pair splits the row evenly and a
		// single visible button fills it. The negative button sits on the left.
		buttons.addView(negative, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		positive = new Button(context);
		positive.setVisibility(View.GONE);
		buttons.addView(positive, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		dialog.setContentView(layout);
	}

	public MyDialog setTitle(String text) {
		title.setText(text);
		title.setVisibility(View.VISIBLE);
		return this;
	}

	public MyDialog setMessage(String text) {
		message.setText(text);
		message.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * 用自定义的视图作为对话框内容
	 */
	public MyDialog setFillView(View view) {
		// Removes any earlier content first, so calling this again swaps the view instead of
		// stacking a second one.
		content.removeAllViews();
		content.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		return this;
	}

	public MyDialog setPositiveButton(String text, ButtonClickListener listener) {
		setButton(positive, text, listener);
		return this;
	}

	public MyDialog setNegativeButton(String text, ButtonClickListener listener) {
		setButton(negative, text, listener);
		return this;
	}

	private void setButton(Button button, String text, final ButtonClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener turns the button into a plain close button.
				if (listener == null || listener.handleClick()) {
					dismiss();
				}
			}
		});
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public interface ButtonClickListener {
		/**
		 * @return true 关闭对话框, false 保持打开
		 */
		boolean handleClick();
	}
}
