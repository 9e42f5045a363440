/*
 * Screen for searching and adding friends, inflated from the add-friend layout. Typing in the
 * search box toggles a clear button. Tapping the find label passes the trimmed keyword to the
 * FindFriendListener. setAdapter wires up a friend list whose add buttons use the listener stored
 * earlier.
 */
package com.raldalor.jianzhitong.view.main.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.applib.adapter.NewFriendAdapter;
import com.raldalor.jianzhitong.view.main.MainView;

/**
 * 添加好友的View
 */
public class AddFriendView extends MainView{
	private ImageButton ib_back;
	private TextView tv_find;
	private EditText et_find;
	private ImageButton ib_clear;
	private ListView lv_friends;
	private View.OnClickListener addFriendListener;
	
	private FindFriendListener findFriendListener;
	
	public AddFriendView(Context context) {
		super(context, R.layout.activity_add_friend);
		init();
	}
	
	private void init(){
		ib_back = (ImageButton) findViewById(R.id.back);
		tv_find= (TextView) findViewById(R.id.find_friend);
		et_find = (EditText) findViewById(R.id.edit_note);
		ib_clear = (ImageButton) findViewById(R.id.search_clear);
		lv_friends = (ListView) findViewById(R.id.list);
		
		
		et_find.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any text, even spaces, shows the clear button. INVISIBLE rather than GONE keeps
				// the button's space, so the layout does not shift.
				if (s.length() > 0) {
					ib_clear.setVisibility(View.VISIBLE);
				} else {
					ib_clear.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		ib_clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_find.getText().clear();
			}
		});
		
		tv_find.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// setFindFriendListener must be called before the first tap. A keyword made only
				// of spaces arrives as an empty string.
				findFriendListener.findFriend(et_find.getText().toString().trim());
			}
		});
		
		
	}
	
	public void setFindFriendListener(FindFriendListener findFriendListener){
		this.findFriendListener = findFriendListener;
	}
	
	public void setAddFriendListener(View.OnClickListener addFriendListener){
		this.addFriendListener = addFriendListener;
	}
	
	public void setBackListener(View.OnClickListener listener){
		ib_back.setOnClickListener(listener);
	}
	
	private NewFriendAdapter adapter;
	/**
	 * The add-button listener is read only once, here, so setAddFriendListener must be called
	 * before this method; later changes don't reach the adapter. This method leaves the list GONE.
	 */
	public void setAdapter(){
		lv_friends.setVisibility(View.GONE);
		adapter = new NewFriendAdapter(context);
		adapter.setAddButtonListener(addFriendListener);
		lv_friends.setAdapter(adapter);
	}
	
	public interface FindFriendListener{
		void findFriend(String keyword);
	}
}
