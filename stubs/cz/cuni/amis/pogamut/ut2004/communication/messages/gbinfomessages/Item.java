package cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;

/**
 * Stand-in for Pogamut's Item message: an item lying in the map, with its class.
 */
public class Item extends ItemPickedUp {
	private final boolean visible;

	public Item(UnrealId id, ItemType type, Location location, boolean visible) {
		super(id, type, location);
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}
}
