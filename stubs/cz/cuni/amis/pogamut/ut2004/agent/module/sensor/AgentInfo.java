package cz.cuni.amis.pogamut.ut2004.agent.module.sensor;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.base3d.worldview.object.Velocity;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;

/**
 * Stand-in for Pogamut's AgentInfo: where the bot is and how fast it moves.
 */
public class AgentInfo {
	private final UT2004Bot bot;

	public AgentInfo(UT2004Bot bot) {
		this.bot = bot;
	}

	public Location getLocation() {
		return bot.getBody().location;
	}

	public Velocity getVelocity() {
		return new Velocity(bot.getBody().speed);
	}

	public boolean atLocation(Location location, double distance) {
		return getLocation().getDistance(location) < distance;
	}
}
