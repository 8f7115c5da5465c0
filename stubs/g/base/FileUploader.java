// Stand-in for ByteDance's file-upload client: posts each file's bytes with its metadata to the upload server
// (the gsdk.standin.url server when that property is set) on a worker thread and answers on the main thread.
package g.base;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileUploader {
    private static final String I18N_HOST = "https://upload.i18n.example/";
    private static final String CN_HOST = "https://upload.cn.example/";
    private static final String PATH = "gsdk/file/upload";

    public interface UploadListener {
        void onSuccess(String response);

        void onFailed(int code, String message);
    }

    private boolean i18n;

    public void setI18n(boolean i18n) {
        this.i18n = i18n;
    }

    public void upload(String appId, String deviceId, String eventType, List<String> paths, String scene,
                       JSONObject params, UploadListener listener) {
        String base = System.getProperty("gsdk.standin.url");
        if (base == null) {
            base = i18n ? I18N_HOST : CN_HOST;
        }
        final String url = base + PATH;
        new Thread(() -> {
            String response = null;
            try {
                for (String path : paths) {
                    Map<String, String> query = new LinkedHashMap<>();
                    query.put("app_id", appId);
                    query.put("device_id", deviceId);
                    query.put("event_type", eventType);
                    query.put("scene", scene);
                    query.put("params", params.toString());
                    query.put("file_name", new File(path).getName());
                    response = post(url, query, Files.readAllBytes(new File(path).toPath()));
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("code", -1) != 0) {
                        answer(() -> listener.onFailed(json.optInt("code", -1), json.optString("message")));
                        return;
                    }
                }
            } catch (Exception e) {
                answer(() -> listener.onFailed(-1, String.valueOf(e.getMessage())));
                return;
            }
            String last = response;
            answer(() -> listener.onSuccess(last));
        }, "file-upload").start();
    }

    private static void answer(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static String post(String url, Map<String, String> query, byte[] body) throws Exception {
        StringBuilder sb = new StringBuilder(url);
        char sep = '?';
        for (Map.Entry<String, String> e : query.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            sb.append(sep).append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            sep = '&';
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(sb.toString()).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                throw new java.io.IOException("http " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
