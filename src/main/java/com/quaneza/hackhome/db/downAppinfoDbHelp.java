package com.quaneza.hackhome.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaneza.hackhome.bean.AppInfo;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

/**
 * Database of the games being downloaded (AppInfo rows), written through Cupboard by
 * downAppinfoData. DownloadManager deletes "downappinfo.db" by name when a write fails and opens a
 * new one.
 */
public class downAppinfoDbHelp extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "downappinfo.db";
    private static final int DATABASE_VERSION = 1;

    static {
        cupboard().register(AppInfo.class);
    }

    public downAppinfoDbHelp(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        cupboard().withDatabase(db).createTables();
    }

    /**
     * Adds the columns and tables a newer AppInfo needs; existing rows are kept.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        cupboard().withDatabase(db).upgradeTables();
    }
}
