/*
 * Hosts the company's bottom tabs. Search and publish open their own activities, while the center
 * tab shows CompanyCenterView inside this screen's content layout. The center view is built once
 * in onCreate from the audit flag in ApplicationContext.getCompany, so the company must already be
 * loaded when this screen opens. Every onResume refreshes the company's verify state on a worker
 * thread and stores it in ApplicationContext.
 */
package com.raldalor.jianzhitong.activity.company;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseEnActivity;
import com.raldalor.jianzhitong.activity.parttimer.SettingActivity;
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.jianzhitong.view.main.company.CompanyCenterView;
import com.raldalor.jianzhitong.view.main.company.CompanyMainView;
import com.raldalor.service.user.vo.CompanyVo;

/**
 * 企业的主界面：底部为搜索、发布、我的三个标签，“我的”即企业中心，显示在本界面上
 */
public class CompanyMainActivity extends BaseEnActivity {

    private CompanyMainView mainView;
    private CompanyCenterView centerView;
    private LinearLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainView = new CompanyMainView(this);
        setContentView(mainView.getView());
        // Container whose single child is swapped by showCenter.
        contentLayout = (LinearLayout) findViewById(R.id.content);
        // 1已认证 0未认证
        centerView = new CompanyCenterView(this, ApplicationContext.getCompany().getIs_audited());
        // The screen opens with the center view showing.
        showCenter();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadVerifyState();
    }

    private void initListener() {
        mainView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.tab_search:
                    forward(SearchParttimerActivity.class);
                    break;
                case R.id.tab_publish:
                    forward(SelectPublishActivity.class);
                    break;
                case R.id.tab_center:
                    // The center tab starts no activity; it re-attaches the center view that was
                    // already built.
                    showCenter();
                    break;
                default:
                    break;
                }
            }
        });

        centerView.setMenuClickListener(new CompanyCenterView.OnMenuClickListener() {
            @Override
            public void showInfo() {
                forward(CompanyInfoActivity.class);
            }

            @Override
            public void showFollowing() {
                forward(FollowingListActivity.class);
            }

            @Override
            public void showPublished() {
                forward(PublishHistoryActivity.class);
            }

            @Override
            public void showSetting() {
                forward(SettingActivity.class);
            }
        });

        centerView.setRequestAuditListener(new CompanyCenterView.OnRequestAuditListener() {
            @Override
            public void onRequestAudit() {
                Bundle bundle = new Bundle();
                bundle.putBoolean(RequestAuditActivity.ARG_SKIP_BOOL, false);
                forward(RequestAuditActivity.class, bundle);
            }
        });
    }

    private void showCenter() {
        // The previous child is removed first, because re-adding a view that already has a parent
        // would throw.
        contentLayout.removeAllViews();
        contentLayout.addView(centerView.getView());
    }

    /**
     * 读取企业的认证状态，发布企业兼职前要看（SelectPublishActivity）
     */
    private void loadVerifyState() {
        ApplicationContext.asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    CompanyVo company = JanitorServices.getEmployerService()
                            .getCompany(ApplicationContext.getCurrentUser().getId());
                    // The status is derived by CompanyRoleVerifyActivity.getCompanyStatus. On any
                    // error the exception is printed and the previous state is kept. Because this
                    // runs on every resume, the state is fresh again after returning from the
                    // audit screen.
                    ApplicationContext.setCompany_verify_state(CompanyRoleVerifyActivity.getCompanyStatus(company));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
