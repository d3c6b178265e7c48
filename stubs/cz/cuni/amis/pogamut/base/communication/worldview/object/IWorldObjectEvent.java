package cz.cuni.amis.pogamut.base.communication.worldview.object;

/**
 * Stand-in for Pogamut's IWorldObjectEvent: an event about one world object.
 */
public interface IWorldObjectEvent<T> {
	public T getObject();
}
