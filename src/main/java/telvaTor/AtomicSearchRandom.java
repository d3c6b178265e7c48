/*
 * Searches for an item of the parent SearchRandom's affordance by wandering among the weapons the
 * agent knows until a matching item is perceived or owned. execute moves straight to a perceived
 * item's location, otherwise keeps running around the weapon list. succeeded accepts an owned
 * item, any player, or a place within 505 units, then satisfies the affordance in the perceptive
 * field. Unlike the memory search, it fails only when the parent's time limit passes.
 */
package telvaTor;

import atomicActions.AtomicAction;
import atomicActions.AtomicActions;

import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Configuration;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Move;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Item;

import java.util.ArrayList;

class AtomicSearchRandom extends AtomicAction {

    public AtomicSearchRandom(Action parent, DecisionModuleImpl module) {
    	super(parent,module.agent);
    	this.module = module;
    	type = AtomicActions.SEARCH_RANDOM;
    	dModule = module;
	}
    
    ArrayList<Item> itemsToRunAround = null;
    EItem item = null;
    private DecisionModuleImpl module;
    AffordanceType affType = null;

    @Override
    public void execute() {
        // counter is 0 only before the first run and is set to the agent's time at the end of each
        // call, so initialisation runs once.
        if (counter == 0)
        	initialisation();

        item = module.perceptiveField.getPerceivedItemOfAffordance(affType);
        if (item == null){
        	item = module.things.seeingItem(affType);
        }
        if (item == null){
        	 // No matching item in view, so keep touring the known weapons.
        	 agent.runAroundItemsInTheMap(itemsToRunAround,false);
        }else{
        	//TODO possible error??? if player does not see it anymore?
        	
        	if (item.getLocation() != null)
        		agent.getAct().act(new Move().setFirstLocation(item.getLocation()));
        }
        counter = agent.getCurrentTime();
    }

    @Override
    public boolean succeeded() {
        Action parentAction = parent.intention.getAncestorAction();
        
        if (module.inventory.hasItemOfAffordance(affType)){
        	item = module.inventory.getItemOfAffordance(affType);
        	module.perceptiveField.satisfyAffordance(parentAction,affType,item);
            agent.getLog().info("Atomic search random - "+affType+ " - finished. Duration :"+counter+ " rounds.");
            return true;
        }else { if (item != null && item.cathegory != null){
        	boolean succeeded = false;
        	switch (item.cathegory){
        	case PLAYER:
        		succeeded = true;
        		break;
        	case PLACE:
        		if (agent.getLocation() != null && item.getLocation().getDistance(agent.getLocation())<505){
        			succeeded = true;
        		}
        		break;
        	}
        	if (succeeded){
        		item.decreaseAttractivity();
        	module.perceptiveField.satisfyAffordance(parentAction,affType,item);
        	agent.getLog().info("Atomic search random - "+affType+ " - finished. Duration :"+counter+ " rounds.");
            }
            return succeeded;
        }else
        return false;}
    }

    @Override
    public boolean failed() {
        // counter holds the agent time of the last execute, so this measures time since
        // actionStart against the parent's limit.
        if (counter - actionStart > parent.timeLimit){
        	agent.getLog().info("Search of "+affType+" failed.");
            return true;
        }
        return false;
    }

	@Override
	protected void initialisation() {
		super.initialisation();
		ArrayList<Item> weapons = agent.getKnownWeapons();
		itemsToRunAround = new ArrayList<Item>();
		affType = ((SearchRandom)parent).affordance;
    	// The known weapons are copied into a fresh list that execute tours.
    	for (Item weapon : weapons)
    		itemsToRunAround.add(weapon);
		agent.getAct().act(new Configuration().setAction(type.toString()).setName(type.toString()+" "+affType));		 
   	}
	
}
