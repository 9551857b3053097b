/*
 * Keeps a local SQLite cache of conversation records in the single table sql_Sgyzx, with rows
 * looked up and updated by the djxh column. The constructor opens a writable database and stores
 * it in a field that the insert, query and update methods all use, so closeDatabase must come
 * after the last of those calls. Rows go in from an SgyzxBean by column position, come back out as
 * new beans filtered by djxh, and are changed in place by djxh.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SgysjHc extends SQLiteOpenHelper{
	/**
	 * Opened once in the constructor and shared by every data method below; after closeDatabase
	 * the helper can no longer be used for data calls.
	 */
	SQLiteDatabase database;

	public SgysjHc(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// The factory argument is not passed on; null is given, so the default cursor is used.
		// Calling getWritableDatabase right away runs onCreate the first time this database name
		// is opened.
		super(context, name, null, version);
		database = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// Every column except the autoincrement _id is text, and insertSgyzx relies on this exact
		// column order.
		db.execSQL("create table sql_Sgyzx(" +
				"_id integer primary key AUTOINCREMENT,"+
				"huatiXuhao varchar(30), " +
				"textNr varchar(500), " +
				"sgyDm varchar(30)," +
				"djxh varchar(30)," +
				"date varchar(30)," +
				"flagHf varchar(60)," +
				"nsrmc varchar(60)," +
				"sgymc varchar(60)," +
				"isNewmess varchar(200)," +
				"sfyhf varchar(6)" +
				" )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	public void insertSgyzx(SgyzxBean sbc) {
		// The leading null lets SQLite assign _id; the ten values are matched to columns by
		// position, so sgymc receives getSgyDmMc and isNewmess receives isNewMessage.
		database.execSQL("insert into sql_Sgyzx values(null,?,?,?,?,?,?,?,?,?,?)", new String[] {sbc.getHuatiXuhao(),sbc.getTextNr(),sbc.getSgyDm(),sbc.getDjxh(),
				sbc.getDate(),sbc.getFlagHf(),sbc.getNsrmc(),sbc.getSgyDmMc(),sbc.isNewMessage(),sbc.getSfyhf()});
	}
	
	public List<SgyzxBean> queryByDjxh(String djxh){
		List<SgyzxBean> sbc = new ArrayList<SgyzxBean>();
		
		// A null projection returns all columns, and the reads below look each one up by name, so
		// they do not depend on column order.
		Cursor cursor = database.query("sql_Sgyzx", null,
				"djxh=? ", new String[]{djxh},null,null,null);
        if (cursor!= null) {
        	 while (cursor.moveToNext()) {
        		 SgyzxBean bean = new SgyzxBean();
        		 bean.setDate(cursor.getString(cursor.getColumnIndex("date")));
        		 bean.setDjxh(cursor.getString(cursor.getColumnIndex("djxh")));
        		 bean.setFlagHf(cursor.getString(cursor.getColumnIndex("flagHf")));
        		 bean.setHuatiXuhao(cursor.getString(cursor.getColumnIndex("huatiXuhao")));
        		 bean.setSgyDm(cursor.getString(cursor.getColumnIndex("sgyDm")));
        		 bean.setTextNr(cursor.getString(cursor.getColumnIndex("textNr")));
        		 bean.setNsrmc(cursor.getString(cursor.getColumnIndex("nsrmc")));
        		 bean.setSfyhf(cursor.getString(cursor.getColumnIndex("sfyhf")));
        		 bean.setNewMessage(cursor.getString(cursor.getColumnIndex("isNewmess")));
        		 // The same nsrmc column also fills the separate nsrMc field, so after a query
        		 // both getters return the stored name.
        		 bean.setNsrMc(cursor.getString(cursor.getColumnIndex("nsrmc")));
        		 bean.setSgyDmMc(cursor.getString(cursor.getColumnIndex("sgymc")));
        		 sbc.add(bean);
        	 }
        }
        else {
        	sbc = null;
		}
        cursor.close();
		
		return sbc;
	}
	
	/**
	 * Overwrites only these four columns on every row whose djxh equals the bean's; the other
	 * columns keep their stored values, and nothing is inserted when no row matches.
	 */
	public void updateSgyzx(SgyzxBean sbc) {
		ContentValues values = new ContentValues();
			values.put("isNewmess", sbc.isNewMessage());
			values.put("textNr", sbc.getTextNr());
			values.put("date", sbc.getDate());
			values.put("nsrmc", sbc.getNsrmc());
		database.update("sql_Sgyzx", values, "djxh=?", new String[] {sbc.getDjxh()});
	}
	
	public void closeDatabase() {
		database.close();
	}

}
