package telvaTor;

/**
 * Parameters shared by the whole decision making system.
 */
public class GlobalParameters {
	/**
	 * Ticks of logic in a day: one tick is one minute of the agent's day
	 */
	public static final int LENGHT_OF_A_DAY = 1440;

	/**
	 * Ticks an action without intention or activity stays in the process area
	 */
	public static final int FADEOUT_FOR_ACTIONS = 20;

	/**
	 * Ticks a perceived item stays perceived while no action uses it
	 */
	public static final int FADEOUT_FOR_ITEMS = 10;

	public static final double DEFAULT_EFFORT_COEFICIENT = 0.8;

	/**
	 * Minutes a random search may last
	 */
	public static final int SEARCH_RANDOM_LENGHT = 120;
}
