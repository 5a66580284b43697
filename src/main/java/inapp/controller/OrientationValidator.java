/*
 * Decides whether an event may show an in-app, given the screen and orientation recorded at the
 * last show. It keeps no state of its own.
 */
package inapp.controller;

import core.SdkInstance;
import kotlin.jvm.internal.Intrinsics;

public final class OrientationValidator {
    public OrientationValidator(SdkInstance sdkInstance) {
    }

    /**
     * lastShown holds the screen's name as id and its orientation as count. A show is processed on
     * another screen, or on the same screen in the orientation recorded there.
     */
    public final boolean canProcessShowInApp(CountedId lastShown, String screenName, int orientation) {
        // For example, if the last show was recorded as portrait on this same screen, landscape is
        // refused and portrait allowed. A null lastShown allows everything.
        return lastShown == null || !Intrinsics.areEqual(lastShown.getId(), screenName)
                || lastShown.getCount() == orientation;
    }
}
