package telvaTor;

import atomicActions.AtomicAction;

import bot.Bot;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import utils.DeepCopyCreator;
import utils.Interval;

/**
 * A goal of the agent, reached by any one of its actions. Basic intentions are loaded from the
 * plan files; an action may hold further intentions, done one after another.
 */
@SuppressWarnings("serial")
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Intention implements Serializable {
	private String name = null;

	/**
	 * Activity given to the intention, by its activation interval or by its ancestor action
	 */
	@XmlTransient
	private int activity = 0;

	/**
	 * The action this intention was derived from; null for a basic intention
	 */
	@XmlTransient
	private Action ancestorAction = null;

	/**
	 * Alternative actions, any one of which reaches the intention. May be null, which getTimeLimit
	 * and restrictTimeLimits treat as having no actions.
	 */
	private ArrayList<Action> actions = null;

	/**
	 * This intention is only a reference: the loader puts a copy of the basic intention of the same
	 * name in its place
	 */
	public boolean extend = false;

	/**
	 * This basic intention only serves as the original for extend and is dropped after loading
	 */
	public boolean extension = false;

	/**
	 * When the intention is active during the day, and with which activity; set by the Scheduler
	 */
	@XmlTransient
	private ArrayList<Interval> activationIntervals = null;

	/**
	 * Ticks the intention may take: the longest time limit of its actions.
	 */
	public int getTimeLimit() {
		// Starts at 0, so an intention with no actions gives 0.
		int result = 0;
		if (actions != null) {
			for (Action action : actions) {
				result = Math.max(result, action.timeLimit);
			}
		}
		return result;
	}

	/**
	 * Cuts the time limits of the actions to at most the given number of ticks.
	 */
	public void restrictTimeLimits(int limit) {
		if (actions != null) {
			for (Action action : actions) {
				// Only lowers a limit: an action already under it keeps its own value.
				action.timeLimit = Math.min(action.timeLimit, limit);
			}
		}
	}

	/**
	 * Deep copy through serialization, with its atomic actions pointed at the given agent and module.
	 */
	public Intention cloneBySerialize(Bot agent, DecisionModuleImpl module) {
		// XmlTransient only affects JAXB, so Java serialization still copies activity, the
		// intervals and the ancestor action. The copy's atomic actions must then be bound to this
		// agent and module.
		Intention result = (Intention) DeepCopyCreator.copy(this);
		for (Action action : BasicIntentionLoader.getActionsWithAtomicActions(result)) {
			for (AtomicAction aAction : action.atomicActions) {
				aAction.agent = agent;
				aAction.dModule = module;
			}
		}
		return result;
	}

	/**
	 * Sample intention without actions.
	 */
	public static Intention exampleOfIntention() {
		Intention result = new Intention();
		result.name = "IExample";
		return result;
	}

	public String getName() {
		return name;
	}

	public int getActivity() {
		return activity;
	}

	public void setActivity(int activity) {
		this.activity = activity;
	}

	public Action getAncestorAction() {
		return ancestorAction;
	}

	public void setAncestorAction(Action ancestorAction) {
		this.ancestorAction = ancestorAction;
	}

	public ArrayList<Action> getActions() {
		return actions;
	}

	public void setActions(ArrayList<Action> actions) {
		this.actions = actions;
	}

	public ArrayList<Interval> getActivationIntervals() {
		return activationIntervals;
	}

	public void setActivationIntervals(ArrayList<Interval> activationIntervals) {
		this.activationIntervals = activationIntervals;
	}
}
