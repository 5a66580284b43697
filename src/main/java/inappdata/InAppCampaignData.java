/*
 * Base for campaign data: an id, a name and a JSON context that may be null, all fixed at
 * construction. CampaignPayload extends it with display details, and CampaignPayloadData reuses it
 * unchanged for data handed to the app.
 */
package inappdata;

import org.json.JSONObject;

public class InAppCampaignData {
    private final String campaignId;
    private final String campaignName;
    private final JSONObject campaignContext;

    public InAppCampaignData(String campaignId, String campaignName, JSONObject campaignContext) {
        this.campaignId = campaignId;
        this.campaignName = campaignName;
        this.campaignContext = campaignContext;
    }

    public final String getCampaignId() {
        return this.campaignId;
    }

    public final String getCampaignName() {
        return this.campaignName;
    }

    public final JSONObject getCampaignContext() {
        return this.campaignContext;
    }
}
