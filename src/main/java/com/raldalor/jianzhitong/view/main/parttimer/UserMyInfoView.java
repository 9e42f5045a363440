/*
 * Shows the logged-in part-timer's profile: nickname, signature, avatar, verification badges,
 * credit and balance, plus rows whose clicks go to listeners supplied by the caller. loadUserData
 * reads everything from ApplicationContext at call time, so a current user and a current
 * part-timer must already be set. The avatar comes from a URL, from a default chosen by gender, or
 * from a local file through setImage.
 */
package com.raldalor.jianzhitong.view.main.parttimer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.util.ImageLoader;
import com.raldalor.jianzhitong.view.component.CircleImageView;
import com.raldalor.jianzhitong.view.main.MainView;
import com.raldalor.service.user.vo.UserVo;

/**
 * user my fragment view for show parttimer's info
 *
 */
public class UserMyInfoView extends MainView {
    private ImageButton btn_back_userinfo;
    private RelativeLayout rl_wodejianli;
    private RelativeLayout rl_shenfenrenzheng;
    private RelativeLayout rl_infomation;
    private RelativeLayout rl_change_password;
    private RelativeLayout rl_qiuzhiyixiang;
    private TextView tv_renzheng;
    private TextView tv_nicheng;
    private TextView signature;
    private TextView tv_balance;
    private TextView tv_credit;
    private ImageView iv_id_verify;
    private ImageView iv_std_verify;
    private CircleImageView head;
    /**
     * The last verification state read by loadUserData.
     */
    private int status = 0;

    /**
     * Create a instance of UserMyInfoView
     * @param context
     */
    public UserMyInfoView(Context context) {
        super(context, R.layout.activity_user_info);

        init();
    }

    private void init() {
        head = (CircleImageView) findViewById(R.id.circle_touxiang);
        rl_infomation = (RelativeLayout) findViewById(R.id.rl_infomation);
        btn_back_userinfo = (ImageButton) findViewById(R.id.btn_back_userinfo);
        rl_wodejianli = (RelativeLayout) findViewById(R.id.rl_wodejianli);
        rl_change_password = (RelativeLayout) findViewById(R.id.rl_change_password);
        tv_nicheng = (TextView) findViewById(R.id.tv_nicheng);
        signature  = (TextView) findViewById(R.id.signature);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_credit = (TextView) findViewById(R.id.tv_credit);
        rl_shenfenrenzheng = (RelativeLayout) findViewById(R.id.rl_shenfenrenzheng);
        tv_renzheng = (TextView) findViewById(R.id.tv_renzheng);
        rl_qiuzhiyixiang = (RelativeLayout) findViewById(R.id.rl_qiuzhiyixiang);
        iv_id_verify = (ImageView) findViewById(R.id.iv_id_verify);
        iv_std_verify = (ImageView) findViewById(R.id.iv_std_verify);
    }

    public void setChangeInfomationClickListener(View.OnClickListener listener) {
        rl_infomation.setOnClickListener(listener);
    }

    public void setRoleVerifyClickListener(View.OnClickListener listener) {
        rl_shenfenrenzheng.setOnClickListener(listener);
    }

    public void setJobIntentionClickListener(View.OnClickListener listener) {
        rl_qiuzhiyixiang.setOnClickListener(listener);
    }

    /**
     * Load data and show in view
     */
    public void loadUserData() {
        // getCurrentUser is dereferenced without a check, so a user must be logged in.
        UserVo user = ApplicationContext.getCurrentUser();
        tv_nicheng.setText(user.getNickName());
        signature.setText(user.getSignature());
        setHeadImage(user.getAvatarUrl());
        status = ApplicationContext.getParttimer_verify_state();
        // Verification states map to badges. States 1, 2, 4, 6 and 7 show both badges unverified
        // with the identity label. States 3, 5 and 8 show identity verified, student unverified
        // and the student label. State 9 shows both verified and hides the verification row. Any
        // other value leaves the badges and label unchanged.
        if (status == 1 || status == 2 || status == 4 || status == 6 || status == 7) {
            iv_id_verify.setImageResource(R.drawable.id_unauthorized);
            iv_std_verify.setImageResource(R.drawable.std_unauthorized);
            tv_renzheng.setText("身份认证");
        } else if (status == 3 || status == 5 || status == 8) {
            iv_id_verify.setImageResource(R.drawable.id_authorized);
            iv_std_verify.setImageResource(R.drawable.std_unauthorized);
            tv_renzheng.setText("学生认证");
        } else if (status == 9) {
            iv_id_verify.setImageResource(R.drawable.id_authorized);
            iv_std_verify.setImageResource(R.drawable.std_authorized);
            rl_shenfenrenzheng.setVisibility(View.GONE);
        }

        // The credit is shown with a suffix added by string concatenation.
        tv_credit.setText(ApplicationContext.getCurrentParttimer().getCredit() + "分");
    }

    public void setBalance(int balance) {
        // Concatenating with an empty string selects setText(CharSequence); passing the int
        // directly would be treated as a string resource id.
        tv_balance.setText(""+ balance);
    }

    public void setHeadImage(String headUrl) {
        // A null or empty URL falls back to a default avatar: gender 1 gets the man image, and any
        // other gender gets the woman image.
        if (TextUtils.isEmpty(headUrl)) {
            UserVo userVo = ApplicationContext.getCurrentUser();
            if (userVo.getGender() == 1) {
                head.setImageResource(R.drawable.default_man);
            } else {
                head.setImageResource(R.drawable.default_woman);
            }
        } else {
            // A new ImageLoader is created on every call.
            new ImageLoader(context).displayImage(headUrl, head);
        }
    }

    public void setImage(String picpath) {
        // decodeFile returns null when the file cannot be decoded, which leaves the avatar empty.
        Bitmap bitmap = BitmapFactory.decodeFile(picpath);
        head.setImageBitmap(bitmap);
    }

    public void setUploadHeadListener(View.OnClickListener listener) {
        head.setOnClickListener(listener);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        btn_back_userinfo.setOnClickListener(listener);
    }

    public void setChangePasswordClickListener(View.OnClickListener listener) {
        rl_change_password.setOnClickListener(listener);
    }

    public void setMyResumeClickListener(View.OnClickListener listener) {
        rl_wodejianli.setOnClickListener(listener);
    }

    public String getNickName() {
        // Both getters return the displayed text with surrounding whitespace trimmed.
        return tv_nicheng.getText().toString().trim();
    }

    public String getSign() {
        return signature.getText().toString().trim();
    }
}
