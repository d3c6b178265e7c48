package telvaTor;

import atomicActions.AtomicAction;

import java.util.ArrayList;

import utils.TimeUtils;

/**
 * Search in agents sematic memory for an item with given affordance
 *
 */
class SearchMemory extends Action{
	public AffordanceType affordance = null;
	
	public SearchMemory(AffordanceType affordance, 
			DecisionModuleImpl module, 
			Intention intention){
		// The null slot marks the affordance as still unsatisfied so satisfyAffordance can fill
		// it.
		satisfyingItems.put(affordance, null);
		this.affordance = affordance;
		atomicActions = new ArrayList<AtomicAction>();
		atomicActions.add(new AtomicSearchMemory(this, module));
		name = "_Search Memory " + affordance;
		state = ActionStates.PRESTATE;
		// Activity is copied from the intention once, at construction.
		activity = intention.getActivity();//find necessity in intention 
		timeLimit = TimeUtils.minutesToTicksOfLogic(60);
		
		this.intention = intention;
	}
}// end of SearchMemory.java
