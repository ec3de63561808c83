/*
 * Returns the current display width in pixels, taken from the context's resources.
 */
package com.dradador.yunnanpolice.util;

import android.content.Context;

/**
 * Screen measures.
 */
public class BaseToolsUtils {
    public static int getWindowsWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
