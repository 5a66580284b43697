/*
 * Keeps started instances in a concurrent map by id. initialise creates an instance, marks its
 * SdkState started and makes sure ActivityTracker receives the application's activity callbacks.
 * Looking up an id that was never started returns null, which AnalyticsHelper checks before using
 * the instance.
 */
package instances;

import android.app.Application;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import core.SdkInstance;
import inapp.controller.ActivityTracker;
import registry.CoreRegistry;

/**
 * The started SDK instances by id, and the start itself.
 */
public final class SdkInstanceRegistry {
    public static final SdkInstanceRegistry INSTANCE = new SdkInstanceRegistry();
    private final Map<String, SdkInstance> sdkInstances = new ConcurrentHashMap<>();

    private SdkInstanceRegistry() {
    }

    public final SdkInstance getSdkInstance(String instanceId) {
        return sdkInstances.get(instanceId);
    }

    /**
     * Starts the instance that talks to the in-app server at baseUrl, and tracks the application's
     * activities.
     */
    public final SdkInstance initialise(Application application, String instanceId, String baseUrl) {
        SdkInstance sdkInstance = new SdkInstance(instanceId, baseUrl);
        // Starting an id that is already present replaces the earlier instance, and its task
        // queue, for every later lookup.
        sdkInstances.put(instanceId, sdkInstance);
        CoreRegistry.instance.getSdkState(sdkInstance).setInitialised(true);
        // Unregistered first so that a second start registers the tracker only once.
        application.unregisterActivityLifecycleCallbacks(ActivityTracker.INSTANCE);
        application.registerActivityLifecycleCallbacks(ActivityTracker.INSTANCE);
        return sdkInstance;
    }
}
