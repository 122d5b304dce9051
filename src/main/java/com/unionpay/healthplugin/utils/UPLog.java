/*
 * Routes log and crash output through printLog to logcat and to size-capped files. Every level
 * method fixes the priority and, in its short forms, the tag UPHealthPlugin before it reaches
 * printLog. File writes first call prepareLogFile, which picks or creates the current file and
 * stores it in currentLogFile or currentCrashFile, then append one formatted entry. Both steps
 * lock the UPLog class, so entries from different threads are never interleaved within a file.
 */
package com.unionpay.healthplugin.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Writes each message to logcat, to a rotating file, or both, as LogConfig.JNI_IDM and
 * LogConfig.JNI_LTF allow. Crash reports go to their own directory and file.
 */
public class UPLog {

    /**
     * This is the file the next log entry is appended to. It stays null until the first file write
     * and is replaced when prepareLogFile rotates.
     */
    private static File currentLogFile = null;
    /**
     * Crash counterpart of currentLogFile, managed the same way through prepareLogFile with type
     * 1.
     */
    private static File currentCrashFile = null;

    /**
     * The two outputs are independent: with both flags set a message goes to logcat and to the
     * file, and with neither it is dropped. An unknown priority skips logcat but still reaches the
     * file.
     */
    private static final void printLog(int priority, String tag, String message, Throwable throwable) {

        if (LogConfig.JNI_IDM) {
            switch (priority) {
            case android.util.Log.VERBOSE:
                Log.v(tag, message, throwable);
                break;
            case android.util.Log.DEBUG:
                Log.d(tag, message, throwable);
                break;
            case android.util.Log.INFO:
                Log.i(tag, message, throwable);
                break;
            case android.util.Log.WARN:
                Log.w(tag, message, throwable);
                break;
            case android.util.Log.ERROR:
                Log.e(tag, message, throwable);
                break;
            default:
                break;
            }
        }

        if (LogConfig.JNI_LTF) {
            writeLogFile(tag, message, throwable);
        }
    }

    /**
     * Ensures the current file for the type (0 for logs, any other value for crashes) exists and
     * is under 2 MB. A current file under the limit is kept without touching the folder. Returns
     * false when the folder cannot be created or listed, or when no file can be chosen.
     */
    private synchronized static boolean prepareLogFile(int type) throws IOException {
        File logFile = null;
        String logDir = null;

        if (type == 0) {
            logFile = currentLogFile;
            logDir = LogConfig.LOG_FOLDER;
        }
        else {
            logFile = currentCrashFile;
            logDir = LogConfig.CRASH_FOLDER;
        }

        // files are rotated at 2 MB
        if (null == logFile || 2097152L <= logFile.length()) {
            // the current file is missing or full, so reuse a small one or create a new one
            logFile = null;
            File dir = new File(logDir);
            String fileName = null;
            File newestFile = null;
            int fileCount = 0;

            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    return false;
                }
            }

            // listFiles returns null on an I/O error or when the path is not a directory, and that
            // ends the attempt.
            File[] files = dir.listFiles();
            if (null == files) {
                return false;
            }
            // Subdirectories are ignored, so only plain files are counted, rotated or reused.
            ArrayList<File> logFileList = new ArrayList<File>();
            for (File file : files) {
                if (!file.isDirectory()) {
                    logFileList.add(file);
                }
            }
            File[] logFiles = logFileList.toArray(new File[logFileList.size()]);

            // Sorting names in descending order puts the newest file first among files with the
            // same prefix, because the yyyyMMdd_HHmmss suffix orders the same as text and as time.
            if (null != logFiles && 0 != logFiles.length) {
                // 判断现有 日志文件 的最新日期的日志文件是否大于
                // 可以复用的文件大小
                Arrays.sort(logFiles, new Comparator<File>() {
                    @Override
                    public final int compare(File o1, File o2) {
                        return o2.getName().compareTo(o1.getName());
                    }
                });

                // keep at most 5 files
                if (5 < logFiles.length) {
                    // With 8 files, the last 3 in the sorted array (the oldest) are deleted,
                    // leaving 5. No file is reused in this branch, so a new one is created below.
                    fileCount = logFiles.length - 5;
                    for (int i = 0; i < fileCount; i++) {
                        logFiles[logFiles.length - 1 - i].delete();
                    }
                }
                else {
                    // With five or fewer files, the newest is reused while it is under 2 MB, so a
                    // fresh process keeps appending to the same file.
                    newestFile = logFiles[0];

                    if (2097152L > newestFile.length()) {
                        logFile = newestFile;
                    }
                }
            }

            if (null == logFile) {
                // A timestamp to the second in the name keeps new files distinct and in the sort
                // order used above.
                fileName = UPUtils.getCurrentTime("yyyyMMdd_HHmmss");

                if (type == 0) {
                    logFile = new File(dir, "uphealthplugin_log_" + fileName);
                    logFile.createNewFile();
                }
                else if (1 == type) {
                    logFile = new File(dir, "uphealthplugin_crash_" + fileName);
                    logFile.createNewFile();
                }
            }
        }

        // Reached when the type is neither 0 nor 1 and no existing file could be reused.
        if (null == logFile) {
            return false;
        }

        if (type == 0) {
            currentLogFile = logFile;
        }
        else {
            currentCrashFile = logFile;
        }

        return true;
    }

    public final static void d(String message) {
        printLog(android.util.Log.DEBUG, "UPHealthPlugin", message, null);
    }

    public final static void d(String tag, String message) {
        printLog(android.util.Log.DEBUG, tag, message, null);
    }

    public final static void d(String tag, String message, Throwable throwable) {
        printLog(android.util.Log.DEBUG, tag, message, throwable);
    }

    public final static void d(String message, Throwable throwable) {
        printLog(android.util.Log.DEBUG, "UPHealthPlugin", message, throwable);
    }

    /**
     * e(String) and e(String, Throwable) pass through the three-argument overload instead of
     * calling printLog directly, with the same result.
     */
    public final static void e(String message) {
        e("UPHealthPlugin", message, null);
    }

    public final static void e(String tag, String message) {
        printLog(android.util.Log.ERROR, tag, message, null);
    }

    public final static void e(String tag, String message, Throwable throwable) {
        printLog(android.util.Log.ERROR, tag, message, throwable);
    }

    public final static void e(String message, Throwable throwable) {
        e("UPHealthPlugin", message, throwable);
    }

    public final static void i(String message) {
        printLog(android.util.Log.INFO, "UPHealthPlugin", message, null);
    }

    public final static void i(String tag, String message) {
        printLog(android.util.Log.INFO, tag, message, null);
    }

    public final static void i(String tag, String message, Throwable throwable) {
        printLog(android.util.Log.INFO, tag, message, throwable);
    }

    public final static void i(String message, Throwable throwable) {
        printLog(android.util.Log.INFO, "UPHealthPlugin", message, throwable);
    }

    public final static void v(String message) {
        printLog(android.util.Log.VERBOSE, "UPHealthPlugin", message, null);
    }

    public final static void v(String tag, String message) {
        printLog(android.util.Log.VERBOSE, tag, message, null);
    }

    public final static void v(String tag, String message, Throwable throwable) {
        printLog(android.util.Log.VERBOSE, tag, message, throwable);
    }

    public final static void v(String message, Throwable throwable) {
        printLog(android.util.Log.VERBOSE, "UPHealthPlugin", message, throwable);
    }

    public final static void w(String message) {
        printLog(android.util.Log.WARN, "UPHealthPlugin", message, null);
    }

    public final static void w(String tag, String message) {
        printLog(android.util.Log.WARN, tag, message, null);
    }

    public final static void w(String tag, String message, Throwable throwable) {
        printLog(android.util.Log.WARN, tag, message, throwable);
    }

    public final static void w(String message, Throwable throwable) {
        printLog(android.util.Log.WARN, "UPHealthPlugin", message, throwable);
    }

    /**
     * Writes a timestamped entry with the throwable's class, message and stack frames, then one
     * level of cause; deeper causes are left out. A null throwable still records the timestamp
     * line. If the file cannot be prepared the method returns quietly, and an IOException is only
     * printed.
     */
    public static void writeCrashFile(Throwable t) {

        try {
            if (!prepareLogFile(1)) {
                return;
            }

            String entry = UPUtils.getCurrentTime("yyyyMMdd-HH:mm:ss") + "\r\n";

            if (t != null) {
                entry += t.getClass().getName() + "(" + t.getMessage() + ")\n";
                for (StackTraceElement element : t.getStackTrace()) {
                    entry += element.getClassName() + ":" + element.getMethodName() + "(" + element.getLineNumber() + ") \n";
                }

                Throwable cause = t.getCause();
                if (cause != null) {
                    entry += "Caused by:\r\n";
                    entry += cause.getClass().getName() + "(" + cause.getMessage() + ")\n";
                    for (StackTraceElement element : cause.getStackTrace()) {
                        entry += element.getClassName() + ":" + element.getMethodName() + "(" + element.getLineNumber() + ") \n";
                    }
                }
            }

            synchronized (UPLog.class) {
                // The file is read inside the class lock, so prepareLogFile cannot swap it
                // mid-write. Opening in append mode and closing in finally releases the stream
                // even if the write fails.
                FileOutputStream fos = new FileOutputStream(currentCrashFile, true);
                try {
                    // getBytes uses the platform default charset.
                    fos.write(entry.getBytes());
                } finally {
                    fos.close();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each entry has the form time --- tag --- message, followed by the throwable's class, message
     * and frames when one is given; unlike crash entries, causes are not written.
     */
    public static void writeLogFile(String tag, String message, Throwable throwable) {
        try {
            if (!prepareLogFile(0)) {
                return;
            }

            String entry = UPUtils.getCurrentTime("yyyyMMdd-HH:mm:ss") + " --- " + tag + " --- " + message + "\n";

            if (throwable != null) {
                entry += throwable.getClass().getName() + "(" + throwable.getMessage() + ")\n";
                for (StackTraceElement element : throwable.getStackTrace()) {
                    entry += element.getClassName() + ":" + element.getMethodName() + "(" + element.getLineNumber() + ") \n";
                }
            }

            synchronized (UPLog.class) {
                FileOutputStream fos = new FileOutputStream(currentLogFile, true);
                try {
                    fos.write(entry.getBytes());
                } finally {
                    fos.close();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
