package cz.cuni.amis.pogamut.unreal.communication.messages;

import java.util.HashMap;

/**
 * Stand-in for Pogamut's UnrealId: the id of a world object, equal by its string; each string gets
 * one long id for the run.
 */
public class UnrealId {
	private static final HashMap<String, Long> longIds = new HashMap<>();

	private final String stringId;

	public UnrealId(String stringId) {
		this.stringId = stringId;
	}

	public String getStringId() {
		return stringId;
	}

	public long getLongId() {
		synchronized (longIds) {
			return longIds.computeIfAbsent(stringId, s -> (long) longIds.size() + 1);
		}
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof UnrealId && ((UnrealId) obj).stringId.equals(stringId);
	}

	@Override
	public int hashCode() {
		return stringId.hashCode();
	}

	@Override
	public String toString() {
		return stringId;
	}
}
