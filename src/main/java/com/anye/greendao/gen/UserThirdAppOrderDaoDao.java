/*
 * Binds the shared app-row DAO to the table USER_THIRD_APP_ORDER_DAO and to UserThirdAppOrderDao
 * entities. The eighth column, URL, is read and written through the entity's url field.
 */
package com.anye.greendao.gen;

import com.dradador.yunnanpolice.widget.bean.UserThirdAppOrderDao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_THIRD_APP_ORDER_DAO", in the form greenDAO's generator writes.
 */
public class UserThirdAppOrderDaoDao extends AppRowDao<UserThirdAppOrderDao> {

    public static final String TABLENAME = "USER_THIRD_APP_ORDER_DAO";

    /**
     * Same ordinals and columns as the other app table except the eighth, URL. The ordinals must
     * match AppRowDao's column, bind and cursor order.
     */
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
        // The two app tables differ only in the name of this eighth column.
        createTable(db, ifNotExists, TABLENAME, "URL");
    }

    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    /**
     * Gives AppRowDao.readEntity an empty entity to fill from the cursor.
     */
    @Override
    protected UserThirdAppOrderDao newEntity() {
        return new UserThirdAppOrderDao();
    }

    /**
     * Supplies the eighth bound value; a null url leaves the column NULL.
     */
    @Override
    protected String getExtra(UserThirdAppOrderDao entity) {
        return entity.getUrl();
    }

    /**
     * Receives null when the URL column is NULL.
     */
    @Override
    protected void setExtra(UserThirdAppOrderDao entity, String value) {
        entity.setUrl(value);
    }
}
