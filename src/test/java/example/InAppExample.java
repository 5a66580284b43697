/*
 * Runs the whole in-app flow once against a local InAppServer serving stubs/campaigns.json and
 * prints each outcome instead of asserting. It starts the instance and adds a listener. It then
 * walks through open, resume, show, tap, a trigger event, a self-handled request, pause and close.
 * settle runs after each batch, so background work and main-thread posts finish before the screen
 * is read.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import core.SdkInstance;
import data.InAppData;
import inapp.controller.InAppController;
import inapp.controller.InAppManager;
import instances.SdkInstanceRegistry;
import listeners.InAppListener;
import registry.CoreRegistry;
import sdk.SdkEvent;
import server.InAppServer;

/**
 * The host's part: starts the instance against the server stand-in, opens an activity and goes
 * through the app's lifecycle, printing what each step did.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppExample {

    @Test
    public void run() throws Exception {
        InAppServer server = new InAppServer(0, Path.of("stubs/campaigns.json"));
        Application app = RuntimeEnvironment.getApplication();
        // demo-app is the key under which the stub file lists its campaigns.
        SdkInstance sdk = SdkInstanceRegistry.INSTANCE.initialise(app, "demo-app", server.getUrl());
        InAppController controller = InAppManager.INSTANCE.getInAppController(sdk);
        // Added before any show, so onShown fires for the first campaign.
        InAppManager.INSTANCE.getCache(sdk).getListeners().add(new InAppListener() {
            public void onShown(InAppData data) {
                System.out.println("listener onShown: " + data.getPayloadContext().getCampaignData().getCampaignName());
            }

            public void onDismiss(InAppData data) {
                System.out.println("listener onDismiss: " + data.getPayloadContext().getCampaignData().getCampaignName());
            }
        });
        // setup() takes the activity to resumed, giving the in-app a content view to draw into.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);

        controller.onAppOpen(app);
        controller.onAppResume(app);
        controller.showInAppIfPossible(app);
        settle();
        System.out.println("synced campaigns: " + InAppManager.INSTANCE.getCache(sdk).getCampaigns().size());
        // The in-app view is read as the content view's first child, a TextView.
        System.out.println("on screen: " + ((TextView) content.getChildAt(0)).getText());
        // A tap dismisses the in-app, as the controller tests also rely on.
        content.getChildAt(0).performClick();
        System.out.println("tapped; on screen: " + content.getChildCount() + " views");

        // ADDED_TO_CART is a trigger event, so this shows the campaign it triggers.
        controller.handleEvent(app, new SdkEvent("ADDED_TO_CART"));
        settle();
        System.out.println("after ADDED_TO_CART on screen: " + ((TextView) content.getChildAt(0)).getText());
        controller.getSelfHandledInApp(app, data -> System.out.println("self-handled campaign: "
                + (data == null ? null : data.getPayloadData().getCampaignName())));
        settle();

        controller.onAppPause(app);
        // Closing uploads the stored stats, which server.stats then records.
        controller.onAppClose(app);
        settle();
        // Tracked events are stored under data_points in the instance's preferences.
        System.out.println("stored events: " + CoreRegistry.instance.getLocalRepository(app, sdk).getString("data_points", "[]"));
        System.out.println("stats the server received: " + server.stats);
        server.stop();
    }

    /** Gives the background tasks time to run, then runs what they posted to the main thread. */
    private static void settle() throws InterruptedException {
        // A fixed wait, unlike the test base's settle, which waits on the instance's task queue.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
