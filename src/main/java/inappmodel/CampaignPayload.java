/*
 * Adds to a campaign's id, name and context what decides how it is shown. InAppTasks treats only
 * the SELF_HANDLED template type specially. InAppViewController checks supportedOrientation
 * against the device orientation before building a view.
 */
package inappmodel;

import java.util.Set;

import org.json.JSONObject;

import enums.DisplayType;
import inappdata.InAppCampaignData;

public class CampaignPayload extends InAppCampaignData {
    private final String templateType;
    private final DisplayType displayType;
    /**
     * Entries are matched by Set.contains, which is case-sensitive, so a lower-case "portrait"
     * matches nothing.
     */
    private final Set<String> supportedOrientation;

    public CampaignPayload(String campaignId, String campaignName, JSONObject campaignContext, String templateType,
            DisplayType displayType, Set<String> supportedOrientation) {
        super(campaignId, campaignName, campaignContext);
        this.templateType = templateType;
        this.displayType = displayType;
        this.supportedOrientation = supportedOrientation;
    }

    /**
     * POP_UP, EMBEDDED or SELF_HANDLED.
     */
    public final String getTemplateType() {
        return this.templateType;
    }

    public final DisplayType getDisplayType() {
        return this.displayType;
    }

    /**
     * "PORTRAIT" and/or "LANDSCAPE".
     */
    public final Set<String> getSupportedOrientation() {
        return this.supportedOrientation;
    }
}
