/*
 * Holds app-wide state in static fields: the Android context, network and shared-config helpers,
 * the push manager, a cached thread pool, the opened SQLite database, the signed-in user's
 * profiles and verification states, and picker selections. init must run before the context,
 * helpers, database or version are read, and before asyncWork, which would otherwise hit a null
 * pool. dispose releases the pool and the database. Screens share the user and company objects
 * through the setters, and a publish draft is written to a private file so it outlives the
 * process.
 */
package com.raldalor.jianzhitong;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.sdk.PushManager;
import com.raldalor.jianzhitong.model.dataobject.Company;
import com.raldalor.jianzhitong.model.dataobject.Parttimer;
import com.raldalor.jianzhitong.model.dataobject.SysInfo;
import com.raldalor.jianzhitong.model.local.database.DatabaseManager;
import com.raldalor.jianzhitong.util.NetworkManager;
import com.raldalor.jianzhitong.util.SharedConfig;
import com.raldalor.service.user.vo.CompanyVo;
import com.raldalor.service.user.vo.EmployerInfo;
import com.raldalor.service.user.vo.ParttimerVo;
import com.raldalor.service.user.vo.UserVo;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/***
 * 类名：ApplicationContext
 * <p></p>
 * 描述： 管理整个应用的读写,网络数据交互、数据库及基本信息数据的获取等
 * <p></p>
 */
public class ApplicationContext {

    /**
     * This is the context passed to init. The draft methods open their file through it, and
     * Constant reads it while the class loads.
     */
    private static Context context;
    private static NetworkManager netManager;
    private static SharedConfig sharedConfig;
    private static PushManager pushManager;
    /**
     * The cached pool reuses idle threads and creates new ones on demand, with no upper bound on
     * how many tasks run at once.
     */
    private static ExecutorService threadPool;

    private static SQLiteDatabase database;
    private static UserVo currentUser;    //当前用户
    private static Company company;         //当前用户所在的企业
    private static Parttimer parttimer;     //当前用户为兼职，此处保存其兼职信息
    private static SysInfo sysInfo;
    private static ParttimerVo currentParttimer;  //当前用户的兼职信息（新接口）
    private static EmployerInfo currentCompany;   //当前用户的雇主信息（新接口）
    private static CompanyVo currentCompanyVo;    //当前用户的企业信息（新接口）
    /**
     * Both verification states stay 0 until their setters are called.
     */
    private static int company_verify_state;      //企业认证状态
    private static int parttimer_verify_state;    //兼职认证状态
    private static final String DRAFT_PUBLISH = "draft_publish";   //发布兼职草稿的文件名
    /**
     * These picker positions are kept only in memory and read 0 again after the process restarts.
     */
    private static int selectLocation;
    private static long cityLocation;
    /**
     * Stays 0 until init reaches its last line, including when init throws before that point.
     */
    private static int localVersion = 0;

    public static void init(Context context) throws Exception {
        ApplicationContext.context = context;

        // Class.forName loads and initializes the named class, so its static initializers run now
        // rather than on first use.
        Class.forName("com.raldalor.jianzhitong.model.service.Services");
        netManager = new NetworkManager(context);
        sharedConfig = new SharedConfig(context);

        threadPool = Executors.newCachedThreadPool();
        pushManager = PushManager.getInstance();
        pushManager.initialize(context);

        DatabaseManager dbm = new DatabaseManager(context);
        database = dbm.openDateBase();
        // Constant is loaded only after the database is open, because its static blocks call
        // getContext() and getDatabase() and query T_city. Loading it earlier would see a null
        // database.
        Class.forName("com.raldalor.jianzhitong.Constant");
        // Reads versionCode of this app's own package. A lookup failure propagates out of init as
        // an exception.
        localVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    public static void dispose() {
        if (null != threadPool) {
            // shutdown lets queued and running tasks finish but rejects new ones, so asyncWork
            // after dispose throws RejectedExecutionException.
            threadPool.shutdown();
        }
        // The null checks let dispose run even when init failed early or never ran.
        if (database != null) {
            database.close();
        }
    }

    public static Future<?> asyncWork(Runnable worker) {
        // The returned Future lets callers wait for or cancel the task. An exception thrown by the
        // Runnable is captured in it instead of being reported.
        return threadPool.submit(worker);
    }

    public static NetworkManager getNetManager() {
        return netManager;
    }

    public static SharedConfig getSharedConfig() {
        return sharedConfig;
    }

    /*** 获取当前用户 ***/
    public static UserVo getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(UserVo currentUser) {
        ApplicationContext.currentUser = currentUser;
    }

    public static Context getContext(){
        return context;
    }

    /***获取当前用户所在的企业***/
    public static Company getCompany() {
        return company;
    }

    /*** 设置企业 ***/
    public static void setCompany(Company company) {
        ApplicationContext.company = company;
    }

    /***获取当前用户的兼职信息****/
    public static Parttimer getParttimer() {
        return parttimer;
    }

    public static void setSysInfo(SysInfo sysInfo) {
        ApplicationContext.sysInfo = sysInfo;
    }

    public static SysInfo getSysInfo() {
        return sysInfo;
    }

    /***设置兼职信息*/
    public static void setParttimer(Parttimer parttimer) {
        ApplicationContext.parttimer = parttimer;
    }

    public static ParttimerVo getCurrentParttimer() {
        return currentParttimer;
    }

    public static void setCurrentParttimer(ParttimerVo currentParttimer) {
        ApplicationContext.currentParttimer = currentParttimer;
    }

    public static EmployerInfo getCurrentCompany() {
        return currentCompany;
    }

    public static void setCurrentCompany(EmployerInfo currentCompany) {
        ApplicationContext.currentCompany = currentCompany;
    }

    public static CompanyVo getCurrentCompanyVo() {
        return currentCompanyVo;
    }

    public static void setCurrentCompanyVo(CompanyVo currentCompanyVo) {
        ApplicationContext.currentCompanyVo = currentCompanyVo;
    }

    public static int getCompany_verify_state() {
        return company_verify_state;
    }

    public static void setCompany_verify_state(int company_verify_state) {
        ApplicationContext.company_verify_state = company_verify_state;
    }

    public static int getParttimer_verify_state() {
        return parttimer_verify_state;
    }

    public static void setParttimer_verify_state(int parttimer_verify_state) {
        ApplicationContext.parttimer_verify_state = parttimer_verify_state;
    }


    /*** 获取发布兼职的草稿，没有草稿时返回null ***/
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getDraftPublish() {
        try {
            // openFileInput throws when no draft has been saved yet. That failure and any read,
            // class or cast failure all end in the catch below, which returns null.
            ObjectInputStream in = new ObjectInputStream(context.openFileInput(DRAFT_PUBLISH));
            try {
                return (Map<String, Object>) in.readObject();
            } finally {
                // Closing in finally releases the stream even when readObject throws.
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /*** 保存发布兼职的草稿，存为文件，应用重启后仍在 ***/
    public static void saveDraftPublish(Map<String, Object> draft) {
        try {
            // MODE_PRIVATE replaces any earlier file, so only the latest draft is kept.
            ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(DRAFT_PUBLISH, Context.MODE_PRIVATE));
            try {
                // Every key and value must be Serializable. Otherwise writeObject throws
                // NotSerializableException, an IOException that is only printed, so the caller
                // gets no sign the save failed.
                out.writeObject(draft);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /******设置岗位地区如果弹出多级选择菜单，那么不止有一级菜单和二级菜单，需要记录要保存一级菜单选中的位置************/
    public static void setSelectLocation(int location) {
        ApplicationContext.selectLocation = location;
    }

    /******获取岗位地区如果弹出多级选择菜单,那么不止有一级菜单和二级菜单，需要记录要保存一级菜单选中的位置*************/
    public static int getSelectLoaction() {
        return ApplicationContext.selectLocation;
    }

    /*****
     * 设置城市地区如果弹出多级选择菜单,那么不止有一级菜单和二级菜单，需要记录要保存一级菜单选中的位置
     ******/
    public static void setCityLocation(long location) {
        ApplicationContext.cityLocation = location;
    }

    /*****
     * 获取城市地区如果弹出多级选择菜单,那么不止有一级菜单和二级菜单，需要记录要保存一级菜单选中的位置
     ***/
    public static long getCityLoaction() {
        return ApplicationContext.cityLocation;
    }

    /***获取数据库****/
    public static SQLiteDatabase getDatabase() {
        // Null before init, and still the closed handle after dispose.
        return database;
    }

    /************** 获取本地的版本号***********************/
    public static int getLocalVersion() {
        return localVersion;
    }

}
