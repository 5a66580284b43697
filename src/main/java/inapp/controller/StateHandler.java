/*
 * Collects one status per campaign id, a newer status replacing an older one. On pause it writes
 * each as a stat by its name, removing it so it is written once.
 */
package inapp.controller;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

import core.SdkInstance;
import enums.CampaignStatus;
import inappmodel.CampaignPayload;
import storage.InAppStorage;

/**
 * The campaigns' statuses since the last pause, stored as stats when the app pauses.
 */
public final class StateHandler {
    private final SdkInstance sdkInstance;
    /**
     * A concurrent map, so updates from other threads can land while onAppPause iterates, and its
     * key-set iteration doesn't throw on concurrent change.
     */
    private final Map<String, CampaignStatus> statuses = new ConcurrentHashMap<>();

    public StateHandler(SdkInstance sdkInstance) {
        this.sdkInstance = sdkInstance;
    }

    public final void updateStatus(CampaignPayload payload, CampaignStatus status) {
        statuses.put(payload.getCampaignId(), status);
    }

    public final void onAppPause(Context context) throws JSONException {
        InAppStorage storage = InAppManager.INSTANCE.getStorage(context, sdkInstance);
        for (String campaignId : statuses.keySet()) {
            // The status is removed before addStat runs. If addStat throws, that status is gone,
            // the loop stops, and statuses not yet reached stay for the next pause.
            storage.addStat(campaignId, statuses.remove(campaignId).name());
        }
    }
}
