/*
 * A mutable holder with getters and setters only and no synchronisation of its own.
 */
package inappmodel;

/**
 * What ConfigurationChangeHandler remembers: the activity and orientation seen last, and the last
 * in-app shown with its SDK instance id.
 */
public final class ConfigChangeMeta {
    private String activityName;
    /**
     * -1 means no orientation seen yet. It equals no Configuration.ORIENTATION_* constant, so the
     * first comparison with a real orientation always differs.
     */
    private int orientation = -1;
    private CampaignPayload campaignPayload;
    /**
     * Kept beside the payload so that a re-show can be routed to the instance that showed it.
     */
    private String sdkInstanceId;

    public final String getActivityName() {
        return this.activityName;
    }

    public final void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public final int getOrientation() {
        return this.orientation;
    }

    public final void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public final CampaignPayload getCampaignPayload() {
        return this.campaignPayload;
    }

    public final void setCampaignPayload(CampaignPayload campaignPayload) {
        this.campaignPayload = campaignPayload;
    }

    public final String getSdkInstanceId() {
        return this.sdkInstanceId;
    }

    public final void setSdkInstanceId(String sdkInstanceId) {
        this.sdkInstanceId = sdkInstanceId;
    }
}
