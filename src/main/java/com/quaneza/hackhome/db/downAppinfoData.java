/*
 * Stores and reads AppInfo rows through Cupboard on a database opened by downAppinfoDbHelp: one
 * put, one delete by ID and one lookup by ID. Exceptions are caught and printed, not thrown, so
 * callers see -1 or null instead.
 */
package com.quaneza.hackhome.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quaneza.hackhome.bean.AppInfo;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

public class downAppinfoData {
    private  downAppinfoDbHelp helper;


    public downAppinfoData(Context context){
        this.helper = new downAppinfoDbHelp(context);
    }

    //存一条数据，单表
    public long addDownloadinfo( AppInfo downloadinfo){
        long resultid = 0;
        SQLiteDatabase db = helper.getWritableDatabase();

        try {
            resultid = cupboard().withDatabase(db).put(downloadinfo);
        } catch (Exception e){
            e.printStackTrace();
            resultid = -1;
        };

        return resultid;

    }

    public void delete( int appID){

        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            //delete数据，删除表中的信息
            cupboard().withDatabase(db).delete(AppInfo.class, "ID = ?", String.valueOf(appID));
            db.close();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    //取一条数据，单表
    public AppInfo gettheappinfo( int appid){
        SQLiteDatabase db = helper.getReadableDatabase();
        AppInfo donwloadinfo = null;
        try {
            donwloadinfo =
                    cupboard().withDatabase(db).query(AppInfo.class).withSelection("ID = ?",
                            String.valueOf(appid)).get();
        } catch (Exception e){
            e.printStackTrace();
        };
        return donwloadinfo;
    }

}
