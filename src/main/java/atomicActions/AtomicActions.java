package atomicActions;

/**
 * Types of atomic actions: the searches, SayHello and the steps the plans name.
 */
public enum AtomicActions {
	/**
	 * AtomicAction.execute sends the constant's name, so renaming a constant changes the command.
	 */
	SEARCH_ENVIRONMENT,
	SEARCH_MEMORY,
	SEARCH_RANDOM,
	SEARCH_POCKET,
	SAY_HELLO,
	SLEEP,
	WASH_HANDS,
	SHOWER,
	EAT,
	WORK,
	STUDY,
	SWIM,
	READ,
	WATCH_MOVIE,
}
