package com.dradador.yunnanpolice;

import android.app.Application;

import com.cyribex.core.ITOCRInitSDK;
import com.dradador.yunnanpolice.helper.SharePrefManager;
import com.dradador.yunnanpolice.util.GreenDaoManagerUtils;
import com.dradador.yunnanpolice.util.ToastUtils;

/**
 * Sets up what the helpers need: the session, the database, toasts and the identity SDK.
 */
public class PoliceApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SharePrefManager.init(this);
        GreenDaoManagerUtils.getInstance().init(this);
        ToastUtils.init(this);
        ITOCRInitSDK.initSdk(this);
    }
}
