/*
 * Robolectric tests of what happens to a shown in-app when its screen is rotated, when data is
 * reset or cleared, when the in-app is tapped, and when a show is asked for again on the same or a
 * new screen. Each test starts a show through the base class helpers, rotates by changing
 * qualifiers and recreating the activity, then checks what is on screen, the recorded events and
 * the cached last-shown data.
 */
package inapp.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import enums.DisplayType;
import payload.InAppPayload;

public class ScreenTest extends InAppTestBase {

    private void rotate(String orientation) {
        // The leading "+" adds the orientation to the current qualifiers rather than replacing
        // them, and recreate then runs the configuration-change path.
        RuntimeEnvironment.setQualifiers("+" + orientation);
        screen.recreate();
    }

    private int shownEvents() {
        // Counts the occurrences of _SHOWN" in the events text; the limit of -1 keeps trailing
        // empty pieces, so a match at the very end still counts, e.g. a_SHOWN"b_SHOWN" splits into
        // three pieces, giving 2.
        return events().split("_SHOWN\"", -1).length - 1;
    }

    @Test
    public void rotationShowsTheInAppAgainWithoutTrackingItTwice() throws Exception {
        showFromPush("cart", "Cart reminder");
        rotate("land");
        assertEquals("Cart reminder", shown());
        // Settling first gives the re-show after rotation its chance to record an event, so a
        // count of 1 shows it was not tracked twice.
        settle();
        assertEquals(1, shownEvents());

        // Once the last-shown data is cleared, the next rotation has nothing to show again.
        ConfigurationChangeHandler.instanceProvider.getInstance().clearLastInAppShownData();
        rotate("port");
        assertNull(shown());
    }

    @Test
    public void nothingIsShownAgainAfterResetData() throws Exception {
        showFromPush("cart", "Cart reminder");
        ConfigurationChangeHandler.instanceProvider.getInstance().resetData();
        rotate("land");
        assertNull(shown());
    }

    @Test
    public void unsupportedOrientationIsNotShownAndForgotten() throws Exception {
        showFromPush("welcome", "Welcome offer");
        rotate("land");
        assertNull(shown());
        // A dropped in-app must not leave the tracker blocking later shows.
        assertFalse(ActivityTracker.INSTANCE.isShowBlocked());
        rotate("port");
        assertNull(shown());
    }

    @Test
    public void embeddedCampaignIsNeverShownAgain() throws Exception {
        InAppTasks.show(sdk, new InAppPayload("embedded", "Embedded card", null, "EMBEDDED", DisplayType.NATIVE,
                Set.of("PORTRAIT", "LANDSCAPE")));
        await(() -> "Embedded card".equals(shown()));
        rotate("land");
        assertNull(shown());
    }

    @Test
    public void tapDismissesTheInAppAndLetsTheNextOneShow() throws Exception {
        showFromPush("welcome", "Welcome offer");
        // The in-app view is taken to be the first child of the content view; clicking it
        // dismisses the in-app.
        content().getChildAt(0).performClick();
        assertNull(shown());
        // The pattern requires the campaign id to come before the _DISMISSED event in the events
        // text.
        assertTrue(events().matches(".*\"campaign_id\":\"welcome\".*_DISMISSED.*"));
        await(() -> listener.dismissed.size() == 1);
        assertEquals("welcome", listener.dismissed.get(0).getPayloadContext().getCampaignData().getCampaignId());

        // This second show only succeeds if the dismissal freed the slot.
        showFromPush("cart", "Cart reminder");
    }

    @Test
    public void showIsProcessedOnTheSameScreenOnlyInTheFirstOrientation() throws Exception {
        controller.onAppOpen(app);
        controller.onAppResume(app);
        controller.showInAppIfPossible(app);
        await(() -> "Welcome offer".equals(shown()));
        content().getChildAt(0).performClick();
        rotate("land");
        controller.showInAppIfPossible(app);
        // The id is the activity's class name, and the count staying at 1 after rotation means a
        // show on the same screen is not counted again.
        assertEquals(Activity.class.getName(), cache.getLastShownData().getId());
        assertEquals(1, cache.getLastShownData().getCount());

        // A new activity class changes the id and raises the count to 2.
        Robolectric.buildActivity(OtherScreen.class).setup();
        controller.showInAppIfPossible(app);
        assertEquals(OtherScreen.class.getName(), cache.getLastShownData().getId());
        assertEquals(2, cache.getLastShownData().getCount());
    }

    /**
     * Exists only to give a second, distinct activity class name.
     */
    public static class OtherScreen extends Activity {
    }
}
