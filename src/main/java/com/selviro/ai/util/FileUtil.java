package com.selviro.ai.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Saves bytes and picked documents as app files, and deletes files. */
public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * Writes bytes to filesDir + dir (which begins with a separator, as in DownloadUtil) under
     * fileName. Returns the file's path, or null when there is nothing to write or writing fails.
     */
    public static String saveBytesToFile(byte[] bytes, String fileName, String dir, Context context) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        File file = new File(context.getFilesDir() + dir, fileName);
        if (!FileUtils.createFileByDeleteOldFile(file)) {
            LogUtil.error(TAG, "saveBytesToFile cannot create " + file);
            return null;
        }
        try (OutputStream os = new FileOutputStream(file)) {
            os.write(bytes);
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.error(TAG, "saveBytesToFile error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Copies the document at uri into dirPath under its display name. Returns the copy, or null when
     * it can't be read or written.
     */
    public static File saveUriToPath(Context context, Uri uri, String dirPath) {
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "saveUriToPath name error: " + e.getMessage());
        }
        if (name != null) {
            name = new File(name).getName();
        }
        if (name == null || name.isEmpty() || ".".equals(name) || "..".equals(name)) {
            name = uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName()
                    : String.valueOf(System.currentTimeMillis());
        }
        File file = new File(dirPath, name);
        if (!FileUtils.createFileByDeleteOldFile(file)) {
            LogUtil.error(TAG, "saveUriToPath cannot create " + file);
            return null;
        }
        try (InputStream is = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(file)) {
            if (is == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            return file;
        } catch (IOException e) {
            LogUtil.error(TAG, "saveUriToPath error: " + e.getMessage());
            return null;
        }
    }

    /** Deletes any file at path, creates its folders and a new empty file. */
    public static boolean createFileByDeleteOldFile(String path) {
        return FileUtils.createFileByDeleteOldFile(path);
    }

    /** Deletes a file, or a folder with its contents. */
    public static boolean delete(String path) {
        return FileUtils.delete(path);
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).isFile() && new File(path).delete();
    }
}
