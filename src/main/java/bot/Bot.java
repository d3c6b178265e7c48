package bot;

import cz.cuni.amis.pogamut.base.communication.command.IAct;
import cz.cuni.amis.pogamut.base.communication.worldview.object.IWorldObjectEvent;
import cz.cuni.amis.pogamut.base.communication.worldview.object.IWorldObjectListener;
import cz.cuni.amis.pogamut.base.communication.worldview.object.event.WorldObjectUpdatedEvent;
import cz.cuni.amis.pogamut.base3d.worldview.IVisionWorldView;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.AgentInfo;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004BotController;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import launcher.AgentEntry;
import telvaTor.DMSModuleViewer;
import telvaTor.DecisionModuleImpl;
import telvaTor.GlobalParameters;
import telvaTor.ItemMemory;

/**
 * The bot of one entry of BotDefinitions.xml: its decision making system lives the planned days,
 * an experiment controller records them and a viewer shows the module's state.
 */
public class Bot extends UT2004BotController {
	/**
	 * The Pogamut agent of this bot
	 */
	public UT2004Bot agent;
	public AgentInfo agentInfo;
	/**
	 * Days the bot lives
	 */
	public int lifeTime;
	/**
	 * Item parameters file in the data directory
	 */
	public String mapMarkings;
	public ItemMemory itemMemory;

	private final AgentEntry entry;
	private Logger log;
	private PathFinderModule pathFinder;
	private DecisionModuleImpl dms;
	private ExperimentController experiment;
	private DMSModuleViewer viewer;
	/**
	 * The tick of logic
	 */
	private int currentTime = 0;
	/**
	 * Every item the bot has had news of, by id, in its latest state
	 */
	private final HashMap<UnrealId, Item> knownItems = new HashMap<>();

	public Bot(AgentEntry entry) {
		this.entry = entry;
		lifeTime = entry.lifeTime;
		mapMarkings = entry.mapMarkings;
	}

	@Override
	public void prepareBot(UT2004Bot bot) {
		agent = bot;
		log = Logger.getLogger(entry.name);
		agentInfo = new AgentInfo(bot);
		itemMemory = new ItemMemory();
		// Only update events are handled. Each one replaces the stored item of its id, so
		// knownItems keeps the newest state and never drops an item.
		getWorldView().addObjectListener(Item.class, WorldObjectUpdatedEvent.class, new IWorldObjectListener<Item>() {
			@Override
			public void notify(IWorldObjectEvent<Item> event) {
				knownItems.put(event.getObject().getId(), event.getObject());
			}
		});
		pathFinder = new PathFinderModule(this);
		// The decision module uses this bot's world view and agent, so it is built after agent and
		// agentInfo are set.
		dms = new DecisionModuleImpl(this, log, entry.directory, entry.planning);
		if (entry.experimentSnapshot == null) {
			experiment = new ExperimentControllerImpl(log, entry.directory, this);
			experiment.prepareExperiment();
		} else {
			// the experiment goes on from the tick it was saved at
			experiment = ExperimentControllerImpl.loadFromFile(entry.directory + entry.experimentSnapshot, log, this);
			// logic() adds one before using the tick. A counter saved at 2880 gives 2879 here, so
			// the first tick after loading is 2880 again.
			currentTime = (int) experiment.getInternalCounter() - 1;
		}
		// The viewer is built last, from the finished decision module.
		viewer = new DMSModuleViewer(dms);
	}

	@Override
	public void logic() {
		currentTime++;
		// Passes the absolute tick, not a step of one.
		experiment.increaseInternalCounter(currentTime);
		// With a day of 1440 ticks an hour is 60 ticks, so hourUpdate runs at 60, 120, and so on.
		if (currentTime % (GlobalParameters.LENGHT_OF_A_DAY / 24) == 0) {
			experiment.hourUpdate();
		}
		// At 1440, 2880, and so on, both updates run, the hour update first.
		if (currentTime % GlobalParameters.LENGHT_OF_A_DAY == 0) {
			experiment.controlExperiment();
		}
		// Reasoning runs after this tick's experiment updates, with the same tick.
		experiment.getDMSLogger().update(dms.doReasoning(currentTime));
		viewer.update();
	}

	@Override
	public void botShutdown() {
		// The experiment is cleaned up before the viewer is disposed.
		experiment.cleanUp();
		viewer.dispose();
	}

	public IAct getAct() {
		return agent.getAct();
	}

	public IVisionWorldView getWorldView() {
		return agent.getWorldView();
	}

	public Logger getLog() {
		return log;
	}

	public DecisionModuleImpl getDMS() {
		return dms;
	}

	public DecisionModuleImpl getDecisions() {
		return dms;
	}

	public int getCurrentTime() {
		return currentTime;
	}

	public Location getLocation() {
		return agentInfo.getLocation();
	}

	public boolean safeRunToLocation(Location location) {
		return pathFinder.goToLocation(location);
	}

	/**
	 * Runs the tour of the items; the flag is not used by the path finder.
	 */
	public boolean runAroundItemsInTheMap(ArrayList<Item> items, boolean flag) {
		return pathFinder.runAroundItemsInTheMap(items);
	}

	/**
	 * The weapon items the bot knows of.
	 */
	public ArrayList<Item> getKnownWeapons() {
		ArrayList<Item> result = new ArrayList<>();
		for (Item item : knownItems.values()) {
			// Matches by substring of the type name. Items no longer visible are included too.
			if (item.getType().getName().contains("Weapons")) {
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * The item of the given EItem id, if the bot sees it now; otherwise null.
	 */
	public Item getSeeItem(long id) {
		// The first table entry mapped to this id decides. An item that is unknown or not visible
		// now gives null, as does an id missing from the table.
		for (Map.Entry<UnrealId, Long> e : dms.things.idTable.entrySet()) {
			if (e.getValue() == id) {
				Item item = knownItems.get(e.getKey());
				return item != null && item.isVisible() ? item : null;
			}
		}
		return null;
	}
}
