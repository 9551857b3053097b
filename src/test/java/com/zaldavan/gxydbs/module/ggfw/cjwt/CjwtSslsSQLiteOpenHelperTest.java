/*
 * Checks that the records table made by CjwtSslsSQLiteOpenHelper returns LIKE matches newest first
 * when the query orders by descending id.
 */
package com.zaldavan.gxydbs.module.ggfw.cjwt;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.zaldavan.gxydbs.base.model.GlobalVar.class)   // no start load left in flight for the next test
public class CjwtSslsSQLiteOpenHelperTest {

    @Test
    public void searchHistoryComesBackNewestFirst() {
        SQLiteDatabase db = new CjwtSslsSQLiteOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("insert into records(name) values(?)", new Object[]{"增值税"});
        db.execSQL("insert into records(name) values(?)", new Object[]{"个人所得税"});
        // Both names contain 税, so both match; the later insert has the higher id and comes back
        // first.
        Cursor c = db.rawQuery("select id as _id,name from records where name like ? order by id desc ", new String[]{"%税%"});
        c.moveToFirst();
        assertEquals("个人所得税", c.getString(1));
        c.moveToNext();
        assertEquals("增值税", c.getString(1));
        c.close();
        db.close();
    }
}
