/*
 * Builds, adds and removes the in-app views for one instance. InAppTasks.show calls
 * prepareForDisplay, then buildInAppView, then showInApp. A tap on the view runs dismiss, which
 * undoes that work step by step. shownView remembers the last added view so that
 * handleConfigurationChange can take it off.
 */
package inapp.controller;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import core.SdkInstance;
import data.CampaignPayloadData;
import enums.LifecycleType;
import inappmodel.CampaignPayload;
import payload.InAppPayload;

/**
 * A plain stand-in for the in-app renderer: each in-app is one solid box over the activity's
 * content, with the campaign's name on it, darker while pressed. A tap dismisses it.
 */
public final class InAppViewController {
    private final SdkInstance sdkInstance;
    /**
     * Last view added by showInApp. It is not cleared on dismiss, so a later remove finds no
     * parent and does nothing.
     */
    private View shownView;

    public InAppViewController(SdkInstance sdkInstance) {
        this.sdkInstance = sdkInstance;
    }

    public final void prepareForDisplay() {
        // Sets ActivityTracker's showing flag. A caller that then gets no view must clear it, as
        // InAppTasks.show does.
        ActivityTracker.INSTANCE.setShowingInApp(true);
    }

    /**
     * Null when the payload doesn't support the orientation or no activity is tracked.
     */
    public final View buildInAppView(CampaignPayload payload, int orientation) {
        Activity activity = ActivityTracker.INSTANCE.getCurrentActivity();
        // Builds on the currently tracked activity, not on one passed in. For example, a
        // PORTRAIT-only payload gives null while the device is in landscape.
        if (activity == null || !JsonValidator.isOrientationSupported(orientation, payload.getSupportedOrientation())) {
            return null;
        }
        TextView view = new TextView(activity);
        view.setText(payload.getCampaignName());
        view.setTextColor(Color.WHITE);
        view.setTextSize(22);
        view.setGravity(Gravity.CENTER);
        view.setPadding(48, 96, 48, 96);
        // The pressed state is added first because StateListDrawable uses the first matching state
        // set, and the empty set added next matches every state.
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(Color.rgb(0x0D, 0x2A, 0x55)));
        background.addState(new int[0], new ColorDrawable(Color.rgb(0x1E, 0x5A, 0xA8)));
        view.setBackground(background);
        view.setOnClickListener(clicked -> dismiss(clicked, payload));
        return view;
    }

    public final void showInApp(Activity activity, View view, CampaignPayload payload, boolean isShowOnConfigChange) {
        // Lays the box over the existing content: full width, its own height, centred.
        activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        shownView = view;
        // A re-show after a configuration change is not reported to the controller again, so each
        // in-app is reported as shown once.
        if (!isShowOnConfigChange) {
            InAppManager.INSTANCE.getInAppController(sdkInstance).showInApp(activity, (InAppPayload) payload);
        }
    }

    /**
     * Removes the view shown before the configuration change.
     */
    public final void handleConfigurationChange(CampaignPayload payload) {
        remove(shownView);
    }

    private void dismiss(View view, CampaignPayload payload) {
        // Dismiss order: the view comes off, the showing flag is cleared, and the remembered last
        // in-app is cleared so it isn't shown again on a later resume. Only then is the dismiss
        // tracked and listeners told.
        remove(view);
        ActivityTracker.INSTANCE.setShowingInApp(false);
        ConfigurationChangeHandler.instanceProvider.getInstance().clearLastInAppShownData();
        InAppTracker.trackDismiss(view.getContext().getApplicationContext(), sdkInstance, new CampaignPayloadData(
                payload.getCampaignId(), payload.getCampaignName(), payload.getCampaignContext()));
        InAppManager.INSTANCE.getInAppController(sdkInstance).notifyLifecycleListeners((InAppPayload) payload, LifecycleType.DISMISS);
    }

    private static void remove(View view) {
        // Only a view whose parent is a ViewGroup is removed. A null or detached view is ignored,
        // so repeating a remove does nothing.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
