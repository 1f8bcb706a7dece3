/*
 * Reads and writes the giftishave table that gifthaveDbHelp creates, mapping an app ID to a gift
 * flag. add inserts a row, find returns the flag from the first matching row or -1, and getCount
 * counts all rows. find keeps its cursor and result in the fields cursor and giftmark, so
 * concurrent calls on one instance would share them.
 */
package com.quaneza.hackhome.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class gifthaveDb {

    private gifthaveDbHelp helper;
    private int giftmark;
    Cursor cursor;

    public gifthaveDb(Context context) {
        this.helper = new gifthaveDbHelp(context);
    }

    /**
     * Always inserts, never replaces, because the table has no unique constraint on appID. A
     * second call with the same appID adds another row, and find then reads whichever matching row
     * the cursor returns first.
     */
    public void add(int appID, int isgiftexit) {


        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.execSQL("insert into giftishave (appID,isgiftexit) values (?,?)", new Object[] { appID, isgiftexit });
        } catch (SQLException e) {
            e.printStackTrace();
        }
        db.close();
    }

    /**
     * Returns -1 when no row matches or the query throws. Both columns are declared varchar, and
     * getInt converts the stored value, so a stored 1 reads back as 1.
     */
    public int find(int appID){
        SQLiteDatabase db = helper.getReadableDatabase();
        giftmark = -1;
        try {
            cursor = db.rawQuery("select isgiftexit from giftishave where appID=?", new String[] {String.valueOf(appID)});
        } catch (SQLException e){
            e.printStackTrace();
            cursor = null;
        }
        if (cursor == null){
            return giftmark;
        }
        else{
            boolean result = cursor.moveToNext();
            if (result){
                giftmark = cursor.getInt(0);
            }
            cursor.close();
            db.close();
            return giftmark;
        }


    }

    /**
     * 获取表中的记录数
     */
    public Long getCount() {
        Cursor cursor = helper.getReadableDatabase().rawQuery("select count(*)from giftishave", null);
        // moveToFirst places the cursor on the single row count(*) always yields. getLong(0) needs
        // that position to read a value.
        cursor.moveToFirst(); //这步不能少
        Long count = cursor.getLong(0);
        cursor.close();
        return count;
    }

}
