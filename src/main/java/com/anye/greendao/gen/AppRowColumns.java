package com.anye.greendao.gen;

import android.database.Cursor;

import com.dradador.yunnanpolice.widget.bean.AppRow;

import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * Binds and reads the columns both app tables share (_id to APP_TYPE, columns 1 to 7); each table's
 * own column comes eighth.
 */
final class AppRowColumns {
    static final String SQL = "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,\"APP_ID\" INTEGER,\"TITLE\" TEXT,\"ICON\" TEXT,"
            + "\"START_PAGE\" TEXT,\"POWER\" INTEGER NOT NULL,\"APP_TYPE\" TEXT,";

    private AppRowColumns() {
    }

    static void bind(DatabaseStatement stmt, AppRow row, String extra) {
        stmt.clearBindings();
        bindLong(stmt, 1, row.getId());
        bindLong(stmt, 2, row.getAppId());
        bindString(stmt, 3, row.getTitle());
        bindString(stmt, 4, row.getIcon());
        bindString(stmt, 5, row.getStartPage());
        stmt.bindLong(6, row.getPower());
        bindString(stmt, 7, row.getAppType());
        bindString(stmt, 8, extra);
    }

    /** Reads the shared columns and returns the table's own one. */
    static String read(Cursor cursor, AppRow row, int offset) {
        row.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        row.setAppId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        row.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        row.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        row.setStartPage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        row.setPower(cursor.getInt(offset + 5));
        row.setAppType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        return cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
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
