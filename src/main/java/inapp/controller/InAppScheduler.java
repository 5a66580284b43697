/*
 * Runs delayed tasks on one shared single-thread scheduler, with the delay counted in seconds.
 */
package inapp.controller;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

public final class InAppScheduler {
	public static final InAppScheduler instance = new InAppScheduler();
	/**
	 * Having one thread means tasks run one at a time, so a long task holds back every task that
	 * comes after it.
	 */
	private static final ScheduledExecutorService scheduledExecutorService = Executors
			.newSingleThreadScheduledExecutor();

	private InAppScheduler() {
	}

	/**
	 * The delay is in seconds; a delay of 5 runs the task about five seconds later. The returned
	 * future can be used to cancel the task or check on it.
	 */
	public final ScheduledFuture scheduleTask(long delay, Runnable runnable) {
		Intrinsics.checkNotNullParameter(runnable, "runnable");
		ScheduledFuture scheduledFuture = scheduledExecutorService.schedule(
				runnable, delay, TimeUnit.SECONDS);
		Intrinsics.checkNotNullExpressionValue(scheduledFuture,
				"scheduledExecutorService\u2026 delay, TimeUnit.SECONDS)");
		return scheduledFuture;
	}
}
