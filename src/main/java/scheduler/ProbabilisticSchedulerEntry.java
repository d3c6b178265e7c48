/*
 * JAXB entry for the hours from (inclusive) to to (exclusive) on one day, with its transitions;
 * DefaultProbability passes each transition to addStateTransition.
 */
package scheduler;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@SuppressWarnings("serial")
@XmlRootElement
public class ProbabilisticSchedulerEntry implements Serializable{
	@XmlElement
	public int from;
	
	@XmlElement
	public int to;
	
	/**
	 * Stays 0 when the XML omits it; computeNextState falls back to day 0 transitions when the
	 * requested day yields none.
	 */
	@XmlElement
	public int day = 0;
	

	@XmlElement
	public ArrayList<ProbabilisticSchedulerTransitionEntry> transitions;
	
	public ProbabilisticSchedulerEntry(int from, int to, ArrayList<ProbabilisticSchedulerTransitionEntry> transitions){
		this.from = from;
		this.to = to;
		this.transitions = transitions;
	}

	
	public String toString(){
		String result = "IntervalStart: " + this.from;
		result += "IntervalEnds: " + this.to;
		
		for(ProbabilisticSchedulerTransitionEntry entry : this.transitions)
			result += entry.toString() + "\n";
		
		return result;
	}


	/**
	 * JAXB needs this no-argument constructor to create instances while unmarshalling.
	 */
	ProbabilisticSchedulerEntry(){
		
	}
}
