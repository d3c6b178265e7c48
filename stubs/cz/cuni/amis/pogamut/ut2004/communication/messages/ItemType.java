package cz.cuni.amis.pogamut.ut2004.communication.messages;

/**
 * Stand-in for Pogamut's ItemType: the class name of an item.
 */
public class ItemType {
	private final String name;

	public ItemType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
