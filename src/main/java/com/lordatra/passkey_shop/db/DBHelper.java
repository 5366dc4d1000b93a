/*
 * Opens the local location database and, on first use, creates its province, city and area tables
 * from the SQL kept in LocationDao. It can also count the rows of a whole table or empty it.
 */
package com.lordatra.passkey_shop.db;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 省市区数据库
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "location.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs.
     */
    private static final int DB_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file does not exist yet, so these three tables are
        // made once per install.
        db.execSQL(LocationDao.SQL_TABLE_PROVINCE_CREATE);
        db.execSQL(LocationDao.SQL_TABLE_CITY_CREATE);
        db.execSQL(LocationDao.SQL_TABLE_AREA_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 表的行数；table为表名常量（province/city/area）
     */
    public long getTableRowsCount(String table) {
        // Counts with SELECT COUNT(*), so an empty table gives 0.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), table);
    }

    /**
     * 清空表；table为表名常量（province/city/area）
     */
    public void clearTable(String table) {
        // A null where clause deletes every row; the table itself stays.
        getWritableDatabase().delete(table, null, null);
    }
}
