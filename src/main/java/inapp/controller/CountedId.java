/*
 * Holds a string id together with an int count; both are set once and cannot be changed.
 */
package inapp.controller;

public final class CountedId {

	public CountedId(String id, int count) {
		this.id = id;
		this.count = count;
	}

	public final String getId() {
		return this.id;
	}

	public final int getCount() {
		return this.count;
	}

	private final String id;
	private final int count;
}
