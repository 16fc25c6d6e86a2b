/*
 * Runs GET, form POST and image downloads on a shared thread pool, then posts the outcome to the
 * main looper. doGet and doPost both encode the map into a UTF-8 form string. A non-null body is
 * what turns fetch into a POST. fetch returns the whole body only for 2xx replies. request then
 * decodes those bytes as UTF-8 text and logs it, while getImageBitmap decodes them into a Bitmap.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HttpURLConnection 请求，在后台线程执行，结果（失败为 null）在主线程回调
 */
public class HttpUtil {
    /**
     * The cached pool starts a thread for each concurrent request and reuses idle ones, so
     * requests do not queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface HttpCallback<T> {
        void onResult(T result);
    }

    public static void doGet(String url, Map<String, String> params, HttpCallback<String> callback) {
        String query = encode(params);
        // An empty map adds no "?"; for example, {} leaves the url unchanged while {a=1} gives
        // url?a=1.
        request(query.isEmpty() ? url : url + "?" + query, null, callback);
    }

    public static void doPost(String url, Map<String, String> params, HttpCallback<String> callback) {
        // An empty map still sends a POST, since the body is the empty string, not null.
        request(url, encode(params), callback);
    }

    public static void getImageBitmap(String url, HttpCallback<Bitmap> callback) {
        EXECUTOR.execute(() -> {
            byte[] data = fetch(url, null);
            // decodeByteArray returns null for bytes that are not an image, so the callback can
            // get null even after a 2xx reply.
            Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            MAIN.post(() -> callback.onResult(bitmap));
        });
    }

    private static void request(String url, String body, HttpCallback<String> callback) {
        EXECUTOR.execute(() -> {
            byte[] data = fetch(url, body);
            String result = data == null ? null : new String(data, StandardCharsets.UTF_8);
            LogUtils.d("HttpUtil", url + " -> " + result);
            MAIN.post(() -> callback.onResult(result));
        });
    }

    private static byte[] fetch(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body.getBytes("UTF-8"));
                }
            }
            // Any status outside 200 to 299 gives null without reading the error body; for
            // example, 404 / 100 is 4.
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                return out.toByteArray();
            }
        } catch (Exception e) {
            // Timeouts, malformed urls and I/O errors all end here and become null.
            LogUtils.e("HttpUtil", url + " failed: " + e);
            return null;
        } finally {
            // The connection is disconnected on every path, including the early return for a
            // non-2xx status.
            if (conn != null) conn.disconnect();
        }
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                // Keys and values are both percent-encoded, and a null value is sent as an empty
                // string.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this wrapper is not expected to throw.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
