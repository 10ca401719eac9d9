/*
 * Downloads an image URL in the background and publishes the saved file into the device's shared
 * picture collection. downloadImageAndAddToGallery starts a DownloadFileTask. Its doInBackground
 * fetches the URL with a shared OkHttp client and streams the body into a timestamped .jpg under
 * the app's external Pictures directory. onPostExecute, on the main thread, hands a successfully
 * written file to addImageToGallery and then tells the optional listener. addImageToGallery copies
 * the bytes into a new MediaStore row, or into the public Pictures directory when the insert
 * yields no Uri, and failures are logged through LogUtil rather than thrown.
 */
package com.selviro.ai.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 用于添加图片到系统相册
 */
public class GalleryUtil {
    /**
     * Log tag for addImageToGallery; the download task logs under its own tag instead.
     */
    public static final String TAG = "DownloadAndAddToGallery";

    /**
     * Chunk size for all three byte-copy loops; each read moves at most this many bytes.
     */
    private static final int BUFFER_SIZE = 4096;

    /**
     * Called from onPostExecute, so it runs on the main thread. When isSuccess is false, file may
     * still be a partly written file, or null when no file was ever created.
     */
    public interface OnDownloadResultListener {
        void onDownloadFinished(boolean isSuccess, @Nullable File file);
    }

    /**
     * Carries the background outcome to onPostExecute; file is set as soon as the target name is
     * chosen, before any bytes are written.
     */
    private static class DownloadResult {
        @Nullable
        final File file;

        final boolean isSuccess;

        DownloadResult(@Nullable File file, boolean isSuccess) {
            this.file = file;
            this.isSuccess = isSuccess;
        }
    }

    private static class DownloadFileTask extends AsyncTask<Void, Void, DownloadResult> {
        /**
         * Static, so every download task shares one client and its connection pool.
         */
        private static final OkHttpClient CLIENT = new OkHttpClient();

        private final Context mContext;

        private final String mUrl;

        @Nullable
        private final OnDownloadResultListener mListener;

        DownloadFileTask(Context context, String url, @Nullable OnDownloadResultListener listener) {
            mContext = context;
            mUrl = url;
            mListener = listener;
        }

        @Override
        protected DownloadResult doInBackground(Void... params) {
            Response response = null;
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            File file = null;
            boolean isSuccess = false;

            try {
                Request request = new Request.Builder().url(mUrl).build();
                response = CLIENT.newCall(request).execute();

                // A non-2xx reply jumps to the catch before any file is named, so the result is
                // (null, false).
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected code " + response);
                }

                inputStream = response.body().byteStream();
                // The app-specific Pictures directory holds the working copy, and this class never
                // deletes it after publishing it to the gallery.
                File directory = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                file = new File(directory, "image_" + System.currentTimeMillis() + ".jpg");
                outputStream = new FileOutputStream(file);

                byte[] buffer = new byte[BUFFER_SIZE];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                isSuccess = true;

            } catch (IOException e) {
                LogUtil.error("DownloadImage", "Error: " + e.getMessage());
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (response != null) {
                        response.close();
                    }
                } catch (IOException e) {
                    LogUtil.error("DownloadImage", "Error closing streams" + e.getMessage());
                }
            }

            // isSuccess is true only for a 2xx status whose byte copy finished.
            return new DownloadResult(file, isSuccess);
        }

        @Override
        protected void onPostExecute(DownloadResult result) {
            // The file is published only when the copy loop finished and the file still exists; a
            // failed download never reaches the gallery.
            if (result.isSuccess && result.file != null && result.file.exists()) {
                GalleryUtil.addImageToGallery(mContext, result.file);
            }

            // The listener runs after the gallery step whatever that step did, because
            // addImageToGallery logs its own errors and returns nothing.
            if (mListener != null) {
                mListener.onDownloadFinished(result.isSuccess, result.file);
            }
        }
    }

    /**
     * Publishes an existing JPEG file as a new gallery image by inserting a MediaStore row and
     * then streaming the file's bytes into it; the source file is left in place.
     */
    public static void addImageToGallery(Context context, File file) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // From Android Q the row is placed under Pictures/<package name>; on older versions no
        // relative path is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + context.getPackageName());
        }

        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

        if (uri != null) {
            try (OutputStream outputStream = context.getContentResolver().openOutputStream(uri)) {

                // If the resolver returns no stream, nothing is copied and nothing is logged.
                if (outputStream != null) {
                    try (InputStream inputStream = new FileInputStream(file)) {
                        byte[] buffer = new byte[BUFFER_SIZE];
                        int bytesRead;
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, bytesRead);
                        }
                    }
                }
            } catch (IOException e) {
                LogUtil.error(TAG, "Error copying file to MediaStore" + e.getMessage());
            }
        } else {
            LogUtil.error(TAG, "Failed to get content resolver URI");

            // Fallback when insert returns null: the bytes go straight to the public Pictures
            // directory under a fresh image_<millis>.jpg name, independent of the source file's
            // name.
            String imagesDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).toString();
            File imageFile = new File(imagesDir, "image_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream outputStream = new FileOutputStream(imageFile);
                 InputStream inputStream = new FileInputStream(file)) {

                byte[] buffer = new byte[BUFFER_SIZE];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            } catch (IOException e) {
                LogUtil.error(TAG, "Error copying file to MediaStore" + e.getMessage());
            }
        }


        // Before Q the media scanner is asked, by broadcast, to index the Uri that insert
        // returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        }
    }

    /**
     * Returns at once, and the download and gallery insert finish asynchronously. Each call starts
     * a new task and writes a new file.
     */
    public static void downloadImageAndAddToGallery(Context context, String imageUrl, @Nullable OnDownloadResultListener listener) {
        new DownloadFileTask(context, imageUrl, listener).execute();
    }
}
