/*
 * The one campaign status StateHandler records, stored by its name.
 */
package enums;

public enum CampaignStatus {
    CANCELLED_BEFORE_DELAY
}
