/*
 * Checks that each InAppTracker call stores one event in the instance's data_points. Each event
 * has the campaign's id, name and context as attributes and the right non-interactive flag. Clicks
 * alone also carry a widget id, and only when it passes validation.
 */
package inapp.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import core.SdkInstance;
import data.CampaignPayloadData;
import enums.DisplayType;
import instances.SdkInstanceRegistry;
import payload.InAppPayload;
import registry.CoreRegistry;

@RunWith(RobolectricTestRunner.class)
public class InAppTrackerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SdkInstance sdk = SdkInstanceRegistry.INSTANCE.initialise(app, "tracker", "http://localhost");
    private final JSONObject context = new JSONObject();
    private final CampaignPayloadData data = new CampaignPayloadData("c1", "Sale", context);

    private JSONArray events() throws Exception {
        return new JSONArray(CoreRegistry.instance.getLocalRepository(app, sdk).getString("data_points", "[]"));
    }

    @Test
    public void eachCallStoresItsEventWithTheCampaignsAttributes() throws Exception {
        InAppTracker.trackShown(app, sdk, data);
        InAppTracker.trackClick(app, sdk, data, 7);
        InAppTracker.trackDismiss(app, sdk, data);
        // Auto-dismiss takes a full InAppPayload instead of CampaignPayloadData.
        InAppTracker.trackAutoDismiss(app, sdk, new InAppPayload("c1", "Sale", context, "POP_UP", DisplayType.NATIVE, Set.of("PORTRAIT")));
        String[] endings = {"_SHOWN", "_CLICKED", "_DISMISSED", "_AUTO_DISMISS"};
        // Shown and auto-dismiss events are non-interactive; click and dismiss events are not.
        boolean[] nonInteractive = {true, false, false, true};
        JSONArray events = events();
        assertEquals(4, events.length());
        for (int i = 0; i < 4; i++) {
            JSONObject event = events.getJSONObject(i);
            assertTrue(event.getString("name").endsWith(endings[i]));
            assertEquals(nonInteractive[i], event.getBoolean("non_interactive"));
            JSONObject attributes = event.getJSONObject("attributes");
            assertEquals("c1", attributes.getString("campaign_id"));
            assertEquals("Sale", attributes.getString("campaign_name"));
            // The context object is stored and read back as the text {}.
            assertEquals("{}", attributes.getString("campaign_context"));
            // Only the click, at index 1, passed a widget id (7).
            assertEquals(i == 1, attributes.has("widget_id"));
        }
    }

    @Test
    public void widgetIdOnlyForPositiveIntegerOrNonBlankString() throws Exception {
        // Zero, a negative number, a blank string, a Long and null are all rejected, so 5L doesn't
        // count as an integer here. Only w2 is kept.
        Object[] widgets = {0, -3, " ", 5L, null, "w2"};
        for (Object widget : widgets) {
            // The context is null, so no campaign_context attribute is written.
            InAppTracker.trackClick(app, sdk, new CampaignPayloadData("c1", "Sale", null), widget);
        }
        JSONArray events = events();
        // The first five calls carry no widget_id.
        for (int i = 0; i < 5; i++) {
            assertFalse(events.getJSONObject(i).getJSONObject("attributes").has("widget_id"));
            assertFalse(events.getJSONObject(i).getJSONObject("attributes").has("campaign_context"));
        }
        assertEquals("w2", events.getJSONObject(5).getJSONObject("attributes").getString("widget_id"));
    }
}
