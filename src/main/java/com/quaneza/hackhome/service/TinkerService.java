/*
 * Runs a one-shot background patch check. onStartCommand starts a worker thread that downloads a
 * JSON patch description. If that description names a patch not seen before, the thread downloads
 * the patch into the app's files/patch directory, records its name in preferences and hands the
 * path to TinkerManager.loadPatch. Each start request stops itself by its own startId when its
 * thread ends, whether the check succeeded or threw. download is the HTTP helper used for both
 * fetches.
 */
package com.quaneza.hackhome.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.quaneza.hackhome.bean.patchBean;
import com.quaneza.hackhome.tinkerReporter.TinkerManager;
import com.quaneza.hackhome.utils.JsonUtils;
import com.quaneza.hackhome.utils.spUtil;
import com.tencent.tinker.lib.tinker.Tinker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 热修复补丁服务：向服务器查询补丁(patchBean)，有新补丁就下载，并交给Tinker合成
 *
 * Nothing is fetched while Tinker is not installed (TinkerManager.instalTinker has not run), since
 * no patch could be applied then. A patch whose name was already handed to Tinker is not fetched
 * again.
 */
public class TinkerService extends Service {

    /** The patch description: {"patch_name": "...", "patch_downUrl": "..."} */
    public static final String PATCH_URL = "http://www.example/app/patch.js";
    /** Name of the last patch handed to Tinker. */
    private static final String SP_PATCH_NAME = "tinker_patch_name";

    /**
     * Each call issues a new start request, and each request gets its own thread, so two quick
     * calls can run two checks side by side.
     */
    public static void runTinkerService(Context context) {
        context.startService(new Intent(context, TinkerService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding returns null.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (!Tinker.isTinkerInstalled()) {
            // Stopping by startId ends the service only if no later start request has arrived
            // since this one.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Network I/O cannot run on the main thread, so the check runs on a fresh thread and
        // onStartCommand returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    checkPatch();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even when download or parsing throws, so the service never stays alive
                    // after its check.
                    stopSelf(startId);
                }
            }
        }).start();
        // If the process is killed, the system does not restart the service to redo the check.
        return START_NOT_STICKY;
    }

    private void checkPatch() throws Exception {
        // The body is decoded as UTF-8 and mapped by Gson onto patchBean's patch_name and
        // patch_downUrl fields; an empty body gives null.
        String json = new String(download(PATCH_URL), "UTF-8");
        patchBean patch = JsonUtils.getGson().fromJson(json, patchBean.class);
        if (patch == null || TextUtils.isEmpty(patch.patch_downUrl) || TextUtils.isEmpty(patch.patch_name)) {
            return;
        }
        // Only the name is compared, so a different file served under an already recorded name is
        // not fetched again.
        if (patch.patch_name.equals(spUtil.getString(getApplicationContext(), SP_PATCH_NAME, ""))) {
            return;
        }
        File dir = new File(getFilesDir(), "patch");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Every patch is written to the same file name, so only the latest download is kept on
        // disk.
        File patchFile = new File(dir, "patch_signed.apk");
        // The whole patch is buffered in memory before anything is written.
        byte[] data = download(patch.patch_downUrl);
        OutputStream out = new FileOutputStream(patchFile);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        // The name is recorded before loadPatch, so later starts skip this patch whatever the
        // merge result turns out to be.
        spUtil.putString(getApplicationContext(), SP_PATCH_NAME, patch.patch_name);
        TinkerManager.loadPatch(patchFile.getAbsolutePath());
    }

    private static byte[] download(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Allows 7 s to connect and 15 s for any single read; exceeding either throws, and the
        // caller's catch logs it.
        conn.setConnectTimeout(7000);
        conn.setReadTimeout(15000);
        try {
            // Any status other than 200 becomes an IOException carrying the code and the URL,
            // which ends the check.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int len;
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                while ((len = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
                return bytes.toByteArray();
            } finally {
                in.close();
            }
        } finally {
            // Runs after the inner finally has closed the stream, and also on error.
            conn.disconnect();
        }
    }
}
