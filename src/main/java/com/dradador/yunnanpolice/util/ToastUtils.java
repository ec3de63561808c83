package com.dradador.yunnanpolice.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts from anywhere, on the application context the Application hands in.
 */
public class ToastUtils {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void showToast(String message) {
        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
    }
}
