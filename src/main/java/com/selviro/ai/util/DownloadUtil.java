/*
 * Downloads a URL into a file under the app's internal files directory and reports progress
 * through DownloadListener. saveNetworkFile starts a thread that makes sure the directory exists,
 * then enqueues an OkHttp call. The response is streamed to disk in 1 KB chunks, with a percentage
 * reported after each chunk. Listener methods run on background threads, not on the caller's
 * thread.
 */
package com.selviro.ai.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <p>描述: 文件下载工具类</p >
 */
public class DownloadUtil {
    public static final String TAG = "DownloadUtil";


    /**
     * 文件是否存在
     */
    public static boolean fileIsExist(String savePath) {
        // Despite the name, a missing path is created as a directory. The method returns true if
        // the path already exists or mkdirs succeeds.
        File saveDir = new File(savePath);
        if (saveDir.exists()) {
            return true;
        } else {
            return saveDir.mkdirs();
        }
    }





    /**
     * 保存网络文件，接口回调文件的保存路径
     *
     * @param urls 文件的网络地址
     */
    public static void saveNetworkFile(String fileName, String savePath, String urls, DownloadListener listener) {
        new Thread(() -> {
            LogUtil.info(TAG, "saveNetworkFile name = " + fileName);
            // savePath is appended to the files-directory string as-is, so it needs a leading
            // separator: "/models" gives ".../files/models". ContextUtil must already hold a
            // context.
            String mSavePath = ContextUtil.getAppContext().getFilesDir() + savePath;
            LogUtil.debug(TAG, "Save Path=" + mSavePath);
            if (DownloadUtil.fileIsExist(mSavePath)) {
                // FileOutputStream replaces any existing file with this name.
                File file = new File(mSavePath, fileName);
                // onStart runs on the new thread before the request is sent.
                listener.onStart();
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder().url(urls).build();
                // enqueue returns at once and this thread ends; the response callbacks run on
                // OkHttp's own threads.
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.error(TAG, "saveNetworkFile error = " + e.getMessage());
                        listener.onFailure();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A non-2xx response reports onFailure without reading the body.
                        if (!response.isSuccessful()) {
                            LogUtil.error(TAG, "Unexpected code " + response);
                            listener.onFailure();
                        } else {
                            InputStream is = null;
                            byte[] buf = new byte[1024];
                            int len = 0;
                            OutputStream os = null;
                            // contentLength is -1 when the server sends no length.
                            long contentLength = response.body().contentLength();
                            try {
                                //noinspection UnusedAssignment
                                is = response.body().byteStream();
                                os = new FileOutputStream(file);
                                long sum = 0;
                                while ((len = is.read(buf)) != -1) {
                                    os.write(buf, 0, len);
                                    sum += len;
                                    // Example: with contentLength 2048, the first 1024-byte chunk
                                    // reports 50 and the second reports 100. The same percentage
                                    // can repeat across several small chunks.
                                    listener.onProgress((int) (100 * sum / contentLength));
                                    // With integer division this equals 100 only once sum reaches
                                    // contentLength, so onFinish fires on the final chunk.
                                    if ((int) (100 * sum / contentLength) == 100) {
                                        listener.onFinish(file);
                                    }
                                }
                                // When the length is unknown, completion is signalled only after
                                // the stream ends.
                                if (contentLength == -1) {
                                    listener.onFinish(file);
                                }
                            } catch (IOException e) {
                                LogUtil.error(TAG, "saveNetworkFile error = " + e.getMessage());
                                listener.onFailure();
                            } finally {
                                // Each close has its own try, so a failure closing the output
                                // still lets the input close.
                                try {
                                    if (os != null) {
                                        os.close();
                                    }
                                } catch (IOException e) {
                                    LogUtil.error(TAG, "os.close error = " + e.getMessage());
                                }
                                try {
                                    if (is != null) {
                                        is.close();
                                    }
                                } catch (IOException e) {
                                    LogUtil.error(TAG, "is.close error = " + e.getMessage());
                                }
                            }
                            // Logged after success and after failure alike, so it can show a
                            // partial size.
                            LogUtil.info(TAG, "download file size = " + file.length());
                        }
                    }
                });
            } else {
                LogUtil.debug(TAG, "TargetPath isn't exist");
            }
        }).start();
    }



    /**
     * 保存数据的监听
     */
    public interface DownloadListener {
        /**
         * Called before the request goes out. If the directory cannot be created, no listener
         * method is called at all.
         */
        void onStart();

        void onFinish(File file);

        void onProgress(int progress);

        void onFailure();
    }
}
