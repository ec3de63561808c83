/*
 * Posts the login credentials as JSON to the backend. On success, the callback stores the returned
 * user in SharePrefManager and reports 0 to every registered listener. It reports 1 on a network
 * error, an empty or failed answer, or missing data. login sends the form's captcha fields; auth
 * sends none and may fall back to the stored mobile.
 */
package com.dradador.yunnanpolice.helper;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradador.yunnanpolice.module.profile.bean.LoginResponse;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Logs in to the backend, keeps the answer in SharePrefManager and tells every listener 0 on
 * success and 1 on failure.
 */
public class AccountModule {
    private static final String LOGIN_URL = "http://portal.example:80/apis/member/login";
    /**
     * Listeners are never removed here, so each one added gets every later result.
     */
    private final List<AccountListener> listeners = new ArrayList<>();

    public interface AccountListener {
        void notifyLoginState(int state);
    }

    public void addListener(AccountListener listener) {
        listeners.add(listener);
    }

    public void login(Context context, String id, String pwd, String verCodeKey, String verCode) {
        post(id, pwd, verCodeKey, verCode);
    }

    /**
     * Logs in again with the stored account (the given name, else the stored mobile), which refreshes
     * the real-name status.
     */
    public void auth(Context context, String id, String pwd) {
        post(TextUtils.isEmpty(id) ? SharePrefManager.getMobile() : id, pwd, null, null);
    }

    /** The captcha key and code go along where the login form has them (null is left out). */
    private void post(String id, String pwd, String verCodeKey, String verCode) {
        Map<String, String> map = new HashMap<>();
        map.put("acountId", id);
        map.put("password", pwd);
        map.put("verCodeKey", verCodeKey);
        map.put("verCode", verCode);
        OkHttpUtils.postString().url(LOGIN_URL)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(map))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        notifyListeners(1);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoginResponse bean = new Gson().fromJson(response, LoginResponse.class);
                        // bean is null when the body is empty. Success needs succ to be true and a
                        // data object to be present; otherwise listeners get 1.
                        if (bean != null && bean.isSucc() && bean.getData() != null) {
                            store(bean.getData());
                            notifyListeners(0);
                        } else {
                            notifyListeners(1);
                        }
                    }
                });
    }

    private static void store(LoginResponse.DataBean user) {
        // Each successful login resets auto-login and auto-refresh to false and overwrites the
        // stored name, password, guid and token.
        SharePrefManager.setAutoLogin(false);
        SharePrefManager.setAutoRefresh(false);
        SharePrefManager.setUserName(user.getRealName());
        SharePrefManager.setPwd(user.getPassword());
        SharePrefManager.setguid(user.getGuid());
        SharePrefManager.setUserToken(user.getUserToken());
        // Without memberStatus, the previously stored identity status is kept; otherwise the
        // number is stored as its decimal string.
        if (user.getMemberStatus() != null) {
            SharePrefManager.setIdentifyStatus(user.getMemberStatus().getIdentityStatus() + "");
        }
        // The alias is also set to the real name, and the mobile to the account id the backend
        // returns.
        SharePrefManager.setAliasName(user.getRealName());
        SharePrefManager.setMobile(user.getAcountId());
        SharePrefManager.setLogin(true);
        SharePrefManager.setWxOpenId(user.getWxOpenId());
    }

    private void notifyListeners(int state) {
        // Iterates over a copy, so a listener may add another listener from inside
        // notifyLoginState without a ConcurrentModificationException.
        for (AccountListener listener : new ArrayList<>(listeners)) {
            listener.notifyLoginState(state);
        }
    }
}
