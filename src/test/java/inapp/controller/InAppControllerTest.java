/*
 * Drives InAppController through the app lifecycle against the fresh server and instance from
 * InAppTestBase. It checks the screen, the stored stats and events, the listener calls and the
 * cache. The tests pin down the ordering rules: nothing is shown before onAppResume, and a show
 * request made earlier is replayed once on resume. A failed sync or upload keeps what is stored,
 * and InAppManager hands out one set of objects per instance id.
 */
package inapp.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import campaign.Campaign;
import core.SdkInstance;
import data.SelfHandledData;
import instances.SdkInstanceRegistry;
import listeners.SelfHandledListener;
import sdk.SdkEvent;

public class InAppControllerTest extends InAppTestBase {

    @Test
    public void onAppOpenSyncsTheCampaignsAndKeepsThemWhenTheServerIsDown() throws Exception {
        controller.onAppOpen(app);
        settle();
        List<String> ids = new ArrayList<>();
        for (Campaign campaign : cache.getCampaigns()) {
            ids.add(campaign.getPayload().getCampaignId());
        }
        // Same order as in the stub; the cache keeps the server's order.
        assertEquals(List.of("welcome", "banner", "cart", "survey"), ids);
        // Event names are the campaigns' trigger events, here only ADDED_TO_CART.
        assertEquals(Set.of("ADDED_TO_CART"), cache.getEventNames());
        // survey, at index 3, carries delay 1 from the stub and is reused by the delay test.
        assertEquals(1, cache.getCampaigns().get(3).getCampaignMeta().delayConfig.delay);

        // With the server down the next sync fails, and the cache must keep the four campaigns it
        // had.
        server.stop();
        controller.onAppOpen(app);
        settle();
        assertEquals(4, cache.getCampaigns().size());
    }

    @Test
    public void showInAppIfPossibleShowsTheGeneralCampaignAndTellsTheListeners() throws Exception {
        controller.onAppOpen(app);
        controller.onAppResume(app);
        controller.showInAppIfPossible(app);
        await(() -> "Welcome offer".equals(shown()));
        // Showing stores a SHOWN stat for the campaign locally.
        await(() -> stats().contains("\"campaign_id\":\"welcome\",\"action\":\"SHOWN\""));
        // Only the _SHOWN ending of the event name is fixed here, not its prefix.
        assertTrue(events().matches(".*\"campaign_id\":\"welcome\".*\"name\":\"[A-Z_]*_SHOWN\".*"));
        await(() -> listener.shown.size() == 1);
        assertEquals("Welcome offer", listener.shown.get(0).getPayloadContext().getCampaignData().getCampaignName());
        // The listener gets the resumed activity the in-app was drawn in.
        assertSame(screen.get(), listener.shown.get(0).getActivity());
    }

    @Test
    public void showBeforeResumeWaitsAndResumeReplaysItOnce() throws Exception {
        List<Object> notified = new ArrayList<>();
        // Records each instance the notifier reports, to check that resume notifies exactly once.
        controller.getSdkInstanceNotifier().addObserver((notifier, instance) -> notified.add(instance));
        controller.onAppOpen(app);
        controller.showInAppIfPossible(app);
        settle();
        // No onAppResume yet, so the show request waits and nothing is drawn.
        assertNull(shown());

        controller.onAppResume(app);
        await(() -> "Welcome offer".equals(shown()));
        assertEquals(List.of(sdk), notified);
        content().getChildAt(0).performClick();
        // A second resume must not replay the request that was already shown.
        controller.onAppResume(app);
        settle();
        assertNull(shown());
    }

    @Test
    public void selfHandledCampaignGoesToTheListenerOnceResumed() throws Exception {
        List<SelfHandledData> handed = new ArrayList<>();
        SelfHandledListener selfHandled = handed::add;
        controller.onAppOpen(app);
        controller.getSelfHandledInApp(app, selfHandled);
        settle();
        // Before resume the self-handled listener is held, not called.
        assertTrue(handed.isEmpty());

        controller.onAppResume(app);
        await(() -> handed.size() == 1);
        assertEquals("banner", handed.get(0).getPayloadData().getCampaignId());
        // The app reports that it displayed the campaign itself. This records the stat and the
        // event but draws nothing.
        controller.selfHandledShown(app, handed.get(0));
        await(() -> stats().contains("\"campaign_id\":\"banner\",\"action\":\"SHOWN\""));
        assertTrue(events().matches(".*\"campaign_id\":\"banner\".*_SHOWN.*"));
        assertNull(shown());
    }

    @Test
    public void eventIsQueuedUntilReadyThenShowsItsCampaign() throws Exception {
        SdkEvent event = new SdkEvent("ADDED_TO_CART");
        controller.onAppOpen(app);
        controller.handleEvent(app, event);
        settle();
        // Before resume the event waits in the cache's pending queue.
        assertEquals(List.of(event), cache.getPendingEvents());
        assertNull(shown());

        controller.onAppResume(app);
        // Handled again after resume, the event now shows its campaign.
        controller.handleEvent(app, event);
        await(() -> "Cart reminder".equals(shown()));
    }

    @Test
    public void delayedCampaignShowsAfterItsDelayUnlessPaused() throws Exception {
        controller.onAppOpen(app);
        controller.onAppResume(app);
        settle();
        Campaign survey = cache.getCampaigns().get(3);
        controller.scheduleInApp(app, survey, survey.getPayload(), null);
        // Right after scheduling nothing is shown; the delay must pass first.
        assertNull(shown());
        await(() -> "Quick survey".equals(shown()));
        // The scheduled entry is removed once the campaign shows.
        assertTrue(cache.getScheduledCampaigns().isEmpty());

        content().getChildAt(0).performClick();
        controller.scheduleInApp(app, survey, survey.getPayload(), null);
        controller.onAppPause(app);
        // Pausing cancels the pending delay at once: CANCELLED_BEFORE_DELAY is already stored
        // without waiting for the queue.
        assertTrue(stats().contains("\"campaign_id\":\"survey\",\"action\":\"CANCELLED_BEFORE_DELAY\""));
        // Waits past the delay, so a schedule that survived the pause would have shown.
        Thread.sleep(1500);
        settle();
        assertNull(shown());
    }

    @Test
    public void pushShowsTheCampaignItNames() throws Exception {
        showFromPush("cart", "Cart reminder");
    }

    @Test
    public void onAppCloseClearsPendingEventsAndUploadsTheStats() throws Exception {
        controller.onAppOpen(app);
        controller.handleEvent(app, new SdkEvent("ADDED_TO_CART"));
        controller.onAppResume(app);
        controller.showInAppIfPossible(app);
        await(() -> stats().contains("welcome"));
        controller.onAppClose(app);
        // onAppClose empties the pending queue synchronously.
        assertTrue(cache.getPendingEvents().isEmpty());
        settle();
        // Exactly one upload arrives, carrying the welcome stat, and the local array is then reset
        // to [].
        assertEquals(1, server.stats.size());
        assertTrue(server.stats.get(0).contains("\"campaign_id\":\"welcome\",\"action\":\"SHOWN\""));
        assertEquals("[]", stats());
    }

    @Test
    public void statsStayWhenTheUploadFails() throws Exception {
        controller.onAppOpen(app);
        controller.onAppResume(app);
        controller.showInAppIfPossible(app);
        await(() -> stats().contains("welcome"));
        // Stopping the server makes the upload in onAppClose fail.
        server.stop();
        controller.onAppClose(app);
        settle();
        // The stats remain for a later upload.
        assertTrue(stats().contains("welcome"));
    }

    @Test
    public void managerHandsOutOnePerInstanceId() {
        InAppManager manager = InAppManager.INSTANCE;
        // A second id. Every lookup must return the same object for the same id and a different
        // one for the other id.
        SdkInstance other = SdkInstanceRegistry.INSTANCE.initialise(app, "other", server.getUrl());
        assertSame(controller, manager.getInAppController(sdk));
        assertNotSame(controller, manager.getInAppController(other));
        assertSame(manager.getStateHandler(sdk), manager.getStateHandler(sdk));
        assertNotSame(manager.getStateHandler(sdk), manager.getStateHandler(other));
        assertSame(manager.getStorage(app, sdk), manager.getStorage(app, sdk));
        assertNotSame(manager.getStorage(app, sdk), manager.getStorage(app, other));
        assertSame(cache, manager.getCache(sdk));
        assertNotSame(cache, manager.getCache(other));
    }
}
