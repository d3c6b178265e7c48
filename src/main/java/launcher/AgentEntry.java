package launcher;

import javax.xml.bind.annotation.XmlElement;

/**
 * One bot of BotDefinitions.xml.
 */
public class AgentEntry {
	/**
	 * Also the name of the bot's logger, so two entries with the same name share one logger.
	 */
	@XmlElement
	public String name;

	/**
	 * Data directory with plans/, config/ and the item parameters; ends with a separator
	 */
	@XmlElement
	public String directory;

	/**
	 * Item parameters file in the data directory
	 */
	@XmlElement
	public String mapMarkings;

	/**
	 * Planning file in the config directory
	 */
	@XmlElement
	public String planning;

	/**
	 * Days the bot lives
	 */
	@XmlElement
	public int lifeTime;

	/**
	 * Saved experiment controller to continue from; none starts a new experiment
	 */
	@XmlElement
	public String experimentSnapshot;
}
