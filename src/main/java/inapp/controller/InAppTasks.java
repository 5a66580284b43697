/*
 * Builds the Runnables for one instance's in-app flow. On app open they sync campaigns into the
 * cache. For app open, an event or a self-handled request they choose a campaign, then show it at
 * once or schedule it by its delay. They also track actions and upload stats on app close.
 * Campaign choice reads the campaigns that onAppOpenTask last stored in the cache, and every view
 * operation is posted to the main thread.
 */
package inapp.controller;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import campaign.Campaign;
import core.SdkInstance;
import data.CampaignPayloadData;
import data.SelfHandledData;
import enums.TrackingAction;
import global.ThreadUtils;
import kotlin.jvm.internal.Intrinsics;
import listeners.SelfHandledListener;
import payload.InAppPayload;
import sdk.SdkEvent;
import storage.InAppCache;

/**
 * The tasks that InAppController submits to the instance's task manager.
 */
public final class InAppTasks {
    private static final String TAG = "InApp_6.9.0_InAppTasks";

    private InAppTasks() {
    }

    /**
     * Syncs the campaigns; a failed sync leaves the cache as it was.
     */
    public static Runnable onAppOpenTask(Context context, SdkInstance sdkInstance) {
        return () -> {
            try {
                List<Campaign> campaigns = InAppManager.INSTANCE.getStorage(context, sdkInstance).syncCampaigns();
                // Collects the distinct trigger events of the synced campaigns. Campaigns with no
                // trigger event add nothing, and two campaigns on the same event give one name.
                Set<String> eventNames = new HashSet<>();
                for (Campaign campaign : campaigns) {
                    if (campaign.getCampaignMeta().triggerEvent != null) {
                        eventNames.add(campaign.getCampaignMeta().triggerEvent);
                    }
                }
                // The cache is written only after syncCampaigns returns, so an exception skips all
                // three writes. setInitialized is the last of them.
                InAppCache cache = InAppManager.INSTANCE.getCache(sdkInstance);
                cache.setCampaigns(campaigns);
                cache.setEventNames(eventNames);
                cache.setInitialized(true);
            } catch (Exception e) {
                sdkInstance.logger.log(1, e, () -> TAG + " onAppOpenTask() : sync failed");
            }
        };
    }

    public static Runnable showInAppIfPossibleTask(Context context, SdkInstance sdkInstance) {
        // App open considers only campaigns with no trigger event that are not self-handled.
        return () -> showOrSchedule(context, sdkInstance, findCampaign(sdkInstance, null, false));
    }

    public static Runnable getSelfHandledInAppTask(Context context, SdkInstance sdkInstance, SelfHandledListener listener) {
        return () -> {
            // Self-handled requests consider only campaigns with no trigger event.
            Campaign campaign = findCampaign(sdkInstance, null, true);
            // A delayed campaign is scheduled with this listener, so scheduledShowTask later hands
            // it to that same listener. When no campaign matches, or the delay is 0, the listener
            // is told at once, and null means there is none.
            if (campaign != null && campaign.getCampaignMeta().delayConfig.delay > 0) {
                InAppManager.INSTANCE.getInAppController(sdkInstance).scheduleInApp(context, campaign, campaign.getPayload(), listener);
            } else {
                listener.onSelfHandledAvailable(campaign == null ? null : selfHandledData(campaign.getPayload()));
            }
        };
    }

    /**
     * Shows the campaign that the event triggers, when the current screen and orientation may
     * show one against lastShownData.
     */
    public static Runnable handleEventTask(Context context, SdkInstance sdkInstance, SdkEvent event, CountedId lastShownData) {
        return () -> {
            Activity activity = ActivityTracker.INSTANCE.getCurrentActivity();
            // Nothing is shown without a tracked activity. For example, if lastShownData recorded
            // this screen as portrait, an event while the screen is landscape shows nothing.
            if (activity != null && new OrientationValidator(sdkInstance).canProcessShowInApp(lastShownData,
                    ActivityTracker.INSTANCE.getCurrentActivityName(), JsonValidator.getOrientation(activity))) {
                // Matches only campaigns whose trigger event equals the event's name and that are
                // not self-handled.
                showOrSchedule(context, sdkInstance, findCampaign(sdkInstance, event.getName(), false));
            }
        };
    }

    /**
     * Runs once a campaign's delay is over: the listener, if one was given, gets it; else it is shown.
     */
    public static Runnable scheduledShowTask(Context context, SdkInstance sdkInstance, Campaign campaign, InAppPayload payload,
            SelfHandledListener listener) {
        return () -> {
            // Removes the campaign id from the scheduled map first, whether or not the campaign is
            // then shown.
            InAppManager.INSTANCE.getCache(sdkInstance).getScheduledCampaigns().remove(payload.getCampaignId());
            if (listener != null) {
                listener.onSelfHandledAvailable(selfHandledData(payload));
            } else {
                show(sdkInstance, payload);
            }
        };
    }

    public static Runnable trackActionTask(Context context, SdkInstance sdkInstance, TrackingAction action, String campaignId) {
        return () -> {
            try {
                // Stores the action by its constant name, for example SHOWN, against the campaign
                // id. A storage error is only logged.
                InAppManager.INSTANCE.getStorage(context, sdkInstance).addStat(campaignId, action.name());
            } catch (Exception e) {
                sdkInstance.logger.log(1, e, () -> TAG + " trackActionTask() : " + campaignId);
            }
        };
    }

    public static Runnable selfHandledTrackTask(Context context, SdkInstance sdkInstance, TrackingAction action, String campaignId) {
        // Self-handled tracking is stored exactly like any other action.
        return trackActionTask(context, sdkInstance, action, campaignId);
    }

    public static Runnable onAppCloseTask(Context context, SdkInstance sdkInstance) {
        return () -> {
            try {
                // A failed upload is only logged, and nothing is retried here.
                InAppManager.INSTANCE.getStorage(context, sdkInstance).uploadStats();
            } catch (Exception e) {
                sdkInstance.logger.log(1, e, () -> TAG + " onAppCloseTask() : upload failed");
            }
        };
    }

    /**
     * Shows the payload on the tracked activity, on the main thread, unless another in-app is
     * showing or no activity is tracked.
     */
    static void show(SdkInstance sdkInstance, InAppPayload payload) {
        // Views may only be touched on the main thread, so the whole show is posted there. The
        // block and activity checks run when the post runs, not when show is called.
        ThreadUtils.instance.getMainHandler().post(() -> {
            Activity activity = ActivityTracker.INSTANCE.getCurrentActivity();
            // Skips while another in-app is marked as showing, so at most one shows at a time.
            if (ActivityTracker.INSTANCE.isShowBlocked() || activity == null) {
                return;
            }
            InAppViewController viewController = InAppManager.INSTANCE.getInAppController(sdkInstance).getViewController();
            // prepareForDisplay sets the showing flag before building. A null view clears it
            // again, so a payload that can't show in this orientation doesn't block later in-apps.
            viewController.prepareForDisplay();
            View view = viewController.buildInAppView(payload, JsonValidator.getDeviceOrientation(activity));
            if (view == null) {
                ActivityTracker.INSTANCE.setShowingInApp(false);
                return;
            }
            // false marks a first show, which showInApp then reports to InAppController.
            viewController.showInApp(activity, view, payload, false);
        });
    }

    private static void showOrSchedule(Context context, SdkInstance sdkInstance, Campaign campaign) {
        if (campaign == null) {
            return;
        }
        // A delay above 0 is scheduled with no listener, so the campaign is shown when the delay
        // ends. A delay of 0 or less shows it now.
        if (campaign.getCampaignMeta().delayConfig.delay > 0) {
            InAppManager.INSTANCE.getInAppController(sdkInstance).scheduleInApp(context, campaign, campaign.getPayload(), null);
        } else {
            show(sdkInstance, campaign.getPayload());
        }
    }

    /**
     * The first synced campaign with this trigger event (null for none) that is, or is not,
     * self-handled.
     */
    private static Campaign findCampaign(SdkInstance sdkInstance, String triggerEvent, boolean selfHandled) {
        // Returns the first match in cache order, so when two campaigns match, the earlier one
        // wins.
        for (Campaign campaign : InAppManager.INSTANCE.getCache(sdkInstance).getCampaigns()) {
            // areEqual compares null-safely, so a null triggerEvent matches only campaigns with no
            // trigger event. The constant-first equals counts a null template type as not
            // self-handled.
            if (Intrinsics.areEqual(triggerEvent, campaign.getCampaignMeta().triggerEvent)
                    && selfHandled == "SELF_HANDLED".equals(campaign.getPayload().getTemplateType())) {
                return campaign;
            }
        }
        return null;
    }

    private static SelfHandledData selfHandledData(InAppPayload payload) {
        // Copies only the id, name and context. The template, display type and orientations don't
        // reach the app.
        return new SelfHandledData(new CampaignPayloadData(payload.getCampaignId(), payload.getCampaignName(),
                payload.getCampaignContext()));
    }
}
