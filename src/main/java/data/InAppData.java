/*
 * Pairs the activity an in-app concerns with its payload context. LifecycleRunnable carries one of
 * these on to an InAppListener.
 */
package data;

import android.app.Activity;

public final class InAppData {
    private final Activity activity;
    private final PayloadContext payloadContext;

    public InAppData(Activity activity, PayloadContext payloadContext) {
        this.activity = activity;
        this.payloadContext = payloadContext;
    }

    public final Activity getActivity() {
        return this.activity;
    }

    public final PayloadContext getPayloadContext() {
        return this.payloadContext;
    }
}
