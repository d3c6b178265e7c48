package cz.cuni.amis.pogamut.base.communication.worldview.object;

/**
 * Stand-in for Pogamut's IWorldObjectListener: called with each event about an object of the registered class.
 */
public interface IWorldObjectListener<T> {
	public void notify(IWorldObjectEvent<T> event);
}
