/*
 * Process-wide registry that hands out one controller, state handler, storage and cache per SDK
 * instance, keyed by the instance id. Each getter reads its concurrent map without locking and,
 * only on a miss, takes the class lock, looks again and creates the object. Concurrent first calls
 * for the same id therefore end up sharing one object. Storage is the only object whose
 * construction needs a Context.
 */
package inapp.controller;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.internal.Intrinsics;

import local.CampaignDataSource;
import local.StatsRepository;
import registry.CoreRegistry;
import remote.InAppRepository;
import core.SdkInstance;
import storage.InAppCache;
import storage.InAppStorage;

public final class InAppManager {

    /**
     * Single shared entry point; all four maps are static, so every caller in the process sees the
     * same per-instance objects.
     */
    public static final InAppManager INSTANCE = new InAppManager();
    private static final Map<String, InAppController> inAppControllers = new ConcurrentHashMap<>();
    private static Map<String, StateHandler> stateHandlers = new ConcurrentHashMap<>();
    private static final Map<String, InAppStorage> storages = new ConcurrentHashMap<>();
    private static final Map<String, InAppCache> caches = new ConcurrentHashMap<>();

    private InAppManager() {
    }

    /**
     * The lock-free get serves the common path, and the second get under the lock stops two
     * threads from installing different caches for one id. The put runs even when the inner get
     * found a cache, which just writes the same instance back.
     */
    public final InAppCache getCache(SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        InAppCache inAppCache = caches.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (inAppCache == null) {
            synchronized (InAppManager.class) {
                inAppCache = INSTANCE.getCaches().get(sdkInstance.getInstanceMeta().getInstanceId());
                if (inAppCache == null) {
                    inAppCache = new InAppCache();
                }
                INSTANCE.getCaches().put(sdkInstance.getInstanceMeta().getInstanceId(), inAppCache);
            }
        }
        return inAppCache;
    }

    public final Map<String, InAppCache> getCaches() {
        return caches;
    }

    public final Map<String, InAppController> getInAppControllers() {
        return inAppControllers;
    }

    /**
     * Same double-checked pattern as getCache. Returning the same controller per instance id is
     * what lets its readiness and pending flags carry from one call to the next.
     */
    public final InAppController getInAppController(SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        InAppController inAppController = inAppControllers.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (inAppController == null) {
            synchronized (InAppManager.class) {
                inAppController = INSTANCE.getInAppControllers().get(sdkInstance.getInstanceMeta().getInstanceId());
                if (inAppController == null) {
                    inAppController = new InAppController(sdkInstance);
                }
                INSTANCE.getInAppControllers().put(sdkInstance.getInstanceMeta().getInstanceId(), inAppController);
            }
        }
        return inAppController;
    }

    public final StateHandler getStateHandler(SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        StateHandler stateHandler = stateHandlers.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (stateHandler == null) {
            synchronized (InAppManager.class) {
                stateHandler = stateHandlers.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (stateHandler == null) {
                    stateHandler = new StateHandler(sdkInstance);
                }
                stateHandlers.put(sdkInstance.getInstanceMeta().getInstanceId(), stateHandler);
            }
        }
        return stateHandler;
    }

    /**
     * The application context, or the given context if that is null, is used only when the storage
     * is first built; later calls with other contexts get the existing storage. Construction wires
     * the remote repository into InAppRepository and the local repository, through
     * CampaignDataSource, into StatsRepository.
     */
    public final InAppStorage getStorage(Context context, SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) {
            applicationContext = context;
        }
        InAppStorage inAppStorage = storages.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (inAppStorage == null) {
            synchronized (InAppManager.class) {
                inAppStorage = storages.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (inAppStorage == null) {
                    inAppStorage = new InAppStorage(new InAppRepository(applicationContext, CoreRegistry.instance.getRemoteRepository(applicationContext, sdkInstance), sdkInstance), new StatsRepository(sdkInstance, new CampaignDataSource(sdkInstance, CoreRegistry.instance.getLocalRepository(applicationContext, sdkInstance))), sdkInstance);
                }
                storages.put(sdkInstance.getInstanceMeta().getInstanceId(), inAppStorage);
            }
        }
        return inAppStorage;
    }
}
