/*
 * Turns a Bitmap into Base64 text by compressing it to JPEG in memory and encoding the bytes. It
 * uses java.util.Base64, which needs API 26, hence the TargetApi annotation.
 */
package com.cyribex.util;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

/**
 * 图片工具类
 *
 */
public final class BitmapUtils {

    /**
     * 图片转成 Base64 编码
     *
     *
     * @return
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static String bitmapToBase64(Bitmap bitmap) {
        // Stays empty if any step throws, including the NullPointerException from a null bitmap.
        String base64Text = "";
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 is the highest JPEG quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            baos.flush();
            baos.close();
            //转换为字节数组
            byte[] byteArray = baos.toByteArray();
            //转换成字符串
            base64Text = new String(Base64.getEncoder().encode(byteArray));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base64Text;
    }

} // 类结束
