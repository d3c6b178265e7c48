package cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands;

/**
 * Stand-in for Pogamut's Configuration command: the bot's shown action and name.
 */
public class Configuration {
	private String action;
	private String name;

	public Configuration setAction(String action) {
		this.action = action;
		return this;
	}

	public Configuration setName(String name) {
		this.name = name;
		return this;
	}

	@Override
	public String toString() {
		return "Configuration action: " + action + (name == null ? "" : " name: " + name);
	}
}
