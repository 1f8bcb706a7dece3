// Stand-in for the EasyHttp library (com.lewis.easyhttp), not served by any registry: only the members this app calls.
package com.lewis.easyhttp.request;

import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry point: Easy.load(context, url).asDownload(path).execute(listener) downloads url to path
 * with FileDownloader; cancelRequest(url) pauses every download started for url.
 */
public class Easy {

    private static final Map<String, List<Integer>> TASK_IDS = new HashMap<>();

    public static LoadRequest load(Context context, String url) {
        FileDownloader.setup(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        return new LoadRequest(url);
    }

    public static void cancelRequest(String url) {
        List<Integer> ids;
        synchronized (TASK_IDS) {
            ids = TASK_IDS.remove(url);
        }
        if (ids != null) {
            for (int id : ids) {
                FileDownloader.getImpl().pause(id);
            }
        }
    }

    static void started(String url, int taskId) {
        synchronized (TASK_IDS) {
            List<Integer> ids = TASK_IDS.get(url);
            if (ids == null) {
                ids = new ArrayList<>();
                TASK_IDS.put(url, ids);
            }
            if (!ids.contains(taskId)) {
                ids.add(taskId);
            }
        }
    }
}
