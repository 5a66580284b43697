/*
 * submit and submitBackground share one single-thread executor, so their tasks run strictly in
 * submission order. submitUrgent starts a new thread for each task, with no ordering against the
 * queue or other urgent tasks.
 */
package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs an instance's tasks one at a time, in order. Urgent tasks get a thread of their own so they
 * don't wait behind that queue.
 */
public final class TaskManager {
    private final ExecutorService queue = Executors.newSingleThreadExecutor();

    public final void submit(Runnable runnable) {
        queue.execute(runnable);
    }

    public final void submitUrgent(Runnable runnable) {
        new Thread(runnable).start();
    }

    public final void submitBackground(Runnable runnable) {
        queue.execute(runnable);
    }
}
