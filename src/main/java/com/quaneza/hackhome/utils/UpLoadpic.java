/*
 * Sends a multipart/form-data POST that carries text fields and one image file. uploadForm opens
 * the connection with a random boundary and writes a part for each parameter. It then writes the
 * file's header and bytes, then the closing boundary, and finally reads the status code.
 */
package com.quaneza.hackhome.utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 以表单(multipart/form-data)方式上传图片
 */
public class UpLoadpic {

    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";

    /**
     * Posts the text fields in params (may be null) and the file under the form field
     * fileFormName, named newFileName, to urlStr. Blocks, so call it off the main thread. True when
     * the server answers 200.
     */
    public boolean uploadForm(Map<String, String> params, String fileFormName, File uploadFile,
                              String newFileName, String urlStr) throws IOException {
        // An empty or blank name falls back to the file's own name on disk.
        if (newFileName == null || newFileName.trim().equals("")) {
            newFileName = uploadFile.getName();
        }
        // A random UUID without dashes, 32 hex characters, separates the parts; it only has to
        // differ from anything inside the body.
        String boundary = UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

        // Getting the output stream starts the request, so every header must be set before this
        // line.
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    StringBuilder sb = new StringBuilder();
                    // Each text part is the boundary line, its Content-Disposition line, a blank
                    // line, and then the value followed by a line end.
                    sb.append(PREFIX).append(boundary).append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
                    sb.append(LINE_END);
                    sb.append(entry.getValue()).append(LINE_END);
                    out.write(sb.toString().getBytes("UTF-8"));
                }
            }
            StringBuilder fileHead = new StringBuilder();
            fileHead.append(PREFIX).append(boundary).append(LINE_END);
            fileHead.append("Content-Disposition: form-data; name=\"").append(fileFormName)
                    .append("\"; filename=\"").append(newFileName).append("\"").append(LINE_END);
            // The content type is always image/jpeg, whatever format the file actually has.
            fileHead.append("Content-Type: image/jpeg").append(LINE_END);
            fileHead.append(LINE_END);
            out.write(fileHead.toString().getBytes("UTF-8"));

            InputStream is = new FileInputStream(uploadFile);
            try {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                is.close();
            }
            // The line end closes the file part; the final boundary carries an extra -- after it
            // to mark the end of the body.
            out.write(LINE_END.getBytes("UTF-8"));
            out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
            out.flush();
        } finally {
            out.close();
        }
        // getResponseCode waits for the server's answer; any status other than 200, including
        // other 2xx codes, gives false.
        int code = conn.getResponseCode();
        conn.disconnect();
        return code == HttpURLConnection.HTTP_OK;
    }
}
