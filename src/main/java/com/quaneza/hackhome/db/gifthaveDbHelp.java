/*
 * Opens thegifthave.db at version 1 and creates table giftishave with an autoincrement _id and
 * varchar columns appID and isgiftexit. onUpgrade is empty, so raising the version alters nothing.
 */
package com.quaneza.hackhome.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class gifthaveDbHelp extends SQLiteOpenHelper {

    public gifthaveDbHelp(Context context) {
        super(context, "thegifthave.db", null, 1);

    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table giftishave (_id integer primary key autoincrement,appID varchar(20),isgiftexit varchar(20))");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
