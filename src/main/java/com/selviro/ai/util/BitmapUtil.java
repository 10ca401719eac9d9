/*
 * Writes a Bitmap as a JPEG file under the app's private files directory, first creating the
 * target directory through fileIsExist. It returns the file's absolute path, or an empty string on
 * failure.
 */
package com.selviro.ai.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存BITMAP文件到本地
 */

public class BitmapUtil {

    public static final String TAG = "BitmapUtil";

    /**
     * Creates the whole directory chain when it is missing; true means the path existed or mkdirs
     * succeeded.
     */
    public static boolean fileIsExist(String strFile) {
        File f = new File(strFile);
        if (!f.exists()) {
            return f.mkdirs();
        }
        return true;
    }

    /**
     * 保存图片
     *
     * @param fileName     文件名字
     * @param savePathName 保存路径及名字
     * @param bmp          图片对象
     * @param mcontext     程序上下文环境
     */
    public static String saveBitmap(final String fileName, String savePathName, final Bitmap bmp, Context mcontext) {
        LogUtil.debug(TAG, "Ready to save picture");

        // Built by plain string concatenation, so savePathName needs a leading separator; for
        // example, "/photos" gives <filesDir>/photos.
        String savePath = mcontext.getFilesDir() + savePathName;

        LogUtil.debug(TAG, "Save Path=" + savePath);

        if (!fileIsExist(savePath)) {
            LogUtil.debug(TAG, "TargetPath isn't exist");
            return "";
        }
        File file = new File(savePath, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // JPEG at quality 80 out of 100.
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
            LogUtil.debug(TAG, "The picture is save to your phone!");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }

        return file.getAbsolutePath();
    }

}
