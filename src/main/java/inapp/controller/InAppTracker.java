/*
 * Static helpers, each sending one analytics event for an in-app action: shown, clicked, dismissed
 * or auto-dismissed. Each builds a new Attributes, adds the campaign id, name and context through
 * JsonValidator, and passes them to trackEvent with the SDK instance id so the event is tied to
 * that instance. The shown and auto-dismiss events are marked non-interactive; the click and
 * dismiss events are not.
 */
package inapp.controller;

import analytics.AnalyticsHelper;

import android.content.Context;

import core.SdkInstance;

import inappdata.InAppCampaignData;

import inappmodel.CampaignPayload;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import properties.Attributes;

public abstract class InAppTracker {

	/**
	 * Unlike the other helpers, this one reads the campaign fields from a CampaignPayload instead
	 * of an InAppCampaignData.
	 */
	public static final void trackAutoDismiss(Context context, SdkInstance sdkInstance, CampaignPayload campaignPayload) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
		Intrinsics.checkNotNullParameter(campaignPayload, "campaignPayload");
		Attributes attributes = new Attributes();
		JsonValidator.addCampaignAttributes(attributes, campaignPayload.getCampaignId(),
				campaignPayload.getCampaignName(), campaignPayload.getCampaignContext());
		attributes.setNonInteractive();
		AnalyticsHelper.INSTANCE.trackEvent(context, "MOE_IN_APP_AUTO_DISMISS", attributes,
				sdkInstance.getInstanceMeta().getInstanceId());
	}

	public static final void trackClick(Context context, SdkInstance sdkInstance, InAppCampaignData inAppCampaignData, Object widgetId) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
		Intrinsics.checkNotNullParameter(inAppCampaignData, "data");
		Attributes attributes = new Attributes();
		JsonValidator.addCampaignAttributes(attributes, inAppCampaignData.getCampaignId(),
				inAppCampaignData.getCampaignName(), inAppCampaignData.getCampaignContext());
		// The widget id is added only when it is a positive Integer or a non-blank String. For
		// example, 0, -3, "  ", null or a Long 5 are all left out, because a Long does not pass
		// the Integer check.
		if (((widgetId instanceof Integer) && ((Integer) widgetId).intValue() > 0) || ((widgetId instanceof String)
				&& !StringsKt.isBlank((CharSequence) widgetId))) {
			attributes.addAttribute("widget_id", widgetId);
		}
		AnalyticsHelper.INSTANCE.trackEvent(context, "MOE_IN_APP_CLICKED", attributes,
				sdkInstance.getInstanceMeta().getInstanceId());
	}

	/**
	 * This event does not call setNonInteractive, so it keeps the default of Attributes.
	 */
	public static final void trackDismiss(Context context, SdkInstance sdkInstance, InAppCampaignData inAppCampaignData) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
		Intrinsics.checkNotNullParameter(inAppCampaignData, "data");
		Attributes attributes = new Attributes();
		JsonValidator.addCampaignAttributes(attributes, inAppCampaignData.getCampaignId(),
				inAppCampaignData.getCampaignName(), inAppCampaignData.getCampaignContext());
		AnalyticsHelper.INSTANCE.trackEvent(context, "MOE_IN_APP_DISMISSED", attributes,
				sdkInstance.getInstanceMeta().getInstanceId());
	}

	public static final void trackShown(Context context, SdkInstance sdkInstance, InAppCampaignData inAppCampaignData) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
		Intrinsics.checkNotNullParameter(inAppCampaignData, "data");
		Attributes attributes = new Attributes();
		JsonValidator.addCampaignAttributes(attributes, inAppCampaignData.getCampaignId(),
				inAppCampaignData.getCampaignName(), inAppCampaignData.getCampaignContext());
		attributes.setNonInteractive();
		AnalyticsHelper.INSTANCE.trackEvent(context, "MOE_IN_APP_SHOWN", attributes,
				sdkInstance.getInstanceMeta().getInstanceId());
	}
}
