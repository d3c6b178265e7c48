package cz.cuni.amis.pogamut.ut2004.communication.translator.shared.events;

import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;

import java.util.Map;

/**
 * Stand-in for Pogamut's MapPointListObtained event: every nav point of the map, by id.
 */
public class MapPointListObtained {
	private final Map<UnrealId, NavPoint> navPoints;

	public MapPointListObtained(Map<UnrealId, NavPoint> navPoints) {
		this.navPoints = navPoints;
	}

	public Map<UnrealId, NavPoint> getNavPoints() {
		return navPoints;
	}
}
