/*
 * Submits requests to a shared cached thread pool and records each future with its context in
 * RUNNING, so cancelAll can later cancel those tied to finishing activities. All three methods
 * synchronize on the class, keeping RUNNING consistent across threads.
 */
package com.zaldavan.gxydbs.utils.http;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Runs the app's HTTP requests off the main thread and cancels those of screens that close. */
public class HttpClientUtils {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	/** Each running request with the context its answer goes to (null for none). */
	private static final Map<Future<?>, Context> RUNNING = new LinkedHashMap<Future<?>, Context>();

	public static synchronized Future<?> execute(Runnable request, Context context) {
		Future<?> future = EXECUTOR.submit(request);
		RUNNING.put(future, context);
		return future;
	}

	/**
	 * An entry not removed here stays in RUNNING, holding its context, until cancelAll removes it.
	 */
	public static synchronized void finished(Future<?> future) {
		RUNNING.remove(future);
	}

	/**
	 * Cancels the running requests of the screens that are closing (their answers are not
	 * delivered); those of the screen opened in their place go on, as do the binary downloads,
	 * which belong to no screen.
	 */
	public static synchronized void cancelAll() {
		// Iterates over a copy of the entries so removing from RUNNING inside the loop does not
		// break the iteration; cancel(true) also interrupts a running request.
		for (Map.Entry<Future<?>, Context> request : new ArrayList<Map.Entry<Future<?>, Context>>(RUNNING.entrySet())) {
			if (request.getValue() instanceof Activity && ((Activity) request.getValue()).isFinishing()) {
				request.getKey().cancel(true);
				RUNNING.remove(request.getKey());
			}
		}
	}
}
