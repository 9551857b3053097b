/*
 * Stores DownloadInfo records in one SQLite table and reads them back. Every instance made from
 * the same application context uses one SQLiteOpenHelper, so they share one open database; a
 * different application context makes a new helper. The nineteen text fields are handled as an
 * array: TEXT names the columns, text() reads the fields in that order and setText() writes them
 * back by index, so the three must keep the same order. The five number columns are written by
 * values() and read one by one in query(). Every lookup goes through query(), which sorts by
 * downloadId.
 */
package com.zaldavan.orm.lib.cibase.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaldavan.orm.base.dl.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloads, kept in the database "orm_download".
 */
public class DownloadResolver {
    private static final String TABLE = "download";
    /**
     * Column names of the text fields, index for index with text() and setText(); a new field goes
     * at the same place in all three, and the table is built from this list only when the database
     * file is first created.
     */
    private static final String[] TEXT = {"url", "title", "picUrl", "resId", "groupId", "groupName", "groupPicUrl",
            "tag", "extend1", "extend2", "extend3", "extend4", "extend5", "extend6", "extend7", "extend8", "extend9",
            "extend10", "localPath"};
    /** The app's one helper, and so one open database, which every resolver made for that app shares. */
    private static Context sharedContext;
    private static SQLiteOpenHelper shared;
    private final SQLiteOpenHelper helper;

    public DownloadResolver(Context context) {
        // The class lock makes the check and the replacement of the shared helper one step when
        // resolvers are made on several threads.
        synchronized (DownloadResolver.class) {
            // Compared by identity; the application context of one app is the same object each
            // time, so only the first resolver, or one made for another application context,
            // builds a helper.
            if (sharedContext != context.getApplicationContext()) {
                sharedContext = context.getApplicationContext();
                // onCreate runs only when the database file is new; onUpgrade has nothing to do
                // while the version stays 1.
                shared = new SQLiteOpenHelper(sharedContext, "orm_download", null, 1) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                        // AUTOINCREMENT keeps SQLite from handing out the id of a deleted row
                        // again.
                        StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE
                                + " (downloadId INTEGER PRIMARY KEY AUTOINCREMENT, fileType INTEGER, handleType INTEGER,"
                                + " status INTEGER, soFar INTEGER, fileSize INTEGER");
                        for (String column : TEXT) sql.append(", ").append(column).append(" TEXT");
                        db.execSQL(sql.append(")").toString());
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                };
            }
            // Each resolver keeps the helper current when it was made, even if a later one is
            // built for another context.
            helper = shared;
        }
    }

    /** Marks every download that was under way as paused. */
    public void pauseAll() {
        ContentValues values = new ContentValues();
        // Rows above zero, which are the start (1) and progress (3) states set in DownloadService,
        // become -2; complete (-3) and failed (-1) rows stay as they are.
        values.put("status", -2);
        helper.getWritableDatabase().update(TABLE, values, "status > 0", null);
    }

    public boolean isHasInfors(String url) {
        return queryDownloadInfoByUrl(url) != null;
    }

    /** Those of resIds that a download has. */
    public List<String> queryAllResIdExist(List<String> resIds) {
        // Reads every row and keeps each matching resId once, in downloadId order; resIds without
        // a download are left out. Example: rows with resId b, a, b and resIds [a, b, c] give [b,
        // a].
        List<String> found = new ArrayList<>();
        for (DownloadInfo info : queryAll()) {
            if (resIds.contains(info.resId) && !found.contains(info.resId)) found.add(info.resId);
        }
        return found;
    }

    public DownloadInfo queryDownloadInfoByUrl(String url) {
        // Rows are sorted by downloadId, so with a repeated url the oldest row is returned; null
        // when there is none.
        List<DownloadInfo> infos = query("url = ?", url);
        return infos.isEmpty() ? null : infos.get(0);
    }

    public DownloadInfo queryById(int downloadId) {
        List<DownloadInfo> infos = query("downloadId = ?", String.valueOf(downloadId));
        return infos.isEmpty() ? null : infos.get(0);
    }

    public List<DownloadInfo> queryAll() {
        // A null where and no args read every row.
        return query(null);
    }

    /** Stores a new download and sets its downloadId. */
    public void insert(DownloadInfo info) {
        // SQLiteDatabase.insert returns the new rowid, which is downloadId since that column is
        // INTEGER PRIMARY KEY; on failure it returns -1.
        info.downloadId = (int) helper.getWritableDatabase().insert(TABLE, null, values(info));
    }

    public void update(DownloadInfo info) {
        // Writes every column but downloadId, matched by it; no row changes if that id is not
        // stored.
        helper.getWritableDatabase().update(TABLE, values(info), "downloadId = ?", new String[] {String.valueOf(info.downloadId)});
    }

    public void delete(int downloadId) {
        helper.getWritableDatabase().delete(TABLE, "downloadId = ?", new String[] {String.valueOf(downloadId)});
    }

    private List<DownloadInfo> query(String where, String... args) {
        List<DownloadInfo> infos = new ArrayList<>();
        // try-with-resources closes the cursor even when getColumnIndexOrThrow throws for a
        // missing column.
        try (Cursor c = helper.getReadableDatabase().query(TABLE, null, where, args, null, null, "downloadId")) {
            while (c.moveToNext()) {
                DownloadInfo info = new DownloadInfo();
                info.downloadId = c.getInt(c.getColumnIndexOrThrow("downloadId"));
                info.fileType = c.getInt(c.getColumnIndexOrThrow("fileType"));
                info.handleType = c.getInt(c.getColumnIndexOrThrow("handleType"));
                info.status = c.getInt(c.getColumnIndexOrThrow("status"));
                info.soFar = c.getLong(c.getColumnIndexOrThrow("soFar"));
                info.fileSize = c.getLong(c.getColumnIndexOrThrow("fileSize"));
                String[] text = new String[TEXT.length];
                // Fills the array in TEXT order, the order setText expects.
                for (int i = 0; i < TEXT.length; i++) text[i] = c.getString(c.getColumnIndexOrThrow(TEXT[i]));
                setText(info, text);
                infos.add(info);
            }
        }
        return infos;
    }

    private static String[] text(DownloadInfo i) {
        return new String[] {i.url, i.title, i.picUrl, i.resId, i.groupId, i.groupName, i.groupPicUrl, i.tag,
                i.extend1, i.extend2, i.extend3, i.extend4, i.extend5, i.extend6, i.extend7, i.extend8, i.extend9,
                i.extend10, i.localPath};
    }

    private static void setText(DownloadInfo i, String[] t) {
        // Indices follow TEXT: t[0] is url, t[7] tag, t[8] to t[17] extend1 to extend10, t[18]
        // localPath.
        i.url = t[0]; i.title = t[1]; i.picUrl = t[2]; i.resId = t[3]; i.groupId = t[4]; i.groupName = t[5];
        i.groupPicUrl = t[6]; i.tag = t[7]; i.extend1 = t[8]; i.extend2 = t[9]; i.extend3 = t[10];
        i.extend4 = t[11]; i.extend5 = t[12]; i.extend6 = t[13]; i.extend7 = t[14]; i.extend8 = t[15];
        i.extend9 = t[16]; i.extend10 = t[17]; i.localPath = t[18];
    }

    private static ContentValues values(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("fileType", info.fileType);
        values.put("handleType", info.handleType);
        values.put("status", info.status);
        values.put("soFar", info.soFar);
        values.put("fileSize", info.fileSize);
        String[] text = text(info);
        // text(info)[i] is stored under TEXT[i]; a null field is stored as NULL.
        for (int i = 0; i < TEXT.length; i++) values.put(TEXT[i], text[i]);
        return values;
    }
}
