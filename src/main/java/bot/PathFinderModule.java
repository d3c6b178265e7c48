/*
 * Steers a bot through the game world by sending straight Move commands toward a target. A
 * map-points listener fills the table of known nav points, and a begin-message listener keeps
 * currentTime in step with game time. goToLocation records when each new target was set, and
 * handleBotStuck uses that time and the bot's speed to jump or sidestep when progress stalls.
 * runAroundItemsInTheMap tours an item list in a loop by calling goToLocation on the current item.
 * The constructor registers both listeners.
 */
package bot;

import cz.cuni.amis.pogamut.base.communication.command.IAct;
import cz.cuni.amis.pogamut.base.communication.worldview.IWorldView;
import cz.cuni.amis.pogamut.base.communication.worldview.event.IWorldEventListener;
import cz.cuni.amis.pogamut.base3d.worldview.IVisionWorldView;
import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.AgentInfo;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Jump;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Move;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.BeginMessage;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Item;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.translator.shared.events.MapPointListObtained;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.logging.Logger;

public class PathFinderModule {
	
	IAct act;
	IVisionWorldView worldView;
	AgentInfo agentInfo;
	/**
	 * Filled only by the map-point listener and read by getNearestNavLocation.
	 */
	public HashMap<UnrealId, NavPoint> knownNavPoints = new HashMap<>();
    
    public ArrayList<ILocated>  myPath = new ArrayList<>();
	public boolean pathRequested = false;
	public boolean pathReceived = false;
	public double pathRequestedTime = 0;
	public int pathRerequestDelay = 3;
	public Location nearestNavLocation;
	/**
	 * Jumps are spaced by jumpDelay, measured in the same game-time units as currentTime.
	 */
	public double lastJumpTime = 0;
	public double jumpDelay = 10;
	public Location lastFollowPathLocation;
	public double currentTime;
	private final Logger log;
	/**
	 * List of items where the agent is to try to collect them
	 */
	private ArrayList<Item> itemsToRunAround = new ArrayList<>();
	/**
	 * index of the item where the agent is currently going
	 */
	private int currentIndexOfItem;
    /**
     * The radius for approaching items
     */
    static double approachRadius = 150;

    IWorldEventListener<MapPointListObtained> myMapListObtainedListener = new IWorldEventListener<MapPointListObtained>()
    {
		@Override
		public void notify(MapPointListObtained event)
		{
			knownNavPoints.putAll(event.getNavPoints());
		}
    };

    public IWorldEventListener<BeginMessage> myBegListener = new IWorldEventListener<BeginMessage>() {

		@Override
		public void notify(BeginMessage bm) {
			currentTime = bm.getTime();
			
		}
	};
	
    /**
     * Linear scan keeping the nav point closest to the target; on a tie the earlier one is kept.
     * The map must be non-empty, since result stays null otherwise; goToLocation checks this
     * before calling.
     */
    protected Location getNearestNavLocation(Location targetLocation)
    {
    	NavPoint  result = null;
    	for(NavPoint nav : knownNavPoints.values())
    	{
    		if(result == null)
    			result = nav; else
    			if( nav.getLocation().getDistance(targetLocation) < result.getLocation().getDistance(targetLocation))
    				result = nav;
    	}
    	
    	return result.getLocation();
    }
    
    
    
    /**
     * Make the agent run around the items in the specific order
     * @param newItemsToRunAround - where the agent needs to get
     * @return false if there are no items to run around
     */
    public boolean runAroundItemsInTheMap(ArrayList<Item> newItemsToRunAround)
    {
    	
    	// A null or empty list leaves the bot where it is and reports false.
    	if(newItemsToRunAround == null || newItemsToRunAround.isEmpty())
    		return false;
    	if(itemsToRunAround.isEmpty())
    	{
    		itemsToRunAround.addAll(newItemsToRunAround);
    		currentIndexOfItem = 0;
    	}
    	else
    		if(!itemsToRunAround.equals(newItemsToRunAround))
    		{
    			itemsToRunAround.clear();
    			itemsToRunAround.addAll(newItemsToRunAround);
    			currentIndexOfItem = 0;
    		}
    		
    	// Keeps the index within range before it is used in get.
    	if(currentIndexOfItem >= itemsToRunAround.size())
    			currentIndexOfItem = 0;
    	
    	// Once within approachRadius of the current item, the next one becomes the target. With 3
    	// items, reaching index 2 wraps back to 0, so the tour repeats.
    	if(agentInfo.atLocation( itemsToRunAround.get(currentIndexOfItem).getLocation(), approachRadius))
    	{
    		currentIndexOfItem++;
        	if(currentIndexOfItem >= itemsToRunAround.size())
        		currentIndexOfItem = 0;
    	}
    	
		goToLocation(itemsToRunAround.get(currentIndexOfItem).getLocation());
		return true;
    	
    }
    
    
	/**
	 * Moves the bot straight toward the target and handles it being stuck. A new target is a new
	 * path, requested and received at once. False when the bot is already there.
	 */
	public boolean goToLocation(Location targetLocation) {
		// Only a changed target resets pathRequestedTime, so the stuck timer keeps running while
		// the same target is requested on every call.
		if (!targetLocation.equals(lastFollowPathLocation)) {
			pathRequested = true;
			pathRequestedTime = currentTime;
			lastFollowPathLocation = targetLocation;
			if (!knownNavPoints.isEmpty())
				nearestNavLocation = getNearestNavLocation(targetLocation);
		}
		pathReceived = true;
		// A radius of 1 means the bot must be almost exactly at the target to stop.
		if (agentInfo.atLocation(targetLocation, 1))
			return false;
		getAct().act(new Move().setFirstLocation(targetLocation));
		handleBotStuck();
		return true;
	}



	PathFinderModule(Bot agent)
    {
    	act  = agent.getAct();
    	worldView = agent.getWorldView();
    	agentInfo = agent.agentInfo;
    	
    	log = agent.getLog();
    	initialize(agent);
    }
    
    private IAct getAct()
    {
    	return act;
    }
    
    private void initialize(Bot agent)
    {
    	// Until these listeners fire, currentTime stays 0 and knownNavPoints stays empty.
    	getWorldView().addEventListener(MapPointListObtained.class, myMapListObtainedListener);
    	getWorldView().addEventListener(BeginMessage.class, myBegListener);
    }
    
    private IWorldView getWorldView()
    {
    	return worldView;
    }
    
	/**
	 * If the agent is stucked, then we will jump or move to a random position.
	 */
    private void handleBotStuck()
    {
    	// No stuck handling in the first 5 time units after a new target is set, or while the
    	// speed is at least 50.
    	if(!pathReceived || currentTime - pathRequestedTime <= 5 || agentInfo.getVelocity().size() >= 50)
    		return;
    	// With jumpDelay 10 and the last jump at 100, time 112 triggers a jump, 105 a random step,
    	// and 102 nothing.
    	if(currentTime - lastJumpTime > jumpDelay)
    	{
    		getAct().act(new Jump());
    		lastJumpTime = currentTime;
    	}
    	else if(currentTime - lastJumpTime > 3)
    	{
    		Random rnd = new Random();
    		// Moves each of x and y by a random offset from -100 up to, but not including, 100
    		// around the current position. Height is left unchanged.
    		getAct().act(new Move().setFirstLocation(agentInfo.getLocation().add(new Location((rnd.nextDouble()- 0.5)*200,
    						(rnd.nextDouble()- 0.5)*200, 0))));
    	}
    }

}
