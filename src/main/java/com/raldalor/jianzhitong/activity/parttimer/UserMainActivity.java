/*
 * Hosts four tab fragments in one container. All four are added up front and toggled with hide and
 * show, so each keeps its state. The role from PreferenceManage picks the discovery and middle
 * fragments, and forwardDiscoverFragment casts by the same role. current tracks the visible
 * fragment, which show hides before revealing the next. After a restore, the fragments are
 * recovered by tag and current becomes the one that is not hidden.
 */
package com.raldalor.jianzhitong.activity.parttimer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.raldalor.jianzhitong.PreferenceManage;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseActivity;
import com.raldalor.jianzhitong.activity.company.CompanyDiscoveryFragment;
import com.raldalor.jianzhitong.activity.company.CompanyJobManageFragment;

/**
 * 兼职者（及游客）的主界面，企业（role 2）也用它：首页、发现、中间页、个人中心四个标签页。
 * 发现页和中间页按角色选择：兼职者和游客为找兼职和工作日程，企业为找兼职者和职位管理。
 * 四个页面在创建时都加入，切换标签时只显示其中一个。
 */
public class UserMainActivity extends BaseActivity implements View.OnClickListener {

	private int role;
	private UserHomeFragment homeFragment;
	private Fragment discoveryFragment;
	private Fragment middleFragment;
	private UserCenterFragment centerFragment;
	private Fragment current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_main);
		// 0 游客, 1 兼职者, 2 企业
		role = PreferenceManage.getRole();
		homeFragment = new UserHomeFragment();
		centerFragment = new UserCenterFragment();
		if (role == 2) {
			discoveryFragment = new CompanyDiscoveryFragment();
			middleFragment = new CompanyJobManageFragment();
			((TextView) findViewById(R.id.tv_middle)).setText("职位管理");
		} else {
			discoveryFragment = new UserDiscoveryFragment();
			middleFragment = new UserWorkScheduleFragment();
		}
		// After a restore, the manager already holds the tagged fragments. Adding them again would
		// stack duplicates, so the fresh instances built above are replaced by the restored ones.
		Fragment restored = getSupportFragmentManager().findFragmentByTag("home");
		if (restored == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fl_content, homeFragment, "home")
					.add(R.id.fl_content, discoveryFragment, "discovery").add(R.id.fl_content, middleFragment, "middle")
					.add(R.id.fl_content, centerFragment, "center").hide(discoveryFragment).hide(middleFragment)
					.hide(centerFragment).commit();
			current = homeFragment;
		} else {
			homeFragment = (UserHomeFragment) restored;
			discoveryFragment = getSupportFragmentManager().findFragmentByTag("discovery");
			middleFragment = getSupportFragmentManager().findFragmentByTag("middle");
			centerFragment = (UserCenterFragment) getSupportFragmentManager().findFragmentByTag("center");
			current = homeFragment;
			// Picks the last of the three that is not hidden; if all three are hidden, home stays
			// current.
			for (Fragment f : new Fragment[] { discoveryFragment, middleFragment, centerFragment }) {
				if (!f.isHidden()) {
					current = f;
				}
			}
		}
		findViewById(R.id.rl_home).setOnClickListener(this);
		findViewById(R.id.rl_search).setOnClickListener(this);
		findViewById(R.id.rl_middle).setOnClickListener(this);
		findViewById(R.id.rl_center).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_home:
			show(homeFragment);
			break;
		case R.id.rl_search:
			show(discoveryFragment);
			break;
		case R.id.rl_middle:
			show(middleFragment);
			break;
		case R.id.rl_center:
			show(centerFragment);
			break;
		default:
			break;
		}
	}

	private void show(Fragment fragment) {
		// Selecting the tab that is already current hides and shows it in one transaction, so it
		// stays visible.
		getSupportFragmentManager().beginTransaction().hide(current).show(fragment).commit();
		current = fragment;
	}

	/**
	 * 首页取得用户信息后调用，个人中心随之显示
	 */
	public void setUser() {
		centerFragment.setUser();
	}

	/**
	 * 打开发现页的某一栏，tag即发现页的TAG_*
	 */
	public void forwardDiscoverFragment(int tag) {
		show(discoveryFragment);
		// The cast must match the role branch taken in onCreate. role is read only once, there.
		if (role == 2) {
			((CompanyDiscoveryFragment) discoveryFragment).showZone(tag);
		} else {
			((UserDiscoveryFragment) discoveryFragment).showZone(tag);
		}
	}

	/**
	 * 打开中间页（工作日程或职位管理）
	 */
	public void forwardMiddleFragment() {
		show(middleFragment);
	}

	/**
	 * 结果交给首页（选择城市、扫描签到二维码）
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed on unchanged, whatever its request code.
		homeFragment.onActivityResult(requestCode, resultCode, data);
	}
}
