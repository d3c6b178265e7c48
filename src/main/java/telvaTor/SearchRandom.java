package telvaTor;

import atomicActions.AtomicAction;

import java.util.ArrayList;

import utils.TimeUtils;

/**
 * 
 * <p>
 * This class implements action, which provides "drawing" things from on 
 * perceptive field. In random searching, agent finds item for given 
 * affordance. In our implementation, agent searches the perceptive field with probability
 * depending on distance of items (first, search near items, after that search
 * also items more far away). Details are in {@link AtomicSearchRandom} class.
 * <br>
 * Search random action is suitable in such situations agent needs to provide
 * any known item, that is probably known to him. 
 *
 */
class SearchRandom extends Action{
	
	/**
	 * The affordance, which for agent is sought
	 */
	public AffordanceType affordance;

	/**
	 * Performs random searching in perceptive field for any item,
	 * which has affordance, that can provide need of agent. 
	 * @param affordance affordance that agent searches
	 * @param module agent's decision making module
	 * @param intention agent's intention, which need needs to be provided by this action
	 */
	public SearchRandom(AffordanceType affordance, 
			DecisionModuleImpl module, Intention intention) 
	{
		// The affordance key keeps satisfyingItems non-empty, which ThingsManager requires, and
		// names the items this search favours.
		satisfyingItems.put(affordance,null);
		this.affordance = affordance;
		atomicActions = new ArrayList<AtomicAction>();
		atomicActions.add(new AtomicSearchRandom(this,module));
		// The "_Search" prefix lets ThingsManager.probability weight matching items by 4 per
		// affordance while this action runs.
		name = "_Search Random "+affordance;
		activity = intention.getActivity();
		state = ActionStates.PRESTATE;
		// Unlike SearchPocket, this search is limited: the parameter is in minutes and is
		// converted to logic ticks.
		timeLimit = TimeUtils.minutesToTicksOfLogic(
				GlobalParameters.SEARCH_RANDOM_LENGHT);	
		this.intention = intention;
	}	
}
