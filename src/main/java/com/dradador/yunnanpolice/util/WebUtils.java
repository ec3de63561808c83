/*
 * Builds an explicit Intent for WebUI, puts the url, title and flag into WebUI's extras, and
 * starts it from the given context. Nothing is kept between calls.
 */
package com.dradador.yunnanpolice.util;

import android.content.Context;
import android.content.Intent;

import com.dradador.yunnanpolice.module.web.WebUI;

/**
 * Opens a page in the app's own web page.
 */
public class WebUtils {
    public static void openInternal(Context context, String url, String title, boolean flag) {
        Intent intent = new Intent(context, WebUI.class);
        intent.putExtra(WebUI.EXTRA_URL, url);
        intent.putExtra(WebUI.EXTRA_TITLE, title);
        intent.putExtra(WebUI.EXTRA_FLAG, flag);
        context.startActivity(intent);
    }
}
