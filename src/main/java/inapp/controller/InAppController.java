/*
 * Coordinates in-app campaign display for one SDK instance. App lifecycle callbacks flip the
 * isReady flag. Requests that arrive while it is false are parked: show requests as
 * showInAppPending, self-handled requests as selfHandledPending plus a weakly held listener, and
 * events in the cache's pending list. onAppResume replays the first two. Real work is handed to
 * the instance's task manager as InAppTasks, while delayed campaigns are scheduled through
 * InAppScheduler and recorded in the per-instance InAppCache so that pause and close can cancel
 * them. Lifecycle listeners are called on the main thread through posted runnables that end in
 * notifyLifecycleChange.
 */
package inapp.controller;

import enums.CampaignStatus;
import enums.LifecycleType;
import enums.TrackingAction;
import campaign.Campaign;
import global.ThreadUtils;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import listeners.InAppListener;
import listeners.SelfHandledListener;
import data.CampaignPayloadData;
import data.InAppData;
import data.PayloadContext;
import data.SelfHandledData;
import logging.Logger;
import device.DeviceInfoProvider;
import sdk.SdkEvent;
import core.SdkInstance;
import registry.CoreRegistry;
import payload.InAppPayload;
import storage.InAppCache;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import org.json.JSONException;

public final class InAppController {
    private final SdkInstance sdkInstance;
    private final InAppViewController viewController;
    private final SdkInstanceNotifier sdkInstanceNotifier;
    private final String tag;

    /**
     * Stays null until setScheduledExecutor is called. It is only stored, returned and, in
     * onAppClose, shut down; delayed campaigns are scheduled through InAppScheduler, not through
     * this executor.
     */
    private ScheduledExecutorService scheduledExecutor;

    /**
     * Set when getSelfHandledInApp arrives before the controller is ready; onAppResume consumes it
     * together with the cache's pending listener.
     */
    private boolean selfHandledPending;
    /**
     * Starts false, so every request before the first onAppResume is deferred or queued;
     * onAppPause sets it back to false.
     */
    private boolean isReady;
    /**
     * Only cancelScheduledCampaigns synchronises on it, so two cancel-and-clear passes over the
     * scheduled map never interleave.
     */
    private final Object lock;
    /**
     * Set when showInAppIfPossible passes its checks but finds the controller not ready;
     * onAppResume clears it and retries once.
     */
    private boolean showInAppPending;

    /**
     * The view controller and notifier are created once here and live as long as this controller;
     * InAppManager keeps one controller per instance id.
     */
    public InAppController(SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        this.sdkInstance = sdkInstance;
        this.tag = "InApp_6.9.0_" + "InAppController";
        viewController = new InAppViewController(sdkInstance);
        sdkInstanceNotifier = new SdkInstanceNotifier();
        lock = new Object();
    }

    /**
     * Public bridge to the private notifyLifecycleChange that takes the controller explicitly, so
     * a static caller can still log against that controller's tag.
     */
    public static final void dispatchLifecycleChange(LifecycleType lifecycleType, InAppListener listener, InAppData data, InAppController controller) {
        notifyLifecycleChange(lifecycleType, listener, data, controller);
    }

    /**
     * Static accessor that lets anonymous log suppliers and static helpers read a given
     * controller's tag.
     */
    public static final String getTag(InAppController controller) {
        return controller.tag;
    }

    /**
     * Cancels the delayed task stored under campaignId with interruption allowed. An unknown id
     * does nothing. The entry is not removed here, because the caller clears the whole map
     * afterwards. Errors are logged and swallowed, so one bad entry doesn't stop the caller's
     * loop.
     */
    private final void cancelScheduledCampaign(String campaignId) {
        try {
            DelayedInAppData delayedInAppData = InAppManager.INSTANCE.getCache(this.sdkInstance).getScheduledCampaigns().get(campaignId);
            if (delayedInAppData != null) {
                Logger.log$default(this.sdkInstance.logger, 0, null, new Function0() {
                    public final Object invoke() {
                        return getTag(InAppController.this) + " cancelScheduledCampaign(): Will try to cancel delayed in-app task for campaignId: " + delayedInAppData.getPayload().getCampaignId();
                    }
                }, 3, null);
                delayedInAppData.getScheduledFuture().cancel(true);
                // cancel(true) does nothing for a task that has already completed, so isCancelled
                // is checked to avoid marking an already shown campaign as CANCELLED_BEFORE_DELAY.
                if (delayedInAppData.getScheduledFuture().isCancelled()) {
                    InAppManager.INSTANCE.getStateHandler(this.sdkInstance).updateStatus(delayedInAppData.getPayload(), CampaignStatus.CANCELLED_BEFORE_DELAY);
                    Logger.log$default(this.sdkInstance.logger, 0, null, new Function0() {
                        public final Object invoke() {
                            return getTag(InAppController.this) + " cancelScheduledCampaign(): Successfully cancelled delayed in-app task for campaignId: " + delayedInAppData.getPayload().getCampaignId();
                        }
                    }, 3, null);
                }
            }
        } catch (Throwable t) {
            this.sdkInstance.logger.log(1, t, new Function0() {
                public final Object invoke() {
                    return Intrinsics.stringPlus(getTag(InAppController.this), " cancelScheduledCampaign(): ");
                }
            });
        }
    }

    /**
     * Cancels every scheduled campaign and then empties the map in finally, even if iteration
     * throws, so no entry survives a pause or close whether or not its cancel succeeded.
     */
    private final void cancelScheduledCampaigns() {
        synchronized (this.lock) {
            try {
                Logger.log$default(this.sdkInstance.logger, 0, null, new Function0() {
                    public final Object invoke() {
                        return Intrinsics.stringPlus(getTag(InAppController.this), " cancelScheduledCampaigns(): will try to cancel the scheduled in-app campaigns");
                    }
                }, 3, null);
                // Iterates the live key set; cancelScheduledCampaign never removes entries, so the
                // map isn't modified during this loop.
                for (String campaignId : InAppManager.INSTANCE.getCache(this.sdkInstance).getScheduledCampaigns().keySet()) {
                   cancelScheduledCampaign(campaignId);
                }
            } catch (Throwable t) {
                this.sdkInstance.logger.log(1, t, new Function0() {
                    public final Object invoke() {
                        return Intrinsics.stringPlus(getTag(InAppController.this), " cancelScheduledCampaigns():");
                    }
                });
            } finally {
                InAppManager.INSTANCE.getCache(this.sdkInstance).getScheduledCampaigns().clear();
            }
        }
    }

    /**
     * Calls onDismiss for DISMISS and onShown for every other lifecycle type. A listener exception
     * is logged against the controller's tag instead of escaping the main-thread handler.
     */
    private static final void notifyLifecycleChange(LifecycleType lifecycleType, InAppListener inAppListener, InAppData inAppData, InAppController controller) {
        Intrinsics.checkNotNullParameter(lifecycleType, "$lifecycleType");
         Intrinsics.checkNotNullParameter(inAppListener, "$listener");
         Intrinsics.checkNotNullParameter(inAppData, "$data");
         Intrinsics.checkNotNullParameter(controller, "controller");
        try {
            if (lifecycleType == LifecycleType.DISMISS) {
                inAppListener.onDismiss(inAppData);
            } else {
                inAppListener.onShown(inAppData);
            }
        } catch (Throwable t) {
            controller.sdkInstance.logger.log(1, t, new Function0() {
                 public final Object invoke() {
                    return Intrinsics.stringPlus(getTag(controller), " notifyLifecycleChange() : ");
                }
            });
        }
    }

    /**
     * Body of the delayed runnable built in scheduleInApp: when the delay elapses it only enqueues
     * scheduledShowTask on the task manager. selfHandledListener is not null-checked and may be
     * null.
     */
    private static final void showScheduledInApp(InAppController controller, Context context, Campaign campaign, InAppPayload inAppPayload, SelfHandledListener selfHandledListener) {
        Intrinsics.checkNotNullParameter(controller, "controller");
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(campaign, "$campaign");
        Intrinsics.checkNotNullParameter(inAppPayload, "$payload");
        controller.sdkInstance.getTaskManager().submit(InAppTasks.scheduledShowTask(context, controller.sdkInstance, campaign, inAppPayload, selfHandledListener));
    }

    /**
     * Retry target that showInAppIfPossible posts to a background task while the SDK is
     * uninitialised; it re-enters the full check sequence from the top.
     */
    private static final void runShowInAppIfPossible(InAppController controller, Context appContext) {
        Intrinsics.checkNotNullParameter(controller, "controller");
        Intrinsics.checkNotNullParameter(appContext, "$appContext");
        controller.showInAppIfPossible(appContext);
    }

    public final ScheduledExecutorService getScheduledExecutor() {
        return this.scheduledExecutor;
    }

    /**
     * Does nothing when storage reports sync disabled. When ready, it submits the fetch task with
     * the application context, falling back to the given context. Otherwise it marks the request
     * pending and stores only a weak reference to the listener, so a listener collected before
     * resume is dropped. A later call made while not ready sets a new reference in place of the
     * earlier one.
     */
    public final void getSelfHandledInApp(Context context, SelfHandledListener selfHandledListener) throws JSONException {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(selfHandledListener, "listener");
        if (InAppManager.INSTANCE.getStorage(context, this.sdkInstance).isSyncEnabled()) {
            if (this.isReady) {
                Context appContext = context.getApplicationContext();
                if (appContext == null) {
                    appContext = context;
                }
                this.sdkInstance.getTaskManager().submit(InAppTasks.getSelfHandledInAppTask(appContext, this.sdkInstance, selfHandledListener));
                return;
            }
            Logger.log$default(this.sdkInstance.logger, 0, null, new Function0() {
                public final Object invoke() {
                    return Intrinsics.stringPlus(getTag(InAppController.this), " getSelfHandledInApp() : InApp sync pending.");
                }
            }, 3, null);
            this.selfHandledPending = true;
            InAppManager.INSTANCE.getCache(this.sdkInstance).setPendingListener(new WeakReference<>(selfHandledListener));
        }
    }

    public final SdkInstanceNotifier getSdkInstanceNotifier() {
        return this.sdkInstanceNotifier;
    }

    public final InAppViewController getViewController() {
        return this.viewController;
    }

    public final boolean isReady() {
        return this.isReady;
    }

    /**
     * Builds one InAppData from the current activity, the campaign id, name and context, and
     * device info, then posts a separate runnable per registered listener to the main handler.
     * Callbacks therefore run on the UI thread after this returns. With no tracked activity, no
     * listener is notified.
     */
    public final void notifyLifecycleListeners(InAppPayload inAppPayload, LifecycleType lifecycleType) {
        Intrinsics.checkNotNullParameter(inAppPayload, "payload");
        Intrinsics.checkNotNullParameter(lifecycleType, "lifecycleType");
        Activity currentActivity = ActivityTracker.INSTANCE.getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        InAppData inAppData = new InAppData(currentActivity, new PayloadContext(new CampaignPayloadData(inAppPayload.getCampaignId(), inAppPayload.getCampaignName(), inAppPayload.getCampaignContext()), DeviceInfoProvider.getDeviceInfo(this.sdkInstance)));
        for (InAppListener listener : InAppManager.INSTANCE.getCache(this.sdkInstance).getListeners()) {
            ThreadUtils.instance.getMainHandler().post(new LifecycleRunnable(lifecycleType, listener, inAppData, this));
        }
    }

    /**
     * Order: cancel and clear delayed campaigns, drop queued events, mark the cache uninitialised,
     * shut down the executor if one was set, then submit the close task. A failure at any step is
     * logged and skips the steps after it.
     */
    public final void onAppClose(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            cancelScheduledCampaigns();
            InAppCache inAppCache = InAppManager.INSTANCE.getCache(this.sdkInstance);
            inAppCache.getPendingEvents().clear();
            inAppCache.setInitialized(false);
            ExecutorService executorService = this.scheduledExecutor;
            if (executorService != null) {
                executorService.shutdown();
            }
            this.sdkInstance.getTaskManager().submit(InAppTasks.onAppCloseTask(context, this.sdkInstance));
        } catch (Throwable t) {
            this.sdkInstance.logger.log(1, t, new Function0() {
                public final Object invoke() {
                    return Intrinsics.stringPlus(getTag(InAppController.this), " onAppClose() : ");
                }
            });
        }
    }

    /**
     * Only queues onAppOpenTask; readiness is not touched here and becomes true only in
     * onAppResume.
     */
    public final void onAppOpen(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.sdkInstance.getTaskManager().submit(InAppTasks.onAppOpenTask(context, this.sdkInstance));
    }

    /**
     * Saves the payload as last-shown data through ConfigurationChangeHandler, records the
     * impression through InAppTracker, queues an urgent SHOWN tracking task, and finally notifies
     * lifecycle listeners with SHOWN.
     */
    public final void showInApp(Activity activity, InAppPayload inAppPayload) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(inAppPayload, "payload");
        Context applicationContext = activity.getApplicationContext();
        ConfigurationChangeHandler.instanceProvider.getInstance().saveLastInAppShownData(inAppPayload, this.sdkInstance);
        // Throws if the activity returns no application context, whereas showInAppIfPossible and
        // getSelfHandledInApp fall back to the passed context.
        Intrinsics.checkNotNullExpressionValue(applicationContext, "context");
        InAppTracker.trackShown(applicationContext, this.sdkInstance, new CampaignPayloadData(inAppPayload.getCampaignId(), inAppPayload.getCampaignName(), inAppPayload.getCampaignContext()));
        this.sdkInstance.getTaskManager().submitUrgent(InAppTasks.trackActionTask(applicationContext, this.sdkInstance, TrackingAction.SHOWN, inAppPayload.getCampaignId()));
        notifyLifecycleListeners(inAppPayload, LifecycleType.SHOWN);
    }

    /**
     * Clearing isReady first means show, self-handled and event requests that arrive from here on
     * are deferred. Delayed campaigns are then cancelled before the state handler and storage are
     * told to pause.
     */
    public final void onAppPause(Context context) throws JSONException {
        Intrinsics.checkNotNullParameter(context, "context");
        this.isReady = false;
        cancelScheduledCampaigns();
        InAppManager.INSTANCE.getStateHandler(this.sdkInstance).onAppPause(context);
        InAppManager.INSTANCE.getStorage(context, this.sdkInstance).pauseSync();
    }

    public final void onAppResume(Context context) throws JSONException {
        Intrinsics.checkNotNullParameter(context, "context");
        // Set before replaying, so getSelfHandledInApp submits its task rather than parking the
        // listener again.
        isReady = true;
        // Replays the deferred show once. showInAppIfPossible re-checks initialisation, the
        // current activity and orientation, so it may still return early or schedule a background
        // retry.
        if (showInAppPending) {
            showInAppPending = false;
            showInAppIfPossible(context);
        }
        if (selfHandledPending) {
            selfHandledPending = false;
            // The weakly held listener may have been collected since it was parked; in that case
            // the pending request is dropped with no callback.
            SelfHandledListener pendingListener = InAppManager.INSTANCE.getCache(sdkInstance).getPendingListener().get();
            if (pendingListener != null) {
                getSelfHandledInApp(context, pendingListener);
                // Cleared after the replay because, with isReady now true, getSelfHandledInApp
                // submits the task directly and no longer needs the stored reference.
                InAppManager.INSTANCE.getCache(sdkInstance).getPendingListener().clear();
            }
        }
        sdkInstanceNotifier.notifyChange(sdkInstance);
    }

    /**
     * Schedules showScheduledInApp after the campaign's delay through InAppScheduler, then stores
     * the returned future under the campaign id so that onAppPause and onAppClose can cancel it.
     * If scheduling throws, the error is logged and no entry is stored.
     */
    public final void scheduleInApp(Context context, Campaign campaign, InAppPayload inAppPayload, SelfHandledListener selfHandledListener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(campaign, "campaign");
        Intrinsics.checkNotNullParameter(inAppPayload, "payload");
        try {
            Logger.log$default(this.sdkInstance.logger, 0, null, new Function0() {
                public final Object invoke() {
                    return getTag(InAppController.this) + " scheduleInApp(): Try to schedule an in-app campaign for campaignId: " + inAppPayload.getCampaignId() + " after delay: " + campaign.getCampaignMeta().delayConfig.delay;
                }
            }, 3, null);
            ScheduledFuture scheduledFuture = InAppScheduler.instance.scheduleTask(campaign.getCampaignMeta().delayConfig.delay, new Runnable() {
                public final void run() {
                    showScheduledInApp(InAppController.this, context, campaign, inAppPayload, selfHandledListener);
                }
            });
            Logger.log$default(this.sdkInstance.logger, 0, null, new Function0() {
                public final Object invoke() {
                    return getTag(InAppController.this) + " scheduleInApp(): Add campaignId: " + inAppPayload.getCampaignId() + " to scheduled in-app cache";
                }
            }, 3, null);
            // A later schedule for the same campaign id replaces this map entry.
            InAppManager.INSTANCE.getCache(this.sdkInstance).getScheduledCampaigns().put(inAppPayload.getCampaignId(), new DelayedInAppData(inAppPayload, scheduledFuture));
        } catch (Throwable t) {
            this.sdkInstance.logger.log(1, t, new Function0() {
                public final Object invoke() {
                    return getTag(InAppController.this) + " scheduleInApp(): Unable to schedule an in-app campaign for campaignId: " + inAppPayload.getCampaignId();
                }
            });
        }
    }

    /**
     * Shown-tracking for campaigns the app renders itself: it records the impression through
     * InAppTracker and queues a SHOWN tracking task. Unlike showInApp, it neither saves last-shown
     * data nor notifies lifecycle listeners.
     */
    public final void selfHandledShown(Context context, SelfHandledData selfHandledData) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(selfHandledData, "data");
        try {
            InAppTracker.trackShown(context, sdkInstance, selfHandledData.getPayloadData());
            sdkInstance.getTaskManager().submit(InAppTasks.selfHandledTrackTask(context, sdkInstance, TrackingAction.SHOWN, selfHandledData.getPayloadData().getCampaignId()));
        } catch (Throwable t) {
            this.sdkInstance.logger.log(1, t, new Function0() {
                public final Object invoke() {
                    return Intrinsics.stringPlus(getTag(InAppController.this), " selfHandledShown() : ");
                }
            });
        }
    }

    public final void setScheduledExecutor(ScheduledExecutorService scheduledExecutorService) {
        this.scheduledExecutor = scheduledExecutorService;
    }

    /**
     * Builds a new PushInAppHandler on each call; errors from push handling are logged, not
     * rethrown.
     */
    public final void showInAppFromPush(Context context, Bundle bundle) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(bundle, "pushPayload");
        try {
            Logger.log$default(sdkInstance.logger, 0, null, new Function0() {
                public final Object invoke() {
                    return Intrinsics.stringPlus(getTag(InAppController.this), " showInAppFromPush() : ");
                }
            }, 3, null);
            new PushInAppHandler(this.sdkInstance).showFromPush(context, bundle);
        } catch (Throwable t) {
            this.sdkInstance.logger.log(1, t, new Function0() {
                public final Object invoke() {
                    return Intrinsics.stringPlus(getTag(InAppController.this), " showInAppFromPush() : ");
                }
            });
        }
    }

    /**
     * Runs a chain of checks and stops at the first that fails: SDK not initialised (schedules a
     * background retry), no current activity, orientation mismatch for the current screen, show
     * blocked, sync disabled. Only when all pass and the controller is ready is the show task
     * submitted. When not ready, it sets showInAppPending for onAppResume.
     */
    public final void showInAppIfPossible(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            Context appContext = context.getApplicationContext();
            if (appContext == null) {
                appContext = context;
            }
            Logger.log$default(sdkInstance.logger, 0, null, new Function0() {
                public final Object invoke() {
                    return Intrinsics.stringPlus(getTag(InAppController.this), " showInAppIfPossible() : ");
                }
            }, 3, null);
            if (!CoreRegistry.instance.getSdkState(this.sdkInstance).isInitialised()) {
                Logger.log$default(sdkInstance.logger, 3, null, new Function0() {
                    public final Object invoke() {
                        return Intrinsics.stringPlus(getTag(InAppController.this), " showInAppIfPossible() : Sdk Instance is not initialised. Cannot process showInApp().");
                    }
                }, 2, null);
                // Each retry that still finds the SDK uninitialised submits another, so retries
                // continue until initialisation completes.
                final Context retryContext = appContext;
                this.sdkInstance.getTaskManager().submitBackground(new Runnable() {
                    public final void run() {
                        runShowInAppIfPossible(InAppController.this, retryContext);
                    }
                });
                return;
            }
            Activity currentActivity = ActivityTracker.INSTANCE.getCurrentActivity();
            if (currentActivity == null) {
                return;
            }
            // The validator compares the cached last-shown screen and orientation with the current
            // ones; a rejected call returns before that cached data is updated.
            if (!new OrientationValidator(this.sdkInstance).canProcessShowInApp(InAppManager.INSTANCE.getCache(this.sdkInstance).getLastShownData(), ActivityTracker.INSTANCE.getCurrentActivityName(), JsonValidator.getOrientation(currentActivity))) {
                Logger.log$default(sdkInstance.logger, 0, null, new Function0() {
                    public final Object invoke() {
                        return Intrinsics.stringPlus(getTag(InAppController.this), " showInAppIfPossible() :  showInApp() cannot processed, will be processed only when the current orientation is same as the orientation when the in-app show method was called for the first time on the current screen.");
                    }
                }, 3, null);
                return;
            }
            // Recorded before the blocked, sync and readiness checks, so even a call that later
            // returns or is deferred sets the screen and orientation that later calls are
            // validated against.
            InAppManager.INSTANCE.getCache(this.sdkInstance).setLastShownData(new CountedId(ActivityTracker.INSTANCE.getCurrentActivityName(), JsonValidator.getOrientation(currentActivity)));
            if (ActivityTracker.INSTANCE.isShowBlocked()) {
                return;
            }
            if (!InAppManager.INSTANCE.getStorage(appContext, this.sdkInstance).isSyncEnabled()) {
                return;
            }
            if (this.isReady) {
                this.sdkInstance.getTaskManager().submit(InAppTasks.showInAppIfPossibleTask(appContext, this.sdkInstance));
                return;
            }
            Logger.log$default(sdkInstance.logger, 0, null, new Function0() {
                public final Object invoke() {
                    return Intrinsics.stringPlus(getTag(InAppController.this), " showInAppIfPossible() : InApp sync pending.");
                }
            }, 3, null);
            this.showInAppPending = true;
        } catch (Throwable t) {
            this.sdkInstance.logger.log(1, t, new Function0() {
                public final Object invoke() {
                    return Intrinsics.stringPlus(getTag(InAppController.this), " showInAppIfPossible() : ");
                }
            });
        }
    }

    /**
     * Before readiness, every event is queued in the cache regardless of its name, and onAppClose
     * clears that queue. Once ready, only events whose name is in the cache's event names are
     * submitted, along with the last-shown data; all others are ignored.
     */
    public final void handleEvent(Context context, SdkEvent sdkEvent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkEvent, "event");
        if (!this.isReady) {
            InAppManager.INSTANCE.getCache(this.sdkInstance).getPendingEvents().add(sdkEvent);
        } else if (InAppManager.INSTANCE.getCache(this.sdkInstance).getEventNames().contains(sdkEvent.getName())) {
            this.sdkInstance.getTaskManager().submit(InAppTasks.handleEventTask(context, this.sdkInstance, sdkEvent, InAppManager.INSTANCE.getCache(sdkInstance).getLastShownData()));
        }
    }
}
