package com.raldalor.jianzhitong.activity.parttimer;

import android.support.v4.app.FragmentActivity;

/**
 * 兼职者（及游客）的主界面
 */
public class UserMainActivity extends FragmentActivity {
}
