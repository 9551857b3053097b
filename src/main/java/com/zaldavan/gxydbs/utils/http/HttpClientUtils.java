package com.zaldavan.gxydbs.utils.http;

import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Runs the app's HTTP requests off the main thread and cancels those still running. */
public class HttpClientUtils {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private static final List<Future<?>> RUNNING = new ArrayList<Future<?>>();

	public static synchronized Future<?> execute(Runnable request) {
		Future<?> future = EXECUTOR.submit(request);
		RUNNING.add(future);
		return future;
	}

	public static synchronized void finished(Future<?> future) {
		RUNNING.remove(future);
	}

	/** Cancels every running request; their answers are not delivered. */
	public static synchronized void cancelAll() {
		for (Future<?> future : RUNNING) {
			future.cancel(true);
		}
		RUNNING.clear();
		RemoteServiceInvoker.BINARY.cancelAllRequests(true);
	}
}
