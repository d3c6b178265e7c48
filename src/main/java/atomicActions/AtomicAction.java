package atomicActions;

import bot.Bot;

import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Configuration;

import java.io.Serializable;

import telvaTor.Action;
import telvaTor.DecisionModuleImpl;
import telvaTor.EItem;

/**
 * One step of an action. A plan's own step runs on the place of its action's satisfying items:
 * once executed there it has succeeded, and it fails when its time runs past the action's time
 * limit. The searches override this. In plan files only type and attractivity are written.
 */
@SuppressWarnings("serial")
public class AtomicAction implements Serializable {
	/**
	 * Both this field and attractivity are public, so the factory and subclasses set the type
	 * after construction.
	 */
	public AtomicActions type;
	/**
	 * Transient, so a deserialized step has a null agent until one is set again.
	 */
	public transient Bot agent;
	public transient DecisionModuleImpl dModule;
	public int attractivity = 0;

	protected Action parent;
	/**
	 * Tick of the last call; 0 until the step starts
	 */
	protected int counter = 0;
	/**
	 * Tick of the first call. failed() counts the time limit from here.
	 */
	protected int actionStart = 0;
	protected boolean executed = false;

	/**
	 * Distance within which the agent is on the place of an item
	 */
	protected static final double REACH = 200;

	public AtomicAction() {
	}

	public AtomicAction(Action parent, Bot agent) {
		this.parent = parent;
		this.agent = agent;
	}

	/**
	 * Starts the step on its first call. True when the agent is within reach of every satisfying
	 * item of the action that has a location; otherwise it runs to the first such item.
	 */
	public boolean checkIfOnThePlace() {
		// counter is 0 only before the first call, so initialisation runs once per step.
		if (counter == 0) {
			initialisation();
		}
		counter = agent.getCurrentTime();
		for (EItem item : parent.satisfyingItems.values()) {
			// Empty slots and items without a location never hold the agent back.
			if (item != null && item.getLocation() != null && !agent.agentInfo.atLocation(item.getLocation(), REACH)) {
				agent.safeRunToLocation(item.getLocation());
				return false;
			}
		}
		return true;
	}

	public void execute() {
		// Success comes only from this call. A step that is never executed can only end by failing
		// on its time limit.
		agent.getAct().act(new Configuration().setAction(type.toString()));
		executed = true;
	}

	public boolean succeeded() {
		return executed;
	}

	public boolean failed() {
		// Strictly greater: a step started at tick 100 with a limit of 30 still runs at tick 130
		// and fails from tick 131. counter only moves on checkIfOnThePlace calls.
		return counter - actionStart > parent.timeLimit;
	}

	protected void initialisation() {
		actionStart = agent.getCurrentTime();
	}
}
