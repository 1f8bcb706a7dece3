/*
 * Opens yuyueApps.db at version 1 and creates table yuyueapp with an autoincrement _id and one
 * varchar appID column. onUpgrade is empty, so raising the version changes no schema.
 */
package com.quaneza.hackhome.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class yuyueAppDbHelp extends SQLiteOpenHelper {

    public yuyueAppDbHelp(Context context) {
        super(context, "yuyueApps.db", null, 1);

    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table yuyueapp (_id integer primary key autoincrement, appID varchar(20))");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
