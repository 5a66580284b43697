/*
 * Looks up the push's campaign id among the cached campaigns and shows the first match through
 * InAppTasks.show. The campaign's trigger event and delay are ignored.
 */
package inapp.controller;

import android.content.Context;
import android.os.Bundle;

import campaign.Campaign;
import core.SdkInstance;

/**
 * Shows at once the synced campaign whose id a push carries under "campaign_id".
 */
public final class PushInAppHandler {
    private final SdkInstance sdkInstance;

    public PushInAppHandler(SdkInstance sdkInstance) {
        this.sdkInstance = sdkInstance;
    }

    public final void showFromPush(Context context, Bundle bundle) {
        // A missing key gives null, which matches no campaign id, so the call ends with the log
        // line.
        String campaignId = bundle.getString("campaign_id");
        for (Campaign campaign : InAppManager.INSTANCE.getCache(sdkInstance).getCampaigns()) {
            if (campaign.getPayload().getCampaignId().equals(campaignId)) {
                // Goes through the same showing-flag check and orientation check as any other
                // show.
                InAppTasks.show(sdkInstance, campaign.getPayload());
                return;
            }
        }
        sdkInstance.logger.log(1, null, () -> "InApp_6.9.0_PushInAppHandler showFromPush() : no synced campaign for " + campaignId);
    }
}
