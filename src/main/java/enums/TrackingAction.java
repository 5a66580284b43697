/*
 * Actions tracked as stats, stored under the constant's name.
 */
package enums;

public enum TrackingAction {
    SHOWN
}
