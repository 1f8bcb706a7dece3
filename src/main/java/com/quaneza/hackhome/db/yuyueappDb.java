/*
 * Treats table yuyueapp from yuyueAppDbHelp as a collection of app ID strings: add one, delete
 * one, delete all, and test membership. Each method opens the database from the helper, closes it
 * before returning, and reports the outcome as a boolean.
 */
package com.quaneza.hackhome.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class yuyueappDb {

    yuyueAppDbHelp helper;
    Cursor cursor;

    public yuyueappDb(Context context) {
        this.helper = new yuyueAppDbHelp(context);
    }

    /**
     * insert returns -1 on failure, so true means a row was written. Nothing prevents duplicates,
     * so adding the same ID twice gives two rows.
     */
    public boolean add(String appID){
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("appID", appID);
        long result = db.insert("yuyueapp", null, values);
        db.close();
        return result != -1;
    }

    /**
     * Removes every row with that ID, so one call clears all duplicates left by repeated add
     * calls. Returns false when no row matched.
     */
    public boolean delete(String appID){
        SQLiteDatabase db = helper.getWritableDatabase();
        int result = db.delete("yuyueapp", " appID =?", new String[] { appID });
        db.close();
        return result > 0;
    }

    /**
     * Returns false on an already empty table, even though nothing failed.
     */
    public boolean deleteAll(){
        SQLiteDatabase db = helper.getWritableDatabase();
        int result = db.delete("yuyueapp", null, null);
        db.close();
        return result > 0;
    }

    /**
     * Returns true if at least one row matches. One moveToNext is enough to tell an empty result
     * from a non-empty one.
     */
    public boolean find(String appID){
        SQLiteDatabase db = helper.getReadableDatabase();
        cursor = db.query("yuyueapp", null, "appID=?", new String[] { appID }, null, null, null);
        if (cursor != null) {
            boolean found = cursor.moveToNext();
            cursor.close();
            db.close();
            return found;
        }
        else{
            System.out.println("yugaodata出错");
            db.close();
            return false;
        }

    }

}
