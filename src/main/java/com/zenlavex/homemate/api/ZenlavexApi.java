/*
 * Base class for the SDK's static API that holds the shared Context and performs one-time setup.
 * initHomeMateSDK replaces the static context with the application context and then initializes
 * the socket, the database and reporting. When read-storage permission is granted, it also
 * configures the image cache, so it must run before calls that depend on these.
 */
package com.zenlavex.homemate.api;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.dao.BaseDao;
import com.zenlavex.homemate.data.Conf;
import com.zenlavex.homemate.log.LogFileManager;
import com.zenlavex.homemate.model.PropertyReport;
import com.zenlavex.homemate.model.ReportDispatcher;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.HMImageUtil;
import com.zenlavex.homemate.util.MyLogger;

import java.io.IOException;

public class ZenlavexApi {
    /**
     * 全局上下文
     */
    protected static Context context = ViHomeApplication.getContext();

    protected static String getUserName() {
        return UserCache.getCurrentUserName(context);
    }

    /**
     * 初始化SDK Home Mate：初始化Socket、数据库、图片缓存等。
     *
     * @param application
     */
    public static void initHomeMateSDK(Application application) {
        if (application == null) {
            throw new NullPointerException("application is null.");
        }
        // Both the ViHomeApplication static and this field are set before any of the initializers
        // below use context.
        ViHomeApplication.context = application.getApplicationContext();
        context = application.getApplicationContext();
        long time = System.currentTimeMillis();
        MyLogger.commLog().d();
        MinaSocket.initSocket();
        BaseDao.initDB(context);
        ReportDispatcher.getInstance(context).setContext(context);
        PropertyReport.getInstance(context);
        try {
            // check premission of reading sdcard
            final int checkReadPermission = application.checkCallingOrSelfPermission("android.permission.READ_EXTERNAL_STORAGE");
            if (checkReadPermission == PackageManager.PERMISSION_GRANTED) {
                HMImageUtil.setImageCacheConfig(context);
            } else {
                MyLogger.kLog().e("Cound not get read SDCard permission");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        MyLogger.kLog().i("Cost " + (System.currentTimeMillis() - time) + "ms");
    }

    /**
     * 设置DebugMod同时可以设置是否写日志文件
     *
     * @param isDebug 是否是Debug模式
     * @param isOut   是否写入log.
     */
    public static void setDebugMode(boolean isDebug, boolean isOut) {
        // Release mode is the inverse of isDebug. Log file output starts only when both flags are
        // true, and passing false here never stops a LogFileManager that is already running.
        Conf.MODE_RELEASE = !isDebug;
        if (isDebug && isOut) {
            LogFileManager.getInstance(context).start();
        }
    }

    /**
     * 启动ViCenterService服务。
     */
    public static void startVicenterService() {
        Intent intent = new Intent(context, ViCenterService.class);
        // Both extras mark the service start as coming from the app, with the key names spelled
        // exactly as given.
        intent.putExtra("startApp", true);
        intent.putExtra("intentSourcce", "startApp");
        context.startService(intent);
    }


}
