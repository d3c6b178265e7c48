package telvaTor;

/**
 * Intentions that fill the agent's free time; each constant is the name of an intention in the plans.
 */
enum FreeTimeActivities {
	/**
	 * The constant names must match the intention names in the plans exactly.
	 */
	IReadBook,
	IWatchMovie,
	IMeetFriend,
}
