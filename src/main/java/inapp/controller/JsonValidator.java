/*
 * Small helpers: a JSON object parse check, campaign attributes added to an Attributes, and the
 * orientation read from a context and matched against a payload's supported set.
 */
package inapp.controller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import properties.Attributes;

public final class JsonValidator {
    private JsonValidator() {
    }

    public static boolean isValid(String json) {
        try {
            // Only a JSON object passes. An array such as [] or malformed text gives false.
            new JSONObject(json);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public static void addCampaignAttributes(Attributes attributes, String campaignId, String campaignName, JSONObject campaignContext) {
        attributes.addAttribute("campaign_id", campaignId).addAttribute("campaign_name", campaignName);
        // campaign_context is left out when null, while id and name are always added.
        if (campaignContext != null) {
            attributes.addAttribute("campaign_context", campaignContext);
        }
    }

    /**
     * orientation is a Configuration.ORIENTATION_* value; supported holds "PORTRAIT" and/or
     * "LANDSCAPE".
     */
    public static boolean isOrientationSupported(int orientation, Set<String> supported) {
        // Any other value, for example Configuration.ORIENTATION_UNDEFINED, supports nothing.
        return (orientation == Configuration.ORIENTATION_PORTRAIT && supported.contains("PORTRAIT"))
                || (orientation == Configuration.ORIENTATION_LANDSCAPE && supported.contains("LANDSCAPE"));
    }

    public static int getDeviceOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static int getOrientation(Activity activity) {
        return getDeviceOrientation(activity);
    }
}
