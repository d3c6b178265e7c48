/*
 * Holds an agent's working set: candidate actions in processArea and perceived items in
 * perceivedItems, each guarded by synchronizing on the list itself. Items are tied to actions
 * through each action's satisfyingItems map, which maps an affordance type to the item filling it,
 * or to null while the slot is open. Activity, fadeout and attractivity are recomputed by the
 * update methods, and chooseAction picks the enabled action with the highest activity. Where both
 * locks are nested, perceivedItems is locked first and processArea second.
 */
package telvaTor;

import java.util.ArrayList;
import java.util.logging.Logger;

public class PerceptiveField {
	
	/**
	 * Actions competing for execution; every access synchronizes on this list.
	 */
	public final ArrayList<Action> processArea;
	public ArrayList<EItem> memoryItems = null;
	
	/**
	 * Items the agent currently attends to; every access synchronizes on this list.
	 */
	public final ArrayList<EItem> perceivedItems;
	
	public ThingsManager allThings = null;
	
	public Logger log = null;
	
	/**
	 * Set only by updateStress.
	 */
	public double stress = 0;
	public DecisionModuleImpl dModule = null;
	
	public PerceptiveField(Logger log, ThingsManager things, DecisionModuleImpl d){
		this.log = log;
		memoryItems = new ArrayList<EItem>();
		processArea = new ArrayList<Action>();
		perceivedItems = new ArrayList<EItem>();
		allThings = things;
		dModule = d;
	}
	
	// ---------------------------------- methods for processArea ----------------------------
	public void addAction(Action action){
		// Duplicates by equals are ignored, and the early return also skips the fadeout reset, so
		// re-adding an existing action does not refresh it.
		synchronized (processArea) {
			for(Action act : processArea){
				if(act.equals(action)){
					return;
				}
			}
			processArea.add(action);
		}
		action.fadeout = GlobalParameters.FADEOUT_FOR_ACTIONS;
		//the action belongs to an intention: take over its activity
		if(action.intention != null){
			// The ancestor action is disabled so findMaxActivity and updateActivities skip it
			// while this derived action is present.
			action.activity = action.intention.getActivity();
			// disable ancestor action
			if(action.intention.getAncestorAction() != null){
				// TODO -- parent action enabled, just disabled if an action of parent intention 
				// with same activation than this action is in processArea
				// look there still parallel actions enabled?
				action.intention.getAncestorAction().enabled = false;
			}
		}
	}
	
	/**
	 * True when the item fills any slot of this one action.
	 */
	public boolean isThingAssignedToAction(EItem item, Action action){
		if(action == null || action.satisfyingItems == null){
			return false;
		}
		for(AffordanceType af : action.satisfyingItems.keySet()){
			if(action.satisfyingItems.get(af) != null && action.satisfyingItems.get(af).equals(item)){
				return true;
			}
		}
		return false;
	}
	
	public boolean isAffordanceSatisfied(AffordanceType affordance, Action action){
		if(action == null || action.satisfyingItems == null){
			return false;
		}
		if(!action.satisfyingItems.containsKey(affordance)){
			return false;
		}
		if(action.satisfyingItems.get(affordance) != null){
			return true;
		}
		return false;
	}
	
	public Action chooseAction(int time){
		synchronized (processArea) {
			if(processArea.isEmpty()){
				return null;
			}
		}
		// Returns null when no enabled action has activity above zero, even if processArea is not
		// empty.
		Action chosenAction = findMaxActivity();
		if(chosenAction == null){
			return null;
		}
		// Counts how often this action was chosen.
		chosenAction.time++;
		
		//concentration on this action
		chosenAction.attention = Concentration.concentrationOnAction(chosenAction, time);
		
		return chosenAction;
	}
	
	// ---------------------------------- methods for perceivedItems ----------------------------
	
	public void addSource(EItem item){
		synchronized (perceivedItems) {
			if(!perceivedItems.contains(item)){
				//too many perceived items: drop those not assigned to any action
				if(perceivedItems.size() > AgentParameters.maxNumberOfPerceivedItems){
					int i = 0;
					while (i < perceivedItems.size()){
						// The one-argument overload scans all of processArea, so it takes that
						// lock while perceivedItems is held.
						if(isThingAssignedToAction(perceivedItems.get(i))){
							i++;
							continue;
						}
						perceivedItems.remove(i);
					}
				}
				
				// add item to memory of agent in dModel
				addItemToMemory(item, 1);
				perceivedItems.add(item);
			}
		}		
		// Runs even when the item was already perceived, so seeing it again restarts its fadeout.
		item.setFadeout(GlobalParameters.FADEOUT_FOR_ITEMS);
	}
	
	/**
	 * Only one slot is cleared: the last action and key found that match one of the item's
	 * affordance types. The key stays, so the slot can be satisfied again. The item leaves
	 * perceivedItems either way.
	 */
	public void removeSource(EItem item){
		boolean remove = false;
		AffordanceType keyOfRemoved = null;
		Action action = null;
		synchronized (processArea) {
			for(Action act: processArea){
				if(isThingAssignedToAction(item, act)){
					for(AffordanceType aff : act.satisfyingItems.keySet()){
						for(Affordance itemAff : item.getAffordances()){
							if(itemAff != null && aff != null && aff.equals(itemAff.type)){
								remove = true;
								keyOfRemoved = aff;
								action = act;
							}
						}
					}					
				}
			}	
		}
		if(remove){
			action.satisfyingItems.put(keyOfRemoved, null);
		}
		synchronized (perceivedItems) {
			perceivedItems.remove(item);	
		}
	}
	
	public void removeSource(){
		EItem toRemove = null;
		// 101 sits above any activity, so it marks an item assigned to no action.
		int minAct = 101;
		int itemMin = 101;
		synchronized (perceivedItems) {
			// Each item scores the lowest activity among actions it is assigned to, with
			// unassigned items scoring 0; the lowest score is removed. Example: A in actions with
			// 40 and 70 scores 40, unassigned B scores 0, so B goes. Ties keep the earlier item
			// because the comparison is strict.
			for(EItem item : perceivedItems){
				itemMin = 101;
				synchronized (processArea) {
					for(Action act : processArea){
						if(isThingAssignedToAction(item, act)
								&& itemMin > act.activity){
							itemMin = act.activity;
						}
					}
				}
				if (itemMin == 101){
					itemMin = 0;
				}
				
				if(itemMin < minAct){
					minAct = itemMin;
					toRemove = item;
				}
			}
		}
		removeSource(toRemove);
	}
	
	public Action findMaxActivity(){
		int maxActivity = 0;
		Action result = null;
		synchronized (processArea) {
			for(Action act : processArea){
				// Starting at 0 with a strict comparison means actions with activity 0 or lower
				// are never returned, and among equal activities the first in list order wins.
				if(act.activity > maxActivity && act.enabled){
					maxActivity = act.activity;
					result = act;
				}
			}
		}
		return result;
	}
	
	public void updateActivities(int time){
		int intentionActivity = 0; //by default, there is no intention
		boolean changed = false;
		
		//update the activity of every enabled action
		synchronized (processArea) {
			for(Action act : processArea){
				intentionActivity = 0; 
				changed = false;
				if(!act.enabled){
					continue;
				}
				if(act.intention != null){
					intentionActivity = act.intention.getActivity();
				}
				else{
					// Without an intention, the action takes the highest attractivity among its
					// filled slots; if no slot beats 0 it keeps its previous activity.
					for(AffordanceType aff : act.satisfyingItems.keySet()){
						if(act.satisfyingItems.get(aff) != null 
								&& act.satisfyingItems.get(aff).getAttractivity() > intentionActivity){
							intentionActivity = act.satisfyingItems.get(aff).getAttractivity();
							changed = true;
						}
					}
					if(!changed){
						intentionActivity = act.activity;
					}
				}
				//concentration on this action
				act.attention = Concentration.concentrationOnAction(act, time);
				
				act.intentionActivity = intentionActivity;
				// Example: slot items with attractivity 30 and 55 and attention 40 give activity
				// 55; the second max keeps it non-negative.
				act.activity = Math.max(act.attention, act.intentionActivity);
				act.activity = Math.max(act.activity, 0);
			}
		}
	}
	
	public void updateFadeout(){
		boolean assigned = false;
		int index = 0;
		EItem item = null;
		synchronized (perceivedItems) {
			while(index < perceivedItems.size()){
				assigned = false;
				item = perceivedItems.get(index);
				synchronized (processArea) {
					for(Action act : processArea){
						if(isThingAssignedToAction(item, act)){
							assigned = true;
						}
					}
				}
				// Only items outside every action lose fadeout, one per call. An item set to
				// fadeout F survives F unassigned calls and is removed on the next, when it
				// reaches -1.
				if(!assigned){
					item.setFadeout(item.getFadeout() - 1);
				}
				
				if(item.getFadeout() < 0){
					perceivedItems.remove(item);
				}
				else{
					// The index advances only when nothing was removed, since removal shifts the
					// next item into this slot.
					index++;
				}
			}	
		}
		
		//update fadeout for every action
		Action act = null;
		synchronized (processArea) {
			index = 0;
			while(index < processArea.size()){
				act = processArea.get(index);
				// Actions backed by an intention with positive activity do not fade.
				if(act.intention == null || act.activity <= 0){
					act.fadeout--;
				}
				if(act.fadeout < 0){
					removeFadeoutedAction(act);
					act.state = ActionStates.FADOUT;
				}	
				else{
					index++;
				}						
			}	
		}		
	}
	
	/**
	 * if a TempIntention is deposed it has to be removed with all his derivatives
	 * from processArea
	 * @param temp
	 */
	public void removeActionsOfIntention(Intention temp){
		int index = 0;
		Action action = null;
		synchronized (processArea) {
			while(index < processArea.size()){
				action = processArea.get(index);
				if(action.intention == null){
					index++;
					continue;
				}
				if(action.intention.equals(temp)){
					// Removed by index first, then dModule removes the action with its descendant
					// intentions.
					processArea.remove(index);
					dModule.removeActionAndDescendantIntentions(action);
				}
				else{
					index++;
				}
			}
		}
	}
	
	
	private void addItemToMemory(EItem item, int i) {
		// Forwards to the agent's item memory with the decision module's current counter;
		// addSource passes 1 and satisfyAffordance passes 0.
		dModule.agent.itemMemory.addItemToMemory(item, dModule.counter, i);
	}
	
	// returnes first item whith the corresponding AffordanceType
	public EItem getPerceivedItemOfAffordance(AffordanceType affType){
		// Returns the first item in list order that offers the type, or null.
		synchronized (perceivedItems) {
			for(EItem item : perceivedItems){
				for(Affordance aff : item.getAffordances()){
					if(aff.type.equals(affType)){
						return item;
					}
				}
			}
		}		
		return null;
	}
	
	//removes all actions from processArea and clears it
	public void clearProcessArea(){
		synchronized (processArea) {
			processArea.clear();
		}		
	}
	
	/**
	 * Same test as the two-argument overload, but over every action in processArea.
	 */
	boolean isThingAssignedToAction(EItem item){
		synchronized (processArea) {
			for(Action action : processArea){
				if(action.satisfyingItems == null){
					continue;
				}
				for(AffordanceType af : action.satisfyingItems.keySet()){
					if(action.satisfyingItems.get(af) != null && action.satisfyingItems.get(af).equals(item)){
						return true;
					}
				}
			}
		}		
		return false;
	}
	
	void setDMS(DecisionModuleImpl dms){
		dModule = dms;
	}
	
	void setThings(ThingsManager things){
		allThings = things;
	}
	
	private void removeFadeoutedAction(Action action){ 
		dModule.removeActionAndDescendantIntentions(action);
	}	
	
	public void removeAction(Action action){
		synchronized (processArea) {
			processArea.remove(action);
		}
		if(action.satisfyingItems == null){
			return;
		}		
		for(EItem item : action.satisfyingItems.values()){
			if(item != null){
				// Each item that filled a slot gets its full basic attractivity as decrease, so
				// updateAttractivity starts it at its affordance part only and lets it recover by
				// one per call while it is not perceived.
				item.decreaseOfAttractivity = item.getBasicAttractivity();
			}
		}
	}
	
	public void updateAttractivity(){
		EItem item = null;
		int tempAttr = 0;
		boolean assigned = false;
		int affAttractivity = 0;
		
		// An empty map returns before taking its lock.
		if(allThings.visibleItems.isEmpty()){
			return;
		}
		synchronized (allThings.visibleItems) {			
			for(Long itemID : allThings.visibleItems.keySet()){
				affAttractivity = 0;
				item = allThings.visibleItems.get(itemID);
				for(Affordance aff : item.getAffordances()){
					
					if(perceivedItems.contains(item)){
						// An affordance counts as wanted when any action has its type as a key,
						// filled or not; unwanted affordances of perceived items drop to 0.
						assigned = false;
						synchronized (processArea) {
							for(Action act : processArea){
								if(act.satisfyingItems == null || 
										!act.satisfyingItems.containsKey(aff.type)){
									continue;
								}
								assigned = true;
							}
							if(!assigned){
								aff.attractivity = 0;
							}
						}
					}
					if(affAttractivity < aff.attractivity){
						affAttractivity = aff.attractivity;
					}
					
				}
				if(item.decreaseOfAttractivity > 0 && !perceivedItems.contains(item)){
					item.decreaseOfAttractivity--;
				}
				// Example: basic 50, decrease 10, strongest affordance 70 gives 110, capped to
				// 100. No lower bound is applied.
				tempAttr = item.getBasicAttractivity() - item.decreaseOfAttractivity + affAttractivity;
				if(tempAttr > 100){
					tempAttr = 100;
				}
				item.setAttractivity(tempAttr);
			}	
		}		
	}
	
	public void increaseAttractivityToAllSources(Action action){
		// Only intention-backed actions with positive activity push their activity to every known
		// item offering each slot's affordance; attractivity is recomputed in every case.
		if(action.intention != null && action.activity > 0
			&& action.satisfyingItems != null){ 
			ArrayList<EItem> items = null;
			for(AffordanceType aff : action.satisfyingItems.keySet()){
				items = allThings.getItemOfAffordance(aff);
				for(EItem item : items){
					item.changeAffordaceActivity(action.activity, aff);
				}
			}
		}
		updateAttractivity();
	}
	
	private double stressLevel(){
		double result = 0;
		double temp = 0;
		synchronized (processArea) {
			for(Action act : processArea){
				if(act.enabled){
					// Sums the activity of enabled actions divided by 100.
					temp += act.activity/100;
				}				
			}
		}
		// The formula equals -tanh(temp/2): 0 when temp is 0 and toward -1 as it grows. Example:
		// temp 2 gives (1 - 7.389)/(1 + 7.389), about -0.76.
		result = (1 - Math.exp(temp))/(1 + Math.exp(temp));
		
		// Also pushes the level into the agent's coefficients, so every updateStress call has this
		// side effect.
		dModule.agentParameters.updateCoeficients(result);
		return result;
	}
	
	public void updateStress(){
		stress = stressLevel();
	}
	
	public String printPerceivedItems(){
		String result = "Perceived Items. Number of items: " + perceivedItems.size() + "\n";
		synchronized (perceivedItems) {
			for(EItem item : perceivedItems){
				result += item.name + " attractivity: " + item.getAttractivity();
				result += " Affordances: ";
				for(Affordance affo : item.getAffordances()){
					result += affo.type + " " + affo.counter + " " + affo.attractivity + "\t";
				}
				result += "\n";
			}
		}		
		return result;
	}
	
	
	
	// tests if an action in process area belongs to the given intention
	boolean hasDerivedAction(Intention actualIntention){
		synchronized (processArea) {
			for(Action act : processArea){
				if(act.intention != null
						&& act.intention.equals(actualIntention)){
					return true;
				}
			}
		}
		return false;
		
	}
	
	//puts an item in set of satisfying items
	public void satisfyAffordance(Action action, AffordanceType af, EItem item){
		//if not already satisfied
		if(action.satisfyingItems.containsKey(af)
				&& action.satisfyingItems.get(af) == null){
			log.fine("Satisfying affordance: " + af + " by item: " + item);
			action.satisfyingItems.put(af, item);
			addItemToMemory(item, 0);
		}
	}
	
}/// end of PerceptiveField.java
