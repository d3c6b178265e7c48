package telvaTor;

import atomicActions.AtomicAction;

import java.util.ArrayList;

/**
 * This class implements search of needed item in pockets. It means, that agent 
 * search item inside himself, in his pockets. By doing this, his motivators 
 * can get better or work with older needs in case he needs to find more information
 * about the needed item. <br>
 * The search itself is implemented in {@link AtomicSearchPocket} class.
 * 
 *
 */
class SearchPocket extends Action{
	
	/**
	 * It says which affordance is searched in pocket
	 */
	protected AffordanceType affordance = null;

	/**
	 * Basic construktor, similar to all others, constructor need also affordance, that has to be searched
	 * @param affordance affordance, that has to be found
	 * @param module decision module, to which action is connected
	 * @param intention intention is needed because of activity and time
	 */
	public SearchPocket(AffordanceType affordance, DecisionModuleImpl module, Intention intention) {
		// The affordance is stored as a key with no item yet. A non-empty map keeps this action in
		// the ThingsManager pool, and the key names the items to favour.
		satisfyingItems.put(affordance,null);
		this.affordance = affordance;
		atomicActions = new ArrayList<AtomicAction>();
		atomicActions.add(new AtomicSearchPocket(this,module));
		// ThingsManager.probability boosts items matching this action's affordance only while the
		// name contains "_Search".
		name = "_Search Pocket";
		timeLimit = 0;
		state = ActionStates.PRESTATE;
		activity = intention.getActivity();
		this.intention = intention;
	}
}
