package com.quaneza.hackhome.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaneza.hackhome.mydownloadManager.DownloadInfo;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

/**
 * Database of the download list (DownloadInfo rows, one per download), written through Cupboard
 * by downLoadData.
 */
public class downLoadDbHelp extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "downloadinfo.db";
    private static final int DATABASE_VERSION = 1;

    static {
        cupboard().register(DownloadInfo.class);
    }

    public downLoadDbHelp(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        cupboard().withDatabase(db).createTables();
    }

    /**
     * Adds the columns and tables a newer DownloadInfo needs; existing rows are kept.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        cupboard().withDatabase(db).upgradeTables();
    }
}
