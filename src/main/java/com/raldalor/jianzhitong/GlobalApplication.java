package com.raldalor.jianzhitong;

import android.app.Application;

import com.raldalor.jianzhitong.model.service.JanitorServices;

/***
 * 类名：GlobalApplication
 * <p></p>
 * 描述： 应用入口，启动时初始化ApplicationContext、PreferenceManage和JanitorServices
 * <p></p>
 */
public class GlobalApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            ApplicationContext.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PreferenceManage.init();
        JanitorServices.init();
    }
}
