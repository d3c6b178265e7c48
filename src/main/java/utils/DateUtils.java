package utils;

/**
 * Time stamps for the log files.
 */
public class DateUtils {

	/**
	 * The current wall-clock time of day, hours to seconds.
	 */
	public static String nowHours() {
		// The 24-hour clock in the JVM's default time zone.
		return TimeUtils.now("HH:mm:ss");
	}
}
