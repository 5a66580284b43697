/*
 * Describes one sync: an int id, a long interval, a required type string and an optional
 * PersistableBundle of extras. None of these can change after construction.
 */
package report;

import android.os.PersistableBundle;

import kotlin.jvm.internal.Intrinsics;

public final class SyncMeta {

	/**
	 * Three-argument form that leaves the extras null.
	 */
	public SyncMeta(int id, long syncInterval, String syncType) {
		this(id, syncInterval, syncType, null);
	}

	public SyncMeta(int id, long syncInterval, String syncType, PersistableBundle extras) {
		Intrinsics.checkNotNullParameter(syncType, "syncType");
		this.id = id;
		this.syncInterval = syncInterval;
		this.syncType = syncType;
		this.extras = extras;
	}

	public final PersistableBundle getExtras() {
		return this.extras;
	}

	public final int getId() {
		return this.id;
	}

	public final long getSyncInterval() {
		return this.syncInterval;
	}

	public final String getSyncType() {
		return this.syncType;
	}

	/**
	 * The output puts the sync type in single quotes; for example, id 1, interval 60, type "a" and
	 * no extras give SyncMeta(id=1, syncInterval=60, syncType='a', extras=null).
	 */
	public final String toString() {
		StringBuilder stringBuilder = new StringBuilder("SyncMeta(id=");
		stringBuilder.append(this.id);
		stringBuilder.append(", syncInterval=");
		stringBuilder.append(this.syncInterval);
		stringBuilder.append(", syncType='");
		stringBuilder.append(this.syncType);
		stringBuilder.append("', extras=");
		stringBuilder.append(this.extras);
		stringBuilder.append(')');
		return stringBuilder.toString();
	}

	private final int id;
	private final long syncInterval;
	private final String syncType;
	private final PersistableBundle extras;
}
