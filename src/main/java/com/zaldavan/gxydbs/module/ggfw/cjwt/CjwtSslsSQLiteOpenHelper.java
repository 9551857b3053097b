/*
 * Opens the YDBS SQLite database that holds the search history table, whose rows are an
 * autoincrement id and a name.
 */
package com.zaldavan.gxydbs.module.ggfw.cjwt;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CjwtSslsSQLiteOpenHelper extends SQLiteOpenHelper {

    private static String dbFileName = "temp.db";
    private static Integer dbVersion = 1;

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建搜索历史表
        db.execSQL("create table records(id integer primary key autoincrement,name varchar(200))");

    }

    public CjwtSslsSQLiteOpenHelper(Context context){
        // The name passed here, not dbFileName, sets which database file is opened.
        super(context, "YDBS", null, dbVersion);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 当为数据库设置了新版本会执行
    }


}
