/*
 * Wraps the search_schools layout for picking a school: a search box, a back button, a result list
 * and a result label. Callers attach a TextWatcher to react to typing, fill the list through
 * getListView, and toggle the label with showResult and dismissResult.
 */
package com.raldalor.jianzhitong.view.main.parttimer;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.main.MainView;

public class SelectSchoolView extends MainView {

    private EditText et_search;
    private ImageButton btn_back_userinfo;
    private ListView lv;
    private TextView tv_result;

    public SelectSchoolView(Context context) {
        super(context, R.layout.search_schools);
        init();
    }

    private void init() {
        et_search = (EditText) findViewById(R.id.et_search);
        btn_back_userinfo = (ImageButton) findViewById(R.id.btn_back_userinfo);
        lv = (ListView) findViewById(R.id.lv_school_list);
        tv_result = (TextView) findViewById(R.id.tv_result);
    }

    public void showResult() {
        tv_result.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE, so the label keeps its space and the list does not shift when it
     * is hidden.
     */
    public void dismissResult() {
        tv_result.setVisibility(View.INVISIBLE);
    }

    /**
     * Watchers are added, not replaced, so calling this twice makes both run on each edit.
     */
    public void setSearchSchoolListener(TextWatcher textWatcher) {
        et_search.addTextChangedListener(textWatcher);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        btn_back_userinfo.setOnClickListener(listener);
    }

    public ListView getListView() {
        return lv;
    }
}
