/*
 * Exercises MyCityDatabase on the file city.db. Two rows go in between beginTransaction and
 * endTransaction and are read back through a second helper. Further rows are then inserted,
 * queried by code and by name, updated, deleted and cleared without a transaction. names()
 * flattens a cursor into name, parent and a semicolon per row, then closes the cursor.
 */
package com.quaralix.xiangdaijiadr.database;

import android.database.Cursor;

import com.quaralix.xiangdaijiadr.AppTest;
import com.quaralix.xiangdaijiadr.bean.AMapCityBean;
import com.quaralix.xiangdaijiadr.bean.AMapCityData;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 26: the city store. */
public class MyCityDatabaseTest extends AppTest {

    private static String names(Cursor c) {
        StringBuilder s = new StringBuilder();
        // moveToNext starts before the first row, so each row is visited once. An empty cursor
        // gives "", which the tests use to mean no match.
        while (c.moveToNext()) {
            s.append(c.getString(c.getColumnIndexOrThrow("name"))).append(c.getInt(c.getColumnIndexOrThrow("parent"))).append(';');
        }
        c.close();
        return s.toString();
    }

    @Test
    public void storesCitiesInATransactionAndWithout() {
        AMapCityBean hefei = new AMapCityBean(2, "合肥市", "340100", "0551", "city", 1);
        AMapCityData data = new AMapCityData(Arrays.asList(new AMapCityBean(1, "安徽省", "340000", "", "province", 0), hefei));
        MyCityDatabase db = new MyCityDatabase(app(), "city.db", null, 1);
        db.beginTransaction();
        for (AMapCityBean bean : data.getCityBeanList()) {
            db.insert(bean);
        }
        db.endTransaction();
        // committed: a second helper on the same file sees the rows
        assertEquals("安徽省0;合肥市1;", names(new MyCityDatabase(app(), "city.db", null, 1).query()));

        assertTrue(db.insert(new AMapCityBean(3, "南京市", "320100", "025", "city", 0)) > 0);
        // Only the code is set in this probe, so the query matches on code alone and finds just
        // the new row.
        assertEquals("南京市0;", names(db.query(new AMapCityBean(0, null, "320100", null, null, 0))));
        // The row with id 2 is renamed, and update reports one row changed.
        assertEquals(1, db.update(new AMapCityBean(2, "合肥", "340100", "0551", "city", 1)));
        assertEquals("合肥1;", names(db.query("合肥")));
        // The old name no longer matches anything, so name queries are exact rather than prefix
        // matches.
        assertEquals("", names(db.query("合肥市")));
        assertEquals(1, db.delete(hefei));
        assertEquals("安徽省0;南京市0;", names(db.query()));
        // clear removes the two remaining rows and returns that count.
        assertEquals(2, db.clear());
        assertEquals("", names(db.query()));
    }
}
