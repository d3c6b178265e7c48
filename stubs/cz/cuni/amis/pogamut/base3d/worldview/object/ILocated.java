package cz.cuni.amis.pogamut.base3d.worldview.object;

/**
 * Stand-in for Pogamut's ILocated: anything with a location.
 */
public interface ILocated {
	public Location getLocation();
}
