/*
 * Reads and writes the stats array as one JSON string in the instance's preferences; every read
 * parses the whole string again and every write replaces it whole.
 */
package local;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import core.SdkInstance;

/**
 * The stored stats, a JSON array under "inapp_stats" in the instance's preferences.
 */
public final class CampaignDataSource {
    private final SharedPreferences preferences;

    public CampaignDataSource(SdkInstance sdkInstance, SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public final JSONArray getStats() throws JSONException {
        // A missing key reads as an empty array, while a stored string that is not a JSON array
        // throws JSONException.
        return new JSONArray(preferences.getString("inapp_stats", "[]"));
    }

    public final void saveStats(JSONArray stats) {
        // commit blocks until the write is done, so the next getStats sees this array.
        preferences.edit().putString("inapp_stats", stats.toString()).commit();
    }
}
