/*
 * Loads province, city and area rows into local SQLite tables from SQL statement files in the
 * app's assets, and reads them back as ProCityAreaBean lists. initProCityArea has to run before
 * the queries can return data; it refills any table whose row count is below a fixed minimum. The
 * tables are linked by ids: city.proId points to a province and area.cityId points to a city, so a
 * picker can go from provinces to cities to areas through getCityListByProId and
 * getAreaListByCityId. The one DBHelper built in the constructor serves every call.
 */
package com.lordatra.passkey_shop.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lordatra.passkey_shop.model.ProCityAreaBean;
import com.lordatra.passkey_shop.utils.FileUtils;
import com.lordatra.passkey_shop.utils.LogUtils;

import java.util.ArrayList;

/**
 * 省市区数据库操作类
 */

public class LocationDao {
    DBHelper dbHelper;

    public LocationDao(Context context) {
        dbHelper = new DBHelper(context);
    }

    /**
     * The query methods below read these column names through getColumnIndex, so renaming a column
     * here means changing them as well.
     */
    public final static String SQL_TABLE_PROVINCE_CREATE = "create table province(proId integer primary key,proName text,proIndex integer,proType text)";

    public final static String SQL_TABLE_CITY_CREATE = "create table city(cityId integer primary key,cityName text,proId integer,cityIndex text)";

    public final static String SQL_TABLE_AREA_CREATE = "create table area(areaId integer primary key,areaName text,cityId integer)";

    /**
     * 初始化省市区数据库
     */
    public void initProCityArea(Context context) {
        LogUtils.d("初始化省市区数据 ");
        long provinceCount = dbHelper.getTableRowsCount("province");
        // A count below the minimum, such as 20 rows left by an interrupted load, clears the table
        // and reloads it from scratch, so statements are never run on top of a partial set.
        if (provinceCount < 34) {
            dbHelper.clearTable("province");

            String sql = FileUtils.readAssetsFileToString(context, "sql_pro.txt");
            // Statements are split on CRLF, so the asset file must put each statement on its own
            // line ended by \r\n; lines that are blank after trimming are skipped, and the others
            // run untrimmed.
            String[] sqlArray = sql.split("\r\n");
            for (int i = 0; i < sqlArray.length; i++) {
                if (!TextUtils.isEmpty(sqlArray[i].trim()))
                    dbHelper.getWritableDatabase().execSQL(sqlArray[i]);
            }
            // Recounted only for the log; a short load is not retried here, but the next call sees
            // the low count and reloads the table.
            long m = dbHelper.getTableRowsCount("province");
            LogUtils.d("插入省数据 " + m + " 条");
        }

        // City and area tables follow the same clear-and-reload steps as provinces, each with its
        // own minimum and asset file.
        long cityCount = dbHelper.getTableRowsCount("city");
        if (cityCount < 380) {
            dbHelper.clearTable("city");

            String sql = FileUtils.readAssetsFileToString(context, "sql_city.txt");
            String[] sqlArray = sql.split("\r\n");
            for (int i = 0; i < sqlArray.length; i++) {
                if (!TextUtils.isEmpty(sqlArray[i].trim()))
                    dbHelper.getWritableDatabase().execSQL(sqlArray[i]);
            }
            long m = dbHelper.getTableRowsCount("city");
            LogUtils.d("插入市数据 " + m + " 条");
        }

        long areaCount = dbHelper.getTableRowsCount("area");
        if (areaCount < 3240) {
            dbHelper.clearTable("area");

            String sql = FileUtils.readAssetsFileToString(context, "sql_area.txt");
            String[] sqlArray = sql.split("\r\n");
            for (int i = 0; i < sqlArray.length; i++) {
                if (!TextUtils.isEmpty(sqlArray[i].trim()))
                    dbHelper.getWritableDatabase().execSQL(sqlArray[i]);
            }
            long m = dbHelper.getTableRowsCount("area");
            LogUtils.d("插入区数据 " + m + " 条");
        }

        // The helper is closed once loading ends; the query methods call getReadableDatabase again
        // before each query.
        dbHelper.close();
        LogUtils.d("省市区数据插入完成");

    }

    /**
     * 获取省列表
     *
     * @return
     */
    public ArrayList<ProCityAreaBean> getProvinceList() {
        ArrayList<ProCityAreaBean> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Reads all columns with no filter or ordering; only proId and proName are used, and
        // parentId stays unset for provinces.
        Cursor cursor = db.query("province", null, null, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ProCityAreaBean item = new ProCityAreaBean();
                item.type = ProCityAreaBean.TYPE_PRO;
                item.id = cursor.getInt(cursor.getColumnIndex("proId"));
                item.name = cursor.getString(cursor.getColumnIndex("proName"));
                list.add(item);
            }
            cursor.close();
        }

        return list;

    }

    /**
     * 根据省id获取市列表
     *
     * @param proId
     * @return
     */
    public ArrayList<ProCityAreaBean> getCityListByProId(int proId) {
        ArrayList<ProCityAreaBean> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // proId is passed as a string bind argument; a province id with no cities gives an empty
        // list.
        Cursor cursor = db.query("city", null, "proId=?", new String[]{"" + proId}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ProCityAreaBean item = new ProCityAreaBean();
                item.type = ProCityAreaBean.TYPE_CITY;
                item.parentId = cursor.getInt(cursor.getColumnIndex("proId"));
                item.id = cursor.getInt(cursor.getColumnIndex("cityId"));
                item.name = cursor.getString(cursor.getColumnIndex("cityName"));
                list.add(item);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 根据市id获取区列表
     *
     * @param cityId
     * @return
     */
    public ArrayList<ProCityAreaBean> getAreaListByCityId(int cityId) {
        ArrayList<ProCityAreaBean> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("area", null, "cityId=?", new String[]{"" + cityId}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ProCityAreaBean item = new ProCityAreaBean();
                item.type = ProCityAreaBean.TYPE_AREA;
                item.parentId = cursor.getInt(cursor.getColumnIndex("cityId"));
                item.id = cursor.getInt(cursor.getColumnIndex("areaId"));
                item.name = cursor.getString(cursor.getColumnIndex("areaName"));
                list.add(item);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 根据市名获取市id
     *
     * @param city
     * @return
     */
    public int getCityIdByName(String city) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Exact name match; if several rows share the name, only the first row's cityId is
        // returned.
        Cursor cursor = db.query("city", null, "cityName=?", new String[]{"" + city}, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            int cityId = cursor.getInt(cursor.getColumnIndex("cityId"));
            cursor.close();
            return cityId;
        }else {
            cursor.close();
            dbHelper.close();
            return -1;
        }
    }


}
