/*
 * Pairs a campaign payload with the future of the task scheduled for it, so the future can be
 * found again from the payload's record. Two instances are equal only when both the payload and
 * the future are equal.
 */
package inapp.controller;

import java.util.concurrent.ScheduledFuture;

import inappmodel.CampaignPayload;

import kotlin.jvm.internal.Intrinsics;

public final class DelayedInAppData {
    private final CampaignPayload payload;
    private final ScheduledFuture scheduledFuture;

    public DelayedInAppData(CampaignPayload payload, ScheduledFuture scheduledFuture) {
        Intrinsics.checkNotNullParameter(payload, "payload");
        Intrinsics.checkNotNullParameter(scheduledFuture, "scheduledFuture");
        this.payload = payload;
        this.scheduledFuture = scheduledFuture;
    }

    public final CampaignPayload getPayload() {
        return this.payload;
    }

    public final ScheduledFuture getScheduledFuture() {
        return this.scheduledFuture;
    }

    /**
     * Combines the two hashes with the usual multiplier of 31, in step with equals. Both fields
     * are checked as non-null in the constructor, so neither needs a null check here.
     */
    public final int hashCode() {
        return this.payload.hashCode() * 31 + this.scheduledFuture.hashCode();
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DelayedInAppData)) {
            return false;
        }
        DelayedInAppData otherData = (DelayedInAppData) other;
        if (!Intrinsics.areEqual(this.payload, otherData.payload)) {
            return false;
        }
        // The futures are compared with equals, so the same payload scheduled twice gives two
        // unequal records.
        if (!Intrinsics.areEqual(this.scheduledFuture, otherData.scheduledFuture)) {
            return false;
        }
        return true;
    }

    public final String toString() {
        return "DelayedInAppData(payload=" + this.payload + ", scheduledFuture=" + this.scheduledFuture + ")";
    }
}
