package telvaTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cz.cuni.amis.pogamut.base.communication.worldview.object.event.WorldObjectUpdatedEvent;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Item;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class SearchTest extends ModuleTest {
	/**
	 * Both places lie 4000 units from the origin; the park is the remembered place that has no
	 * apple.
	 */
	private static final Location OFFICE = new Location(4000, 0, 0);
	private static final Location PARK = new Location(0, -4000, 0);

	@Before
	public void setUp() {
		// an empty day plan: only the searches of the test run
		dms.basicIntentions = new ArrayList<Intention>();
		// The day plan is emptied and one tick is run before any search is built, so the bot's own
		// planned intentions take no part in the tests.
		world.run(bot, 1);
	}

	/**
	 * A temporary intention of the searches for an action that needs the affordance.
	 */
	private Intention searchFor(AffordanceType affordance) {
		Action action = new Action();
		action.name = "Needs " + affordance;
		// A null value marks the affordance as not yet satisfied; a search that succeeds puts the
		// found item in this slot.
		action.satisfyingItems.put(affordance, null);
		Intention search = new Intention();
		search.setAncestorAction(action);
		search.setActivity(50);
		return search;
	}

	/**
	 * Runs the search once a tick until it ends; the number of ticks it ran.
	 */
	private int run(Action search, int maxTicks) {
		int ticks = 0;
		// The loop stops at the first end state or after maxTicks; an empty pocket, for example,
		// fails on its first execution and gives 1.
		while (ticks < maxTicks && search.state != ActionStates.TERMINATED && search.state != ActionStates.FAILED) {
			world.run(bot, 1);
			search.executeAtomicActions(dms.log);
			ticks++;
		}
		return ticks;
	}

	private EItem visible(String name) {
		// findFirst().get() throws when no visible item has that name, which ends the test early.
		return dms.things.visibleItems.values().stream().filter(i -> i.name.equals(name)).findFirst().get();
	}

	private void goTo(Location location, int ticks) {
		bot.safeRunToLocation(location);
		world.run(bot, ticks);
	}

	@Test
	public void thePocketAfterAPickup() {
		Intention meal = searchFor(AffordanceType.TO_EAT);
		SearchPocket empty = new SearchPocket(AffordanceType.TO_EAT, dms, meal);
		assertEquals(1, run(empty, 5));
		assertEquals(ActionStates.FAILED, empty.state);

		// Running onto the apple for three ticks puts it into the inventory.
		goTo(visible("Apple").getLocation(), 3);
		assertTrue(dms.inventory.hasItemOfAffordance(AffordanceType.TO_EAT));
		SearchPocket pocket = new SearchPocket(AffordanceType.TO_EAT, dms, meal);
		run(pocket, 5);
		assertEquals(ActionStates.TERMINATED, pocket.state);
		assertEquals("Apple", meal.getAncestorAction().satisfyingItems.get(AffordanceType.TO_EAT).name);
		// with nothing remembered, the memory search finds it in the pocket too
		bot.itemMemory = new ItemMemory();
		SearchMemory memory = new SearchMemory(AffordanceType.TO_EAT, dms, meal);
		run(memory, 5);
		assertEquals(ActionStates.TERMINATED, memory.state);
	}

	@Test
	public void theMemoryOfAnEarlierSightingAndAMissedPlace() {
		bot.itemMemory = new ItemMemory();
		Intention meal = searchFor(AffordanceType.TO_EAT);
		SearchMemory nothingRemembered = new SearchMemory(AffordanceType.TO_EAT, dms, meal);
		// Executed once without a tick: with an empty memory the search fails at once.
		nothingRemembered.executeAtomicActions(dms.log);
		assertEquals(ActionStates.FAILED, nothingRemembered.state);

		EItem apple = visible("Apple");
		Location appleLocation = apple.getLocation();
		// Marking the apple as a perceived source means it stops being perceived only after
		// FADEOUT_FOR_ITEMS ticks out of sight. The run below allows 8 ticks of travel plus that
		// fade-out plus 2 spare ticks.
		dms.perceptiveField.addSource(apple);
		// far away, the apple is out of sight and no longer perceived
		goTo(OFFICE, 8 + GlobalParameters.FADEOUT_FOR_ITEMS + 2);
		assertNull(dms.perceptiveField.getPerceivedItemOfAffordance(AffordanceType.TO_EAT));
		// a place remembered better than the apple's, where there is no apple
		EItem rumour = new EItem();
		rumour.setLocation(PARK);
		rumour.setAffordances(new ArrayList<Affordance>(List.of(new Affordance(AffordanceType.TO_EAT))));
		// Two sightings of the rumour give the park record a probability of 0.875.
		bot.itemMemory.addItemToMemory(rumour, dms.counter, 1);
		bot.itemMemory.addItemToMemory(rumour, dms.counter, 1);
		ItemRecord park = bot.itemMemory.getLocationOfAffordances(AffordanceType.TO_EAT, dms.counter).stream()
				.filter(r -> r.location.equals(PARK)).findFirst().get();
		assertEquals(0.875, park.probability, 1e-9);

		SearchMemory first = new SearchMemory(AffordanceType.TO_EAT, dms, meal);
		// The first search goes to the park, finds nothing and fails, and the park's probability
		// drops by half, from 0.875 to 0.4375. The second search then leads to the apple's own
		// place and picks it up.
		run(first, 60);
		assertEquals(ActionStates.FAILED, first.state);
		assertTrue(bot.getLocation().getDistance(PARK) < 20);
		assertEquals(0.4375, park.probability, 1e-9);

		SearchMemory second = new SearchMemory(AffordanceType.TO_EAT, dms, meal);
		run(second, 60);
		assertEquals(ActionStates.TERMINATED, second.state);
		assertTrue(bot.getLocation().getDistance(appleLocation) < 50);
		assertTrue(dms.inventory.hasItemOfAffordance(AffordanceType.TO_EAT));
	}

	@Test
	public void theEnvironmentForAVisiblePlaceAndItsTimeLimit() {
		Intention work = searchFor(AffordanceType._TO_WORK_AT);
		SearchEnvironment office = new SearchEnvironment(AffordanceType._TO_WORK_AT, dms, work);
		// the office is out of sight: the search fails once its two ticks have passed
		assertEquals(4, run(office, 10));
		assertEquals(ActionStates.FAILED, office.state);

		Intention wash = searchFor(AffordanceType._TO_WASH_TOTALY);
		// With the bathroom perceived, the environment search takes it and brings the bot within
		// 180 units of it.
		dms.perceptiveField.addSource(visible("Bathroom"));
		SearchEnvironment bathroom = new SearchEnvironment(AffordanceType._TO_WASH_TOTALY, dms, wash);
		run(bathroom, 10);
		assertEquals(ActionStates.TERMINATED, bathroom.state);
		assertEquals("Bathroom", wash.getAncestorAction().satisfyingItems.get(AffordanceType._TO_WASH_TOTALY).name);
		assertTrue(bot.getLocation().getDistance(visible("Bathroom").getLocation()) < 180);
	}

	@Test
	public void theRandomTourForAPlaceOutOfSight() {
		Intention work = searchFor(AffordanceType._TO_WORK_AT);
		SearchRandom random = new SearchRandom(AffordanceType._TO_WORK_AT, dms, work);
		assertEquals(5, bot.getKnownWeapons().size());
		run(random, random.timeLimit + 2);
		assertEquals(ActionStates.TERMINATED, random.state);
		assertEquals("Office", work.getAncestorAction().satisfyingItems.get(AffordanceType._TO_WORK_AT).name);
		assertTrue(bot.getLocation().getDistance(OFFICE) < 505);
	}

	@Test
	public void twoItemsOfOneClassAreTwoItems() {
		Location kitchen = new Location(0, 450, 0);
		// An update for a second object of the HealthPack class, with its own id, is delivered
		// straight to the world view. It shows up as a second "Apple" beside the first at (100,
		// 500, 0), so items are told apart by id, not by class.
		bot.agent.deliver(new WorldObjectUpdatedEvent<>(new Item(new UnrealId("Town.Apple2"), new ItemType("XPickups.HealthPack"), kitchen, true)));
		List<EItem> apples = dms.things.visibleItems.values().stream().filter(i -> i.name.equals("Apple")).toList();
		assertEquals(2, apples.size());
		assertTrue(apples.stream().anyMatch(a -> a.getLocation().equals(kitchen)));
		assertTrue(apples.stream().anyMatch(a -> a.getLocation().equals(new Location(100, 500, 0))));
	}

	@Test
	public void aRemovedSourceLeavesItsSlotToBeFilledAgain() {
		Action meal = searchFor(AffordanceType.TO_EAT).getAncestorAction();
		dms.perceptiveField.addAction(meal);
		EItem apple = visible("Apple");
		dms.perceptiveField.addSource(apple);
		dms.perceptiveField.satisfyAffordance(meal, AffordanceType.TO_EAT, apple);
		dms.perceptiveField.removeSource(apple);
		assertFalse(dms.perceptiveField.perceivedItems.contains(apple));
		// Filling the slot again after the source was removed still stores the very same apple
		// object in the action.
		dms.perceptiveField.satisfyAffordance(meal, AffordanceType.TO_EAT, apple);
		assertTrue(meal.satisfyingItems.get(AffordanceType.TO_EAT) == apple);
	}

	@Test
	public void theInventoryKeepsTheNewestItems() {
		Inventory inventory = new Inventory();
		List<EItem> items = new ArrayList<>();
		for (AffordanceType type : List.of(AffordanceType.TO_EAT, AffordanceType.TO_READ, AffordanceType.TO_GREET, AffordanceType.TO_WEAR)) {
			EItem item = new EItem();
			item.setAffordances(new ArrayList<Affordance>(List.of(new Affordance(type))));
			items.add(item);
			inventory.addItem(item);
			// Each item is added twice. After the four items the inventory holds exactly its
			// configured number of items; the first item, with TO_EAT, is gone and the last one is
			// kept.
			inventory.addItem(item);
		}
		assertEquals(AgentParameters.numberOfItemsInInventory, inventory.items.size());
		assertFalse(inventory.hasItemOfAffordance(AffordanceType.TO_EAT));
		assertTrue(inventory.getItemOfAffordance(AffordanceType.TO_WEAR) == items.get(3));
	}
}
