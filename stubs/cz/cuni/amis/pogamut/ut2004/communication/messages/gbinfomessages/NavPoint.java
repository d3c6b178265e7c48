package cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;

/**
 * Stand-in for Pogamut's NavPoint message: id, location and whether the bot sees it.
 */
public class NavPoint implements ILocated {
	private final UnrealId id;
	private final Location location;
	private final boolean visible;

	public NavPoint(UnrealId id, Location location, boolean visible) {
		this.id = id;
		this.location = location;
		this.visible = visible;
	}

	public UnrealId getId() {
		return id;
	}

	@Override
	public Location getLocation() {
		return location;
	}

	public boolean isVisible() {
		return visible;
	}
}
