// Stand-in for the EasyHttp library (com.lewis.easyhttp), not served by any registry: only the members this app calls.
package com.lewis.easyhttp.request;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * A download of a URL to a file.
 */
public class DownloadRequest {

    private final String url;
    private final String path;

    DownloadRequest(String url, String path) {
        this.url = url;
        this.path = path;
    }

    /**
     * Starts the download with FileDownloader; the listener gets its callbacks (on the main
     * thread, blockComplete on a worker thread).
     */
    public void execute(EasyDownloadListener listener) {
        BaseDownloadTask task = FileDownloader.getImpl().create(url).setPath(path).setListener(listener);
        Easy.started(url, task.start());
    }
}
