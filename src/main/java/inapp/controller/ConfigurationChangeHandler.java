/*
 * Keeps one shared record of the current activity class name, its orientation, the last shown
 * in-app payload and the SDK instance id, and uses that record to show the same in-app again after
 * the recorded activity changes orientation. saveLastInAppShownData fills in the payload and
 * instance id. onConfigurationChanged compares the current activity with the record, may tell the
 * view controller to handle the change, and shows the in-app again through
 * showInAppOnConfigurationChange. It then refreshes the recorded activity name and orientation for
 * the next comparison. Callers reach the handler lazily through the nested provider.
 */
package inapp.controller;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import core.SdkInstance;

import inappmodel.CampaignPayload;
import inappmodel.ConfigChangeMeta;

import instances.SdkInstanceRegistry;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import logging.Logger;

public final class ConfigurationChangeHandler {
    /**
     * Entry point for callers; getInstance on it creates the handler on first use and returns that
     * same handler on later calls.
     */
    public static final ConfigurationChangeHandlerProvider instanceProvider;
    private static ConfigurationChangeHandler instance;
    private final String tag;
    /**
     * The handler's only changing state. Every public method reads or writes it, so the order of
     * calls decides what gets shown again.
     */
    private final ConfigChangeMeta configChangeMeta;

    static {
        instanceProvider = new ConfigurationChangeHandlerProvider();
    }

    private ConfigurationChangeHandler() {
        super();
        tag = "InApp_6.8.0_ConfigurationChangeHandler";
        configChangeMeta = new ConfigChangeMeta();
    }

    /**
     * Constructor used by the provider; it ignores the marker, which may be null, and runs the
     * private constructor.
     */
    public ConfigurationChangeHandler(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Returns true only when the activity has the recorded class name and its orientation differs
     * from the recorded one. For example, with X recorded at orientation 1, activity X now at 2
     * gives true, while any other activity class gives false. Before any name is recorded, the
     * stored name is null, so the result is false.
     */
    private boolean isConfigurationChanged(Activity activity) {
        String name = activity.getClass().getName();
        return Intrinsics.areEqual(name, configChangeMeta.getActivityName())
                && configChangeMeta.getOrientation() != activity.getResources().getConfiguration().orientation;
    }

    private void updateActivityData(Activity currentActivity) {
        try {
            String activityName = currentActivity.getClass().getName();
            if (!Intrinsics.areEqual(activityName, configChangeMeta.getActivityName())) {
                configChangeMeta.setActivityName(activityName);
            }
            // The orientation is written on every call, even when the activity name stays the
            // same, so the next comparison uses the latest value.
            configChangeMeta.setOrientation(currentActivity.getResources().getConfiguration().orientation);
            Logger.Companion.log(Logger.INSTANCE, 0, null, () -> tag
                    + " updateActivityData() : configChangeMeta: configChangeMeta:["
                    + configChangeMeta.getActivityName() + ", "
                    + configChangeMeta.getOrientation() + "]", 3, null);
        } catch (Exception e) {
            Logger.INSTANCE.print(1, e, () -> Intrinsics.stringPlus(tag,
                    " updateActivityData() : exception encountered, resetting data"));
            // Only the saved payload is dropped; the activity name, orientation and instance id
            // keep their values.
            clearLastInAppShownData();
        }
    }

    /**
     * Clears all four recorded values, including the instance id. clearLastInAppShownData, by
     * contrast, drops only the payload.
     */
    public void resetData() {
        configChangeMeta.setActivityName(null);
        configChangeMeta.setOrientation(-1);
        configChangeMeta.setCampaignPayload(null);
        configChangeMeta.setSdkInstanceId(null);
    }

    public void clearLastInAppShownData() {
        configChangeMeta.setCampaignPayload(null);
    }

    /**
     * The flag only decides whether handleConfigurationChange runs. A rotation of the recorded
     * activity triggers the show attempt whatever the flag is.
     */
    public void onConfigurationChanged(boolean isConfigurationChanged) {
        Logger.Companion.log(Logger.INSTANCE, 0, null, () -> tag + " " +
                "onConfigurationChanged() : " + isConfigurationChanged + ", ", 3, null);
        Activity currentActivity = ActivityTracker.INSTANCE.getCurrentActivity();
        // With no current activity, nothing is updated, not even the recorded orientation.
        if (currentActivity == null) return;

        String sdkInstanceId = configChangeMeta.getSdkInstanceId();

        // If nothing has been saved through saveLastInAppShownData, the call skips straight to
        // refreshing the activity data.
        if (sdkInstanceId != null) {
            SdkInstance sdkInstance = SdkInstanceRegistry.INSTANCE.getSdkInstance(sdkInstanceId);
            // An instance id the registry doesn't know ends the call here, before the activity
            // data is refreshed.
            if (sdkInstance == null) return;

            if (isConfigurationChanged(currentActivity)) {
                CampaignPayload lastInAppShown = configChangeMeta.getCampaignPayload();

                if (isConfigurationChanged && lastInAppShown != null) {
                    InAppManager.INSTANCE.getInAppController(sdkInstance)
                            .getViewController()
                            .handleConfigurationChange(lastInAppShown);
                }

                showInAppOnConfigurationChange(currentActivity, sdkInstance);
            }
        }

        // This runs after any show attempt, so the orientation recorded from the previous call is
        // still in place while the attempt runs.
        updateActivityData(currentActivity);
    }

    /**
     * Stores the payload together with its instance id, because onConfigurationChanged needs the
     * id to find the controller. An EMBEDDED template is not stored, and any payload stored
     * earlier stays in place.
     */
    public void saveLastInAppShownData(CampaignPayload campaignPayload, SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(campaignPayload, "campaignPayload");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        try {
            if (Intrinsics.areEqual(campaignPayload.getTemplateType(), "EMBEDDED")) {
                Logger.logDebug(sdkInstance.logger, 0, null, () -> tag
                        + " saveLastInAppShownData() : " + campaignPayload.getCampaignId()
                        + " is an embedded template, not a supported template type.", 3, null);
                return;
            }
            Logger.logDebug(sdkInstance.logger, 0, null, () -> tag +
                    " saveLastInAppShownData() : Saving last in-app shown data: " +
                    campaignPayload.getCampaignId() + " " +
                    campaignPayload.getDisplayType().name(), 3, null);

            configChangeMeta.setCampaignPayload(campaignPayload);
            configChangeMeta.setSdkInstanceId(sdkInstance.getInstanceMeta().getInstanceId());
        } catch (Exception e) {
            sdkInstance.logger.logThrowable(1, e, () -> Intrinsics.stringPlus(tag,
                    " saveLastInAppShownData() : resetting"));
            // On failure only the payload is cleared; an instance id stored earlier stays.
            clearLastInAppShownData();
        }
    }

    /**
     * Returns early when no payload is saved. It checks the saved payload's supported orientations
     * against the recorded orientation, builds the view for the device's orientation, and shows
     * the view only if the activity is still the tracked current one. When the orientation isn't
     * supported, the view isn't built, or the activity is no longer current, the showing flag is
     * reset and the payload is cleared. An exception is only logged and leaves the payload in
     * place.
     */
    public void showInAppOnConfigurationChange(Activity activity, SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        Logger.logDebug(sdkInstance.logger, 0, null, () -> tag
                + " showInAppOnConfigurationChange() : Will try to show in-app, "
                + configChangeMeta.getCampaignPayload(), 3, null);

        try {
            CampaignPayload lastShownInAppData = configChangeMeta.getCampaignPayload();
            if (lastShownInAppData == null) return;

            InAppManager.INSTANCE.getInAppController(sdkInstance).getViewController().prepareForDisplay();

            boolean isOrientationSupported = JsonValidator.isOrientationSupported(
                    configChangeMeta.getOrientation(),
                    lastShownInAppData.getSupportedOrientation());

            if (!isOrientationSupported) {
                Logger.logDebug(sdkInstance.logger, 0, null, () -> tag +
                        " showInAppOnConfigurationChange() : " +
                        lastShownInAppData.getCampaignId() +
                        " is not supported in current orientation.", 3, null);

                ActivityTracker.INSTANCE.setShowingInApp(false);
                clearLastInAppShownData();
                return;
            }

            InAppViewController viewController =
                    InAppManager.INSTANCE.getInAppController(sdkInstance).getViewController();
            Context applicationContext = activity.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "activity.applicationContext");
            View inAppView = viewController.buildInAppView(lastShownInAppData,
                    JsonValidator.getDeviceOrientation(applicationContext));

            // The class-name check keeps a view from being attached to an activity that is no
            // longer the current one.
            if (inAppView != null && Intrinsics.areEqual(activity.getClass().getName(), ActivityTracker.INSTANCE.getCurrentActivityName())) {
                InAppManager.INSTANCE.getInAppController(sdkInstance).getViewController()
                        .showInApp(activity, inAppView, lastShownInAppData, true);
            } else {
                ActivityTracker.INSTANCE.setShowingInApp(false);
                clearLastInAppShownData();
            }
        } catch (Exception e) {
            sdkInstance.logger.logThrowable(1, e, () -> Intrinsics.stringPlus(tag,
                    " showInAppOnConfigurationChange() : "));
        }
    }

    public static final class ConfigurationChangeHandlerProvider {
        public ConfigurationChangeHandlerProvider(DefaultConstructorMarker marker) {
            this();
        }

        private ConfigurationChangeHandlerProvider() {
            super();
        }

        // Lazily creates the shared handler with double-checked locking.
        public final ConfigurationChangeHandler getInstance() {
            ConfigurationChangeHandler handler = instance;
            if (handler == null) {
                synchronized (ConfigurationChangeHandler.class) {
                    // The field is read again inside the lock, so a handler created by another
                    // thread while this one waited is reused.
                    handler = instance;
                    if (handler == null) {
                        handler = new ConfigurationChangeHandler(null);
                    }
                    instance = handler;
                }
            }
            return handler;
        }
    }
}
