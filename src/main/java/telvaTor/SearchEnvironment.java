package telvaTor;

import atomicActions.AtomicAction;

import java.util.ArrayList;

/**
 * Search for a item with given affordance in environment around agent
 *
 */
class SearchEnvironment extends Action{
	public AffordanceType affordance = null;
	
	public SearchEnvironment(AffordanceType affordance, DecisionModuleImpl module, 
			Intention intention){
		// The null slot marks the affordance as still unsatisfied so satisfyAffordance can fill
		// it.
		satisfyingItems.put(affordance, null);
		this.affordance = affordance;
		atomicActions = new ArrayList<AtomicAction>();
		atomicActions.add(new AtomicSearchEnvironment(this, module));
		name = "_Search Environment " + affordance;
		// 2 ticks, against 60 minutes for a memory search.
		timeLimit = 2; 
		activity = intention.getActivity();//find necessity in intention
		state = ActionStates.PRESTATE;
		this.intention = intention;
	}
}/// end of SearchEnvironment.java
