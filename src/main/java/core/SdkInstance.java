/*
 * Bundles what the in-app tasks need about one started instance. The logger is the shared
 * Logger.INSTANCE, while each instance owns its own TaskManager, so tasks of different instances
 * run on separate queues.
 */
package core;

import executor.TaskManager;
import logging.Logger;

/**
 * One started SDK instance: its id, the base URL of the in-app server it talks to, its logger and
 * its task queue.
 */
public final class SdkInstance {
    public final Logger logger = Logger.INSTANCE;
    private final InstanceMeta instanceMeta;
    private final String baseUrl;
    private final TaskManager taskManager = new TaskManager();

    public SdkInstance(String instanceId, String baseUrl) {
        this.instanceMeta = new InstanceMeta(instanceId);
        this.baseUrl = baseUrl;
    }

    public final InstanceMeta getInstanceMeta() {
        return this.instanceMeta;
    }

    public final String getBaseUrl() {
        return this.baseUrl;
    }

    public final TaskManager getTaskManager() {
        return this.taskManager;
    }
}
