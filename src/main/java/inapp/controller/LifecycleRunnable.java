/*
 * Captures the four arguments so that one lifecycle dispatch can be posted as a Runnable. run
 * passes them unchanged to InAppController.dispatchLifecycleChange.
 */
package inapp.controller;

import data.InAppData;
import enums.LifecycleType;
import listeners.InAppListener;

/**
 * Tells one listener of a lifecycle change, on the thread it is posted to.
 */
public final class LifecycleRunnable implements Runnable {
    private final LifecycleType lifecycleType;
    private final InAppListener listener;
    private final InAppData data;
    private final InAppController controller;

    public LifecycleRunnable(LifecycleType lifecycleType, InAppListener listener, InAppData data, InAppController controller) {
        this.lifecycleType = lifecycleType;
        this.listener = listener;
        this.data = data;
        this.controller = controller;
    }

    public final void run() {
        InAppController.dispatchLifecycleChange(lifecycleType, listener, data, controller);
    }
}
