/*
 * Metadata for a batch: device preferences, batch id, request time, optional batch attributes, an
 * enabled flag and a list of integrations. Only the batch id and the request time can be changed
 * after construction, through their setters; every other field is final.
 */
package report;

import java.util.List;

import batch.BatchAttributes;

import core.DevicePreferences;

import kotlin.jvm.internal.Intrinsics;

public final class BatchMeta {
	private final DevicePreferences devicePreferences;
	private String batchId;
	private String requestTime;
	private final BatchAttributes attributes;
	private final boolean isEnabled;
	private final List integrations;

	/**
	 * Shorter constructor that leaves the attributes null and sets the enabled flag to false.
	 */
	public BatchMeta(DevicePreferences devicePreferences, String batchId, String requestTime, List integrations) {
		this(devicePreferences, batchId, requestTime, null,
				false, integrations);
	}

	public BatchMeta(DevicePreferences devicePreferences, String batchId, String requestTime, BatchAttributes attributes, boolean isEnabled,
			List integrations) {
		// Only the integrations list is checked for null; the device preferences, batch id,
		// request time and attributes may be null.
		Intrinsics.checkNotNullParameter(integrations, "integrations");
		this.devicePreferences = devicePreferences;
		this.batchId = batchId;
		this.requestTime = requestTime;
		this.attributes = attributes;
		this.isEnabled = isEnabled;
		this.integrations = integrations;
	}

	public final DevicePreferences getDevicePreferences() {
		return this.devicePreferences;
	}

	public final BatchAttributes getAttributes() {
		return this.attributes;
	}

	public final String getBatchId() {
		return this.batchId;
	}

	public final String getRequestTime() {
		return this.requestTime;
	}

	public final boolean isEnabled() {
		return this.isEnabled;
	}

	public final List getIntegrations() {
		return this.integrations;
	}

	public final void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	public final void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}
}
