/*
 * Process-wide singleton that maps an instance to its state, its server client and its
 * preferences. The state is cached per instance id, while the other two are built on each call.
 */
package registry;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import core.RemoteRepository;
import core.SdkInstance;
import core.SdkState;

public final class CoreRegistry {
    public static final CoreRegistry instance = new CoreRegistry();
    private final Map<String, SdkState> sdkStates = new ConcurrentHashMap<>();

    private CoreRegistry() {
    }

    public final SdkState getSdkState(SdkInstance sdkInstance) {
        // computeIfAbsent on the ConcurrentHashMap creates at most one SdkState per instance id,
        // even under concurrent calls.
        return sdkStates.computeIfAbsent(sdkInstance.getInstanceMeta().getInstanceId(), id -> new SdkState());
    }

    public final RemoteRepository getRemoteRepository(Context context, SdkInstance sdkInstance) {
        return new RemoteRepository(sdkInstance.getBaseUrl());
    }

    /**
     * The instance's own preferences file.
     */
    public final SharedPreferences getLocalRepository(Context context, SdkInstance sdkInstance) {
        // e.g. id demo-app opens inapp_demo-app. Stored stats and tracked events share this file.
        return context.getSharedPreferences("inapp_" + sdkInstance.getInstanceMeta().getInstanceId(), Context.MODE_PRIVATE);
    }
}
