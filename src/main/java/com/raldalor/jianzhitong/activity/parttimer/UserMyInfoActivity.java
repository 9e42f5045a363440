/*
 * Shows the current user's profile page, opens other screens from its entries, loads the balance
 * and changes the avatar. onCreate builds the view, wires the listeners and starts the balance
 * fetch, and onStart reloads the user data each time the screen becomes visible. Changing the
 * avatar runs as a chain. The picked gallery image is compressed and uploaded on a worker thread,
 * and MSG_UPLOAD_SUCCESS then triggers saveAvatar to update the profile on the server.
 * MSG_SAVE_INFO then triggers onSaveInfo to update the cached user and the image shown. The fields
 * logoUrl, pic_path and balance carry data from worker threads to the handler.
 */
package com.raldalor.jianzhitong.activity.parttimer;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import com.raldalor.jianzhitong.BuildConfig;
import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.PreferenceManage;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.AccountInfomationActivity;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.activity.common.ChangePasswordActivity;
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.jianzhitong.util.ImageFileUtil;
import com.raldalor.jianzhitong.view.main.parttimer.UserMyInfoView;
import com.raldalor.service.user.AuthService;
import com.raldalor.service.user.dto.UserDto;

import java.io.File;

/**
 * 兼职者我的界面Activity
 *
 */
public class UserMyInfoActivity extends BaseUserActivity
{

    private UserMyInfoView userMyInfoView;
    private UserMyInfoHandler handler;
    /**
     * 当前用户的角色
     */
    private int role;
    /**
     * 余额
     */
    private int balance;

    /**
     * Local path of the last picked gallery image. onActivityResult sets it, and onSaveInfo shows
     * it once the server save succeeds.
     */
    private String pic_path;

    /**
     * 从本地相册取图片
     */
    private static final int SELECT_FROM_GALLERY = 3;

    /**
     * 图片裁剪
     */
    private static final int RESIZE_REQUEST_CODE = 4;

    /**
     * Handler状态码
     */
    private static final int MSG_UPLOAD_SUCCESS = 1;
    private static final int MSG_UPLOAD_FAILURE = 2;
    private static final int MSG_SAVE_INFO = 3;
    private static final int MSG_NETWORK_ERROR = 4;
    private static final int MSG_GET_BALANCE = 5;
    private static final int MSG_GET_BALANCE_FAILURE = 6;

    /**
     * URL of the newly uploaded avatar. uploadHead's worker sets it, and then saveAvatar and
     * onSaveInfo read it, in that order.
     */
    private String logoUrl;
    /**
     * Crop output target set by resizeImage. onActivityResult declares its own local variable with
     * the same name instead of using this field.
     */
    private File file;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        role = PreferenceManage.getRole();
        userMyInfoView = new UserMyInfoView(this);
        handler = new UserMyInfoHandler(this);
        setContentView(userMyInfoView.getView());
        initListener();
        loadBalance();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStart()
    {
        // Runs on every start, not only the first, so edits made in screens opened from here show
        // up on return.
        userMyInfoView.loadUserData();
        super.onStart();
    }

    /**
     * 加载余额。
     */
    private void loadBalance() {
        ApplicationContext.asyncWork(new Runnable() {
            @Override
            public void run() {
                long userId = ApplicationContext.getCurrentUser().getId();
                try {
                    // Only part-timers (role 1) fetch a balance. For other roles no message is
                    // sent, and the view's balance is never set.
                    if (role == 1) {//兼职者查看余额

                        balance = JanitorServices.getBalanceService().getBalance(userId);//余额服务
                        // Integer division drops the remainder; for example, 1999 becomes 19.
                        balance = balance / 100;//单位转换
                        handler.sendEmptyMessage(MSG_GET_BALANCE);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_GET_BALANCE_FAILURE);
                }
            }
        });
    }

    /**
     * 初始化View中的组件引用监听器。
     */
    private void initListener()
    {
        //修改基本信息
        userMyInfoView.setChangeInfomationClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                forward(AccountInfomationActivity.class);
            }
        });

        //角色认证
        userMyInfoView.setRoleVerifyClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Bundle bundle = new Bundle();
                // Passes false so UserRoleVerifyActivity can tell it was opened from this page and
                // not from a role change.
                bundle.putBoolean("isFromRoleChange", false);
                forward(UserRoleVerifyActivity.class, bundle);
            }
        });

        //求职意向
        userMyInfoView.setJobIntentionClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                forward(JobIntentionManageActivity.class);
            }
        });

        //修改密码
        userMyInfoView.setChangePasswordClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                forward(ChangePasswordActivity.class);
            }
        });

        //back键
        userMyInfoView.setOnBackClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        //我的简历
        userMyInfoView.setMyResumeClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                forward(InfoActivity.class);
            }
        });

        //绑定打开图库
        userMyInfoView.setUploadHeadListener(new View.OnClickListener()
        {


            @Override
            public void onClick(View view)
            {
                selectFromGallery();
            }
        });
    }

    //从图库取图片
    private void selectFromGallery(){
        // Picks from external image media, and the result comes back to onActivityResult under
        // SELECT_FROM_GALLERY.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, SELECT_FROM_GALLERY);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy()
    {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 具有实际处理功能的Handler，用来处理与UI相关联的相应操作.
     */
    private class UserMyInfoHandler extends BaseHandler<UserMyInfoActivity>
    {

        protected UserMyInfoHandler(UserMyInfoActivity activity)
        {
            super(activity);
        }

        /**
         * {@inheritDoc}
         * <p>主要用来处理消息, 并且更新View的显示.</p>
         */
        @Override
        public void handleMessage(android.os.Message msg)
        {
            // The cast is needed because getActivity's return type is not assumed here, and a null
            // result means the message is skipped.
            UserMyInfoActivity activity = (UserMyInfoActivity) getActivity();
            if (activity != null)
            {
                // Avatar flow, in order: upload sends MSG_UPLOAD_SUCCESS, which runs saveAvatar.
                // That sends MSG_SAVE_INFO, which runs onSaveInfo. MSG_NETWORK_ERROR shows the
                // upload failure message, so a failed profile save is reported.
                if (msg.what == MSG_UPLOAD_SUCCESS) {
                    activity.saveAvatar();
                } else if (msg.what == MSG_UPLOAD_FAILURE) {
                    activity.toast(R.string.upload_failure);
                } else if (msg.what == MSG_SAVE_INFO) {
                    activity.onSaveInfo();
                } else if (msg.what == MSG_NETWORK_ERROR) {
                    activity.toast(R.string.upload_failure);
                } else if (msg.what == MSG_GET_BALANCE) {
                    // balance is the enclosing activity's field, which is readable here because
                    // the handler is an inner class. loadBalance sets it before posting
                    // MSG_GET_BALANCE.
                    activity.userMyInfoView.setBalance(balance);
                } else if (msg.what == MSG_GET_BALANCE_FAILURE) {
                    activity.toast("获取余额失败");
                }
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
        return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks, empty results and any other request code.
        if(requestCode == SELECT_FROM_GALLERY && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            // Turns the content Uri into a file path through the MediaStore DATA column, reading
            // only the first row.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            if(cursor != null) {
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                pic_path = cursor.getString(columnIndex);
                cursor.close();

                try {
                    // Uploads a compressed copy rather than the original file. If compression or
                    // the upload setup fails, the exception is printed and the user is told.
                    File file = ImageFileUtil.compressImage(new File(pic_path));
                    uploadHead(file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    toast(R.string.upload_failure);
                }
            }

        }
    }

    public void resizeImage(Uri uri){

        // Asks a crop activity for a square 300 by 300 JPEG written to head.jpg on external
        // storage. The result comes back under RESIZE_REQUEST_CODE.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);

        file = new File(Environment.getExternalStorageDirectory(), "head.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        intent.putExtra("return-data",true);
        intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(intent, RESIZE_REQUEST_CODE);
    }

    //上传头像
    private void uploadHead(final String path){
        ApplicationContext.asyncWork(new Runnable() {
            @Override
            public void run() {
                try
                {
                    long userId = ApplicationContext.getCurrentUser().getId();
                    // The millisecond suffix makes each upload use a new key, so an earlier avatar
                    // object keeps its own key. For example, user 42 at time 123456 gives
                    // 42/avatar123456.
                    String objectkey = userId + "/avatar" + System.currentTimeMillis();
                    // A new avatar upload credential is fetched for each upload, before the file
                    // is sent.
                    String accessString = JanitorServices.getAuthService().getUploadCredential(AuthService.UploadType.avatar, userId);

                    JanitorServices.upload(accessString, path, objectkey, false);

                    // Builds the public URL from the server setting and the same object key. It is
                    // stored before MSG_UPLOAD_SUCCESS is posted, so saveAvatar can read it.
                    logoUrl = "http://" + BuildConfig.SERVER + "/oss/raldalor-avatar/" + objectkey;
                    handler.sendEmptyMessage(MSG_UPLOAD_SUCCESS);

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_UPLOAD_FAILURE);
                }
            }
        });
    }

    //保存
    private void saveAvatar(){

        ApplicationContext.asyncWork(new Runnable() {
            @Override
            public void run() {
                // The update sends the nickname and signature currently shown and the cached
                // gender, together with the new avatar URL. The profile is therefore saved with
                // what the screen displays, not only the avatar.
                UserDto user = new UserDto();
                user.setNickName(userMyInfoView.getNickName());
                user.setSignature(userMyInfoView.getSign());
                user.setGender(ApplicationContext.getCurrentUser().getGender());
                user.setAvatarUrl(logoUrl);
                try
                {
                    JanitorServices.getUserService().updateUser(ApplicationContext.getCurrentUser().getId(), user);
                    handler.sendEmptyMessage(MSG_SAVE_INFO);

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                }

            }
        });
    }

    //保存成功后更新本地头像
    private void onSaveInfo(){
        // Runs only after the server update has succeeded, so the cached user stays in step with
        // the server. The view shows the local picked file instead of loading logoUrl.
        ApplicationContext.getCurrentUser().setAvatarUrl(logoUrl);
        userMyInfoView.setImage(pic_path);
        toast(R.string.upload_success);
    }
}
