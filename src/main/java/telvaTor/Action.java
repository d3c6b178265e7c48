package telvaTor;

import atomicActions.AtomicAction;
import atomicActions.SayHello;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.xml.bind.annotation.XmlRootElement;

import quabeTix.QuabeTixType;

import utils.DeepCopyCreator;

/**
 * An individual command which consists of several intentions - plans or AtomicActions...
 * It always needs to possess a satisfying item if it is not spontaneous
 *
 */
@XmlRootElement
public class Action implements Cloneable, Serializable   {
    /**
     * Intention from which the action is coming from. If this field is null, then the action is a spontaneous action.
     */
    public Intention intention = null;
    /**
     * Entries before unfullfiledIntentionsIndex count as done; once the index reaches the size, no
     * intention is current.
     */
    public ArrayList<Intention> intentions = null;
    
    public int unfullfiledIntentionsIndex = 0;
    /**
     * Name of the specific action
     */
    public String name = null;
    
    /**
     * Items which the action needs in order to be executed.
     * The key set is fixed by the constructor. A null value means that affordance is not satisfied
     * yet, and toString prints it as "none".
     */
    public final HashMap<AffordanceType, EItem> satisfyingItems= new HashMap<>();
    
    /**
     * atomic actions which has to be executed in order
     */
    public ArrayList<AtomicAction> atomicActions = null;
    /**
     * Once this index passes the last atomic action, getCurrentAtomicAction returns null.
     */
    public int atomicActionsIndex = 0;//the index of the te actual atomic action

    /**
     * Activity is a fraction of current effort given to a plan
     * Value between 0 - base = 100 point
     */
	public int activity = 0;

    public int intentionActivity = 0;
    /**
     *
     * Enables or prevents the action from being chosen - by default the action is enabled
     */
    public boolean enabled = true;

    /**
     * Number of rounds to accomplish a given action
     * Time limit - if exceeded, we give up this action and try another one (it will be chosen)
     */
    public int timeLimit = 0;
    public double realTimeLimit = 0;
    
    /**
     * How long will the action be active after the satisfying object is not seen
     */
    public int fadeout = 0;

    public int start = 0;
    /**
     * Duration - the time passed since the action was issued, since it was moved to executed
     */
    public int duration = 0;
    public int time = 0;

    /**
     * Actual state of the action
     */
    ActionStates state = ActionStates.PRESTATE;

    
    public int attention;
    
    public int attractivity = 0;
    /**
     * Initializes all fields and sets all lists
     */
    public Action()
    {
    	fadeout = GlobalParameters.FADEOUT_FOR_ACTIONS;
    }
    
    /**
     * Every affordance starts mapped to null, so its key is present before any item satisfies it.
     */
    public Action(HashSet<AffordanceType> affos)
    {
    	fadeout = GlobalParameters.FADEOUT_FOR_ACTIONS;
    	
    	for(Iterator<AffordanceType> it = affos.iterator(); it.hasNext();)
    	{
    		satisfyingItems.put(it.next(), null);
    	}
    }

    /**
     * Prints out the name of the action and all the affordances
     */
    @Override
    public String toString()
    {
    	String result="ACTION: "+name+" | | ";
        result += "Activity: " + activity+" | | ";
    	result += "Duration: " + duration+" | | ";
        
    	result += "Fadeout: " + fadeout+" | | ";
        result += "Enabled: " + enabled+" | | ";
        
        result += "Attention: " + attention+" | | ";
        result += "Time: " + time+" | | ";
        
    	result += "Time limit: " + timeLimit+" | | ";
        result += "State: " + state+" | | ";
        
        if(intention != null)
        {
            result+=" Parent intention name: "+intention.getName()+" | | ";
        }

        
        if(intentions != null && !intentions.isEmpty())
        {
        	result+=" Intentions: ";

        	for(Intention i : intentions)
        	{
        		result += i.getName() +" ";
        	}
        	result += " INDEX: "+unfullfiledIntentionsIndex+" | | ";
        }

        if(atomicActions !=null && !atomicActions.isEmpty())
        {
        	result += " Atomic actions size: " +atomicActions.size()+" Actions: ";
        	for(AtomicAction act : atomicActions)
        	{
        		result += act.type+" ";
        	} result += " INDEX: "+atomicActionsIndex+" | | ";
        }


        if(satisfyingItems != null && !satisfyingItems.isEmpty())
        {
            result += " Satisfying affordancese: ";

            for(AffordanceType aff : satisfyingItems.keySet())
            {
            	if(satisfyingItems.get(aff) != null)
            		result += " aff: "+aff+" item: "+satisfyingItems.get(aff).classOfItem+" | | ";
            		else
            			result += " aff: "+aff+" item: none ";
            }result += " | | ";
        }

        return result+"\n";
    }

    
    /**
     * Hands this action's activity to the current intention and links the intention back to this
     * action. It does not advance the index. It returns null when there are no intentions or all
     * are done.
     */
    public Intention chooseIntention()
    {
    	Intention result = null;
    	
    	if(intentions == null) return null;
    	
    	if(unfullfiledIntentionsIndex < intentions.size())
    	{
    		result = intentions.get(unfullfiledIntentionsIndex);
    		result.setActivity(activity);
    	}
    	
		if(result != null)
		{	
			result.setAncestorAction(this);
		}
        
        return result;
    }

    public Intention getCurrentIntention()
    {
        if(intentions == null)
        {
            return null;
        }

        if(intentions.size() > unfullfiledIntentionsIndex)
        {
            return intentions.get(unfullfiledIntentionsIndex);
        }else
        {
            return null;
        }
    }

    public boolean isSpontaneous()
    {
    	if(intention == null)
    		return true;
    	return false;
    }

    public AtomicAction getCurrentAtomicAction()
    {
        if(atomicActions == null)
        {
            return null;
        }

        if(atomicActions.size() > atomicActionsIndex)
        {
            return atomicActions.get(atomicActionsIndex);
        }else
        {
            return null;
        }
    }

    public void moveToNextAtomicAction()
    {
    	atomicActionsIndex++;
    }

    /**
     * Runs one step per call. The action runs only while the agent is on the place. Success
     * advances the index and sets TERMINATED after the last step. Failure sets FAILED. When there
     * is no current atomic action, it returns null and leaves the state unchanged.
     */
    public AtomicAction executeAtomicActions(Logger log)
    {
        //if action is already finished or failed, we do not have to do anything more
        if(this == null || state == null || state.equals(ActionStates.FAILED) || state.equals(ActionStates.TERMINATED))
        {
            log.warning("Execute atomic actions called on null, failed or terminated action:");
        	return null;
        }

        AtomicAction act = getCurrentAtomicAction();

        if(act != null && act.checkIfOnThePlace())
        {
        act.execute();
        }
        
        if(act != null && act.succeeded())
        {
            moveToNextAtomicAction();

            if(getCurrentAtomicAction() == null)
            {
                state = ActionStates.TERMINATED;
            }

        }else
            if(act != null && act.failed())
            {
                state = ActionStates.FAILED;

                // Failures whose type name contains SEARCH_ are not logged.
                if(!act.type.toString().contains("SEARCH_"))
                {
                    log.info("Atomic action "+act.type+" failed");
                }
            }
        // Both events fire after every step that has an atomic action, even if it did not execute
        // this round.
        if(act != null)
        {
            act.agent.getDecisions().eventSource.fireEvent(QuabeTixType.ATOMIC_ACTION_EXECUTED, act);
            act.agent.getDecisions().eventSource.fireEvent(QuabeTixType.VISIBLE_OBJECTS, this);
        }
        return act;
    }

    /**
     * Deep copy through serialization. Afterwards, the copy's atomic actions and those of actions
     * reached through its intentions are pointed at the given module and its agent.
     */
    public Action cloneBySerialize(DecisionModuleImpl dModule)
    {
    	 Action result = (Action)DeepCopyCreator.copy(this);
    	 
    	 ArrayList<Action> actionsWithAtomicActions = new ArrayList<Action>();
    	 
    	 if(result.atomicActions != null)
    	 {
    		 actionsWithAtomicActions.add(result);
    	 }
    	 
    	 if(result.intentions != null)
    	 {
    		 for(Intention intent : result.intentions)
    		 {
    			 actionsWithAtomicActions.addAll(BasicIntentionLoader.getActionsWithAtomicActions(intent));
    		 }
    	 }
    	 
    	 for(Action action : actionsWithAtomicActions)
    	 {
    		 for(AtomicAction aAction : action.atomicActions)
    		 {
    			 aAction.agent = dModule.agent;
    			 aAction.dModule = dModule;
    		 }
    	 }
    	 
    	 return result;
    }

    /**
     * The fields compared here are timeLimit, start, the intention index, satisfyingItems and
     * name; this.name must be non-null.
     */
    @Override
    public boolean equals(Object aThat){
    	  //check for self-comparison
    	  if ( this == aThat ) return true;

    	  //use instanceof instead of getClass here for two reasons
    	  //1. if need be, it can match any supertype, and not just one class;
    	  //2. it renders an explict check for "that == null" redundant, since
    	  //it does the check for null already - "null instanceof [type]" always
    	  //returns false. (See Effective Java by Joshua Bloch.)
    	  if ( !(aThat instanceof Action) ) return false;

    	  //cast to native object is now safe
    	  Action that = (Action)aThat;

    	  //now a proper field-by-field evaluation can be made
    	  if(!(this.timeLimit == that.timeLimit)) return false;
    	  if(!(this.start == that.start)) return false;
    	  if(!(this.unfullfiledIntentionsIndex == that.unfullfiledIntentionsIndex)) return false;
    	  
    	  //TODO maybe also check intention list and affordances
    	  if(this.satisfyingItems != null || that.satisfyingItems != null)
    	  {
    		  if(this.satisfyingItems == null || this.satisfyingItems == null) return false;
    		  
    		  if(!this.satisfyingItems.equals(that.satisfyingItems)) return false;
    	  }
    	  
    	  if(!this.name.equals(that.name)) return false;

    	  return true;
    	}

    /**
     * Uses only fields that equals compares, so equal actions get equal hashes. With a null name,
     * null items and timeLimit 0 the result is 7*7*35 = 1715. Changing the name or satisfyingItems
     * while the action sits in a hash-based collection changes its hash.
     */
    @Override
    public int hashCode()
    {
    	 int hash = 5;
        hash = 7*hash + (this.name != null ? this.name.hashCode() : 0);
        hash = 7*hash + (this.satisfyingItems != null ? this.satisfyingItems.hashCode() : 0);
        hash = 7*hash + this.timeLimit;
        return hash;
    }

    /**
     * Sample action with two SayHello steps, two empty intentions and one TO_CLEAN item.
     */
    public static Action exampleAction()
    {
        Action result = new Action();

        AtomicAction aAction = new SayHello(result, null);
        AtomicAction aAction2 = new SayHello(result, null);

        result.name = "My little action";
        result.atomicActions = new ArrayList<AtomicAction>();
        result.atomicActions.add(aAction);
        result.atomicActions.add(aAction2);

        result.intentions = new ArrayList<Intention>();
        result.state = ActionStates.PRESTATE;
        
        Intention intention1 = new Intention();
        Intention intention2 = new Intention();

        result.intentions.add(intention1);
        result.intentions.add(intention2);

        EItem item1 = EItem.exampleItem();
        result.satisfyingItems.put(AffordanceType.TO_CLEAN, item1);
        
        return result;
    }

}
