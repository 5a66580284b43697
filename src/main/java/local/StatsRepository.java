/*
 * Appends stat records to the stored array, hands them out or empties them. Each call holds the
 * repository's lock, so one read-modify-write can't interleave with another.
 */
package local;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import core.SdkInstance;

/**
 * What happened to each campaign, kept until the server has taken it.
 */
public final class StatsRepository {
    private final CampaignDataSource dataSource;

    public StatsRepository(SdkInstance sdkInstance, CampaignDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public final synchronized void addStat(String campaignId, String action) throws JSONException {
        // Reads the whole array, appends {campaign_id, action, time in epoch millis} and saves it
        // back; e.g. stored [A] with a new stat B becomes [A, B].
        dataSource.saveStats(dataSource.getStats().put(new JSONObject().put("campaign_id", campaignId)
                .put("action", action).put("time", System.currentTimeMillis())));
    }

    public final synchronized JSONArray getStats() throws JSONException {
        return dataSource.getStats();
    }

    public final synchronized void clearStats() {
        dataSource.saveStats(new JSONArray());
    }
}
