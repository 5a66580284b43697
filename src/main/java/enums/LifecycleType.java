/*
 * Lifecycle changes reported to listeners: an in-app shown or dismissed.
 */
package enums;

public enum LifecycleType {
    SHOWN, DISMISS
}
