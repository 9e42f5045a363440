package com.raldalor.jianzhitong.activity.company;

import android.os.Bundle;

import com.raldalor.jianzhitong.activity.common.BaseEnActivity;
import com.raldalor.jianzhitong.view.main.company.CompanyMainView;

/**
 * 企业的主界面
 */
public class CompanyMainActivity extends BaseEnActivity {

    private CompanyMainView mainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainView = new CompanyMainView(this);
        setContentView(mainView.getView());
    }
}
