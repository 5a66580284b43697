/*
 * Passes an SdkInstance to every observer registered on this Observable. setChanged is called
 * first because notifyObservers does nothing unless the object is marked as changed.
 */
package inapp.controller;

import java.util.Observable;

import core.SdkInstance;

import kotlin.jvm.internal.Intrinsics;

public final class SdkInstanceNotifier extends Observable {
	public final void notifyChange(SdkInstance sdkInstance) {
		Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
		setChanged();
		notifyObservers(sdkInstance);
	}
}
