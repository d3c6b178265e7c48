package scheduler;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;

/**
 * JAXB-mapped transition of a scheduling entry: from one intention to another with a probability.
 */
@SuppressWarnings("serial")
public class ProbabilisticSchedulerTransitionEntry implements Serializable {
	@XmlElement
	public String fromIntention;

	@XmlElement
	public String toIntention;

	@XmlElement
	public double probability;

	/**
	 * Gives for example "IReadBook -> IWatchMovie: 0.25", with null printed for a missing
	 * intention.
	 */
	public String toString() {
		return fromIntention + " -> " + toIntention + ": " + probability;
	}
}
