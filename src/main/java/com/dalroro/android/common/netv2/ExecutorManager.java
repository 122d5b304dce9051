/*
 * Lazily creates one process-wide pool of five daemon threads with an unbounded queue, reached
 * through getInstance().getExecutor(). getInstance is synchronized, so concurrent first calls
 * still create a single instance.
 */
package com.dalroro.android.common.netv2;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络请求共用的线程池
 *
 */
public class ExecutorManager {

	private static final int POOL_SIZE = 5;
	private static ExecutorManager instance;

	private final ThreadPoolExecutor executor;

	private ExecutorManager() {
		// Core and maximum sizes are equal and the queue is unbounded, so at most five tasks run
		// at once. Further tasks wait in the queue instead of being rejected.
		executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
					// Numbers threads from 1 in creation order. The numbering keeps rising as idle
					// threads exit after 30 seconds and new ones replace them.
					private final AtomicInteger count = new AtomicInteger(1);

					@Override
					public Thread newThread(Runnable r) {
						Thread thread = new Thread(r, "ALDHttpRequest #" + count.getAndIncrement());
						// Daemon threads do not keep the process's JVM alive.
						thread.setDaemon(true);
						return thread;
					}
				});
		// 空闲时线程全部退出
		executor.allowCoreThreadTimeOut(true);
	}

	public static synchronized ExecutorManager getInstance() {
		if (instance == null) {
			instance = new ExecutorManager();
		}
		return instance;
	}

	public Executor getExecutor() {
		return executor;
	}
}
