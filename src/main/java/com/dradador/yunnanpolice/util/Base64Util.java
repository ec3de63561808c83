package com.dradador.yunnanpolice.util;

import android.util.Base64;

/**
 * Base64 without line breaks, for the tokens and pages put in web addresses.
 */
public class Base64Util {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
