/*
 * Builds the greeting step: an atomic action whose constructor fixes its type as SAY_HELLO.
 */
package atomicActions;

import bot.Bot;

import telvaTor.Action;

/**
 * The step of greeting somebody.
 */
@SuppressWarnings("serial")
public class SayHello extends AtomicAction {

	public SayHello(Action parent, Bot agent) {
		super(parent, agent);
		type = AtomicActions.SAY_HELLO;
	}
}
