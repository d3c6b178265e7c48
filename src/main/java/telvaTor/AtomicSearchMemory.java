/*
 * Searches for an item of the parent SearchMemory's affordance by visiting places recalled from
 * the agent's item memory. initialisation fetches and sorts the remembered records and makes the
 * first one the probe. Each execute either heads for an item perceived now or runs to the probe,
 * marking it missed and taking the next record once the agent is within 20 units without success.
 * succeeded reports the outcome to the records and the perceptive field; failed ends the search on
 * timeout or when no probe is left.
 */
package telvaTor;

import atomicActions.AtomicAction;
import atomicActions.AtomicActions;

import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Configuration;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Move;

import java.util.ArrayList;
import java.util.Collections;

class AtomicSearchMemory extends AtomicAction {

    /**
     * Candidate records, sorted in initialisation; index points at the next one getNextLocation
     * hands out.
     */
    private ArrayList<ItemRecord> itemRecords = null;
    private ItemRecord probe = null;
    private int         index = 0;
    private EItem		item = null;
    private AffordanceType  affType = null;
    DecisionModuleImpl module;

    public AtomicSearchMemory(Action parent, DecisionModuleImpl module) {
        this.parent = parent;
        this.agent = module.agent;
        this.module = module;
        type = AtomicActions.SEARCH_MEMORY;
        dModule = module;
    }


    /**
     * Returns the record at index and advances index, or null when records run out, the record is
     * null, its probability is not above the bias, or the advanced index reached the try limit.
     * Record 0 is already taken in initialisation, so the first call returns record 1 with index
     * becoming 2; with a limit of 3 the next call gets index 3 and returns null, so only records 0
     * and 1 are tried.
     */
    private ItemRecord getNextLocation(){
        if (itemRecords != null && index < itemRecords.size()){
            ItemRecord result = itemRecords.get(index);
            index++;
            if (result == null){
                return null;
            }else{
                if (result.probability > AgentParameters.biasProbability && index < AgentParameters.numberOfTriedPlacesInMemory){
                        
                    return result;
                }else{
                    return null;                
                }
            }
        }else{ 
            return null;
        }
    }

    
    @Override
    public void execute() {
        // counter is 0 only before the first run, so setup happens once; afterwards it holds the
        // agent's current time, which failed compares with actionStart.
        if (counter == 0){
        	initialisation();
        }
        
        counter = agent.getCurrentTime();
        agent.getLog().warning("AFFTYPE: " +affType.toString());
        item = module.perceptiveField.getPerceivedItemOfAffordance(affType);
        if (item == null){
        	item = module.things.seeingItem(affType);
        }else{
        	//TODO possible error??? if player does not see it anymore?
        	if (agent.getSeeItem(item.getId()) != null){
        		agent.getAct().act(new Move().setFirstLocation(item.getLocation()));
        	}else if (item.getLocation() != null){
                agent.safeRunToLocation(item.getLocation());
                return;
        	}
        }

        if (probe == null){
            probe = getNextLocation(); // get first location
        }else if (agent.getLocation() != null && agent.getLocation().getDistance(probe.location) < 20 && !succeeded()){ //agent havent seen anything in ceratain distance near the location
            agent.getLog().warning("Failed to find it: agent loc:"+agent.getLocation()+ " report missing: "+probe);
            probe.missed(module.counter);// record missing!
            probe = getNextLocation(); // get next location
        }

        if (probe != null){
            agent.safeRunToLocation(probe.location);
        }
    }

    @Override
    public boolean succeeded() {
        Action parentAction = parent.intention.getAncestorAction();
        if (module.inventory.hasItemOfAffordance(affType)){
        	if (probe != null) probe.found(module.counter); // no probe when found before any remembered place
            item = module.inventory.getItemOfAffordance(affType);
            module.perceptiveField.satisfyAffordance(parentAction,affType,item);
            agent.getLog().info("Atomic search memory - "+affType+ " - finished. Duration :"+counter+ " rounds.");
            return true;
        }else{ if (item != null && item.cathegory != null){
        	boolean succeeded = false;
        	// Only PLAYER and PLACE items count; a place counts once the agent is within 505
        	// units, and any other category keeps the search running.
        	switch (item.cathegory){
        	case PLAYER:
        		succeeded = true;
        		break;
        	case PLACE:
        		if (agent.getLocation() != null && agent.getLocation().getDistance(item.getLocation())<505){
        			succeeded = true;
        		}
        		break;
        	}
        	if (succeeded){
        		item.decreaseAttractivity();
        	module.perceptiveField.satisfyAffordance(parentAction,affType,item);
        	  if (probe != null) probe.found(module.counter); // no probe when found before any remembered place
             agent.getLog().info("Atomic search memory - "+affType+ " - finished. Duration :"+counter+ " rounds.");
        	}
            return succeeded;
        }else
        return false;
        }
    }

    @Override
    public boolean failed() {   
        if (counter - actionStart > parent.timeLimit){
            return true;
        }
        // With no remembered record, or all records used up, the search fails at once.
        if (probe == null){
            return true;
        }
        
        return false;
    }

	@Override
	protected void initialisation() {
		super.initialisation();
		affType = ((SearchMemory)parent).affordance;
		itemRecords = agent.itemMemory.getLocationOfAffordances(affType, module.counter);

		if (itemRecords == null || itemRecords.isEmpty()){
        	return;
       }else{
       	Collections.sort(itemRecords);
       	probe = itemRecords.get(0);
        	index++;
			agent.getAct().act(new Configuration().setAction(type.toString()).setName(type.toString()+" "+affType));		 
        }
	}
}
