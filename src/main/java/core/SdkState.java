/*
 * Holds one started flag. It is volatile, so a value set on one thread is seen at once by readers
 * on others.
 */
package core;

/**
 * Whether an SDK instance has been started; set by SdkInstanceRegistry.initialise.
 */
public final class SdkState {
    private volatile boolean initialised;

    public final boolean isInitialised() {
        return this.initialised;
    }

    public final void setInitialised(boolean initialised) {
        this.initialised = initialised;
    }
}
