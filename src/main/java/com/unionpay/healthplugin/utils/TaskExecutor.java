/*
 * Runs AsyncTask instances on one shared cached thread pool so tasks can run in parallel, falling
 * back to plain execute on SDK levels below 11, where executeOnExecutor is unavailable.
 */
package com.unionpay.healthplugin.utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * 异步任务开启器
 */
public final class TaskExecutor {
    private static ExecutorService threadPool = Executors
            .newCachedThreadPool();

    /**
     * 使用线程池执行异步任务，兼容版本低于Android3.0
     */
    @SuppressLint("NewApi")
    public static final void executeTask(AsyncTask<Object, ?, ?> task,
            Object... params) throws IOException {
        try {
            if (Build.VERSION.SDK_INT < 11) {
                task.execute(params);
            } else {
                task.executeOnExecutor(threadPool, params);
            }
        } catch (RejectedExecutionException e) {
            // A rejected task is logged and reported to the caller as an IOException, so callers
            // handle it like other I/O failures.
            UPLog.w("task " + task + " execute failed", e);
            throw new IOException();
        }
    }
}
