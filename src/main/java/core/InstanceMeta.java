/*
 * Holds an SDK instance's id, fixed at construction and read through getInstanceId.
 */
package core;

public final class InstanceMeta {
    private final String instanceId;

    public InstanceMeta(String instanceId) {
        this.instanceId = instanceId;
    }

    public final String getInstanceId() {
        return this.instanceId;
    }
}
