/*
 * Copies this app's logcat output into timestamped files under a logInfo directory, in external
 * app storage when it is mounted and internal files otherwise. A lazily created singleton fixes
 * the directory and process id. start spawns a LogDumper thread that runs logcat through a shell
 * grep on the pid and appends each matching line to a new file, and stop asks that thread to
 * finish. The thread owns the process, reader and file and releases them itself when its loop
 * ends.
 */
package com.selviro.lib.util;

import android.content.Context;
import android.os.Environment;

import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogcatHelper {
    public static final String TAG = "LogcatHelper";

    private static volatile LogcatHelper mInstance = null;

    private LogDumper mLogDumper = null;
    private int mPid;
    String cmds = null;

    private static String pathLogcat;

    private Process logcatProc;


    private LogcatHelper(Context context) {
        init(context);
        mPid = android.os.Process.myPid();
    }

    private void init(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            pathLogcat = context.getExternalFilesDir("") + "/logInfo/";
        } else {
            pathLogcat = context.getFilesDir().getAbsolutePath() + "/logInfo/";
        }
        File file = new File(pathLogcat);
        if (!file.exists()) {
            file.mkdirs();
            LogUtil.error(TAG, "创建文件夹");
        }
        LogUtil.info(TAG, "日志路径 " + pathLogcat);
    }

    /**
     * Double-checked locking on the volatile field builds a single instance; the context passed on
     * later calls is ignored.
     */
    public static LogcatHelper newInstance(Context context) {
        if (mInstance == null) {
            synchronized (LogcatHelper.class) {
                if (mInstance == null) {
                    mInstance = new LogcatHelper(context);
                }

            }
        }

        return mInstance;
    }

    /**
     * An existing dumper is reused, so calling start twice without stop in between calls
     * Thread.start on a started thread, which throws IllegalThreadStateException.
     */
    public void start() {
        if (mLogDumper == null) {
            mLogDumper = new LogDumper(String.valueOf(mPid), pathLogcat);
        }
        mLogDumper.start();
    }

    /**
     * Only sets the flag. The thread sees it after its next readLine returns, and cleanup happens
     * in its finally block, so a quiet logcat keeps the process running until another line
     * arrives.
     */
    public void stop() {
        if (mLogDumper != null) {
            mLogDumper.stopLogs();
            mLogDumper = null;
        }
    }

    private class LogDumper extends Thread {

        private FileOutputStream outputStream = null;
        private BufferedReader mReader = null;
        private boolean mIsRunning = true;
        private String mPid;


        public LogDumper(String pid, String pathLogcat) {
            mPid = pid;
            // Each dumper writes a fresh file named by its creation time. If the file cannot be
            // opened, outputStream stays null and lines are read but discarded.
            String fileName = "app-log-" + DateUtil.convertAbsoluteTime(System.currentTimeMillis(), "yyyyMMdd_HHmmss") + ".log";

            try {
                outputStream = new FileOutputStream(new File(pathLogcat, fileName));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // Stored on the outer instance and read by run; grep keeps lines containing the pid
            // text anywhere, not only in the pid column.
            cmds = "logcat  | grep \"" + mPid + "\"";
        }

        @Override
        public void run() {
            Process proc = null;
            try {
                proc = Runtime.getRuntime().exec(new String[]{"sh", "-c", cmds});
                logcatProc = proc;
                mReader = new BufferedReader(new InputStreamReader(proc.getInputStream()), 1024);
                String line = null;
                while (mIsRunning && (line = mReader.readLine()) != null) {
                    if (!mIsRunning) {
                        break;
                    }
                    if (line.length() == 0) {
                        continue;
                    }
                    if (outputStream != null && line.contains(mPid)) {
                        outputStream.write((line + "\n").getBytes());
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                // Destroying the process ends the logcat pipeline; logcatProc is cleared only if
                // it still refers to this thread's process.
                if (proc != null) {
                    proc.destroy();
                    if (logcatProc == proc) {
                        logcatProc = null;
                    }
                }
                if (mReader != null) {
                    try {
                        mReader.close();
                        mReader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    outputStream = null;
                }
            }
        }


        public void stopLogs() {
            mIsRunning = false;
        }
    }

}
