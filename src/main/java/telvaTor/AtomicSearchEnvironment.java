package telvaTor;

import atomicActions.AtomicAction;
import atomicActions.AtomicActions;

import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Configuration;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Rotate;

/**
 * Search step that looks for an item with the parent's affordance: first among perceived items,
 * then through things while rotating, and walks to it once the item has a location.
 */
class AtomicSearchEnvironment extends AtomicAction {

        public AtomicSearchEnvironment(Action parent, DecisionModuleImpl module)
        {
            this.parent = parent;
            this.agent = module.agent;
            this.module = module;
            type = AtomicActions.SEARCH_ENVIRONMENT;
            dModule = module;
        }
        private DecisionModuleImpl module;
        private EItem item = null;
        private AffordanceType affType = null;
        protected static final int PLACE_MIN_DIST = 180; 
        
        @Override
        public void execute()
        {
            // A counter of 0 marks the first call. Afterwards it holds the current time, so
            // initialisation runs once.
            if(counter == 0)
            {
            	initialisation();
            }
            counter = agent.getCurrentTime();
            item = module.perceptiveField.getPerceivedItemOfAffordance(affType);

            if(item == null)
            {
            	// The fallback item is kept for succeeded, but the rotation is issued anyway on
            	// this call.
            	item =  module.things.seeingItem(affType);
            	agent.getAct().act(new Rotate().setAmount(20000));
                //scan horizontaly so we can, maybe see, an object
            }else
            if(item.getLocation() != null)
            {
                agent.safeRunToLocation(item.getLocation());
                //we are on the way, so we do not have to check if we succeeded ,failed,...
                return;
            }

        }//execute of AtomicSearchEnvironment

        @Override
        /**
         * Checks if we are near the specific expected location, which means, that we are there and we can finish the search*/
        public boolean succeeded() {
            // parent.intention must be non-null, so this step only works inside a non-spontaneous
            // action.
            Action parentAction = parent.intention.getAncestorAction();
            
            // The inventory is checked first, so holding a matching item ends the search
            // regardless of surroundings.
            if(module.inventory.hasItemOfAffordance(affType))
            {
            	item = module.inventory.getItemOfAffordance(affType);
            	//we are ok with that
            	module.perceptiveField.satisfyAffordance(parentAction, affType, item);
            	agent.getLog().info("Atomic search environment - "+affType+" - finished. Duration :"+counter+" rounds.");
            	return true;
            }
            
            if(item != null && item.cathegory!= null)
            {
            boolean succeeded = false;
            switch(item.cathegory)
            {
                case PLAYER:
                    //TODO what happens if a person moves? we will never take him?
                    //we know when we are touching a person.. so we either touch or move vector will bring us to him
                    //subtract my location..
                    succeeded = true;
                    break;
                case PLACE:
                // A place counts as reached within PLACE_MIN_DIST (180) units. Categories other
                // than PLAYER and PLACE never succeed here.
                if(agent.getLocation() != null && agent.getLocation().getDistance(item.getLocation()) < PLACE_MIN_DIST)
                {
                    succeeded = true;
                }
                    break;
                default:break;
            }

            if(succeeded)
            {
                //when the plan is evaluated, we are locking the item, so another plan will not use it
                item.decreaseAttractivity();
                //we are ok with that
                module.perceptiveField.satisfyAffordance(parentAction, affType, item);
            	agent.getLog().info("Atomic search environment - "+affType+" - finished. Duration :"+counter+" rounds.");
                return true;
            }
            	
            
            }
            
            //otherwise not finished
            return false;
        }

        @Override
        public boolean failed() {
            //If the counter is bigger than time limit, then we have failed.
            if(counter - actionStart > parent.timeLimit)
                return true;
            return false;
        }

        @Override
        protected void initialisation()
        {
            super.initialisation();
            // The parent must be a SearchEnvironment, otherwise this cast throws.
            affType = ((SearchEnvironment)parent).affordance;
            agent.getLog().info("Start searching for: "+affType+ " on behalf of " + parent.intention.getAncestorAction().name );

            agent.getAct().act(new Configuration().setAction(type.toString()).setName(type.toString()+" "+affType));
        }
    }
