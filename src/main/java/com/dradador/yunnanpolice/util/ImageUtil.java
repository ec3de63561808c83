/*
 * Decodes base64 text into bytes and then into a Bitmap; BitmapFactory returns null when the bytes
 * are not an image.
 */
package com.dradador.yunnanpolice.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Pictures sent as text.
 */
public class ImageUtil {
    public static Bitmap base64ToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
