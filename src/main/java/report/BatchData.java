/*
 * Holds one batch: its list of data points, its metadata and its SDK identifiers. All three must
 * be non-null, and the list reference is stored as given.
 */
package report;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class BatchData {
	private final List dataPoints;
	private final BatchMeta batchMeta;
	private final SdkIdentifiers sdkIdentifiers;

	public BatchData(List dataPoints, BatchMeta batchMeta,
			SdkIdentifiers sdkIdentifiers) {
		Intrinsics.checkNotNullParameter(dataPoints, "dataPoints");
		Intrinsics.checkNotNullParameter(batchMeta, "batchMeta");
		Intrinsics.checkNotNullParameter(sdkIdentifiers, "sdkIdentifiers");
		this.dataPoints = dataPoints;
		this.batchMeta = batchMeta;
		this.sdkIdentifiers = sdkIdentifiers;
	}

	public final BatchMeta getBatchMeta() {
		return this.batchMeta;
	}

	public final List getDataPoints() {
		return this.dataPoints;
	}

	public final SdkIdentifiers getSdkIdentifiers() {
		return this.sdkIdentifiers;
	}
}
