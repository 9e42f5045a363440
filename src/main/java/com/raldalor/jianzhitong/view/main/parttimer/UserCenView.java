/*
 * Builds the personal center screen, whose look depends on the role passed at construction: roles
 * 1 and 2 show the name and phone rows, and any other role shows the no-user panel with a default
 * head and zeroed trust and wallet counts. After construction the caller attaches listeners and,
 * for a signed-in role, calls setUser. setUser reads the current user and role record from
 * ApplicationContext, passes them to setParttimer or setCompany, and then calls
 * setVerifyStatusPic. The role field is fixed for the life of the view and decides both the entry
 * labels and the verification display.
 */
package com.raldalor.jianzhitong.view.main.parttimer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.PreferenceManage;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.util.ImageLoader;
import com.raldalor.jianzhitong.view.component.CircleImageView;
import com.raldalor.jianzhitong.view.main.MainView;
import com.raldalor.service.user.vo.CompanyVo;
import com.raldalor.service.user.vo.EmployerInfo;
import com.raldalor.service.user.vo.ParttimerVo;
import com.raldalor.service.user.vo.UserVo;

public class UserCenView extends MainView {

    private RelativeLayout rl_my_apply;
    private RelativeLayout rl_my_follow;
    private RelativeLayout rl_my_intention;
    private RelativeLayout rl_my_info;
    private RelativeLayout rl_my_change_role;
    private RelativeLayout rl_my_setting;
    private LinearLayout ll_my_trust;
    private LinearLayout ll_my_wallet;
    private LinearLayout ll_renzheng;
    private LinearLayout btn_login;
    private LinearLayout btn_regist;


    private TextView tv_myName;
    private TextView tv_myPhone;
    private TextView tv_myTrust;
    private TextView tv_myWallet;

    private TextView tv_verify;

    private CircleImageView circleImageView;

    private ImageView iv_xb;

    private int role;

    private ImageLoader imageLoader;

    private ImageView iv_id_verify;


    public UserCenView(Context context, int role) {
        super(context, R.layout.activity_user_center);
        this.role = role;
        imageLoader = new ImageLoader(context);
        // init must run after role is assigned, because it picks icons, labels and visible rows
        // from it.
        init();
    }

    private void init() {
        tv_verify = (TextView) findViewById(R.id.tv_verify);
        // These locals are only needed during init to set icons, labels and visibility once;
        // nothing changes them later, so they are not kept as fields.
        LinearLayout ll_my_name = (LinearLayout) findViewById(R.id.ll_name);
        LinearLayout ll_my_phone = (LinearLayout) findViewById(R.id.ll_phone);
        LinearLayout ll_no_user = (LinearLayout) findViewById(R.id.ll_no_user);
        tv_myName = (TextView) findViewById(R.id.tv_myName);
        tv_myPhone = (TextView) findViewById(R.id.tv_myPhoneNo);
        ll_my_trust = (LinearLayout) findViewById(R.id.ll_my_trust);
        ll_my_wallet = (LinearLayout) findViewById(R.id.ll_my_wallet);
        tv_myTrust = (TextView) findViewById(R.id.tv_my_trust);
        tv_myWallet = (TextView) findViewById(R.id.tv_my_wallet);
        rl_my_apply = (RelativeLayout) findViewById(R.id.rl_my_apply);
        ImageView iv_first_icon = (ImageView) findViewById(R.id.iv_1);
        TextView tv_first_icon = (TextView) findViewById(R.id.tv_1);
        rl_my_follow = (RelativeLayout) findViewById(R.id.rl_my_follow);
        rl_my_intention = (RelativeLayout) findViewById(R.id.rl_my_intention);
        ImageView iv_third_icon = (ImageView) findViewById(R.id.iv_3);
        TextView tv_third_icon = (TextView) findViewById(R.id.tv_3);


        rl_my_info = (RelativeLayout) findViewById(R.id.rl_my_info);
        rl_my_change_role = (RelativeLayout) findViewById(R.id.rl_my_role);
        rl_my_setting = (RelativeLayout) findViewById(R.id.rl_my_setting);

        circleImageView = (CircleImageView) findViewById(R.id.img_user_head);
        iv_xb = (ImageView) findViewById(R.id.iv_xb);

        ll_renzheng = (LinearLayout) findViewById(R.id.ll_renzheng);


        btn_login = (LinearLayout) findViewById(R.id.tv_clickSignOn);
        btn_regist = (LinearLayout) findViewById(R.id.tv_clickRegistOn);

        iv_id_verify = (ImageView) findViewById(R.id.iv_id_verify);

        //employers (role 2) get job management entries instead of the job seeker ones
        if (role == 2) {
            iv_first_icon.setImageResource(R.drawable.gerenzhuye_jobmanage);
            tv_first_icon.setText("职位管理");
            iv_third_icon.setImageResource(R.drawable.gerenzhuye_publish_history);
            tv_third_icon.setText("历史发布");
        } else {
            iv_first_icon.setImageResource(R.drawable.wodeshenqing_gerenzhongxin);
            tv_first_icon.setText("工作日程");
            iv_third_icon.setImageResource(R.drawable.qiuzhiyixiang_gerenzhongxin);
            tv_third_icon.setText("求职意向");
        }

        //show different interface according to the user's role
        if (role == 1) {
            ll_no_user.setVisibility(LinearLayout.GONE);
            ll_my_name.setVisibility(LinearLayout.VISIBLE);
            ll_my_phone.setVisibility(LinearLayout.VISIBLE);
        } else if (role == 2) {
            ll_no_user.setVisibility(LinearLayout.GONE);
            ll_my_name.setVisibility(LinearLayout.VISIBLE);
            ll_my_phone.setVisibility(LinearLayout.VISIBLE);
        } else {
            // With no signed-in role the verification row is hidden, and placeholder values fill
            // the head image and both counters.
            ll_no_user.setVisibility(LinearLayout.VISIBLE);
            ll_my_name.setVisibility(LinearLayout.GONE);
            ll_my_phone.setVisibility(LinearLayout.GONE);
            ll_renzheng.setVisibility(LinearLayout.GONE);
            circleImageView.setImageResource(R.drawable.default_head);
            tv_myTrust.setText("0");
            tv_myWallet.setText("0");
        }
    }

    /**
     * One listener serves all six rows and the login and register buttons, so it must tell them
     * apart by the clicked view's id.
     */
    public void setClickListener(View.OnClickListener listener) {
        rl_my_apply.setOnClickListener(listener);
        rl_my_follow.setOnClickListener(listener);
        rl_my_intention.setOnClickListener(listener);
        rl_my_info.setOnClickListener(listener);
        rl_my_change_role.setOnClickListener(listener);
        rl_my_setting.setOnClickListener(listener);

        btn_login.setOnClickListener(listener);
        btn_regist.setOnClickListener(listener);
    }

    public void setWalletAndCreditListener(View.OnClickListener listener) {
        ll_my_trust.setOnClickListener(listener);
        ll_my_wallet.setOnClickListener(listener);
    }

    /**
     * Trust text is updated only when a part-timer record exists; otherwise it keeps its current
     * text. When the avatar URL is empty the view falls back to a gender default: gender 1 picks
     * default_man and any other value picks default_woman. user must be non-null.
     */
    public void setParttimer(ParttimerVo parttimer, UserVo user) {
        if (parttimer != null) {
            tv_myTrust.setText("" + parttimer.getCredit());
        }

        String url = user.getAvatarUrl();
        int gender = user.getGender();
        if (TextUtils.isEmpty(url)) {
            if (gender == 1) {
                circleImageView.setImageResource(R.drawable.default_man);
            } else {
                circleImageView.setImageResource(R.drawable.default_woman);
            }
        } else {
            imageLoader.displayImage(url, circleImageView);
        }
    }

    /**
     * The head image prefers the company logo, then the user avatar, then a gender default. A
     * company record without a logo therefore shows company_default_logo even if the user has an
     * avatar. Trust comes from the EmployerInfo credit and is left unchanged when that record is
     * null.
     */
    public void setCompany(EmployerInfo company, CompanyVo companyVo, UserVo user) {
        if (companyVo != null) {
            String logoUrl = companyVo.getLogoUrl();
            if (TextUtils.isEmpty(logoUrl)) {
                circleImageView.setImageResource(R.drawable.company_default_logo);
            } else {
                imageLoader.displayImage(logoUrl, circleImageView);
            }
        } else {
            String url = user.getAvatarUrl();
            int gender = user.getGender();
            if (TextUtils.isEmpty(url)) {
                if (gender == 1) {
                    circleImageView.setImageResource(R.drawable.default_man);
                } else {
                    circleImageView.setImageResource(R.drawable.default_woman);
                }
            } else {
                imageLoader.displayImage(url, circleImageView);
            }
        }
        if (company != null) {
            tv_myTrust.setText("" + company.getCredit());
        }
    }

    /**
     * Requires a signed-in user in ApplicationContext, and getGender is unboxed here, so a null
     * gender throws. The phone row shows the value stored by PreferenceManage.getUser, not a field
     * of the UserVo.
     */
    public void setUser() {
        UserVo user = ApplicationContext.getCurrentUser();
        tv_myName.setText(user.getNickName());
        tv_myPhone.setText(PreferenceManage.getUser());
        // Gender 0 gets xb_woman and every other value gets xb_man; the avatar defaults in
        // setParttimer and setCompany split on 1 instead.
        if (user.getGender().intValue() == 0) {
            iv_xb.setImageResource(R.drawable.xb_woman);
        } else {
            iv_xb.setImageResource(R.drawable.xb_man);
        }
        // Roles other than 1 and 2 stop after the name, phone and gender icon, leaving the
        // placeholders set by init.
        if (role == 1) {
            ParttimerVo parttimerVo = ApplicationContext.getCurrentParttimer();
            setParttimer(parttimerVo, user);
            int parttimerVerifyState = ApplicationContext.getParttimer_verify_state();
            setVerifyStatusPic(parttimerVerifyState);
        } else if (role == 2) {
            EmployerInfo info = ApplicationContext.getCurrentCompany();
            CompanyVo company = ApplicationContext.getCurrentCompanyVo();
            setCompany(info, company, user);
            int companyVerifyState = ApplicationContext.getCompany_verify_state();
            setVerifyStatusPic(companyVerifyState);
        }
    }

    /**
     * The wallet shows the raw integer, with no unit or formatting.
     */
    public void setBalance(int balance) {
        tv_myWallet.setText(balance + "");
    }

    public void setVerifyRoleListener(View.OnClickListener listener) {
        ll_renzheng.setOnClickListener(listener);
    }

    /**
     * Only roles 1 and 2 make the verify icon visible; for any other role the call changes
     * nothing. Both roles disable the verify row once an authorized state is shown, and no method
     * here enables it again. A later call with a non-authorized state therefore updates the icon
     * and text but leaves the row unclickable.
     */
    public void setVerifyStatusPic(int state){

        if(role == 1){
            iv_id_verify.setVisibility(View.VISIBLE);
            // Part-timer states fall into three groups. States 1, 6 and 7 share the unauthorized
            // icon and one text, and states 2 and 4 show the same icon with a second text. States
            // 3, 5, 8 and 9 show the authorized icon and disable the row. Any other state keeps
            // the icon and text already shown.
            switch (state) {
                case 1:
                case 6:
                case 7:

                    iv_id_verify.setImageResource(R.drawable.id_unauthorized);
                    tv_verify.setText("去认证");

                    break;
                case 2:
                case 4:
                    iv_id_verify.setImageResource(R.drawable.id_unauthorized);
                    tv_verify.setText("认证中");

                    break;
                case 3:
                case 5:
                case 8:
                case 9:
                    iv_id_verify.setImageResource(R.drawable.id_authorized);
                    tv_verify.setText("已认证");
                    ll_renzheng.setEnabled(false);
                    break;
                default:

            }
        }else if(role == 2){
            iv_id_verify.setVisibility(View.VISIBLE);
            // Company states map one to one: 4 is the only authorized state and disables the row,
            // while 1, 2 and 3 share the unauthorized icon with a different text each. Other
            // values change only the icon's visibility.
            if(state == 4){
                iv_id_verify.setImageResource(R.drawable.cmp_authorized);
                tv_verify.setText("已认证");
                ll_renzheng.setEnabled(false);
            }else if(state == 1){
                iv_id_verify.setImageResource(R.drawable.cmp_unauthorized);
                tv_verify.setText("去认证");

            }else if(state == 2){
                iv_id_verify.setImageResource(R.drawable.cmp_unauthorized);
                tv_verify.setText("认证中");
            }else if(state == 3){
                iv_id_verify.setImageResource(R.drawable.cmp_unauthorized);
                tv_verify.setText("认证失败");
            }
        }
    }
}
