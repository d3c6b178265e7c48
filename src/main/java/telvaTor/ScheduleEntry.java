package telvaTor;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import utils.Interval;

/**
 * Planning of one intention (an entry of config/Plan.xml): on which days of the week (1 to 7) and
 * in which parts of the day (1 to 3) it is performed, each range with its probability in percent.
 */
@XmlRootElement
public class ScheduleEntry implements Serializable {
	/**
	 * The name of the intention this entry plans.
	 */
	@XmlElement
	public String intention;

	@XmlElement
	public ArrayList<Interval> daysOfWeek = new ArrayList<Interval>();

	@XmlElement
	public ArrayList<Interval> partsOfDay = new ArrayList<Interval>();

	/**
	 * Probability (0 to 1) that the intention is performed in the given part of the given day;
	 * every week is planned alike. A day or part that no range holds gives 0.
	 */
	public double probabilityOfPerformance(int dayOfWeek, int partOfDay, int week) {
		// Both factors are percentages, hence the division by 100 squared. Example: 80 and 50 give
		// 4000 / 10000 = 0.4.
		return percent(daysOfWeek, dayOfWeek) * percent(partsOfDay, partOfDay) / 10000.0;
	}

	private static int percent(ArrayList<Interval> ranges, int x) {
		int result = 0;
		// Where ranges overlap, the highest value counts, not their sum. An empty list gives 0.
		for (Interval range : ranges) {
			result = Math.max(result, range.valueInTime(x));
		}
		return result;
	}

	/**
	 * Sample entry: IWork on working days in the morning.
	 */
	public static ScheduleEntry getExample() {
		ScheduleEntry entry = new ScheduleEntry();
		entry.intention = "IWork";
		entry.daysOfWeek.add(new Interval(1, 5, 100));
		entry.partsOfDay.add(new Interval(1, 1, 100));
		return entry;
	}
}
