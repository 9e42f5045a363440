/*
 * Holds the widgets of a four-tab screen with a back button and a list, and recolours the tabs
 * when the selection changes. The constructor inflates the layout, looks up each widget and paints
 * tab 0 as selected to match currentIndex's starting value of 0. Callers attach one click listener
 * to all four tab labels and call changeTag with the chosen index. The list is handed out through
 * getListView for the caller to fill.
 */
package com.raldalor.jianzhitong.view.main.company;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.main.MainView;

public class CheckApplyView extends MainView {

	// tag
	private TextView[] tv_tags;
	private ImageView[] iv_tags;
	/**
	 * Index of the highlighted tab; it starts at 0, which init mirrors by colouring tab 0 as
	 * selected.
	 */
	private int currentIndex;

	private int TEXT_COLOR_DEFAULT;
	private int COLOR_DEFAULT;
	private int COLOR_SELECT;

	private ListView listView;

	private ImageButton back;

	public CheckApplyView(Context context) {
		super(context, R.layout.activity_check_apply);
		init();
	}

	private void init() {
		COLOR_SELECT = context.getResources().getColor(R.color.main_color);
		COLOR_DEFAULT = Color.WHITE;
		TEXT_COLOR_DEFAULT = context.getResources().getColor(R.color.info_text_black_color);
		back = (ImageButton) findViewById(R.id.back);
		tv_tags = new TextView[4];
		tv_tags[0] = (TextView) findViewById(R.id.tv_tag1);
		// Tab 0 starts highlighted so the colours agree with currentIndex being 0; changeTag(0)
		// returns early for the current index, so without this tab 0 would never be painted.
		tv_tags[0].setTextColor(COLOR_SELECT);
		tv_tags[1] = (TextView) findViewById(R.id.tv_tag2);
		tv_tags[2] = (TextView) findViewById(R.id.tv_tag3);
		tv_tags[3] = (TextView) findViewById(R.id.tv_tag4);
		iv_tags = new ImageView[4];
		iv_tags[0] = (ImageView) findViewById(R.id.iv1);
		iv_tags[0].setBackgroundColor(COLOR_SELECT);
		iv_tags[1] = (ImageView) findViewById(R.id.iv2);
		iv_tags[2] = (ImageView) findViewById(R.id.iv3);
		iv_tags[3] = (ImageView) findViewById(R.id.iv4);
		listView = (ListView) findViewById(R.id.list);
	}

	/**
	 * The same listener serves all four labels, so it has to tell the tabs apart by the clicked
	 * view.
	 */
	public void setTagClickListener(View.OnClickListener listener) {
		tv_tags[0].setOnClickListener(listener);
		tv_tags[1].setOnClickListener(listener);
		tv_tags[2].setOnClickListener(listener);
		tv_tags[3].setOnClickListener(listener);
	}

	public void changeTag(int index) {

		// Repeat clicks on the current tab are ignored. Otherwise all four tabs are repainted: the
		// chosen one gets the main colour on both underline and text, the rest a white underline
		// and the default text colour. An index outside 0..3 leaves every tab unselected but is
		// still stored.
		if (index != currentIndex) {
			for (int i = 0; i < 4; i++) {
				if (i == index) {
					iv_tags[i].setBackgroundColor(COLOR_SELECT);
					tv_tags[i].setTextColor(COLOR_SELECT);

				} else {
					iv_tags[i].setBackgroundColor(COLOR_DEFAULT);
					tv_tags[i].setTextColor(TEXT_COLOR_DEFAULT);
				}
			}
			currentIndex = index;

		}
	}

	public void setBackListener(View.OnClickListener listener) {
		back.setOnClickListener(listener);
	}

	public ListView getListView() {
		return listView;
	}
}
