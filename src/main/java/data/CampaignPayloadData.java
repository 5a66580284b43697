/*
 * Campaign id, name and context as handed to the app for self-handled campaigns and for dismiss
 * tracking.
 */
package data;

import org.json.JSONObject;

import inappdata.InAppCampaignData;

public final class CampaignPayloadData extends InAppCampaignData {
    public CampaignPayloadData(String campaignId, String campaignName, JSONObject campaignContext) {
        super(campaignId, campaignName, campaignContext);
    }
}
