package utils;

import telvaTor.GlobalParameters;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Wall-clock time and the conversion between minutes of the agent's day and ticks of logic.
 */
public class TimeUtils {

	/**
	 * The current wall-clock time in the given SimpleDateFormat pattern.
	 */
	public static String now(String pattern) {
		// A new formatter on each call, so calls from several threads share no formatter.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	public static long getTimeInMilis() {
		return System.currentTimeMillis();
	}

	/**
	 * A day of 1440 minutes lasts GlobalParameters.LENGHT_OF_A_DAY ticks; rounded to whole ticks.
	 */
	public static int minutesToTicksOfLogic(double minutes) {
		// Floating-point before rounding. Example: if a day lasted 720 ticks, 90 minutes would
		// give 45 ticks.
		return (int) Math.round(minutes * GlobalParameters.LENGHT_OF_A_DAY / 1440);
	}

	/**
	 * The day and the time of day of a tick, for example "Day 0 07:05".
	 */
	public static String counterToDate(int ticks) {
		// Integer division rounds minutes down. Example with a 720-tick day: tick 1590 gives "Day
		// 2 05:00".
		int minutes = (ticks % GlobalParameters.LENGHT_OF_A_DAY) * 1440 / GlobalParameters.LENGHT_OF_A_DAY;
		return String.format("Day %d %02d:%02d", ticks / GlobalParameters.LENGHT_OF_A_DAY, minutes / 60, minutes % 60);
	}
}
