/*
 * Immutable event holding only the name that the controller's handleEvent receives.
 */
package sdk;

public final class SdkEvent {
    private final String name;

    public SdkEvent(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }
}
