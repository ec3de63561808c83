/*
 * Holds process-wide SDK state in static fields. initSdk stores the application context and, only
 * in the process whose name equals the package name, points sdkPath at a cache directory.
 * Detection builds its file paths from sdkPath and ITService launches flows with getContext, so
 * initSdk must run first; until then sdkPath is empty and getContext returns null.
 */
package com.cyribex.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.util.List;

public class ITOCRInitSDK {
    public static String sdkPath = "";
    private static Context appContext;

    public static Context getContext() {
        return appContext;
    }

    /**
     * Uses the external cache when external storage is mounted or not removable, else the internal
     * cache directory.
     */
    private static String getCachePath(Context con) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            return con.getExternalCacheDir().getPath();
        } else {
            return con.getCacheDir().getPath();
        }
    }

    /**
     * Finds the given pid among the running app processes; returns null when that list is null or
     * no entry matches.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = mActivityManager.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    private static void initParam(Context appContext) {
        Log.i("init->", "init param start..");
    }

    public static void initSdk(Context appContext) {
        try {
            ITOCRInitSDK.appContext = appContext;
            String processName = getProcessName(appContext, android.os.Process.myPid());
            Log.i("str->", String.valueOf(processName));
            Log.i("package name->", appContext.getPackageName());
            // In any other process, sdkPath keeps its previous value.
            if (processName != null && processName.equals(appContext.getPackageName())) {
                sdkPath = getCachePath(appContext);
            }
            initParam(appContext);
            Log.i("ocrsdk->", "init success..");
            Log.i("ocrsdk path->", String.valueOf(sdkPath));
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("ocrsdk->", "init fail..");
        }
    }
}
