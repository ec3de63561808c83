/*
 * Builds ShareSDK parameters and shares on the platform named by platformName. When isLink is true
 * it shares a web page with url, title and text; otherwise it shares the app's QR code picture and
 * ignores those three. The listener reports completion, failure and cancellation to the user as
 * toasts through ToastUtils.
 */
package com.dradador.yunnanpolice.util;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.dradador.yunnanpolice.R;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Shares through ShareSDK: a link, or the app's QR code when isLink is false.
 */
public class ShareUtils {

    public static void SharedByShareSDK(Context context, String platformName, boolean isLink, String url, String title, String text) {
        Platform.ShareParams params = new Platform.ShareParams();
        if (isLink) {
            params.setShareType(Platform.SHARE_WEBPAGE);
            params.setUrl(url);
            params.setTitle(title);
            params.setText(text);
        } else {
            params.setShareType(Platform.SHARE_IMAGE);
            // Decoded from resources on every call, so the image is rebuilt for each share.
            params.setImageData(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_qrcode));
        }
        // platformName must name a platform ShareSDK knows, since the result is used without a
        // null check.
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                ToastUtils.showToast("分享成功");
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                ToastUtils.showToast("分享失败");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                ToastUtils.showToast("分享已取消");
            }
        });
        platform.share(params);
    }
}
