/*
 * Runs AsyncTasks and Runnables on one of two shared static executors: a single worker thread that
 * runs tasks one at a time in submission order, or a fixed pool of seven threads for concurrent
 * work. Null tasks are ignored.
 */
package com.syrarel.chankelibrary.task;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步任务管理类
 */
public class TaskManager {

	private static ExecutorService SINGLE_TASK_EXECUTOR = Executors.newSingleThreadExecutor();
	/**
	 * At most seven tasks run at once; further ones queue until a thread frees up.
	 */
	private static ExecutorService LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(7);

	/**
	 * 异步任务无限制，请使用池
	 */
	@SuppressWarnings("rawtypes")
	public static void execute(AsyncTask task) {
		if (task != null) {
			task.executeOnExecutor(LIMITED_TASK_EXECUTOR);
		}
	}

	/**
	 * 异步任务无限制，请使用池
	 */
	public static void execute(Runnable task) {
		if (task != null) {
			LIMITED_TASK_EXECUTOR.execute(task);
		}
	}

	/**
	 * 在单线程中执行
	 */
	@SuppressWarnings("rawtypes")
	public static void executeSingle(AsyncTask task) {
		if (task != null) {
			task.executeOnExecutor(SINGLE_TASK_EXECUTOR);
		}
	}

	/**
	 * 在单线程中执行
	 */
	public static void executeSingle(Runnable task) {
		if (task != null) {
			SINGLE_TASK_EXECUTOR.execute(task);
		}
	}
}
