package atomicActions;

import bot.Bot;

import telvaTor.Action;

/**
 * Builds the atomic action of a type, bound to its action and agent.
 */
public class AtomicActionFactory {
	private static final AtomicActionFactory instance = new AtomicActionFactory();

	public static AtomicActionFactory getInstace() {
		return instance;
	}

	public AtomicAction getAction(AtomicActions type, Action action, Bot agent) {
		// Only SAY_HELLO has its own class. Every other type, the searches included, gets the base
		// step.
		AtomicAction result = type == AtomicActions.SAY_HELLO ? new SayHello(action, agent) : new AtomicAction(action, agent);
		result.type = type;
		return result;
	}
}
