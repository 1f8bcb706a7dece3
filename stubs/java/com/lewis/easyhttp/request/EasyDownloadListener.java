// Stand-in for the EasyHttp library (com.lewis.easyhttp), not served by any registry: only the members this app calls.
package com.lewis.easyhttp.request;

import com.liulishuo.filedownloader.FileDownloadListener;

/**
 * Listener of Easy downloads: FileDownloader's listener (pending, progress, blockComplete,
 * completed, paused, error, warn).
 */
public abstract class EasyDownloadListener extends FileDownloadListener {
}
