/*
 * JAXB root element whose list holds the scheduler entries DefaultProbability loads from a
 * planning file.
 */
package scheduler;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ProbabilisticSchedulerEntryListWrapper {
	@XmlElement
	public ArrayList<ProbabilisticSchedulerEntry> list = new ArrayList<ProbabilisticSchedulerEntry>();
}
