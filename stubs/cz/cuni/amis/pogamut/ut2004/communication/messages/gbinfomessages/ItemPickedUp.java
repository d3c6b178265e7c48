package cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;

/**
 * Stand-in for Pogamut's ItemPickedUp event: the bot picked up this item where it lay.
 */
public class ItemPickedUp implements ILocated {
	private final UnrealId id;
	private final ItemType type;
	private final Location location;

	public ItemPickedUp(UnrealId id, ItemType type, Location location) {
		this.id = id;
		this.type = type;
		this.location = location;
	}

	public UnrealId getId() {
		return id;
	}

	public ItemType getType() {
		return type;
	}

	@Override
	public Location getLocation() {
		return location;
	}
}
