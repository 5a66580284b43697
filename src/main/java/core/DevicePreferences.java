/*
 * An empty final class, holding no state and declaring no members.
 */
package core;

public final class DevicePreferences {
}
