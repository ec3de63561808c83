/*
 * Wraps one private SharedPreferences file in static getters and setters for the login session and
 * user profile. init must run before any other call, because every accessor reads the static prefs
 * field and would throw a NullPointerException while it is unset. Strings go through one pair of
 * helpers, so a null set becomes an empty string and a missing key reads as empty. Writes use
 * apply, so they reach memory at once and disk later in the background.
 */
package com.dradador.yunnanpolice.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The session, kept in SharedPreferences. String getters never give null; identify status "1"
 * means the user is real-name verified.
 */
public class SharePrefManager {
    /**
     * Set only by init and shared by every accessor below.
     */
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("yunnanpolice", Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        return prefs.getString(key, "");
    }

    /**
     * Null is stored as "", so get, which defaults missing keys to "", never returns null either.
     */
    private static void put(String key, String value) {
        prefs.edit().putString(key, value == null ? "" : value).apply();
    }

    private static void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static boolean isLogin() {
        return prefs.getBoolean("login", false);
    }

    public static void setLogin(boolean login) {
        put("login", login);
    }

    public static boolean isFirstTime() {
        // A missing key reads as true, so a fresh install counts as first time until
        // setIsFirstTime(false) is called.
        return prefs.getBoolean("firstTime", true);
    }

    public static void setIsFirstTime(boolean firstTime) {
        put("firstTime", firstTime);
    }

    public static void setAutoLogin(boolean autoLogin) {
        put("autoLogin", autoLogin);
    }

    public static void setAutoRefresh(boolean autoRefresh) {
        put("autoRefresh", autoRefresh);
    }

    public static String getIdentifyStatus() {
        return get("identifyStatus");
    }

    public static void setIdentifyStatus(String status) {
        put("identifyStatus", status);
    }

    public static String getGuid() {
        return get("guid");
    }

    public static void setguid(String guid) {
        put("guid", guid);
    }

    public static String getAliasName() {
        return get("aliasName");
    }

    public static void setAliasName(String aliasName) {
        put("aliasName", aliasName);
    }

    public static String getMobile() {
        return get("mobile");
    }

    public static void setMobile(String mobile) {
        put("mobile", mobile);
    }

    public static String getUserName() {
        return get("userName");
    }

    public static void setUserName(String userName) {
        put("userName", userName);
    }

    public static String getPwd() {
        return get("pwd");
    }

    public static void setPwd(String pwd) {
        put("pwd", pwd);
    }

    public static String getUserToken() {
        return get("userToken");
    }

    public static void setUserToken(String userToken) {
        put("userToken", userToken);
    }

    public static void setWxOpenId(String wxOpenId) {
        put("wxOpenId", wxOpenId);
    }
}
