package com.anye.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dradador.yunnanpolice.widget.bean.ThirdAppInfoDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "THIRD_APP_INFO_DAO", in the form greenDAO's generator writes.
 */
public class ThirdAppInfoDaoDao extends AbstractDao<ThirdAppInfoDao, Long> {

    public static final String TABLENAME = "THIRD_APP_INFO_DAO";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AppId = new Property(1, Long.class, "appId", false, "APP_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
        public final static Property StartPage = new Property(4, String.class, "startPage", false, "START_PAGE");
        public final static Property Power = new Property(5, int.class, "power", false, "POWER");
        public final static Property AppType = new Property(6, String.class, "appType", false, "APP_TYPE");
        public final static Property Install = new Property(7, String.class, "install", false, "INSTALL");
    }

    public ThirdAppInfoDaoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"THIRD_APP_INFO_DAO\" (" + AppRowColumns.SQL + "\"INSTALL\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"THIRD_APP_INFO_DAO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ThirdAppInfoDao entity) {
        AppRowColumns.bind(stmt, entity, entity.getInstall());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ThirdAppInfoDao entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ThirdAppInfoDao readEntity(Cursor cursor, int offset) {
        ThirdAppInfoDao entity = new ThirdAppInfoDao();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ThirdAppInfoDao entity, int offset) {
        entity.setInstall(AppRowColumns.read(cursor, entity, offset));
    }

    @Override
    protected final Long updateKeyAfterInsert(ThirdAppInfoDao entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ThirdAppInfoDao entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ThirdAppInfoDao entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
