/*
 * Talks to the server through RemoteRepository. fetchCampaigns GETs the instance's campaign list
 * and turns each JSON entry into a Campaign via parseCampaign, and uploadStats POSTs the stored
 * stats. Both identify the app by the instance id. IOException and JSONException pass on to the
 * caller.
 */
package remote;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import campaign.Campaign;
import core.RemoteRepository;
import core.SdkInstance;
import enums.DisplayType;
import payload.InAppPayload;

/**
 * The instance's campaigns and stats on the in-app server.
 */
public final class InAppRepository {
    private final RemoteRepository remoteRepository;
    private final SdkInstance sdkInstance;

    public InAppRepository(Context context, RemoteRepository remoteRepository, SdkInstance sdkInstance) {
        this.remoteRepository = remoteRepository;
        this.sdkInstance = sdkInstance;
    }

    public final List<Campaign> fetchCampaigns() throws IOException, JSONException {
        // The id is URL-encoded into the query. The response must be an object holding a campaigns
        // array, or JSONException is thrown.
        JSONArray campaigns = new JSONObject(remoteRepository.get("/v1/inapp/campaigns?app_id="
                + Uri.encode(sdkInstance.getInstanceMeta().getInstanceId()))).getJSONArray("campaigns");
        List<Campaign> result = new ArrayList<>();
        for (int i = 0; i < campaigns.length(); i++) {
            // One malformed entry throws, and the whole list is lost with it.
            result.add(parseCampaign(campaigns.getJSONObject(i)));
        }
        return result;
    }

    public final void uploadStats(JSONArray stats) throws IOException, JSONException {
        // Body shape: {"app_id": id, "stats": [...]}, with the array sent as stored.
        remoteRepository.post("/v1/inapp/stats", new JSONObject()
                .put("app_id", sdkInstance.getInstanceMeta().getInstanceId()).put("stats", stats).toString());
    }

    private static Campaign parseCampaign(JSONObject json) throws JSONException {
        // A set, so a repeated orientation is kept once.
        Set<String> orientations = new HashSet<>();
        JSONArray supported = json.getJSONArray("orientations");
        for (int i = 0; i < supported.length(); i++) {
            orientations.add(supported.getString(i));
        }
        // campaign_id, campaign_name, template_type, display_type and orientations are required. A
        // display_type that names no DisplayType constant makes valueOf throw
        // IllegalArgumentException.
        InAppPayload payload = new InAppPayload(json.getString("campaign_id"), json.getString("campaign_name"),
                json.optJSONObject("campaign_context"), json.getString("template_type"),
                DisplayType.valueOf(json.getString("display_type")), orientations);
        // An absent trigger_event gives null and an absent delay gives 0.
        return new Campaign(new Campaign.CampaignMeta(json.optString("trigger_event", null),
                new Campaign.DelayConfig(json.optLong("delay", 0))), payload);
    }
}
