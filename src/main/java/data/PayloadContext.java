/*
 * Pairs a campaign's id, name and context with device details keyed by name, such as the model and
 * OS version that DeviceInfoProvider builds.
 */
package data;

import java.util.Map;

import inappdata.InAppCampaignData;

public final class PayloadContext {
    private final InAppCampaignData campaignData;
    private final Map<String, String> deviceInfo;

    public PayloadContext(InAppCampaignData campaignData, Map<String, String> deviceInfo) {
        this.campaignData = campaignData;
        this.deviceInfo = deviceInfo;
    }

    public final InAppCampaignData getCampaignData() {
        return this.campaignData;
    }

    public final Map<String, String> getDeviceInfo() {
        return this.deviceInfo;
    }
}
