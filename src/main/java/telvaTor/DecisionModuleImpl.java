package telvaTor;

import atomicActions.AtomicAction;

import bot.Bot;
import bot.DMSMemoryVO;

import cz.cuni.amis.pogamut.base.communication.worldview.event.IWorldEventListener;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.ItemPickedUp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.logging.Logger;

import quabeTix.QuabeTixSource;
import quabeTix.QuabeTixType;

import utils.FileSaveLoadUtils;
import utils.Interval;

/**
 * The decision making system of one bot. Each tick the intentions of the day plan enter and leave
 * the intention area at their hours, actions that miss items search for them, the attention is
 * updated, and the chosen action either hands on its current intention or runs its atomic actions.
 * Saved with Java serialization; the parts bound to the bot are transient.
 */
@SuppressWarnings("serial")
public class DecisionModuleImpl implements DecisionModule, Serializable {
	public transient Bot agent;
	public transient Logger log;
	public transient PerceptiveField perceptiveField;
	public transient ThingsManager things;
	public transient QuabeTixSource eventSource;
	/**
	 * Items the agent picked up
	 */
	public Inventory inventory = new Inventory();
	/**
	 * The tick of the game time
	 */
	public int counter = 0;
	/**
	 * The loaded forest of basic intentions
	 */
	public ArrayList<Intention> allIntentions = null;
	/**
	 * Today's plan: intentions with their activation intervals
	 */
	public ArrayList<Intention> basicIntentions = null;
	/**
	 * Intentions the agent pursues now
	 */
	public final ArrayList<Intention> intentionArea = new ArrayList<Intention>();
	public AgentParameters agentParameters = new AgentParameters();
	public transient Action actualAction = null;

	private Scheduler scheduler;
	private transient AtomicAction actualAtomicAction = null;
	private transient AtomicAction oldAtomicAction = null;
	/**
	 * Activation intervals in which their intention has succeeded
	 */
	private final Set<Interval> fulfilledIntervals = Collections.newSetFromMap(new IdentityHashMap<Interval, Boolean>());
	/**
	 * The temporary intention of the searches of each action that misses items
	 */
	private transient IdentityHashMap<Action, Intention> searches = new IdentityHashMap<Action, Intention>();

	public DecisionModuleImpl(Bot agent, Logger log, String directory, String planningFilename) {
		this.agent = agent;
		this.log = log;
		eventSource = new QuabeTixSource();
		allIntentions = BasicIntentionLoader.importIntentionForest(directory, this);
		// The field is made before things and is linked to it by setThings, because ThingsManager
		// itself takes the field.
		perceptiveField = new PerceptiveField(log, null, this);
		things = new ThingsManager(agent, log, perceptiveField, directory, this);
		perceptiveField.setThings(things);
		scheduler = new Scheduler(allIntentions, log, directory, planningFilename);
		agent.getWorldView().addEventListener(ItemPickedUp.class, new IWorldEventListener<ItemPickedUp>() {
			@Override
			public void notify(ItemPickedUp event) {
				// Only items the things manager maps go into the inventory. A null result is
				// ignored.
				EItem item = things.processItem(event);
				if (item != null) {
					inventory.addItem(item);
				}
			}
		});
		eventSource.fireEvent(QuabeTixType.INIT_DECISION_TREE, allIntentions);
	}

	@Override
	public DMSMemoryVO doReasoning(int gameTime) {
		counter = gameTime;
		// A new plan is made on the first call and on each day boundary (1440, 2880, and so on).
		// The old day's fulfilled intervals are cleared with it.
		if (basicIntentions == null || counter % GlobalParameters.LENGHT_OF_A_DAY == 0) {
			basicIntentions = scheduler.scheduleNewDay(counter);
			fulfilledIntervals.clear();
		}
		// The plan goes first, so the searches below already see the actions it entered on this
		// tick.
		updateDayPlan();
		things.everyRoundUpdate(counter);
		searchMissingItems();

		// attention
		things.seeingItem(null);
		// increaseAttractivityToAllSources updates the attractivity itself
		if (perceptiveField.processArea.isEmpty()) {
			perceptiveField.updateAttractivity();
		}
		// Iterates a copy, so a change to the process area cannot break the loop.
		for (Action action : new ArrayList<Action>(perceptiveField.processArea)) {
			perceptiveField.increaseAttractivityToAllSources(action);
		}
		perceptiveField.updateActivities(counter);
		perceptiveField.updateFadeout();
		perceptiveField.updateStress();

		// Kept to tell whether the atomic action changed on this tick.
		AtomicAction previous = actualAtomicAction;
		// Cleared first: a tick that runs no atomic action, or only enters an intention, reports
		// none.
		actualAtomicAction = null;
		actualAction = perceptiveField.chooseAction(counter);
		if (actualAction != null) {
			// An action with intentions only enters its current intention. It runs no atomic
			// action on this tick.
			if (actualAction.intentions != null && !actualAction.intentions.isEmpty()) {
				Intention intention = actualAction.chooseIntention();
				if (intention != null && !intentionArea.contains(intention)) {
					enterIntention(intention, intention.getActions());
				}
			} else {
				actualAtomicAction = actualAction.executeAtomicActions(log);
				if (actualAction.state == ActionStates.TERMINATED) {
					actionSucceeded(actualAction);
				} else if (actualAction.state == ActionStates.FAILED) {
					actionFailed(actualAction);
				}
			}
		}
		// The same step again reports no old action. A step that was left becomes oldAtomicAction,
		// and a null previous leaves that field unchanged.
		if (previous == actualAtomicAction) {
			previous = null;
		} else if (previous != null) {
			oldAtomicAction = previous;
		}
		return new DMSMemoryVO(previous, actualAtomicAction, counter);
	}

	/**
	 * Each intention of the day plan takes the value of its activation interval as activity; while
	 * it is above 0 the intention stands in the intention area, unless it already succeeded within
	 * that interval.
	 */
	private void updateDayPlan() {
		// Plan intentions no longer in today's plan leave first. Derived intentions, which have an
		// ancestor, are kept.
		for (Intention intention : new ArrayList<Intention>(intentionArea)) {
			if (intention.getAncestorAction() == null && !basicIntentions.contains(intention)) {
				leaveIntention(intention);
			}
		}
		for (Intention intention : basicIntentions) {
			Interval interval = activeInterval(intention);
			// Outside every interval the activity is 0, so the intention leaves or stays out.
			intention.setActivity(interval == null ? 0 : interval.valueInTime(counter));
			// A succeeded intention is kept out only for the interval it succeeded in. In its next
			// interval it enters again.
			boolean active = intention.getActivity() > 0 && !fulfilledIntervals.contains(interval);
			if (active && !intentionArea.contains(intention)) {
				// Each entry gets fresh serialized copies, so the plan's own actions are never put
				// into the field.
				ArrayList<Action> copies = new ArrayList<Action>();
				for (Action action : intention.getActions()) {
					copies.add(action.cloneBySerialize(this));
				}
				enterIntention(intention, copies);
			} else if (!active && intentionArea.contains(intention)) {
				leaveIntention(intention);
			}
		}
	}

	private Interval activeInterval(Intention intention) {
		for (Interval interval : intention.getActivationIntervals()) {
			if (interval.isInInterval(counter)) {
				return interval;
			}
		}
		return null;
	}

	/**
	 * Every action in the process area with an empty slot gets, under a temporary intention whose
	 * ancestor is that action, a search in the pocket for each missing affordance.
	 */
	private void searchMissingItems() {
		for (Action action : new ArrayList<Action>(perceptiveField.processArea)) {
			// Skipped: actions with every slot filled, actions already searching, and the searches
			// themselves, whose own empty slot would start searches for searches.
			if (!action.satisfyingItems.containsValue(null) || searches.containsKey(action) || isSearch(action.intention)) {
				continue;
			}
			Intention search = new Intention();
			search.setAncestorAction(action);
			// The temporary intention takes the action's activity only at creation.
			search.setActivity(action.activity);
			searches.put(action, search);
			for (AffordanceType aff : action.satisfyingItems.keySet()) {
				if (action.satisfyingItems.get(aff) == null) {
					// One pocket search per empty slot. They all share the temporary intention.
					perceptiveField.addAction(new SearchPocket(aff, this, search));
				}
			}
		}
	}

	private boolean isSearch(Intention intention) {
		// Matched by identity: the intention must be the very one stored for its ancestor.
		return intention != null && searches.get(intention.getAncestorAction()) == intention;
	}

	/**
	 * The search that follows a failed one: pocket, memory, environment, random; null after random.
	 */
	private Action nextSearch(Action search) {
		// A search holds one slot, the affordance it looks for.
		AffordanceType aff = search.satisfyingItems.keySet().iterator().next();
		if (search instanceof SearchPocket) {
			return new SearchMemory(aff, this, search.intention);
		}
		if (search instanceof SearchMemory) {
			return new SearchEnvironment(aff, this, search.intention);
		}
		if (search instanceof SearchEnvironment) {
			return new SearchRandom(aff, this, search.intention);
		}
		return null;
	}

	/**
	 * Once no search of the temporary intention is left it is dropped: with every slot filled the
	 * ancestor is enabled again, otherwise the searches start over on a later tick.
	 */
	private void searchEnded(Intention search) {
		// Other searches of the same intention are still running.
		if (perceptiveField.hasDerivedAction(search)) {
			return;
		}
		Action ancestor = search.getAncestorAction();
		searches.remove(ancestor);
		if (!ancestor.satisfyingItems.containsValue(null)) {
			ancestor.enabled = true;
		}
	}

	private void enterIntention(Intention intention, ArrayList<Action> actions) {
		// Added before the actions, so an immediate failure below finds the intention in the area
		// and can take it out.
		intentionArea.add(intention);
		for (Action action : actions) {
			action.intention = intention;
			perceptiveField.addAction(action);
		}
		eventSource.fireEvent(QuabeTixType.INTENTION_AREA, intentionArea);
		// An intention left with no action in the field fails at once, and so does its ancestor.
		if (!perceptiveField.hasDerivedAction(intention)) {
			intentionFailed(intention);
		}
	}

	private void leaveIntention(Intention intention) {
		intentionArea.remove(intention);
		perceptiveField.removeActionsOfIntention(intention);
		eventSource.fireEvent(QuabeTixType.INTENTION_AREA, intentionArea);
	}

	private void actionSucceeded(Action action) {
		action.state = ActionStates.TERMINATED;
		eventSource.fireEvent(QuabeTixType.ACTION_SUCCEEDED, action);
		// Removed before the intention is judged, so hasDerivedAction no longer counts this
		// action.
		removeActionAndDescendantIntentions(action);
		Intention intention = action.intention;
		if (intention == null) {
			return;
		}
		if (isSearch(intention)) {
			searchEnded(intention);
			return;
		}
		eventSource.fireEvent(QuabeTixType.INTENTION_SUCCEEDED, intention);
		Action ancestor = intention.getAncestorAction();
		if (ancestor == null) {
			// Only a plan intention marks its interval fulfilled. That keeps the intention out of
			// the area until the interval ends.
			fulfilledIntervals.add(activeInterval(intention));
		}
		leaveIntention(intention);
		if (ancestor != null) {
			// the ancestor moves on to its next intention, or has none left and terminates
			ancestor.unfullfiledIntentionsIndex++;
			ancestor.enabled = true;
			if (ancestor.getCurrentIntention() == null) {
				actionSucceeded(ancestor);
			}
		}
	}

	private void actionFailed(Action action) {
		action.state = ActionStates.FAILED;
		eventSource.fireEvent(QuabeTixType.ACTION_FAILED, action);
		removeActionAndDescendantIntentions(action);
		Intention intention = action.intention;
		if (intention == null) {
			return;
		}
		if (isSearch(intention)) {
			// The next kind of search joins the same intention, so the intention still has an
			// action and is not dropped.
			Action next = nextSearch(action);
			if (next != null) {
				perceptiveField.addAction(next);
			} else {
				searchEnded(intention);
			}
		} else if (!perceptiveField.hasDerivedAction(intention)) {
			intentionFailed(intention);
		}
	}

	/**
	 * An intention with no action left has failed, and so has the action it was derived from.
	 */
	private void intentionFailed(Intention intention) {
		eventSource.fireEvent(QuabeTixType.INTENTION_FAILED, intention);
		leaveIntention(intention);
		// Recursion up the tree: a failed derived intention fails its ancestor, which may in turn
		// fail that ancestor's own intention.
		if (intention.getAncestorAction() != null) {
			actionFailed(intention.getAncestorAction());
		}
	}

	/**
	 * Takes the action out of the process area, and in turn the intentions derived from it with
	 * their actions.
	 */
	public void removeActionAndDescendantIntentions(Action action) {
		perceptiveField.removeAction(action);
		// The action's searches go with it.
		Intention search = searches.remove(action);
		if (search != null) {
			perceptiveField.removeActionsOfIntention(search);
		}
		// Iterates a copy, because leaveIntention removes from intentionArea.
		for (Intention intention : new ArrayList<Intention>(intentionArea)) {
			if (intention.getAncestorAction() == action) {
				leaveIntention(intention);
			}
		}
	}

	/**
	 * Reloads the planning from another file with a new alarm.
	 */
	public void changeLifestyle(String directory, String planningFilename, int alarm) {
		scheduler.changeLifestyle(directory, planningFilename, alarm);
	}

	public void saveToFile(String fileName) {
		FileSaveLoadUtils.saveObject(this, fileName, log);
	}

	@Override
	public int getCounter() {
		return counter;
	}

	/**
	 * Adds the interval to the intention of that name and puts it into today's plan.
	 */
	@Override
	public void addIntention(String inten, Interval act) {
		// Called before the first reasoning tick, this makes the plan now, so the added intention
		// is kept instead of being replaced when doReasoning finds no plan.
		if (basicIntentions == null) {
			basicIntentions = scheduler.scheduleNewDay(counter);
		}
		// Every intention of that name gets the interval. An unknown name changes nothing.
		for (Intention intention : allIntentions) {
			if (intention.getName().equals(inten)) {
				if (intention.getActivationIntervals() == null) {
					intention.setActivationIntervals(new ArrayList<Interval>());
				}
				intention.getActivationIntervals().add(act);
				if (!basicIntentions.contains(intention)) {
					basicIntentions.add(intention);
				}
			}
		}
	}

	@Override
	public Action getActualAction() {
		return actualAction;
	}

	@Override
	public Intention getActualIntention() {
		return actualAction == null ? null : actualAction.intention;
	}

	@Override
	public AtomicAction getActualAtomicAction() {
		return actualAtomicAction;
	}

	@Override
	public AtomicAction getOldAtomicAction() {
		return oldAtomicAction;
	}

	/**
	 * The hour of the day.
	 */
	@Override
	public double getGMTTime() {
		// Example: counter 2970 gives 2970 % 1440 = 90, and 90 * 24 / 1440 = 1.5, half past one.
		return (counter % GlobalParameters.LENGHT_OF_A_DAY) * 24.0 / GlobalParameters.LENGHT_OF_A_DAY;
	}
}
