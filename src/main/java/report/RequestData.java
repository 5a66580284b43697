/*
 * Holds a batch id, a request time, device preferences and a list of integrations, none of which
 * can change after construction. Unlike BatchMeta, every argument is checked for null here, so a
 * null argument throws at construction.
 */
package report;

import java.util.List;

import core.DevicePreferences;

import kotlin.jvm.internal.Intrinsics;

public final class RequestData {

	public RequestData(String batchId, String requestTime, DevicePreferences devicePreferences, List integrations) {
		Intrinsics.checkNotNullParameter(batchId, "batchId");
		Intrinsics.checkNotNullParameter(requestTime, "requestTime");
		Intrinsics.checkNotNullParameter(devicePreferences, "devicePreferences");
		Intrinsics.checkNotNullParameter(integrations, "integrations");
		this.batchId = batchId;
		this.requestTime = requestTime;
		this.devicePreferences = devicePreferences;
		this.integrations = integrations;
	}

	public final String getBatchId() {
		return this.batchId;
	}

	public final DevicePreferences getDevicePreferences() {
		return this.devicePreferences;
	}

	public final List getIntegrations() {
		return this.integrations;
	}

	public final String getRequestTime() {
		return this.requestTime;
	}

	private final String batchId;
	private final String requestTime;
	private final DevicePreferences devicePreferences;
	private final List integrations;
}
