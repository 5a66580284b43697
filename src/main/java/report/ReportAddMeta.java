/*
 * Holds two request flags: whether to close the connection after the request and whether to
 * authenticate it. Equality and the hash depend on both flags.
 */
package report;

public final class ReportAddMeta {

	public ReportAddMeta(boolean shouldCloseConnectionAfterRequest, boolean shouldAuthenticateRequest) {
		this.shouldCloseConnectionAfterRequest = shouldCloseConnectionAfterRequest;
		this.shouldAuthenticateRequest = shouldAuthenticateRequest;
	}

	public final boolean getShouldAuthenticateRequest() {
		return this.shouldAuthenticateRequest;
	}

	public final boolean getShouldCloseConnectionAfterRequest() {
		return this.shouldCloseConnectionAfterRequest;
	}

	/**
	 * Each combination of flags gets its own hash: (false,false) gives 0, (false,true) gives 1,
	 * (true,false) gives 31 and (true,true) gives 32.
	 */
	public final int hashCode() {
		return ((this.shouldCloseConnectionAfterRequest ? 1 : 0) * 31)
				+ (this.shouldAuthenticateRequest ? 1 : 0);
	}

	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof ReportAddMeta))
			return false;
		ReportAddMeta reportAddMeta = (ReportAddMeta) obj;
		if (this.shouldCloseConnectionAfterRequest != reportAddMeta.shouldCloseConnectionAfterRequest)
			return false;
		if (this.shouldAuthenticateRequest != reportAddMeta.shouldAuthenticateRequest)
			return false;
		return true;
	}

	public final String toString() {
		StringBuilder stringBuilder = new StringBuilder("ReportAddMeta(shouldCloseConnectionAfterRequest=");
		stringBuilder.append(this.shouldCloseConnectionAfterRequest);
		stringBuilder.append(", shouldAuthenticateRequest=");
		stringBuilder.append(this.shouldAuthenticateRequest);
		stringBuilder.append(')');
		return stringBuilder.toString();
	}

	private final boolean shouldCloseConnectionAfterRequest;
	private final boolean shouldAuthenticateRequest;
}
