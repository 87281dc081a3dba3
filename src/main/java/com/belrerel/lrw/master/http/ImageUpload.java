/*
 * Sends a multipart/form-data POST of text fields and then files to one URL on whatever thread
 * runs it, and reports back through a Handler. run() first sends an empty start message, then
 * writes each datas entry as a form part, streams each file named by a files value as an
 * octet-stream part, closes the body with the final boundary, and reads the whole reply into a
 * string. One result message goes to the handler whether the request succeeded, returned a non-200
 * status or threw.
 */
package com.belrerel.lrw.master.http;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 以multipart/form-data上传文件和字段；通知handler：102开始，101成功，100失败，msg.obj为返回内容
 */
public class ImageUpload implements Runnable {
    private static final String BOUNDARY = "----LRWFormBoundary7MA4YWxk";
    private Map<String, String> files;
    private String url;
    private Map<String, String> datas;
    private Handler handler;

    public ImageUpload(Map<String, String> files, String url, Map<String, String> datas, Handler handler) {
        this.files = files;
        this.url = url;
        this.datas = datas;
        this.handler = handler;
    }

    @Override
    public void run() {
        // The start message goes out before any I/O, so the handler sees it even when the
        // connection then fails.
        handler.sendEmptyMessage(102);
        // Taken from the message pool once and filled on whichever path below runs, so one result
        // message is sent at the end.
        Message msg = Message.obtain();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (datas != null) {
                for (Map.Entry<String, String> e : datas.entrySet()) {
                    // Each field part is the boundary line, a disposition header, a blank line,
                    // then the value and CRLF, all encoded as UTF-8.
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
            if (files != null) {
                for (Map.Entry<String, String> e : files.entrySet()) {
                    // The map value is a file path, and the part's filename is only its last
                    // segment, so /sdcard/LRW/image/a.jpg is sent as a.jpg.
                    File file = new File(e.getValue());
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                            .getBytes("UTF-8"));
                    InputStream in = new FileInputStream(file);
                    byte[] buf = new byte[4096];
                    // Copies the file 4096 bytes at a time, so a large image is never held in
                    // memory whole.
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    // The CRLF after the file bytes ends the part, so the next boundary starts on
                    // its own line.
                    out.write("\r\n".getBytes("UTF-8"));
                }
            }
            // The closing boundary carries the trailing -- that marks the end of the multipart
            // body.
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.close();
            // getResponseCode sends the request and waits for the status, bounded by the 15 s
            // connect and 30 s read timeouts set above.
            int code = conn.getResponseCode();
            // Any status other than exactly 200 reads the error stream, which can be null; the
            // null check below then leaves the body empty.
            InputStream in = code == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) {
                    bos.write(buf, 0, n);
                }
                in.close();
            }
            conn.disconnect();
            // So a 201 or 204 reply is reported as 100, though its body is still passed in
            // msg.obj.
            msg.what = code == HttpURLConnection.HTTP_OK ? 101 : 100;
            msg.obj = bos.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            msg.what = 100;
            // On an exception msg.obj holds the exception's toString text instead of a reply body.
            msg.obj = e.toString();
        }
        handler.sendMessage(msg);
    }
}
