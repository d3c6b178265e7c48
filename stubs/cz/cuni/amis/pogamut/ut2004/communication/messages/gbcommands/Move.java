package cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;

/**
 * Stand-in for Pogamut's Move command: the bot runs toward its first location.
 */
public class Move {
	private Location firstLocation;

	public Move setFirstLocation(Location location) {
		firstLocation = location;
		return this;
	}

	public Location getFirstLocation() {
		return firstLocation;
	}
}
