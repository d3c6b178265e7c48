/*
 * Passes each daily call, hourly call and clean-up on to every performer in the list, in list
 * order; while the list is empty, each call does nothing.
 */
package bot;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Hands the experiment's daily and hourly actions on to the performers it holds.
 */
@SuppressWarnings("serial")
public class ActionManager implements Serializable {
	private final ArrayList<InterfacePerform> performers = new ArrayList<InterfacePerform>();

	public void doEveryDayActions(int day) {
		for (InterfacePerform performer : performers) {
			performer.perform(day);
		}
	}

	/**
	 * The path, day and hour go unchanged to each performer's three-argument perform.
	 */
	public void doEveryHourActions(String path, int day, int hour) {
		for (InterfacePerform performer : performers) {
			performer.perform(path, day, hour);
		}
	}

	public void cleanUp() {
		for (InterfacePerform performer : performers) {
			performer.cleanUp();
		}
	}
}
