// Stand-in for the xUtils 2 library (com.lidroid.xutils), not served by any registry: only the members this app calls.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One request sent by HttpUtils: run() executes it on a pool thread and hands the outcome to the
 * callback on the main thread. Without a download target the body is read as an UTF-8 String
 * (or the charset the response names); with one it is saved to that file.
 */
public class HttpHandler<T> implements Runnable {

    /**
     * Progress is posted at this fixed interval, unlike xUtils, which uses the rate set on the
     * RequestCallBack.
     */
    private static final long LOADING_INTERVAL_MS = 500;

    private final HttpClient client;
    private final HttpUriRequest request;
    private final HttpContext context;
    private final RequestCallBack<T> callBack;
    private final File target;
    private final boolean autoResume;
    private final boolean autoRename;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public HttpHandler(HttpClient client, HttpUriRequest request, HttpContext context, RequestCallBack<T> callBack,
                       File target, boolean autoResume, boolean autoRename) {
        this.client = client;
        this.request = request;
        this.context = context;
        this.callBack = callBack;
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
    }

    /**
     * Aborts the request; no further callbacks are delivered.
     */
    public void cancel() {
        cancelled = true;
        request.abort();
    }

    @Override
    public void run() {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        try {
            // A single attempt: any IOException fails the request here, whereas xUtils retries
            // failed requests through its retry handler.
            HttpResponse response = client.execute(request, context);
            int code = response.getStatusLine().getStatusCode();
            final String reason = response.getStatusLine().getReasonPhrase();
            HttpEntity entity = response.getEntity();
            if (code >= 300) {
                EntityUtils.consume(entity);
                fail(new HttpException(code + " " + reason), reason);
                return;
            }
            Object result;
            if (target == null) {
                result = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
            } else {
                result = save(response, entity, code == 206);
            }
            @SuppressWarnings("unchecked")
            final ResponseInfo<T> info = new ResponseInfo<T>((T) result);
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(info);
                }
            });
        } catch (IOException e) {
            if (!cancelled) {
                fail(new HttpException(e), e.getMessage());
            }
        } catch (RuntimeException e) {
            if (!cancelled) {
                fail(new HttpException(e), e.getMessage());
            }
        }
    }

    private File save(HttpResponse response, HttpEntity entity, boolean partial) throws IOException {
        File file = target;
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        boolean append = autoResume && partial && file.exists();
        long current = append ? file.length() : 0;
        long total = -1;
        if (entity != null && entity.getContentLength() >= 0) {
            total = current + entity.getContentLength();
        }
        OutputStream out = new FileOutputStream(file, append);
        try {
            if (entity != null) {
                InputStream in = entity.getContent();
                try {
                    byte[] buffer = new byte[8192];
                    long last = System.nanoTime();
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        current += n;
                        long now = System.nanoTime();
                        if ((now - last) / 1000000 >= LOADING_INTERVAL_MS && current != total) {
                            last = now;
                            loading(total, current);
                        }
                    }
                } finally {
                    in.close();
                }
            }
        } finally {
            out.close();
        }
        loading(total < 0 ? current : total, current);
        if (autoRename) {
            String name = fileNameOf(response);
            if (name != null && !name.equals(file.getName())) {
                File renamed = new File(parent, name);
                if (file.renameTo(renamed)) {
                    file = renamed;
                }
            }
        }
        return file;
    }

    /**
     * The filename named by the Content-Disposition header, or null.
     */
    private static String fileNameOf(HttpResponse response) {
        Header header = response.getFirstHeader("Content-Disposition");
        if (header == null) {
            return null;
        }
        for (String part : header.getValue().split(";")) {
            String p = part.trim();
            if (p.toLowerCase().startsWith("filename=")) {
                String name = p.substring("filename=".length()).trim();
                if (name.startsWith("\"") && name.endsWith("\"") && name.length() >= 2) {
                    name = name.substring(1, name.length() - 1);
                }
                name = new File(name).getName();
                return name.length() == 0 ? null : name;
            }
        }
        return null;
    }

    private void loading(final long total, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                // isUploading is always false, and only download progress is reported in this
                // stub. xUtils also reports the progress of sending the request body, with true.
                callBack.onLoading(total, current, false);
            }
        });
    }

    private void fail(final HttpException error, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }

    private void post(final Runnable r) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    r.run();
                }
            }
        });
    }
}
