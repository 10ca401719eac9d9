package com.selviro.lib.util;

import android.content.Context;

import com.selviro.ai.util.ContextUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Saves a downloaded body into the app's files folder, reporting progress in percent.
 */
public class DownloadUtil {

    public interface DownloadListener {
        void onStart();

        void onProgress(int progress);

        void onFinish(File file);

        void onFailure();
    }

    /** Writes the body of a successful Retrofit response to files/download/fileName. */
    public static void saveNetworkFile(String fileName, Response<?> response, DownloadListener listener) {
        Object body = response.body();
        if (!(body instanceof ResponseBody)) {
            listener.onFailure();
            return;
        }
        ResponseBody responseBody = (ResponseBody) body;
        Context context = ContextUtil.getAppContext();
        File dir = new File(context.getFilesDir(), "download");
        File file = new File(dir, fileName);
        listener.onStart();
        long total = responseBody.contentLength();
        try (InputStream in = responseBody.byteStream()) {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        listener.onProgress((int) (done * 100 / total));
                    }
                }
            }
        } catch (IOException e) {
            listener.onFailure();
            return;
        }
        listener.onFinish(file);
    }
}
