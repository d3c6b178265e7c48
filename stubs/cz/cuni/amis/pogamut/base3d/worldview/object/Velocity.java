package cz.cuni.amis.pogamut.base3d.worldview.object;

/**
 * Stand-in for Pogamut's Velocity: how far the bot moved in the last tick.
 */
public class Velocity {
	private final double size;

	public Velocity(double size) {
		this.size = size;
	}

	public double size() {
		return size;
	}
}
