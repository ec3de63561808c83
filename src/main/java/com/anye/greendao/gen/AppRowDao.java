/*
 * Maps the shared seven-column app row, plus one eighth text column that differs per table,
 * between SQLite and AppRow entities for greenDAO. Static createTable and dropTable build the DDL
 * for a named table. bindValues writes an entity's fields into statement slots 1 to 8, and
 * readEntity reads cursor columns offset to offset+7 in the same order. Subclasses supply the
 * entity instance and the eighth column's getter and setter. The _id column is the key and is
 * filled back into the entity after an insert.
 */
package com.anye.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dradador.yunnanpolice.widget.bean.AppRow;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * What both app tables' DAOs share: the columns _id to APP_TYPE (1 to 7), with each table's own
 * column eighth.
 */
abstract class AppRowDao<T extends AppRow> extends AbstractDao<T, Long> {

    AppRowDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * The column order here must match the bind indices and cursor offsets below and the
     * subclasses' Properties ordinals. For example, (db, true, "T", "URL") runs CREATE TABLE IF
     * NOT EXISTS "T" (... ,"URL" TEXT);.
     */
    static void createTable(Database db, boolean ifNotExists, String table, String extraColumn) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + table + "\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,\"APP_ID\" INTEGER,\"TITLE\" TEXT,\"ICON\" TEXT,"
                + "\"START_PAGE\" TEXT,\"POWER\" INTEGER NOT NULL,\"APP_TYPE\" TEXT,\"" + extraColumn + "\" TEXT);");
    }

    static void dropTable(Database db, boolean ifExists, String table) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + table + "\"");
    }

    protected abstract T newEntity();

    protected abstract String getExtra(T entity);

    protected abstract void setExtra(T entity, String value);

    @Override
    protected final void bindValues(DatabaseStatement stmt, T entity) {
        // Clearing first means a null field leaves its slot unbound, so it is stored as NULL
        // rather than as the previous entity's value.
        stmt.clearBindings();
        bindLong(stmt, 1, entity.getId());
        bindLong(stmt, 2, entity.getAppId());
        bindString(stmt, 3, entity.getTitle());
        bindString(stmt, 4, entity.getIcon());
        bindString(stmt, 5, entity.getStartPage());
        // power is a primitive int and POWER is NOT NULL, so it is always bound.
        stmt.bindLong(6, entity.getPower());
        bindString(stmt, 7, entity.getAppType());
        bindString(stmt, 8, getExtra(entity));
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, T entity) {
        // Wraps the raw statement so that both overloads share one binding order.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public T readEntity(Cursor cursor, int offset) {
        T entity = newEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, T entity, int offset) {
        entity.setId(readKey(cursor, offset));
        entity.setAppId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStartPage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // POWER is NOT NULL, so it is read without a null check.
        entity.setPower(cursor.getInt(offset + 5));
        entity.setAppType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        setExtra(entity, cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(T entity, long rowId) {
        // Stores SQLite's new row id in the entity, so getKey and hasKey see it afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(T entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(T entity) {
        // Expects a non-null entity; an entity counts as stored once its id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    private static void bindLong(DatabaseStatement stmt, int index, Long value) {
        if (value != null) {
            stmt.bindLong(index, value);
        }
    }

    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }
}
