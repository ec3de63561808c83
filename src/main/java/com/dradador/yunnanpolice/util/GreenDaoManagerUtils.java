/*
 * Eager singleton holding the one DaoSession over the yunnanpolice.db database. init must run
 * before getDaoSession, which returns null until then; each init call opens the database again and
 * replaces the session.
 */
package com.dradador.yunnanpolice.util;

import android.content.Context;

import com.anye.greendao.gen.DaoMaster;
import com.anye.greendao.gen.DaoSession;

/**
 * Opens the app's database once, from the Application, and hands out its session.
 */
public class GreenDaoManagerUtils {
    private static final GreenDaoManagerUtils INSTANCE = new GreenDaoManagerUtils();
    private DaoSession daoSession;

    public static GreenDaoManagerUtils getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context, "yunnanpolice.db");
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
