package cz.cuni.amis.pogamut.base.communication.worldview;

import cz.cuni.amis.pogamut.base.communication.worldview.event.IWorldEventListener;
import cz.cuni.amis.pogamut.base.communication.worldview.object.IWorldObjectListener;

/**
 * Stand-in for Pogamut's IWorldView: delivers the server's events and object updates to listeners.
 */
public interface IWorldView {
	public void addObjectListener(Class<?> objectClass, Class<?> eventClass, IWorldObjectListener<?> listener);

	public void addEventListener(Class<?> eventClass, IWorldEventListener<?> listener);
}
