/*
 * Pairs a campaign's meta data, which decides when it is shown, with the payload that is shown.
 * InAppTasks reads triggerEvent to match events, and reads delay to choose between showing at once
 * and scheduling.
 */
package campaign;

import payload.InAppPayload;

/**
 * A synced campaign: when it is shown (its trigger event and delay) and what is shown.
 */
public final class Campaign {
    private final CampaignMeta campaignMeta;
    private final InAppPayload payload;

    public Campaign(CampaignMeta campaignMeta, InAppPayload payload) {
        this.campaignMeta = campaignMeta;
        this.payload = payload;
    }

    public final CampaignMeta getCampaignMeta() {
        return this.campaignMeta;
    }

    public final InAppPayload getPayload() {
        return this.payload;
    }

    public static final class CampaignMeta {
        /**
         * The event that shows the campaign; null when it is shown without one.
         */
        public final String triggerEvent;
        /**
         * InAppTasks reads delay from this without a null check, so a campaign passed to those
         * tasks needs one.
         */
        public final DelayConfig delayConfig;

        public CampaignMeta(String triggerEvent, DelayConfig delayConfig) {
            this.triggerEvent = triggerEvent;
            this.delayConfig = delayConfig;
        }
    }

    public static final class DelayConfig {
        /**
         * In seconds; 0 shows at once.
         */
        public final long delay;

        public DelayConfig(long delay) {
            this.delay = delay;
        }
    }
}
