/*
 * A final class with no members, so it carries no state or behaviour.
 */
package report;

public final class SdkIdentifiers {
}
