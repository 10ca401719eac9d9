/*
 * Logs to Logcat and, while file output is on, also appends each line to a per-day text file under
 * the app's external files directory. The level methods prefix the tag with APP_TAG, write to
 * Logcat, then call print2File. print2File creates the day's file on the calling thread and queues
 * the append on a single-thread executor, so file lines keep call order. File names follow
 * YS_APP_<yyyy_MM_dd>_<APP_TAG>.txt, and getLogFiles lists the ones matching that shape. The log
 * directory path is resolved from the app context and cached.
 */
package com.selviro.ai.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogUtil {
    /**
     * One worker thread, so queued appends run one at a time in submission order.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private static final String mFilePrefix = "YS_APP";

    private static final String mFileExtension = ".txt";

    private static SimpleDateFormat simpleDateFormat;

    private static boolean isOutputToFile = true;

    private static String logDirPath;

    private static String APP_TAG = "FeatureAILog";

    public static String getCurrentLogFilePrefix() {
        return getCurrentLogFilePrefix(new Date());
    }

    public static String getCurrentLogFilePrefix(Date date) {
        // The first ten characters of the pattern are the date part yyyy_MM_dd; the time part is
        // cut off, which gives one file per day.
        String timetamp = getSdf().format(date).substring(0, 10);
        return getLogDir() + mFilePrefix + "_" + timetamp + "_";
    }

    /**
     * True when filePath is an existing regular file or was just created, creating missing parent
     * directories first; false if the path is a directory or creation fails.
     */
    private static boolean createOrExistsFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return file.isFile();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            if (!parent.mkdirs()) {
                Log.e("LogUtil", "createOrExistsFile: mkdirs failed for " + parent.getAbsolutePath());
                return false;
            }
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            Log.e("LogUtil", "createOrExistsFile: " + e.getMessage());
            return false;
        }
    }

    public static void debug(String TAG, String msg) {
        // The tag in Logcat and in the file is APP_TAG, a space, then the caller's tag, e.g.
        // "FeatureAILog Net".
        TAG = APP_TAG + " " + TAG;
        Log.d(TAG, msg);
        if (isOutputToFile) {
            print2File(DateUtil.convertAbsoluteTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS") + " " + TAG + ": " + msg);
        }
    }

    public static void error(String TAG, String msg) {
        TAG = APP_TAG + " " + TAG;
        Log.e(TAG, msg);
        if (isOutputToFile) {
            print2File(DateUtil.convertAbsoluteTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS") + " " + TAG + ": " + msg);
        }
    }

    private static String getCurrentLogFilePath(Date date) {
        return getCurrentLogFilePrefix(date) + APP_TAG + mFileExtension;
    }

    public static String getLogDir() {
        // Without an app context nothing is cached and the null or empty value is returned, so a
        // later call retries.
        if (StringUtil.isNullOrEmpty(logDirPath)) {
            Context context = ContextUtil.getAppContext();
            if (context == null) {
                return logDirPath;
            }
            // Resolves to <external files dir>/log/ with a trailing separator, which
            // getCurrentLogFilePrefix relies on when appending the file name.
            logDirPath = String.valueOf(context.getExternalFilesDir(null)) + File.separator + "log" + File.separator;
        }
        return logDirPath;
    }

    public static List<File> getLogFiles() {
        String logDir = getLogDir();
        if (StringUtil.isNullOrEmpty(logDir)) {
            return new ArrayList<>();
        }
        File dir = new File(logDir);
        if (!dir.exists()) {
            return new ArrayList<>();
        }
        // The filter accepts only names of the form YS_APP_dddd_dd_dd_..., so files for any
        // APP_TAG and any day are returned.
        File[] fileArr = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return isMatchLogFileName(name);
            }
        });
        List<File> fileList = new ArrayList<>();
        Collections.addAll(fileList, fileArr);
        return fileList;
    }

    private static SimpleDateFormat getSdf() {
        if (simpleDateFormat == null) {
            // Created on first use and shared; getCurrentLogFilePrefix uses only its first ten
            // characters.
            simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss.SSS ", Locale.getDefault());
        }
        return simpleDateFormat;
    }

    public static void info(String TAG, String msg) {
        TAG = APP_TAG + " " + TAG;
        Log.i(TAG, msg);
        if (isOutputToFile) {
            print2File(DateUtil.convertAbsoluteTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS") + " " + TAG + ": " + msg);
        }
    }

    /**
     * Opens in append mode for each message and closes after writing, so no handle stays open
     * between log calls; the bytes use the platform default charset.
     */
    private static void input2File(String filePath, String msg) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath, true);
            fos.write(msg.getBytes());
            fos.flush();
        } catch (IOException e) {
            Log.e("LogUtil", "write log to file failed: " + e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e("LogUtil", "close file output stream failed: " + e.getMessage());
                }
            }
        }
    }

    private static boolean isMatchLogFileName(String string) {
        return string.matches("^YS_APP_[0-9]{4}_[0-9]{2}_[0-9]{2}_.*$");
    }

    private static void print2File(final String msg) {
        // The file path is fixed when the message is logged, not when it is written, so a line
        // queued just before midnight still lands in that day's file.
        final String filePath = getCurrentLogFilePath(new Date());
        if (!createOrExistsFile(filePath)) {
            Log.e("LogUtil", "create " + filePath + " failed!");
            return;
        }
        // Only the append runs on the executor; the newline added here keeps each message on its
        // own line.
        EXECUTOR.execute(() -> input2File(filePath, msg + "\n"));
    }

    public static void setLogTag(String tag) {
        // Also changes the log file name, so later lines for the same day go to a different file.
        APP_TAG = tag;
    }

    public static void warn(String TAG, String msg) {
        TAG = APP_TAG + " " + TAG;
        Log.w(TAG, msg);
        if (isOutputToFile) {
            print2File(DateUtil.convertAbsoluteTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS") + " " + TAG + ": " + msg);
        }
    }
}
