/*
 * Wraps each fired type and object in one new event and hands it to every listener in order of
 * registration.
 */
package quabeTix;

import java.util.ArrayList;

/**
 * Fires end events to the listeners registered on it.
 */
public class QuabeTixSource {
	private final ArrayList<IQuabeTixListener> listeners = new ArrayList<IQuabeTixListener>();

	public void addListener(IQuabeTixListener listener) {
		// A listener added twice is kept twice and notified twice.
		listeners.add(listener);
	}

	public void fireEvent(QuabeTixType type, Object object) {
		QuabeTix event = new QuabeTix(type, object);
		for (IQuabeTixListener listener : listeners) {
			listener.handleQuabeTix(event);
		}
	}
}
