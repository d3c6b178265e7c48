package cz.cuni.amis.pogamut.ut2004.bot.impl;

import cz.cuni.amis.pogamut.base.communication.command.IAct;
import cz.cuni.amis.pogamut.base.communication.worldview.event.IWorldEventListener;
import cz.cuni.amis.pogamut.base.communication.worldview.object.IWorldObjectListener;
import cz.cuni.amis.pogamut.base.communication.worldview.object.event.WorldObjectUpdatedEvent;
import cz.cuni.amis.pogamut.base3d.worldview.IVisionWorldView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.StandInServer;

/**
 * Stand-in for Pogamut's UT2004Bot: one bot connected to the stand-in server, with its act, its
 * world view that hands the server's messages to the listeners, and its body in the world.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class UT2004Bot implements IVisionWorldView {
	private final HashMap<Class<?>, List<IWorldEventListener>> eventListeners = new HashMap<>();
	private final HashMap<Class<?>, List<IWorldObjectListener>> objectListeners = new HashMap<>();
	private final StandInServer.Body body;
	private boolean alive = true;

	public UT2004Bot(StandInServer.Body body) {
		this.body = body;
	}

	public IAct getAct() {
		return command -> body.command(command);
	}

	public IVisionWorldView getWorldView() {
		return this;
	}

	public StandInServer.Body getBody() {
		return body;
	}

	public void kill() {
		alive = false;
	}

	public boolean isAlive() {
		return alive;
	}

	@Override
	public void addObjectListener(Class<?> objectClass, Class<?> eventClass, IWorldObjectListener<?> listener) {
		objectListeners.computeIfAbsent(objectClass, c -> new ArrayList<>()).add(listener);
	}

	@Override
	public void addEventListener(Class<?> eventClass, IWorldEventListener<?> listener) {
		eventListeners.computeIfAbsent(eventClass, c -> new ArrayList<>()).add(listener);
	}

	/**
	 * Hands a message of the server to the listeners of its class.
	 */
	public void deliver(Object message) {
		if (message instanceof WorldObjectUpdatedEvent) {
			Object object = ((WorldObjectUpdatedEvent) message).getObject();
			for (IWorldObjectListener listener : objectListeners.getOrDefault(object.getClass(), List.of()))
				listener.notify((WorldObjectUpdatedEvent) message);
		} else {
			for (IWorldEventListener listener : eventListeners.getOrDefault(message.getClass(), List.of()))
				listener.notify(message);
		}
	}
}
