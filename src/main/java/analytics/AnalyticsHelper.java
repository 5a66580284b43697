/*
 * Appends one event at a time to an instance's stored list of data points. trackEvent looks the
 * instance up by id, reads the stored JSON array, adds the event's attributes with its name and
 * the current time in milliseconds, and writes the whole array back.
 */
package analytics;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import core.SdkInstance;
import instances.SdkInstanceRegistry;
import logging.Logger;
import properties.Attributes;
import registry.CoreRegistry;

/**
 * Stores events as data points, a JSON array under "data_points" in the instance's local
 * repository.
 */
public final class AnalyticsHelper {
    public static final AnalyticsHelper INSTANCE = new AnalyticsHelper();

    private AnalyticsHelper() {
    }

    /**
     * Synchronized on the single INSTANCE, so two calls never read the same array and then
     * overwrite each other's append. An unknown instance id drops the event with only a log line.
     */
    public final synchronized void trackEvent(Context context, String name, Attributes attributes, String instanceId) {
        SdkInstance sdkInstance = SdkInstanceRegistry.INSTANCE.getSdkInstance(instanceId);
        if (sdkInstance == null) {
            Logger.INSTANCE.log(1, null, () -> "AnalyticsHelper trackEvent() : unknown instance " + instanceId + ", " + name + " dropped");
            return;
        }
        try {
            SharedPreferences preferences = CoreRegistry.instance.getLocalRepository(context, sdkInstance);
            JSONArray dataPoints = new JSONArray(preferences.getString("data_points", "[]"));
            // JSONObject.put replaces existing keys, so an attribute called "name" or "time" is
            // overwritten by the event's own values.
            JSONObject dataPoint = attributes.toJson().put("name", name).put("time", System.currentTimeMillis());
            // commit writes synchronously before the lock is released. Any exception before this
            // write is only logged, and the stored array stays as it was.
            preferences.edit().putString("data_points", dataPoints.put(dataPoint).toString()).commit();
        } catch (Exception e) {
            sdkInstance.logger.log(1, e, () -> "AnalyticsHelper trackEvent() : " + name);
        }
    }
}
