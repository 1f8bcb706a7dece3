// Stand-in for the LitePal library (org.litepal), not served by any registry: only the members this app calls.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the SQLite database behind DataSupport. The application calls initialize(Context) once in
 * its onCreate, before any model is saved or read; tables are made when a model class is first used.
 */
public class LitePal {

    public static final String DATABASE_NAME = "litepal.db";

    private static volatile Store store;

    public static void initialize(Context context) {
        Store old = store;
        store = new Store(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        if (old != null) {
            old.helper.close();
        }
    }

    /**
     * The open database and the names of the tables already made in it. For org.litepal.crud.
     */
    public static Store getStore() {
        Store s = store;
        if (s == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        return s;
    }

    public static class Store {
        final SQLiteOpenHelper helper;
        /** Tables made (or given their missing columns) in this database; guarded by this Store. */
        public final Set<String> tables = new HashSet<>();

        Store(Context context) {
            helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }

        public SQLiteDatabase getDatabase() {
            return helper.getWritableDatabase();
        }
    }
}
