/*
 * Initializes the OCR SDK and reads the app's manifest meta-data. Only the entry named by the
 * R.string.pi resource is kept, as keyPrefix, which RealVeriName puts in front of its config keys.
 * Any exception is caught and printed, so keyPrefix can stay null.
 */
package com.cyribex.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cyribex.R;
import com.ym.idcard.reg.NativeOcrIn;

final class AppMetaLoader {

    static {
        // Runs once, when the class is first initialized, before any call to loadMetaData.
        new NativeOcrIn();
    }

    public static void loadMetaData(Context context) {

        try {
            String packageName = context.getPackageName();
            ITOCRInitSDK.initSdk(context);
            //获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();

            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle data = appInfo.metaData;
            data.getString(context.getResources().getString(R.string.un));

            data.getString(context.getResources().getString(R.string.mm));
            // Gets null when the manifest has no such key. A missing package or absent meta-data
            // ends in the catch below, which leaves the old value in place.
            keyPrefix = data.getString(context.getResources().getString(R.string.pi));


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static String keyPrefix;
}
