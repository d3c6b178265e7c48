/*
 * Checks how the decision module gets its intentions and its day plan. The tests cover the
 * intention forest loaded from the shipped data, the example files the writers produce and the
 * loader reads back, the item parameters that ThingsManager writes and reads, and the Scheduler's
 * plans for a weekday, a sixth day and a missing plan file. They also cover reloading a lifestyle
 * at run time and the probability rules of a single ScheduleEntry. Each test gets a fresh bot in a
 * temporary copy of the data folder from ModuleTest, so files written or moved here never reach
 * the shipped data.
 */
package telvaTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import atomicActions.AtomicAction;
import atomicActions.AtomicActions;
import atomicActions.SayHello;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Logger;

import org.junit.Test;

import utils.Interval;

public class PlansTest extends ModuleTest {
	/**
	 * Gives the first intention with the name, or null when there is none, so the tests can assert
	 * that an intention was left out of a forest or a plan.
	 */
	private Intention named(List<Intention> intentions, String name) {
		return intentions.stream().filter(i -> name.equals(i.getName())).findFirst().orElse(null);
	}

	@Test
	public void theShippedForestLoadsWithItsExtensions() {
		List<Intention> forest = dms.allIntentions;
		// the original of extend is only a template
		assertNull(named(forest, "IWashHands"));
		// IEat and IHygiene each refer to IWashHands from their first action, so their first
		// sub-intentions are the two places where the template is used.
		Action meal = named(forest, "IEat").getActions().get(0);
		Action hygiene = named(forest, "IHygiene").getActions().get(0);
		Intention washBeforeMeal = meal.intentions.get(0);
		Intention washInHygiene = hygiene.intentions.get(0);
		assertEquals("IWashHands", washBeforeMeal.getName());
		// A referencing copy has its extend flag cleared, which tells it apart from the template
		// left out of the forest.
		assertFalse(washBeforeMeal.extend);
		assertTrue("each reference gets its own copy", washBeforeMeal != washInHygiene);
		Action wash = washBeforeMeal.getActions().get(0);
		assertEquals("Wash hands", wash.name);
		assertTrue(wash.satisfyingItems.containsKey(AffordanceType._TO_WASH_WITH));
		assertEquals(20, wash.timeLimit);

		// atomic actions are rebuilt by the factory, bound to the bot
		AtomicAction step = wash.atomicActions.get(0);
		assertEquals(AtomicActions.WASH_HANDS, step.type);
		// An identity check: the factory gives the atomic action this test's bot as its agent.
		assertTrue(step.agent == bot);
		assertTrue(named(forest, "IMeetFriend").getActions().get(0).atomicActions.get(0) instanceof SayHello);
		assertEquals(480, named(forest, "ISleep").getTimeLimit());
	}

	@Test
	public void theWritersWriteWhatTheLoaderReads() throws Exception {
		// The writers put their files in the working directory, so the test moves them into
		// example/plans inside the temporary copy before loading.
		File plans = new File(world.dir, "example" + File.separator + "plans");
		plans.mkdirs();
		BasicIntentionLoader.createFirstXMLEntry();
		BasicIntentionLoader.main(new String[0]);
		for (String name : List.of("Intention.xml", "Loader.xml")) {
			// REPLACE_EXISTING lets the move overwrite a file of the same name that came with the
			// copied data.
			Files.move(new File(name).toPath(), new File(plans, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// Loader.xml also names Eating.xml, which is missing: it is skipped
		ArrayList<Intention> forest = BasicIntentionLoader.importIntentionForest(plans.getParent() + File.separator, dms);
		assertEquals(1, forest.size());
		Intention example = forest.get(0);
		assertEquals("IExample", example.getName());
		assertEquals(2, example.getActions().size());
		Action action = example.getActions().get(0);
		assertEquals("Apple", action.satisfyingItems.get(AffordanceType.TO_CLEAN).name);
		assertEquals(2, action.intentions.size());
		assertTrue(action.atomicActions.get(1) instanceof SayHello);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void itemParametersRoundTrip() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The printed mapping is captured from standard output; the finally block restores
		// System.out even when main throws, so later tests still print normally.
		System.setOut(new PrintStream(printed));
		try {
			ThingsManager.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("XWeapons.RocketLauncherPickup=Apple"));
		// loadItemParameters is private and static, so it is reached by reflection and invoked
		// with a null receiver on the file that main wrote.
		Method load = ThingsManager.class.getDeclaredMethod("loadItemParameters", String.class);
		load.setAccessible(true);
		HashMap<String, EItem> items = (HashMap<String, EItem>) load.invoke(null, "itemsParametersTest.xml");
		// The file is deleted once it is read, so no test file stays in the working directory.
		new File("itemsParametersTest.xml").delete();
		EItem apple = items.get("XWeapons.RocketLauncherPickup");
		assertEquals(15, apple.getBasicAttractivity());
		// List equality also checks order: the apple's affordances come back as TO_EAT and then
		// TO_WASH.
		assertEquals(List.of(AffordanceType.TO_EAT, AffordanceType.TO_WASH), apple.getAffordances().stream().map(a -> a.type).toList());
		assertEquals(List.of(AffordanceType.TO_CLEAN), items.get("XWeapons.SniperRiflePickup").getAffordances().stream().map(a -> a.type).toList());
	}

	@Test
	public void aDayIsPlannedFromThePlan() {
		// The plan file is looked up in the given folder, which is the temporary copy of the data.
		Scheduler scheduler = new Scheduler(dms.allIntentions, Logger.getLogger("test"), world.dir + File.separator, "Plan.xml");
		// day 0 is the first day of the week
		ArrayList<Intention> plan = scheduler.scheduleNewDay(0);
		HashSet<String> names = new HashSet<>();
		for (Intention i : plan) {
			names.add(i.getName());
			// Every planned intention has at least one activation interval.
			assertFalse(i.getActivationIntervals().isEmpty());
		}
		assertTrue(names.containsAll(List.of("ISleep", "IEat", "IHygiene", "IWork", "IStudy")));
		assertFalse(names.contains("ISwim"));
		assertTrue("free time is filled", names.stream().anyMatch(n -> List.of("IReadBook", "IWatchMovie", "IMeetFriend").contains(n)));
		Interval sleep = named(plan, "ISleep").getActivationIntervals().get(0);
		Interval work = named(plan, "IWork").getActivationIntervals().get(0);
		Interval study = named(plan, "IStudy").getActivationIntervals().get(0);
		// Sleep starts at the day's start and ends somewhere from 400 up to 439, so the wake time
		// varies inside that window from run to run.
		assertEquals(0, sleep.getLeftSide());
		assertTrue(sleep.getRightSide() >= 400 && sleep.getRightSide() < 440);
		// an hour after waking, for the work's time limit
		assertEquals(sleep.getRightSide() + 60, work.getLeftSide());
		// Work is given a 180-wide interval.
		assertEquals(180, work.getIntervalSize());
		assertTrue(study.getLeftSide() > work.getRightSide());
		assertTrue(study.getRightSide() < GlobalParameters.LENGHT_OF_A_DAY);

		// day 5 is the sixth of the week: swimming instead of work
		plan = scheduler.scheduleNewDay(5 * GlobalParameters.LENGHT_OF_A_DAY);
		assertNotNull(named(plan, "ISwim"));
		assertNull(named(plan, "IWork"));
		// Intervals are absolute times: on day 5, sleep starts at 5 times the day length, not at
		// 0.
		assertEquals(5 * GlobalParameters.LENGHT_OF_A_DAY, named(plan, "ISleep").getActivationIntervals().get(0).getLeftSide());
	}

	@Test
	public void aMissingPlanLeavesOnlyTheBasicNeedsAndFreeTime() {
		// Missing.xml is not in the copied data; the scheduler still plans the basic needs instead
		// of failing.
		Scheduler scheduler = new Scheduler(dms.allIntentions, Logger.getLogger("test"), world.dir + File.separator, "Missing.xml");
		ArrayList<Intention> plan = scheduler.scheduleNewDay(0);
		assertNull(named(plan, "IWork"));
		assertNotNull(named(plan, "IEat"));
	}

	@Test
	public void changeLifestyleReloadsThePlanning() throws Exception {
		// The new lifestyle has a single entry: ISwim on days 1 to 7, in part of day 1, with value
		// 100.
		Files.writeString(new File(world.dir, "config" + File.separator + "Holidays.xml").toPath(),
				"<scheduleEntryListWrapper><list><intention>ISwim</intention>"
				+ "<daysOfWeek><leftSide>1</leftSide><rightSide>7</rightSide><value>100</value></daysOfWeek>"
				+ "<partsOfDay><leftSide>1</leftSide><rightSide>1</rightSide><value>100</value></partsOfDay></list></scheduleEntryListWrapper>");
		// The third argument is the new alarm, 580. One tick of the server and the bot's logic is
		// run before the new plan is checked.
		dms.changeLifestyle(world.dir + File.separator, "Holidays.xml", 580);
		world.run(bot, 1);
		assertNotNull(named(dms.basicIntentions, "ISwim"));
		assertNull(named(dms.basicIntentions, "IWork"));
		// the new alarm: waking between 580 and 620 minutes after the day's start
		assertTrue(named(dms.basicIntentions, "ISleep").getActivationIntervals().get(0).getRightSide() >= 581);
	}

	@Test
	public void aPartOfADayIsPlannedWithinTheBoundsOfItsRanges() {
		ScheduleEntry entry = ScheduleEntry.getExample();
		// With the example entry, days 1 to 5 in part 1 give 1.0, so both bounds of the ranges are
		// inclusive, while day 6 and part 2 give 0.
		assertEquals(1.0, entry.probabilityOfPerformance(1, 1, 0), 0);
		assertEquals(1.0, entry.probabilityOfPerformance(5, 1, 0), 0);
		assertEquals(0.0, entry.probabilityOfPerformance(6, 1, 0), 0);
		assertEquals(0.0, entry.probabilityOfPerformance(3, 2, 0), 0);
		entry.partsOfDay.add(new Interval(2, 3, 50));
		// The added range covers parts 2 to 3 with value 50, so day 3 in part 3 gives 50/100 =
		// 0.5.
		assertEquals(0.5, entry.probabilityOfPerformance(3, 3, 0), 0);
		// equal ranges are one key of a hash table
		assertTrue(new HashSet<>(entry.partsOfDay).contains(new Interval(2, 3, 50)));
	}
}
