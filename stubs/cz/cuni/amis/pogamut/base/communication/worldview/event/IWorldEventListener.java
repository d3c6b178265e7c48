package cz.cuni.amis.pogamut.base.communication.worldview.event;

/**
 * Stand-in for Pogamut's IWorldEventListener: called with each event of the registered class.
 */
public interface IWorldEventListener<E> {
	public void notify(E event);
}
