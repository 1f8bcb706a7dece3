/*
 * Persists DownloadInfo records through Cupboard in the database from downLoadDbHelp. It can add a
 * record, delete one by id, delete all, and read all. Each method gets the database from the
 * helper itself, so the helper is the only shared state. Failures are printed: add signals them
 * with -1 and findAll with null, while the deletes give no sign.
 */
package com.quaneza.hackhome.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quaneza.hackhome.mydownloadManager.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.QueryResultIterable;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

public class downLoadData {

    private downLoadDbHelp helper;

    public downLoadData(Context context){
        this.helper = new downLoadDbHelp(context);
    }

    /**
     * Returns the id Cupboard's put reports for the record, or -1 when the put throws.
     */
    public long addDownloadinfo( DownloadInfo downloadinfo){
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
            cupboard().withDatabase(db).delete(DownloadInfo.class, "id = ?", String.valueOf(appID));
            db.close();
        } catch (Exception e){
            e.printStackTrace();
        }
    }



    public void deleteAll(){
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            //delete数据，删除表中的信息
            cupboard().withDatabase(db).delete(DownloadInfo.class,null);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    //取所有数据
    public List<DownloadInfo> findAll(){
        List<DownloadInfo>  downloadList = new ArrayList<DownloadInfo>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = cupboard().withDatabase(db).query(DownloadInfo.class).getCursor();
        } catch (Exception e){
            e.printStackTrace();
        };
        if(cursor != null){
            // Each cursor row is mapped to a new DownloadInfo. Closing the iterable closes the
            // cursor underneath.
            QueryResultIterable<DownloadInfo> itr = cupboard().withCursor(cursor).iterate(DownloadInfo.class);
            for (DownloadInfo downloadInfo : itr) {
                downloadList.add(downloadInfo);
            }
            itr.close(); // IMPORTANT to close the cursor!
        }else{
            downloadList = null;
        }

        return downloadList;
    }
}
