package com.anye.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dradador.yunnanpolice.widget.bean.UserThirdAppOrderDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_THIRD_APP_ORDER_DAO", in the form greenDAO's generator writes.
 */
public class UserThirdAppOrderDaoDao extends AbstractDao<UserThirdAppOrderDao, Long> {

    public static final String TABLENAME = "USER_THIRD_APP_ORDER_DAO";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AppId = new Property(1, Long.class, "appId", false, "APP_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
        public final static Property StartPage = new Property(4, String.class, "startPage", false, "START_PAGE");
        public final static Property Power = new Property(5, int.class, "power", false, "POWER");
        public final static Property AppType = new Property(6, String.class, "appType", false, "APP_TYPE");
        public final static Property Url = new Property(7, String.class, "url", false, "URL");
    }

    public UserThirdAppOrderDaoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_THIRD_APP_ORDER_DAO\" (" + AppRowColumns.SQL + "\"URL\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_THIRD_APP_ORDER_DAO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserThirdAppOrderDao entity) {
        AppRowColumns.bind(stmt, entity, entity.getUrl());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserThirdAppOrderDao entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public UserThirdAppOrderDao readEntity(Cursor cursor, int offset) {
        UserThirdAppOrderDao entity = new UserThirdAppOrderDao();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserThirdAppOrderDao entity, int offset) {
        entity.setUrl(AppRowColumns.read(cursor, entity, offset));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserThirdAppOrderDao entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserThirdAppOrderDao entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(UserThirdAppOrderDao entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
