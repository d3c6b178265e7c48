package telvaTor;

import bot.Bot;

import cz.cuni.amis.pogamut.base.communication.worldview.IWorldView;
import cz.cuni.amis.pogamut.base.communication.worldview.event.IWorldEventListener;
import cz.cuni.amis.pogamut.base.communication.worldview.object.IWorldObjectEvent;
import cz.cuni.amis.pogamut.base.communication.worldview.object.IWorldObjectListener;
import cz.cuni.amis.pogamut.base.communication.worldview.object.event.WorldObjectUpdatedEvent;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.BeginMessage;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Item;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.ItemPickedUp;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Player;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import utils.DeepCopyCreator;
import utils.HashMapWrapper;
import utils.MyHashMapEntry;
import utils.TimeUtils;

/**
 * Thing manager is class for management all possible things in agents
 * surrounding. These things can be armors, weapons, health boosters etc.
 * It is important for agent for managing his situation.
 * <p>
 * Things are in fact any information,
 * which is needed for some better (not more accurate, more information
 * gained)  
 * estimation of agent's action, which are tailored
 *         to him, but can be not very accurate. 
 *
 */
public class ThingsManager {

	/**
	 * Representation of bot
	 */
	private Bot agent = null;
	/**
	 * Instance of log of bot
	 */
	private Logger log = null;

	/**
	 * Table of seen things
	 */
	public final HashMap<Long,EItem> visibleItems;
	/**
	 * Table for translation pure names of items to long representation of them
	 */
	public HashMap<UnrealId,Long> idTable;
	/**
	 * Hash map of parameters of item, based on class (mapping class of item
	 * on parameters of entitities of given class)
	 */
	private HashMap<String, EItem> itemParameters = null;
	/**
	 * Item of each world object by its id, made from the parameters of its class
	 */
	private HashMap<UnrealId, EItem> items = new HashMap<UnrealId, EItem>();
	private PerceptiveField percField = null;
	
	/**
	 * Decision module of agent. Thing manager is tailored for server bot and his demands. 
	 * It is needed for setting parameters to actions.
	 */
	private DecisionModuleImpl decisionModule = null;
	
	/**
	 * Pool of all possible actions, which can be added to
	 * perceptive field by thing manager
	 */
	private ArrayList<Action> possibleActions = null;

	/**
	 * This is variable indicating whether is night or not. Tells it to functional states.
	 */
	private boolean night = true;
	
	private boolean ready=false;

	/*
	 * ***********************************************************************
	 * Listeners in things manager
	 * ***********************************************************************
	 */
	PlayerListener playerListener; 
	NavPointListener navPointListener; 
	ItemListener itemListener;
	BegListener begListener;
	
	/**
	 * Keeps visibleItems in step with Player updates. A visible player is stored under its long id
	 * and an invisible one is removed. Players with no parameter entry are ignored.
	 */
	private class PlayerListener implements IWorldObjectListener<Player> {
		/**
		 * Creation of listener to part of worldview 
		 * @param worldView
		 */
		public PlayerListener(IWorldView worldView) {
			worldView.addObjectListener(Player.class, WorldObjectUpdatedEvent.class, this);
		}


		@Override
		public void notify(IWorldObjectEvent<Player> event) {
			EItem newItem = processItem(event.getObject());
			if(newItem != null)
				{
				// Uses the long id that processItem gave the EItem, so the map key and EItem id
				// agree.
				Long longId = idTable.get(event.getObject().getId());
				if(longId == null){
					longId = event.getObject().getId().getLongId();
					idTable.put(event.getObject().getId(), longId);
				}
				if(event.getObject().isVisible()){
					synchronized (visibleItems) {
						visibleItems.put(longId, newItem);}
				}
				else
				{
					removeFromPerception(longId, newItem);
				}
			}
			
			
		}
		
	}
	
	/**
	 * Same scheme as PlayerListener, for nav points named in the parameter file.
	 */
	private class NavPointListener implements IWorldObjectListener<NavPoint> 
	{
		/**
		 * Creation of listener to part of worldview 
		 * @param worldView
		 */
		public NavPointListener(IWorldView worldView) {
			worldView.addObjectListener(NavPoint.class, WorldObjectUpdatedEvent.class, this);
		}

		@Override
		public void notify(IWorldObjectEvent<NavPoint> event) {
			EItem newItem = processItem(event.getObject());
			if(newItem != null)
				{
				Long longId = idTable.get(event.getObject().getId());
				if(longId == null){
					longId = event.getObject().getId().getLongId();
					idTable.put(event.getObject().getId(), longId);
				}
				if(event.getObject().isVisible()){
					synchronized (visibleItems) {
						visibleItems.put(longId, newItem);}
				}
				else
				{
					removeFromPerception(longId, newItem);
				}
			}
			
		}
		
	}
	
	/**
	 * Same scheme as PlayerListener, for items whose class is in the parameter file.
	 */
	private class ItemListener implements IWorldObjectListener<Item>
	{
		/**
		 * Creation of listener to part of worldview 
		 * @param worldView
		 */
		public ItemListener(IWorldView worldView) {
			worldView.addObjectListener(Item.class, WorldObjectUpdatedEvent.class, this);
		}

		@Override
		public void notify(IWorldObjectEvent<Item> event) {
			EItem newItem = processItem(event.getObject());
			if(newItem != null)
				{
				Long longId = idTable.get(event.getObject().getId());
				if(longId == null){
					longId = event.getObject().getId().getLongId();
					idTable.put(event.getObject().getId(), longId);
				}
				if(event.getObject().isVisible()){
					synchronized (visibleItems) {
						visibleItems.put(longId, newItem);}
				}
				else
				{
					removeFromPerception(longId, newItem);
				}
			}
			
			
			
		}
		
	}
	
	private class BegListener implements IWorldEventListener<BeginMessage>
	{
		/**
		 * Creation of listener to part of worldview 
		 * @param worldView
		 */
		public BegListener(IWorldView worldView) {
			worldView.addEventListener(BeginMessage.class, this);
		}	
		
		@Override
		public void notify(BeginMessage event) {
			// hook on begin	
		}		
	}
	
	/*
	 * ************************************************************************
	 * End of listeners definition
	 * ************************************************************************
	 */
	
	public ThingsManager(Bot agent, Logger log, 
		PerceptiveField field, String directory, DecisionModuleImpl decisionModule) 
	{
		this.agent = agent;
		this.log = log;
		this.percField = field;
		
		visibleItems = new HashMap<Long,EItem>();
		idTable = new HashMap<UnrealId,Long>();
				
		playerListener = new PlayerListener(agent.getWorldView());		
		navPointListener = new NavPointListener(agent.getWorldView());
		itemListener = new ItemListener(agent.getWorldView());
		// Plain string concatenation, so directory must end with a path separator.
		itemParameters = loadItemParameters(directory+agent.mapMarkings);
		log.config("Known types of items: "+itemParameters.keySet());
		
		this.decisionModule = decisionModule;
		
		// Building of table of possible intentions
		possibleActions = new ArrayList<Action>();
		// One pool built from all intentions. addInterestingItem clones actions from it.
		for (Intention itt: decisionModule.allIntentions) 
		{
			possibleActions.addAll(BasicIntentionLoader.getActionsWithAtomicActions(itt));
		}
		
		// Drops actions whose satisfyingItems map is empty, since they can never match an item;
		// null maps are kept. The index advances only when nothing was removed, because remove
		// shifts the next action into slot i.
		int i = 0;
		while (i < possibleActions.size())
		{
			if(possibleActions.get(i).satisfyingItems != null && 
					possibleActions.get(i).satisfyingItems.isEmpty()){
				possibleActions.remove(i);
			}else{
				i++;
			}
		}		
	}
	
	
	
	public boolean isNight() {
		return night;
	}	
	
	
	/*
	 * *********************************************************************************
	 * Methods of listeners, defined by function and condition in which they are used
	 * *********************************************************************************
	 */
	private void removeFromPerception(long id, EItem newItem) {

		// Removing an id that is not present does nothing.
		synchronized(visibleItems) {
			if (!visibleItems.containsKey(id))
				return;
			
			visibleItems.remove(id);
		}			
	}
	

	/*
	 * *********************************************************************************
	 * Methods 
	 * *********************************************************************************
	 */
	
	/**
	 * This update is executed every round. 
	 * It is night while the day plan has the agent sleep: the plan gives ISleep an activity only
	 * within its hours.
	 * @param counter
	 */
	public void everyRoundUpdate(int counter) {
		night = false;
		for(Intention intention : decisionModule.basicIntentions){
			if(intention.getName().equals("ISleep") && intention.getActivity() > 0){
				night = true;
			}
		}
	}

	/*
	 * **********************************************************************************
	 * Item process methods
	 * **********************************************************************************
	 */
	public EItem processItem(Item item)
	{
		EItem eItem = null;
		
		// Keyed by item class name, the same key makeFirstEntry writes from classOfItem.
		if(itemParameters.containsKey(item.getType().getName()))
		{
			eItem = itemOf(item.getId(), item.getType().getName());
			eItem.item = item;
			eItem.setLocation(item.getLocation());
			Long longId = idTable.get(item.getId());
			if(longId == null){
				// The next id is the table size plus one, e.g. 4 when three ids are known. It
				// stays tied to that UnrealId while its entry remains.
				longId = (long) (idTable.size()+1);
				idTable.put(item.getId(), longId);
			}
			eItem.setId(longId);
			eItem.type = MessageType.ITEM;
			eItem.cathegory = ItemCathegory.PICKABLE;
		}
		else
		{
			log.severe("Unknown item! class: "+item.getType().getName());
		}
		
		return eItem;
	}

	public EItem processItem(ItemPickedUp item)
	{
		EItem eItem = null;
		String itemClass = item.getType().getName();
		
		if(itemParameters.containsKey(itemClass))
		{
			eItem = itemOf(item.getId(), itemClass);
			eItem.item = item;
			eItem.setLocation(item.getLocation());
			Long longId = idTable.get(item.getId());
			if(longId == null){
				longId = (long) (idTable.size()+1);
				idTable.put(item.getId(), longId);
			}
			eItem.setId(longId);
			// ADD_ITEM and INVENTORY mark an item the agent picked up, as opposed to ITEM and
			// PICKABLE for one lying in the world.
			eItem.type = MessageType.ADD_ITEM;
			eItem.cathegory = ItemCathegory.INVENTORY;
		}
		else
		{
			log.warning("Unknown item! class: "+itemClass);
		}
		
		return eItem;
	}
	public EItem processItem(NavPoint item)
	{
		EItem eItem = null;
		
		// Nav points are looked up by their own string id, not by a type. Places absent from the
		// file return null without a log line.
		if(itemParameters.containsKey(item.getId().getStringId()))
		{
			eItem = itemParameters.get(item.getId().getStringId());
			eItem.item = item;
			eItem.setLocation(item.getLocation());
			Long longId = idTable.get(item.getId());
			if(longId == null){
				longId = (long) (idTable.size()+1);
				idTable.put(item.getId(), longId);
			}
			eItem.setId(longId);
			eItem.type = MessageType.NAV_POINT;
			eItem.cathegory = ItemCathegory.PLACE;
		}
		
		return eItem;
	}
	
	public EItem processItem(Player item)
	{
		EItem eItem = null;
		
		// Players whose id contains this text use the "Prey" entry. If that entry is missing, the
		// result is null and nothing is logged.
		if(item.getId().getStringId().contains("RemoteBot19")){
			if(itemParameters.containsKey("Prey"))
			{
				eItem = itemOf(item.getId(), "Prey");
				eItem.item = item;
				eItem.setLocation(item.getLocation());
				Long longId = idTable.get(item.getId());
				if(longId == null){
					longId = (long) (idTable.size()+1);
					idTable.put(item.getId(), longId);
				}
				eItem.setId(longId);
				eItem.type = MessageType.PLAYER;
				eItem.cathegory = ItemCathegory.PLAYER;
			}
		}
		else
		{
			if(itemParameters.containsKey("Player"))
			{
				eItem = itemOf(item.getId(), "Player");
				eItem.item = item;
				eItem.setLocation(item.getLocation());
				Long longId = idTable.get(item.getId());
				if(longId == null){
					longId = (long) (idTable.size()+1);
					idTable.put(item.getId(), longId);
				}
				eItem.setId(longId);
				eItem.type = MessageType.PLAYER;
				eItem.cathegory = ItemCathegory.PLAYER;
			}
			else
			{
				log.warning("Unknown item! class: Player");
			}
		}
		
		return eItem;
	}

	
	/**
	 * The item of the world object with the given id: the first time a copy of the parameters
	 * under the key, so that two objects of one class do not share one item.
	 */
	private EItem itemOf(UnrealId id, String key)
	{
		if(!items.containsKey(id)){
			items.put(id, (EItem) DeepCopyCreator.copy(itemParameters.get(key)));
		}
		return items.get(id);
	}

	/**
	 * Loads database from xml file about item types defined in game.
	 * @param fileName name of file with item parameters
	 * @return map of item class names to their parameters
	 * 
	 */
	private static HashMap<String, EItem> loadItemParameters(String fileName) 
	{
		// Static, so failures go to stderr instead of the bot log.
		HashMapWrapper wrapper = null;
		File file = null;
		file = new File(fileName);		
		try(FileInputStream reader = new FileInputStream(file)){
	    	JAXBContext context = JAXBContext.newInstance(HashMapWrapper.class);
	    	// Create the Unmarshaller object
	    	Unmarshaller u = context.createUnmarshaller();
	    	wrapper = (HashMapWrapper) u.unmarshal(reader);
		}catch(Exception e){
			System.err.println("Error in loading things parameters! "+e);
		}
		// A later entry with the same key replaces an earlier one. A file that failed to load
		// gives no entries.
		HashMap<String, EItem> result=new HashMap<String, EItem>();
		if(wrapper != null)
		for(MyHashMapEntry x:wrapper.entry){
			result.put(x.key, x.value);
		}
		
		return result;
	}
	
	/**
	 * Creates first file about items in database.
	 * @param fileName name of file to be generated
	 */
	public static void makeFirstEntry(String fileName)
	{
		// Writes a two-entry sample file keyed by classOfItem, the key processItem(Item) looks up.
		HashMap hashMap = new HashMap<String, EItem>();
		EItem item = new EItem();
		ArrayList<Affordance> affos = new ArrayList<Affordance>();
		affos.add(new Affordance(AffordanceType.TO_EAT));
		affos.add(new Affordance(AffordanceType.TO_WASH));
		item.setAffordances(affos);
		item.setFadeout(10);
		item.setBasicAttractivity(15);
		item.name = "Apple";
		item.classOfItem = "XWeapons.RocketLauncherPickup";
		EItem item2 = new EItem();
		affos.clear();
		affos.add(new Affordance(AffordanceType.TO_CLEAN));
		item2.setAffordances(affos);
		item2.setFadeout(10);
		item2.setBasicAttractivity(25);
		item2.name = "Hunting clothes";
		item2.classOfItem = "XWeapons.SniperRiflePickup";
		
		hashMap.put(item.classOfItem, item);
		hashMap.put(item2.classOfItem, item2);
		
		HashMapWrapper wraper = new HashMapWrapper(hashMap);

        File file = new File(fileName);
        // Create the outputFile 
        try (FileOutputStream outputFile = new FileOutputStream(file)) {
            // Create JAXB Context
            JAXBContext context = JAXBContext.newInstance(HashMapWrapper.class);        
            // Create the Marshaller Object using the JAXB Context
            Marshaller m = context.createMarshaller(); 
            // Marshal the Object to the output file
            m.marshal( wraper, outputFile );
        } catch (Exception e) {
        	System.err.println("Error in creating things Entry! "+e);
        }
	}

	/**
	 * Main method for testing making items parameters database file.
	 * @param args obligatory arguments
	 */
	public static void main(String[] args)
	{
		HashMap<String, EItem> items=null;
		
		ThingsManager.makeFirstEntry("itemsParametersTest.xml");
		items=ThingsManager.loadItemParameters("itemsParametersTest.xml");
		System.out.println(items);
	}
	
	/**
	 * Counts the probability, with which will agent pay attention to one
	 * thing from all his awareness of things in his surrounding. 
	 * @param newItem new item
	 * @return probability in percent
	 */
	public int probability(EItem newItem)
	{	
		String logReport = "Probability count for: "+newItem.name+"\n";
		// Result is attr1*p1/s1 + attr2*p2/s2, then scaled by 1 - stress. s1 and s2 sum the two
		// attraction terms over all visible items. Example: s1=50, s2=100, p1=40, p2=60, attr1=10,
		// attr2=20 gives 8+12=20, and stress 0.25 gives 15.
		int probability = 0; 
		int s1 = 0;
		int s2 = 0;
		
		int p1;
		int p2; 
		
		EItem item;
		int coef;
		boolean print = false;
		
		synchronized (visibleItems) {
			for(Iterator<EItem> it = visibleItems.values().iterator();it.hasNext();)
			{
				item = it.next();
				// coef starts at 1 and grows with matches between the item's affordances and the
				// actions in processArea. A match with the running "_Search" action adds 4 per
				// affordance.
				coef = 1;
				for(Action action: percField.processArea)
				{
					//over all affordances of itemObject
					
					if(decisionModule.actualAction != null &&
							decisionModule.actualAction.name.contains("_Search") &&
							action.equals(decisionModule.actualAction) )
					{
						for(Iterator<Affordance> it1 = item.getAffordances().iterator(); 
								it1.hasNext();)
						{
							if(decisionModule.actualAction.satisfyingItems.keySet().contains(it1.next().type))
							{
								coef+=4;
							}
						}
					}else{
						//over all affordances of itemObject
						for(Iterator<Affordance> it1 = item.getAffordances().iterator(); 
								it1.hasNext();)
						{
							// next() comes first, so a disabled action still advances the iterator
							Affordance x=it1.next();
							if(action.enabled && action.satisfyingItems != null && 
									action.satisfyingItems.keySet().contains(x.type))
							{
								coef++;
							}
						}
					}
				}
				
				s1 += (item.getBasicAttractivity()-item.decreaseOfAttractivity);
				s2 += (item.getAttractivity()-item.decreaseOfAttractivity)*coef;
					logReport += " item:"+item.name+" s1: "+s1+" s2: "+s2+" \n";
			}
		}
		logReport += "Sum of S1, S2. S1: "+s1+" S2: "+s2+"\n";
		// p1 is min(s1, effortAttributeCoeficient*100), truncated to int when the cap applies.
		// Since the attr1/s1 shares of all visible items add up to 1, the first term summed over
		// them stays within p1.
		if(s1 < (decisionModule.agentParameters.effortAttributeCoeficient*100))
		{
			p1 = s1;
		}
		else
		{
			p1 = (int) (decisionModule.agentParameters.effortAttributeCoeficient*100);
		}
		
		// Same cap for the second term with effortCoeficient.
		if(s2 < (decisionModule.agentParameters.effortCoeficient*100))
		{
			p2 = s2;
		}
		else
		{
			p2 = (int) (decisionModule.agentParameters.effortCoeficient*100);
		}
		
		logReport += "P1: "+p1+" P2 "+p2+"\n";
		// The same weighting is repeated for the scored item, so attr2 is comparable with s2.
		coef = 1;	
		for(Action action: percField.processArea)
		{
			//over all affordances of itemObject
			
			if(decisionModule.actualAction != null &&
					decisionModule.actualAction.name.contains("_Search") &&
							action.equals(decisionModule.actualAction) )
			{
				for(Iterator<Affordance> it1 = newItem.getAffordances().iterator(); 
						it1.hasNext();)
				{
					Affordance x=it1.next();
					if(decisionModule.actualAction.satisfyingItems.keySet().contains(x.type))
					{
						coef+=4;
					}
				}
			}else{
				//over all affordances of itemObject
				for(Iterator<Affordance> it1 = newItem.getAffordances().iterator(); 
						it1.hasNext();)
				{
					// next() comes first, so a disabled action still advances the iterator
					Affordance x=it1.next();
					if(action.enabled && action.satisfyingItems != null && 
							action.satisfyingItems.keySet().contains(x.type))
					{
						coef++;
					}
				}
			}
		}
		
		int attr1 = (newItem.getBasicAttractivity()-newItem.decreaseOfAttractivity);
		int attr2 = (newItem.getAttractivity()-newItem.decreaseOfAttractivity)*coef;

		logReport += "Attr1: "+attr1+" Attr2 "+attr2+"\n";
		// Zero whenever either sum is 0, which avoids division by zero, or when attr1+attr2 is 0.
		if((attr1 + attr2)==0 || (s1 + s2)==0 || s1==0 || s2==0)
		{
			probability = 0;
		}else{
			if(attr1 == 0 || s1 == 0)// first function is 0
			{
				if(attr2 == 0 || s2 == 0)// second function is 0
				{
					//both functions are 0
					probability = 0;
				}
				else
				{
					//first function is 0, second is greater
					probability =  attr2*p2/s2; 
				}				
			}
			else
			{
				if(attr2 == 0 || s2 == 0)
				{
					//second function is 0, first is greater
					probability = attr1*p1/s1;
				}
				else
				{
					//both are greater than 0
					probability = attr1*p1/s1 + attr2*p2/s2; 					
				}
			}
		}	
		
		// Each term was already truncated by integer division before this scaling. A stress of 1
		// gives 0.
		probability = (int) Math.round(probability*(1.0-percField.stress));
		logReport += "Probability: "+probability+" stress: "+percField.stress; 
		
		if(print)
			log.info(logReport);
		
		return probability;
	}

	/**
	 * Sees which of the visible things is the one in agent's mind. Agent
	 * evaluates all reaction weights of items and then randomly selects which
	 * one he will pay attention to by using this weights. Then returns this
	 * one chosen. 
	 * @param affordance
	 * @return chosen item
	 */
	public EItem seeingItem(AffordanceType affordance) 
	{	
		// empty data structures for count chance of perceiving item
		 HashMap<Long,Tuple> probabilityRange = new HashMap<Long,Tuple>();
		 // Each visible item gets the range (start, start+probability); ranges follow one another.
		 // Example: probabilities 20 and 30 give (0,20) and (20,50).
		 int start = 0;
		 int probability = 0;
		 Tuple temp = null;
		 // variable for loop
		 long ID = 0; 
		 
		 // interestingThing is variable, which will store result of traversation through 
		 // all things. In case the agent doesn't find any interesting thing, his awareness
		 // of things will return null.
		 EItem interestingThing = null;
		 EItem source = null;
		 
		 synchronized (visibleItems) {
			for(Iterator<EItem> it = visibleItems.values().iterator();it.hasNext();)
			{
				EItem item = it.next();
				// probability() locks visibleItems again. Java monitors are reentrant, so this
				// nested lock does not block.
				probability = probability(item);
				temp = new Tuple(start, start+probability);
				start = start + probability;
				probabilityRange.put(item.getId(), temp);
			}
			// The draw is 0 to 100 inclusive. Bounds are exclusive, so a draw of 20 in the example
			// hits neither range. Draws above the total pick nothing, and the method returns null.
			int random = Math.round((float) (Math.random()*100));
			// HashMap key order decides which range is tested first; the first match wins.
			for(Iterator it = probabilityRange.keySet().iterator(); it.hasNext();)
			{
				ID = (long)it.next();
				if(random > probabilityRange.get(ID).a && random<probabilityRange.get(ID).b)
				{
					interestingThing = visibleItems.get(ID);
					break;
				}			
			}
		 }

		if(interestingThing == null)
		{
			return null;
		}
		/**
		 * TODO here is a mistake. We omit situation in which none of things is adequate for affordance
		 */
		if(affordance != null)
		{
			for(int i=0; i<interestingThing.getAffordances().size(); i++)
			{
				if(interestingThing.getAffordances().get(i) != null &&
						interestingThing.getAffordances().get(i).type != null && 
						interestingThing.getAffordances().get(i).type.equals(affordance))
				{
					source = interestingThing;
				}
			}
		}

		 // A matching item becomes a perceptive-field source and is returned to the caller.
		 if(source != null)
		 {
			 
			log.fine("Found source for affordance: "+affordance+" | | "+source.getName());
			percField.addSource(source);			 
			return source;
		 }
		 else
		 {
			// A non-matching item is still recorded as a source, but the caller gets null.
			addInterestingItem(interestingThing);
			return null;
		 }
	}

	
	/**
	 * 
	 * @param aff affordance, that is being gathered
	 * @return All item of given affordance from perceived area 
	 */
	public ArrayList<EItem> getItemOfAffordance(AffordanceType aff) 
	{
		ArrayList<EItem> result = new ArrayList<EItem>();
		
		synchronized (visibleItems) {		
			for(Iterator it = visibleItems.values().iterator(); it.hasNext();)
			{
				EItem item = (EItem) it.next();
				if(item == null){
					continue;
				}
				// An item is added once per matching affordance, so two affordances of the same
				// type list it twice.
				for(Iterator itt = item.getAffordances().iterator(); itt.hasNext();)
				{
					Affordance affordance = (Affordance) itt.next();
						// A null affordance or type is logged and skipped instead of ending the
						// scan.
						try{
							if(affordance.type.equals(aff))
							{
								result.add(item);
							}
						}catch(NullPointerException e){
							this.log.severe("Error in getItemOfAffordance! " +
								"Input: "+aff+". Item: "+item +
								" \nAffordance: "+affordance+" Affordance type: "+affordance.type);
						}					
				}
				
			}
		}
		 return result;
	}
	
	/*
	 * ***********************************************************************************
	 * Setters and getters
	 * ***********************************************************************************
	 */
	
	void setDMS(DecisionModuleImpl dms)
	{
		decisionModule = dms;
	}

	void setLog(Logger log)
	{
		this.log = log;
	}
	
	void setPercField(PerceptiveField perceptiveField)
	{
		this.percField = perceptiveField;
	}

	


    /**
     * When agent finds interesting item, which affordance influences any of agent's usable
     * action, then agent can add this action to his awareness.
     * @param interestingThing parameter, which stores the thing that was interesting.
     */
    private void addInterestingItem(EItem interestingThing) {
       	// The item becomes a source even at night; night only stops the offering of actions below.
       	percField.addSource(interestingThing);
        Action newAction = null;
        
    	if(night)
    	{
    		return;
    	}
    	
    	// new actions are offered only once per 30 minutes of logic time
    	if(decisionModule.counter % 
    			TimeUtils.minutesToTicksOfLogic(30.0) == 0)
    	{
	    	// Every pool action whose satisfyingItems holds one of the item's affordance types is
	    	// cloned and offered. The clone has no intention and takes the item's attractivity as
	    	// its activity. An action matching two of the item's affordances is added twice.
	    	for(Affordance aff:interestingThing.getAffordances())
	    	{
	    		for(Action act:possibleActions)
	    		{ 
	    			if(act.satisfyingItems != null && !act.satisfyingItems.isEmpty() && 
	    					act.satisfyingItems.keySet().contains(aff.type))
	    			{
	    				newAction = act.cloneBySerialize(decisionModule);
		    					
		    			newAction.intention = null;
		    			newAction.activity = interestingThing.getAttractivity();
		    			percField.addAction(newAction);
	    			}
	    		}
	    	}
    	}
	}    
    
    private String printVisibleItemsNames()
    {
    	String result = "Visible items: \n";
    	synchronized (visibleItems) {
			for (Iterator it = visibleItems.keySet().iterator(); it.hasNext();)
			{
				long ID = (long) it.next();	
				
				result += "ID:"+ID+" " +
				"name:"+visibleItems.get(ID).name+" affordances: ";
				
				for(Iterator itt = visibleItems.get(ID).getAffordances().iterator(); itt.hasNext();)
				{
					result += ((Affordance) itt.next()).type+" ";
				}
				result +="\n";
			}
		}
    	return result;
    }


	public boolean isReady() {
		return ready;
	}



	public void setReady(boolean ready) {
		this.ready = ready;
	}
}
