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
        db.execSQL("CREATE TABLE " + constraint + "\"THIRD_APP_INFO_DAO\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,\"APP_ID\" INTEGER,\"TITLE\" TEXT,\"ICON\" TEXT,\"START_PAGE\" TEXT,\"POWER\" INTEGER NOT NULL,\"APP_TYPE\" TEXT,\"INSTALL\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"THIRD_APP_INFO_DAO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ThirdAppInfoDao entity) {
        stmt.clearBindings();
        bindLong(stmt, 1, entity.getId());
        bindLong(stmt, 2, entity.getAppId());
        bindString(stmt, 3, entity.getTitle());
        bindString(stmt, 4, entity.getIcon());
        bindString(stmt, 5, entity.getStartPage());
        stmt.bindLong(6, entity.getPower());
        bindString(stmt, 7, entity.getAppType());
        bindString(stmt, 8, entity.getInstall());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ThirdAppInfoDao entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    static void bindLong(DatabaseStatement stmt, int index, Long value) {
        if (value != null) {
            stmt.bindLong(index, value);
        }
    }

    static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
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
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setAppId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStartPage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPower(cursor.getInt(offset + 5));
        entity.setAppType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setInstall(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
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
