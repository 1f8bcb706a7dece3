// Stand-in for the EasyHttp library (com.lewis.easyhttp), not served by any registry: only the members this app calls.
package com.lewis.easyhttp.request;

/**
 * A URL given to Easy.load.
 */
public class LoadRequest {

    private final String url;

    LoadRequest(String url) {
        this.url = url;
    }

    /**
     * Download the URL to the file at path.
     */
    public DownloadRequest asDownload(String path) {
        return new DownloadRequest(url, path);
    }
}
