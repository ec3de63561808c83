/*
 * Creates and drops both app tables and builds DaoSessions over one database at schema version 1.
 * The constructor registers both DAO classes so their configs are in daoConfigMap, which each new
 * session reads.
 */
package com.anye.greendao.gen;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): creates the tables and opens sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        ThirdAppInfoDaoDao.createTable(db, ifNotExists);
        UserThirdAppOrderDaoDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        ThirdAppInfoDaoDao.dropTable(db, ifExists);
        UserThirdAppOrderDaoDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration must come before any newSession call, because DaoSession looks these
        // classes up in daoConfigMap.
        registerDaoClass(ThirdAppInfoDaoDao.class);
        registerDaoClass(UserThirdAppOrderDaoDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passes false because on a fresh database the tables must not already exist.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Any version change drops both tables with all their rows and recreates them empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
