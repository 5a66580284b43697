/*
 * Wraps the campaign data given to a self-handled listener. InAppTasks builds it from a payload's
 * id, name and context.
 */
package data;

/**
 * A self-handled campaign handed to the app, which shows it itself and reports it with
 * selfHandledShown.
 */
public final class SelfHandledData {
    private final CampaignPayloadData payloadData;

    public SelfHandledData(CampaignPayloadData payloadData) {
        this.payloadData = payloadData;
    }

    public final CampaignPayloadData getPayloadData() {
        return this.payloadData;
    }
}
