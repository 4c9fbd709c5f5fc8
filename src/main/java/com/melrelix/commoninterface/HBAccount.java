/*
 * Process-wide SDK entry point, held as a lazily created singleton. init stores the host app's
 * identity in ConfigManager and loads the configuration XML. It then builds a main-thread handler,
 * file logging and a task scheduler, in that order, because the later steps read that
 * configuration and the scheduler needs the handler. The static intent builders launch
 * MobileOpenAccountActivity on the configured open-account URL, optionally with a channel or a
 * stored user ID for the page to read. setHBContext supplies the context handed to handler
 * callbacks.
 */
package com.melrelix.commoninterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.melrelix.activity.MobileOpenAccountActivity;
import com.melrelix.callback.HBAccountCallback;
import com.melrelix.config.ConfigManager;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.scheduler.TaskScheduler;
import com.jalvirex.adf.utils.ConfigStore;
import com.jalvirex.adf.utils.SPUtil;
import com.jalvirex.adf.utils.Utilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class HBAccount {

    /**
     * Set only by setHBContext and null until then; it is the context every handler callback
     * receives.
     */
    private Context mContext = null;
    private Handler mMainHandler = null;
    private TaskScheduler mScheduler = null;
    private HBAccountCallback mCallback = null;
    private final static String TAG = "HBAccount";

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class loading makes
     * that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final HBAccount instance = new HBAccount();
    }

    private HBAccount() {
    }

    public static HBAccount getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 内核sdk初始化接口
     *
     * @param context           对应app上下文
     * @param appID             应用ID
     * @param appName           应用名称
     * @param appVersionName    应用版本号
     * @param systemVersionName 系统版本号
     */
    public void init(Context context, String appID, String appName, String appVersionName, String systemVersionName) {
        // 设置appID
        ConfigManager.getInstance().setAppID(appID);
        // 设置appName
        ConfigManager.getInstance().setAppName(appName);
        // 设置appversion
        ConfigManager.getInstance().setAppVersionName(appVersionName);
        // 设置系统版本
        ConfigManager.getInstance().setSystemVersion(systemVersionName);
        // xml初始化
        ConfigStore.initialize(context.getResources().getXml(Utilities.getResourceID(context, "xml", "configuration")));
        // 初始化主线程handler
        initHandler();
        // 初始化log
        initLog(context);
        // 初始化线程池
        mScheduler = new TaskScheduler(ConfigStore.getConfigValue("threadpool", "MODE_TACTICS"), mMainHandler);
    }

    /**
     * 初始化主线程handler
     */
    private void initHandler() {
        // 创建Handler 用于其它线程进行UI刷新事件
        mMainHandler = new Handler(Looper.getMainLooper()) {
            // Every message sent to this handler must carry a CallBack.MessageCallBack in obj; it
            // runs on the main thread and gets mContext, the what code boxed as an Integer, and
            // the message's data Bundle.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 执行回调方法
                ((CallBack.MessageCallBack) msg.obj).handler(mContext, new Integer(msg.what), msg.getData());
            }
        };
    }

    /**
     * 初始化日志打印
     *
     * @param context appcontext
     */
    private void initLog(Context context) {
        String logType = ConfigStore.getConfigValue("logger", "LOG_OUTPUT");
        // File output is set up only when LOG_OUTPUT is LOG.ALL or LOG.FILE, in any letter case;
        // any other value leaves Logger without a stream from here.
        if (logType.equalsIgnoreCase("LOG.ALL") || logType.equalsIgnoreCase("LOG.FILE")) {
            //如果SD卡存在，存储到SD卡
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // With external storage mounted, logs go to jalvirex/app.log under its root; mkdir
                // creates only that last folder. FileOutputStream without append truncates the
                // file on each init, unlike the internal branch below.
                File logFile = new File(Environment.getExternalStorageDirectory() + "/jalvirex", "app.log");
                try {
                    File logFileDir = logFile.getParentFile();
                    if (!logFileDir.exists()) {
                        logFileDir.mkdir();
                    }
                    Logger.initOutputStream(new FileOutputStream(logFile));
                } catch (FileNotFoundException e) {
                    Log.e("JALVIREX.LOGGER", "构造日志文件出错.", e);
                }
            } else {
                //储存到内部存储器
                try {
                    // MODE_APPEND keeps earlier entries in the app-private jalvirex.log across
                    // runs.
                    Logger.initOutputStream(context.openFileOutput("jalvirex.log", Context.MODE_APPEND));
                } catch (FileNotFoundException e) {
                    Log.e("JALVIREX.LOGGER", "构造日志文件出错.", e);
                }
            }
        }
    }

    /**
     * 设置sdk运行环境
     *
     * @param environmentType 运行环境
     */
    public void setEnvironment(String environmentType) {
        ConfigManager.getInstance().setmEnvironmentType(environmentType);
    }

    /**
     * 设置debug模式
     *
     * @param b 是否开启debug模式
     */
    public void setDebugMode(boolean b) {
        ConfigManager.getInstance().setDebug(b);
    }

    /**
     * 为HBAccount绑定Context
     *
     * @param activity activity
     */
    public void setHBContext(Activity activity) {
        mContext = activity;
    }

    /**
     * Null until init has run.
     */
    public TaskScheduler getmScheduler() {
        return mScheduler;
    }

    /**
     * 返回一个跳转开户的intent
     *
     * @param fromActivity 从哪一个activity跳转到开户页面
     */
    public static Intent getHBAccountIntent(Context fromActivity) {
        // Each builder puts the configured URL under "url", which
        // MobileOpenAccountActivity.parseIntent prefers over its own static copy.
        Intent intent = new Intent(fromActivity, MobileOpenAccountActivity.class);
        intent.putExtra("url", ConfigManager.getInstance().getHBOpenAccountUrl());
        return intent;
    }

    public static Intent getHBSimulationAccountIntent(Context fromActivity, String userId) {
        // Saves userId in shared preferences under "userId", where JsToJava.getUserId reads it
        // back for the page.
        SPUtil.put(fromActivity, "userId", userId);
        Intent intent = new Intent(fromActivity, MobileOpenAccountActivity.class);
        intent.putExtra("url", ConfigManager.getInstance().getHBOpenAccountUrl());
        return intent;
    }

    public static Intent getHBAccountIntent(Context fromActivity, String umchannel) {
        Intent intent = new Intent(fromActivity, MobileOpenAccountActivity.class);
        intent.putExtra("url", ConfigManager.getInstance().getHBOpenAccountUrl());
        // Read by MobileOpenAccountActivity.parseIntent, which also caches it in the
        // userAgent_data preferences.
        intent.putExtra("umchannel", umchannel);
        return intent;
    }

    public HBAccountCallback getmCallback() {
        return mCallback;
    }

    public void setmCallback(HBAccountCallback mCallback) {
        this.mCallback = mCallback;
    }

}
