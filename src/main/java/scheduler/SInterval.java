/*
 * Holds the transitions valid from one state during one hour range of one day; addStateTransition
 * reuses an interval only when from, to and day all match.
 */
package scheduler;

import java.util.List;

public class SInterval {
	List<StateTransition> transitions;
	
	int from;
	int to;
	int day;

	/**
	 * Example: from 7, to 20, day 0 accepts time 19.5 on day 0, but rejects time 20 and any other
	 * day.
	 */
	public boolean isApplicable(double time, int day){
		if(this.day != day)
			return false;
		else
			return from <= time && time < to;
	}
	
	public List<StateTransition> getTransitions() {
		return transitions;
	}
	
	public SInterval(List<StateTransition> transitions, int from, int to, int day) {
		super();
		this.transitions = transitions;
		this.from = from;
		this.to = to;
		this.day = day;
	}
	
	
	public int getFrom() {
		return from;
	}
	
	public int getTo() {
		return to;
	}
	
	public int getDay(){
		return day;
	}
	
}
