// Stand-in for the xUtils 2 library (com.lidroid.xutils), not served by any registry: only the members this app calls.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Body fields of a POST. String fields alone go out as an UTF-8 url-encoded form; once a File
 * field is added the whole body is multipart/form-data.
 */
public class RequestParams {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final List<NameValuePair> stringParams = new ArrayList<>();
    private final List<Object[]> allParams = new ArrayList<>(); // {name, String or File} in order
    private boolean hasFile;

    public void addBodyParameter(String name, String value) {
        stringParams.add(new BasicNameValuePair(name, value));
        allParams.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        // Parts keep the order of the calls here, and a repeated name adds another part. xUtils
        // keeps files in a map by name, so a repeated name replaces the earlier file, and it
        // writes text parts before file parts.
        allParams.add(new Object[]{name, file});
        hasFile = true;
    }

    /**
     * The body entity for these fields.
     */
    public HttpEntity getEntity() {
        if (hasFile) {
            return new MultipartEntity(allParams);
        }
        // With no fields at all this gives an empty form body. xUtils returns a null entity in
        // that case, so its POST carries no body.
        try {
            return new UrlEncodedFormEntity(stringParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * multipart/form-data body: text parts as UTF-8, file parts as application/octet-stream named
     * by the file's name.
     */
    private static class MultipartEntity extends AbstractHttpEntity {

        private final String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
        private final List<byte[]> heads = new ArrayList<>();
        private final List<Object> bodies = new ArrayList<>(); // byte[] or File
        private final byte[] closing;

        MultipartEntity(List<Object[]> params) {
            setContentType("multipart/form-data; boundary=" + boundary);
            for (Object[] param : params) {
                String name = (String) param[0];
                StringBuilder head = new StringBuilder();
                head.append("--").append(boundary).append("\r\n");
                if (param[1] instanceof File) {
                    File file = (File) param[1];
                    head.append("Content-Disposition: form-data; name=\"").append(name)
                            .append("\"; filename=\"").append(file.getName()).append("\"\r\n");
                    head.append("Content-Type: application/octet-stream\r\n\r\n");
                    bodies.add(file);
                } else {
                    head.append("Content-Disposition: form-data; name=\"").append(name).append("\"\r\n");
                    head.append("Content-Type: text/plain; charset=UTF-8\r\n\r\n");
                    String value = (String) param[1];
                    bodies.add(value == null ? new byte[0] : value.getBytes(UTF_8));
                }
                heads.add(head.toString().getBytes(UTF_8));
            }
            closing = ("--" + boundary + "--\r\n").getBytes(UTF_8);
        }

        @Override
        public boolean isRepeatable() {
            return true;
        }

        @Override
        public long getContentLength() {
            long length = closing.length;
            for (int i = 0; i < heads.size(); i++) {
                Object body = bodies.get(i);
                length += heads.get(i).length + 2;
                length += body instanceof File ? ((File) body).length() : ((byte[]) body).length;
            }
            return length;
        }

        @Override
        public InputStream getContent() throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            writeTo(out);
            return new java.io.ByteArrayInputStream(out.toByteArray());
        }

        /**
         * No upload progress is reported while writing here. xUtils's multipart entity passes the
         * written byte counts on to the request's callback.
         */
        @Override
        public void writeTo(OutputStream out) throws IOException {
            byte[] buffer = new byte[8192];
            for (int i = 0; i < heads.size(); i++) {
                out.write(heads.get(i));
                Object body = bodies.get(i);
                if (body instanceof File) {
                    InputStream in = new FileInputStream((File) body);
                    try {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                } else {
                    out.write((byte[]) body);
                }
                out.write('\r');
                out.write('\n');
            }
            out.write(closing);
            out.flush();
        }

        @Override
        public boolean isStreaming() {
            return false;
        }
    }
}
