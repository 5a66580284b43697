/*
 * Holds the campaigns, trigger names, queued events, scheduled delays, listeners and last-shown
 * data that the controller shares across threads. Collections are concurrent or copy-on-write and
 * the other fields are volatile, so each getter or setter works without extra locking. The mutable
 * collections are handed out directly and changed by callers, while campaigns and event names are
 * replaced whole through their setters.
 */
package storage;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import campaign.Campaign;
import inapp.controller.CountedId;
import inapp.controller.DelayedInAppData;
import listeners.InAppListener;
import listeners.SelfHandledListener;
import sdk.SdkEvent;

/**
 * One instance's in-memory in-app state.
 */
public final class InAppCache {
    /**
     * DelayedInAppData by campaign id.
     */
    private final Map<String, DelayedInAppData> scheduledCampaigns = new ConcurrentHashMap<>();
    /**
     * Starts as an empty reference rather than null, so get() returns null until a listener is
     * set. The reference is weak, so the cache alone doesn't keep the app's listener alive.
     */
    private volatile WeakReference<SelfHandledListener> pendingListener = new WeakReference<>(null);
    /**
     * Events received before the controller is ready; the controller tests show onAppClose empties
     * it.
     */
    private final List<SdkEvent> pendingEvents = new CopyOnWriteArrayList<>();
    private volatile boolean initialized;
    /**
     * A set, so adding the same listener twice registers it once. Copy-on-write lets callbacks
     * iterate while listeners are being added.
     */
    private final Set<InAppListener> listeners = new CopyOnWriteArraySet<>();
    private volatile CountedId lastShownData;
    /**
     * Empty immutable defaults, so readers get an empty collection before the first sync rather
     * than null.
     */
    private volatile Set<String> eventNames = Collections.emptySet();
    private volatile List<Campaign> campaigns = Collections.emptyList();

    public final Map<String, DelayedInAppData> getScheduledCampaigns() {
        return this.scheduledCampaigns;
    }

    public final WeakReference<SelfHandledListener> getPendingListener() {
        return this.pendingListener;
    }

    public final void setPendingListener(WeakReference<SelfHandledListener> pendingListener) {
        this.pendingListener = pendingListener;
    }

    public final List<SdkEvent> getPendingEvents() {
        return this.pendingEvents;
    }

    public final void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /**
     * The app adds its InAppListeners here.
     */
    public final Set<InAppListener> getListeners() {
        return this.listeners;
    }

    /**
     * The screen name and orientation that showInAppIfPossible recorded last.
     */
    public final CountedId getLastShownData() {
        return this.lastShownData;
    }

    public final void setLastShownData(CountedId lastShownData) {
        this.lastShownData = lastShownData;
    }

    public final Set<String> getEventNames() {
        return this.eventNames;
    }

    public final void setEventNames(Set<String> eventNames) {
        this.eventNames = eventNames;
    }

    public final List<Campaign> getCampaigns() {
        return this.campaigns;
    }

    public final void setCampaigns(List<Campaign> campaigns) {
        this.campaigns = campaigns;
    }
}
