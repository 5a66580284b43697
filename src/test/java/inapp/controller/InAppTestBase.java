/*
 * Gives each test its own server, instance, controller and cache from start. The settle, await and
 * shown helpers let a test wait for queued and main-thread work before reading the screen. events
 * and stats read the instance's preferences directly. Nothing reaches the screen until the main
 * looper is idled, so every wait ends with an idle.
 */
package inapp.controller;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import core.SdkInstance;
import data.InAppData;
import instances.SdkInstanceRegistry;
import listeners.InAppListener;
import registry.CoreRegistry;
import server.InAppServer;
import storage.InAppCache;

/**
 * Starts the server stand-in with stubs/campaigns.json under a new app id for each test (the
 * process-wide registries outlive a test), then the instance, and resumes an activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class InAppTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected InAppServer server;
    protected SdkInstance sdk;
    protected InAppController controller;
    protected InAppCache cache;
    protected ActivityController<Activity> screen;
    protected final Recorder listener = new Recorder();

    @Before
    public void start() throws Exception {
        // Cleared first because the tracker and the configuration handler are process-wide, and a
        // previous test may have left an in-app showing.
        ActivityTracker.INSTANCE.setShowingInApp(false);
        ConfigurationChangeHandler.instanceProvider.getInstance().resetData();
        String appId = "app-" + UUID.randomUUID();
        Path campaigns = Files.createTempFile("campaigns", ".json");
        // Copies the stub's demo-app entry under the new id, since the campaign file is keyed by
        // app id.
        Files.writeString(campaigns, new JSONObject().put(appId, new JSONObject(
                Files.readString(Path.of("stubs/campaigns.json"))).get("demo-app")).toString());
        server = new InAppServer(0, campaigns);
        sdk = SdkInstanceRegistry.INSTANCE.initialise(app, appId, server.getUrl());
        controller = InAppManager.INSTANCE.getInAppController(sdk);
        cache = InAppManager.INSTANCE.getCache(sdk);
        // Registered before anything shows, so the Recorder sees every callback.
        cache.getListeners().add(listener);
        // setup() creates, starts and resumes the activity.
        screen = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Lets the instance's queue and then the main thread run what they hold. */
    protected void settle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // A marker task queued after whatever the earlier calls submitted. The await returns after
        // 5 s even if the marker never runs.
        sdk.getTaskManager().submit(done::countDown);
        done.await(5, TimeUnit.SECONDS);
        // Then runs what the background work posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Syncs, then shows the campaign named in a push and waits for it on screen. */
    protected void showFromPush(String campaignId, String name) throws Exception {
        controller.onAppOpen(app);
        settle();
        Bundle push = new Bundle();
        push.putString("campaign_id", campaignId);
        controller.showInAppFromPush(app, push);
        await(() -> name.equals(shown()));
    }

    protected void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for up to 5 s, idling the main looper each round so posted UI work can
        // make the condition true.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected ViewGroup content() {
        return screen.get().findViewById(android.R.id.content);
    }

    /** The text of the in-app on the current screen, null when none is shown. */
    protected String shown() {
        // The in-app is taken to be the content view's first child, a TextView.
        return content().getChildCount() == 0 ? null : ((TextView) content().getChildAt(0)).getText().toString();
    }

    protected String events() {
        // Tracked events, as the raw JSON string stored under data_points.
        return CoreRegistry.instance.getLocalRepository(app, sdk).getString("data_points", "[]");
    }

    protected String stats() {
        // The stats array as stored, [] when there is none.
        return CoreRegistry.instance.getLocalRepository(app, sdk).getString("inapp_stats", "[]");
    }

    protected static final class Recorder implements InAppListener {
        /**
         * Copy-on-write lists, because callbacks may arrive on a thread other than the test's.
         */
        final List<InAppData> shown = new CopyOnWriteArrayList<>();
        final List<InAppData> dismissed = new CopyOnWriteArrayList<>();

        public void onShown(InAppData data) {
            shown.add(data);
        }

        public void onDismiss(InAppData data) {
            dismissed.add(data);
        }
    }
}
