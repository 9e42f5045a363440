/*
 * Runs the app's startup sequence: connectivity check, splash animation, version check, then
 * routing to the welcome, login or role-specific main screen. Each step that uses the network runs
 * on a worker thread and reports through InitHandler, which calls the next step on the main
 * thread. Step order: doCheckNetwork starts the animation, its end posts MSG_READY after
 * DELAY_TIME, onReady fetches SysInfo, and checkUpdate either shows the update dialog or calls
 * launch. Auto-login goes doLogin, then onLoginSuccess fetches the role's profile, then
 * forwardAndClose to the matching screen. Login and profile failures lead to the login screen, and
 * network errors reopen the network dialog.
 */
package com.raldalor.jianzhitong.activity.startup;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.animation.Animation;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.GlobalApplication;
import com.raldalor.jianzhitong.PreferenceManage;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseActivity;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.activity.common.LoginActivity;
import com.raldalor.jianzhitong.activity.company.CompanyMainActivity;
import com.raldalor.jianzhitong.activity.company.RemindAuditActivity;
import com.raldalor.jianzhitong.activity.parttimer.RemindPublishActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserMainActivity;
import com.raldalor.jianzhitong.model.dataobject.Company;
import com.raldalor.jianzhitong.model.dataobject.Parttimer;
import com.raldalor.jianzhitong.model.dataobject.SysInfo;
import com.raldalor.jianzhitong.model.dataobject.UserInfo;
import com.raldalor.service.user.vo.UserVo;
import com.raldalor.jianzhitong.model.service.Services;
import com.raldalor.jianzhitong.model.service.exception.company.CompanyNotFoundException;
import com.raldalor.jianzhitong.model.service.exception.parttimer.ParttimerNotFoundException;
import com.raldalor.jianzhitong.util.DownLoadManager;
import com.raldalor.jianzhitong.util.WindowsUtils;
import com.raldalor.jianzhitong.view.dialog.UpdateProgressDialog;
import com.raldalor.jianzhitong.view.main.common.InitView;

import java.io.File;
import java.util.Arrays;

public class InitActivity extends BaseActivity {

    private static final int MSG_READY 			            = 0x01;			// 启动已经完成
    private static final int MSG_LOGIN_FAILURE 				= 0x03;			// 自动登录失败
    private static final int MSG_LOGIN_SUCCESS 	            = 0x02;			// 自动登录成功
    private static final int MSG_PARTTIMER_INFO_RECEIVED 	= 0x05;			// 兼职者信息已经获取
    private static final int MSG_NO_PARTTIMER_INFO 			= 0x07;			// 没有兼职者信息
    private static final int MSG_COMPANY_INFO_RECEIVED 		= 0x06;			// 公司信息已经获取
    private static final int MSG_NO_COMPANY_INFO 			= 0x08;			// 没有公司信息
    private static final int MSG_NETWORK_ERROR 			    = 0x09;			// 网络问题
    private static final int MSG_FINISH_INIT 			    = 0x0a;			// 检测最新版本完成

    /**
     * Milliseconds between the end of the splash animation and MSG_READY.
     */
    private static int DELAY_TIME = 1000;
    /**
     * Each instance owns its handler, bound to that instance in onCreate; worker threads post to
     * the instance that started them.
     */
    private InitHandler handler;

    private InitView initView;

    /**
     * Set once the start animation has begun, so a later network check does not start it again.
     * Cleared when a network error reopens the network dialog.
     */
    private boolean started;

    /**
     * Stored credentials read in launch when auto-login is enabled.
     */
    private String user;
    private String password;
    /**
     * Set on the main thread in onLoginSuccess and read by the profile-fetch worker it starts.
     */
    private UserVo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new InitHandler(this);
        initView = new InitView(this);

        // Failures here are only printed, and the view is still set.
        try {
            WindowsUtils.getWindowSize(this);
            ApplicationContext.init(InitActivity.this.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(initView.getView());
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Runs on every resume, so returning from the settings screen re-runs the network check;
        // the started flag keeps the animation from restarting.
        init();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void init(){
        initView.setOnOpenSettingListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                initView.dismissOpenNetworkDialog();
                try {
                    // Open the wireless settings so the user can enable a data connection
                    Intent intent;
                    // API level 11 and above use the settings action; older levels name the
                    // wireless settings component directly.
                    if(Build.VERSION.SDK_INT > 10) {
                        intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    }
                    else {
                        intent = new Intent();
                        ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                        intent.setComponent(comp);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    // Request code 0 is the one onActivityResult checks to re-run doCheckNetwork.
                    startActivityForResult(intent,0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        initView.setExitApplicationListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        initView.setOnUpdateListener(onUpdateListener);
        doCheckNetwork();
    }

    /**
     * do check connectivity
     */
    private void doCheckNetwork(){

        if(ApplicationContext.getNetManager().isNetworkAvailable() ){
            initView.dismissOpenNetworkDialog();
            if (started) {
                return;
            }
            started = true;
            initView.startAnim(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Message msg = Message.obtain();
                    msg.what = MSG_READY;
                    handler.sendMessageDelayed(msg, DELAY_TIME);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        else {
            initView.showOpenNetworkDialog();
        }
    }

    private void launch() {

        SharedPreferences shared = ApplicationContext.getSharedConfig().getConfig();

        // Defaults to true, so until "first" is stored as false every launch goes to
        // WelcomeActivity.
        boolean isFirst = shared.getBoolean("first", true);

        if (isFirst) {
            forwardAndClose(WelcomeActivity.class, R.anim.activity_begin_in_from_right, R.anim.activity_begin_out_to_left);
        }else {

            // Defaults to false. When enabled but credentials are missing, the empty defaults make
            // doLogin go to the login screen.
            boolean isAutoLogin = shared.getBoolean("isAutoLogin", false);

            if (isAutoLogin) {

                this.user = shared.getString("user", "");
                this.password = shared.getString("password", "");
                doLogin(user,password);

            } else {
                goToLogin();
            }
        }
    }

    /**
     * 跳转至登录
     */
    private void goToLogin(){
        forwardAndClose(LoginActivity.class, R.anim.activity_begin_in_from_right, R.anim.activity_begin_out_to_left);
    }

    /**
     * Empty credentials skip the network call. Otherwise login runs on a worker thread, stores the
     * user, role and sign-in before posting success, and maps any exception to MSG_LOGIN_FAILURE.
     */
    private void doLogin(final String user, final String password) {

        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
            goToLogin();
            return;
        }

        ApplicationContext.asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfo ui = Services.getUserService().login(user, password);

                    ApplicationContext.setCurrentUser(ui);
                    PreferenceManage.setRole(ui.getRole());
                    GlobalApplication.getInstance().signIn(user, password);
                    handler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
                } catch (Exception e) {
                    handler.sendEmptyMessage(MSG_LOGIN_FAILURE);
                }
            }

        });
    }

    private void onLoginSuccess() {

        userInfo = ApplicationContext.getCurrentUser();

        // 1: part-timer, 2: company
        if (userInfo.getRole() == 1) {

            // Sets both the selected and the city location from the part-timer's profile. A
            // not-found exception goes to the publish reminder, and any other failure goes to
            // login.
            ApplicationContext.asyncWork(new Runnable() {
                @Override
                public void run() {
                    try {
                        Parttimer parttimer = Services.getParttimerService().getParttimer(userInfo.getId().intValue());
                        ApplicationContext.setParttimer(parttimer);

                        ApplicationContext.setSelectLocation(parttimer.getLocation());
                        ApplicationContext.setCityLocation(parttimer.getLocation());

                        Message msg = Message.obtain();
                        msg.what = MSG_PARTTIMER_INFO_RECEIVED;
                        msg.obj = parttimer;
                        handler.sendMessage(msg);
                    }
                    catch (ParttimerNotFoundException e) {
                        handler.sendEmptyMessage(MSG_NO_PARTTIMER_INFO);
                    } catch (Exception e) {
                        handler.sendEmptyMessage(MSG_LOGIN_FAILURE);
                    }
                }
            });
        } else if (userInfo.getRole() == 2){

            // Mirrors the part-timer branch using the company profile. A missing company goes to
            // the audit reminder.
            ApplicationContext.asyncWork(new Runnable() {
                @Override
                public void run() {
                    try {
                        Company company = Services.getCompanyService().getCompany(userInfo.getId().intValue());
                        ApplicationContext.setCompany(company);

                        ApplicationContext.setSelectLocation(company.getLocation());
                        ApplicationContext.setCityLocation(company.getLocation());

                        Message msg = Message.obtain();
                        msg.what = MSG_COMPANY_INFO_RECEIVED;
                        msg.obj = company;
                        handler.sendMessage(msg);
                    } catch (CompanyNotFoundException e) {
                        handler.sendEmptyMessage(MSG_NO_COMPANY_INFO);
                    } catch (Exception e) {
                        handler.sendEmptyMessage(MSG_LOGIN_FAILURE);
                    }
                }
            });
        }
    }

    private void onParttimerInfoRetreived(Parttimer parttimer) {
        forwardAndClose(UserMainActivity.class);
    }

    private void onCompanyInfoRetreived(Company company) {
        forwardAndClose(CompanyMainActivity.class);
    }

    private void onNoParttimerInfo(){
        forwardAndClose(RemindPublishActivity.class);
    }

    private void onNoCompanyInfo(){
        forwardAndClose(RemindAuditActivity.class);
    }

    /**
     * recall after open network
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the settings screen opened with request code 0 triggers a new connectivity check.
        if(requestCode == 0) {
            doCheckNetwork();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Fetches system info on a worker thread and stores it in ApplicationContext before posting
     * it, so checkUpdate and downLoadApk can read it later. Any failure is reported as a network
     * error.
     */
    private void onReady(){

        ApplicationContext.asyncWork(new Runnable() {
            @Override
            public void run() {

                try{

                    SysInfo version = Services.getUserService().getSysInfo();
                    ApplicationContext.setSysInfo(version);
                    Message msg = Message.obtain();
                    msg.what = MSG_FINISH_INIT;
                    msg.obj = version;
                    handler.sendMessage(msg);
                }

                catch(Exception e)
                {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                }
            }
        });
    }

    private void onFinishInit(SysInfo info){
        // The version string must be an integer; a non-numeric value makes parseInt throw
        // NumberFormatException here on the main thread.
        checkUpdate(Integer.parseInt(info.getVersion()));
    }

    /**
     * Only a strictly higher server version prompts an update. For example, local 5 and server 6
     * shows the dialog, while local 6 and server 6 goes straight to launch. An important update's
     * cancel button closes the app, and a normal one's continues to launch.
     */
    public void checkUpdate(int newVersionID) {

        if (ApplicationContext.getLocalVersion() < newVersionID) {

            if (ApplicationContext.getSysInfo().isIs_important()) {
                //强制更新
                initView.setOnCancelUpdateListener(onCancelImportantUpdate);
                initView.showUpdate(true);

            } else {
                //不需要每次都更新
                initView.setOnCancelUpdateListener(onCancelUpdate);
                initView.showUpdate(false);
            }

        } else {
        	//当前版本已是最新版本
        	//初始化
            launch();
        }
    }

    /**
     * do down load
     */
    private void downLoadApk() {
        // The dialog is handed to the download so it can report progress, and it is dismissed on
        // both success and failure.
        final UpdateProgressDialog pd = new UpdateProgressDialog(this);
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = DownLoadManager.getFileFromServer(ApplicationContext.getSysInfo().getDownload_url(), pd);
                    sleep(1000);
                    // Installation is offered only when the downloaded archive's package name and
                    // signatures match the installed app.
                    if (hasSameSignature(file)) {
                        installApk(file);
                    }
                    pd.dismiss(); //结束掉进度条对话框
                } catch (Exception e) {
                    e.printStackTrace();
                    pd.dismiss();
                    // A download failure reuses the network-error path, which reopens the network
                    // dialog.
                    handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                }
            }
        }.start();
    }

    /**
     * Returns false for a null file, an unreadable archive, an archive with no signatures, or a
     * different package name. Otherwise it compares the installed and archive signature arrays
     * element by element and in order. An installed app with no signatures, or a failed lookup of
     * it, also gives false.
     */
    private boolean hasSameSignature(File file) {
        if (file == null) {
            return false;
        }
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && installed.signatures.length > 0
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // 安装apk
    private void installApk(File file) {
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Needed because the installer is started from a worker thread rather than from the
        // activity's own task flow.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Registered in init and shared by both kinds of update dialog.
     */
    private InitView.OnUpdateListener onUpdateListener = new InitView.OnUpdateListener() {
        @Override
        public void onUpdate() {
            //下载更新
            downLoadApk();
        }
    };

    /**
     * Used for an important update: declining it ends the activity without launching.
     */
    private InitView.OnCancelUpdateListener onCancelImportantUpdate = new InitView.OnCancelUpdateListener() {

        @Override
        public void onCancelUpdate() {
            initView.hideUpdate();
            finish();
        }
    };

    /**
     * Used for an optional update: declining it continues the normal launch routing.
     */
    private InitView.OnCancelUpdateListener onCancelUpdate = new InitView.OnCancelUpdateListener() {
        @Override
        public void onCancelUpdate() {
            initView.hideUpdate();
            launch();
        }
    };

    static class InitHandler extends BaseHandler<InitActivity>{

        protected InitHandler(InitActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            InitActivity activity = getActivity();
            if (activity != null) {

                if (msg.what == MSG_READY){
                    activity.onReady();

                }else if(msg.what == MSG_LOGIN_FAILURE){
                    activity.goToLogin();

                }else if(msg.what == MSG_LOGIN_SUCCESS){
                    activity.onLoginSuccess();

                }else if(msg.what == MSG_PARTTIMER_INFO_RECEIVED){
                    Parttimer parttimer = (Parttimer) msg.obj;
                    activity.onParttimerInfoRetreived(parttimer);

                }else if(msg.what == MSG_COMPANY_INFO_RECEIVED){
                    Company company = (Company) msg.obj;
                    activity.onCompanyInfoRetreived(company);

                }else if(msg.what == MSG_NO_PARTTIMER_INFO){
                    activity.onNoParttimerInfo();

                }else if(msg.what == MSG_NO_COMPANY_INFO){
                    activity.onNoCompanyInfo();

                }else if (msg.what == MSG_FINISH_INIT) {
                    SysInfo info = (SysInfo) msg.obj;
                    activity.onFinishInit(info);

                }else if (msg.what == MSG_NETWORK_ERROR){
                    // Clearing started lets the next doCheckNetwork, for example after returning
                    // from settings, run the splash animation and the whole startup chain again.
                    activity.started = false;
                    activity.initView.showOpenNetworkDialog();

                }
            }
        }
    }
}
