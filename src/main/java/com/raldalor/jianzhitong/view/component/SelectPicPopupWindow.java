/*
 * Builds a full-width popup in code, holding three stacked buttons: take photo, pick from album,
 * and cancel. The first two share the caller's listener, so that listener tells them apart by view
 * id. Cancel is the only button handled here, and it just dismisses the popup.
 */
package com.raldalor.jianzhitong.view.component;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.raldalor.jianzhitong.R;

/**
 * 选择照片的弹出框: 拍照 (R.id.btn_takephoto)、从相册选择 (R.id.btn_pick_photo)、取消。
 * 前两个按钮的点击交给传入的监听器, 取消只关闭弹框。
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);

		Button takePhoto = new Button(context);
		// The id is what lets the shared itemsOnClick listener know which button was pressed;
		// R.id.btn_pick_photo plays the same role below.
		takePhoto.setId(R.id.btn_takephoto);
		takePhoto.setText("拍照");
		takePhoto.setOnClickListener(itemsOnClick);
		layout.addView(takePhoto, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		Button pickPhoto = new Button(context);
		pickPhoto.setId(R.id.btn_pick_photo);
		pickPhoto.setText("从相册选择");
		pickPhoto.setOnClickListener(itemsOnClick);
		layout.addView(pickPhoto, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		layout.addView(cancel, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		setContentView(layout);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup takes key events such as back while it is open.
		setFocusable(true);
		// A background drawable, even a transparent one, lets a PopupWindow close on an outside
		// touch on older Android versions. The white LinearLayout stays the only visible
		// background.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
