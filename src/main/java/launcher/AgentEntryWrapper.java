/*
 * JAXB root element whose list holds the agent entries BotLauncher unmarshals from
 * BotDefinitions.xml.
 */
package launcher;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class AgentEntryWrapper {
	@XmlElement
	public ArrayList<AgentEntry> agentList = new ArrayList<AgentEntry>();
}
