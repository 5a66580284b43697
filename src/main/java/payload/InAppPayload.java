/*
 * Concrete campaign payload that passes every field unchanged to CampaignPayload;
 * InAppRepository.parseCampaign builds one for each fetched campaign.
 */
package payload;

import java.util.Set;

import org.json.JSONObject;

import enums.DisplayType;
import inappmodel.CampaignPayload;

public final class InAppPayload extends CampaignPayload {
    public InAppPayload(String campaignId, String campaignName, JSONObject campaignContext, String templateType,
            DisplayType displayType, Set<String> supportedOrientation) {
        super(campaignId, campaignName, campaignContext, templateType, displayType, supportedOrientation);
    }
}
