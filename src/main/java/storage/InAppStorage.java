/*
 * Joins the server repository and the local stats. syncCampaigns fetches campaigns, addStat stores
 * a stat, and uploadStats sends everything stored. syncEnabled is a volatile switch that callers
 * read and clear.
 */
package storage;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import campaign.Campaign;
import core.SdkInstance;
import local.StatsRepository;
import remote.InAppRepository;

public final class InAppStorage {
    private final InAppRepository repository;
    private final StatsRepository statsRepository;
    private volatile boolean syncEnabled = true;

    public InAppStorage(InAppRepository repository, StatsRepository statsRepository, SdkInstance sdkInstance) {
        this.repository = repository;
        this.statsRepository = statsRepository;
    }

    /**
     * True until pauseSync; a successful sync sets it again.
     */
    public final boolean isSyncEnabled() {
        return this.syncEnabled;
    }

    public final void pauseSync() {
        this.syncEnabled = false;
    }

    public final List<Campaign> syncCampaigns() throws IOException, JSONException {
        List<Campaign> campaigns = repository.fetchCampaigns();
        // Set only after the fetch returned; a failed fetch throws first and leaves the flag as it
        // was.
        this.syncEnabled = true;
        return campaigns;
    }

    public final void addStat(String campaignId, String action) throws JSONException {
        statsRepository.addStat(campaignId, action);
    }

    /**
     * The stats are cleared only once the server took them; a stat added meanwhile waits.
     */
    public final void uploadStats() throws IOException, JSONException {
        // This is the same monitor that StatsRepository's synchronized methods use, so an addStat
        // waits between reading and clearing and no stat is cleared unsent.
        synchronized (statsRepository) {
            JSONArray stats = statsRepository.getStats();
            // With nothing stored, no request is made.
            if (stats.length() > 0) {
                repository.uploadStats(stats);
                // Skipped when the upload throws, so the stats stay for the next try.
                statsRepository.clearStats();
            }
        }
    }
}
