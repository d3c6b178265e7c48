/*
 * Drives a bot tick by tick and watches the decision module's events to check its rules. Day-plan
 * intentions enter and act only within their activation intervals. An item's actions appear only
 * after the sleep interval. Failed searches for a missing item run in a fixed order and start
 * over. An action's sub-intentions succeed in turn and leave with it. planOnly narrows the plan to
 * one intention so each case sees only that intention's behaviour.
 */
package telvaTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import quabeTix.QuabeTixType;
import utils.Interval;

public class DecisionModuleTest extends ModuleTest {
	private static boolean holds(Intention intention, int counter) {
		// The intervals must already be set, as planOnly does, because a null list throws here.
		for (Interval interval : intention.getActivationIntervals()) {
			if (interval.isInInterval(counter)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Leaves only the given intention in today's plan, active in the given interval.
	 */
	private void planOnly(String name, Interval interval) {
		dms.addIntention(name, interval);
		dms.basicIntentions.removeIf(i -> !i.getName().equals(name));
		for (Intention i : dms.basicIntentions) {
			// Each survivor gets its own mutable list holding just the interval, which lets a test
			// add a second interval later.
			i.setActivationIntervals(new ArrayList<Interval>(List.of(interval)));
		}
	}

	@Test
	public void aWholeDayOfTheShippedPlan() throws Exception {
		Set<String> came = new HashSet<>();
		List<String> outOfHours = new ArrayList<>();
		dms.eventSource.addListener(e -> {
			if (e.getType() == QuabeTixType.INTENTION_AREA) {
				// Roots are the intentions with no ancestor action, and each appearance outside
				// their intervals is logged as name@tick.
				for (Intention i : dms.intentionArea) {
					if (i.getAncestorAction() == null) {
						came.add(i.getName());
						if (!holds(i, dms.counter)) {
							outOfHours.add(i.getName() + "@" + dms.counter);
						}
					}
				}
			}
			if (e.getType() == QuabeTixType.ACTION_SUCCEEDED) {
				Intention root = ((Action) e.getObject()).intention;
				// Climbs through ancestor actions to the root intention. If the action has no
				// intention the loop does nothing and the check below is skipped.
				while (root != null && root.getAncestorAction() != null) {
					root = root.getAncestorAction().intention;
				}
				// the actions of the day plan run within its hours; those offered by an item have none
				if (root != null && dms.basicIntentions.contains(root) && !holds(root, dms.counter)) {
					outOfHours.add(((Action) e.getObject()).name + "@" + dms.counter);
				}
			}
		});
		world.run(bot, GlobalParameters.LENGHT_OF_A_DAY - 1);

		assertTrue(came.containsAll(List.of("ISleep", "IHygiene", "IEat", "IWork", "IStudy")));
		assertFalse(came.contains("ISwim"));
		assertEquals(List.of(), outOfHours);

		File[] experiments = world.dir.listFiles((d, n) -> n.startsWith("experiment"));
		File[] logs = experiments[0].listFiles((d, n) -> n.startsWith("_agent"));
		List<String> lines = Files.readAllLines(logs[0].toPath());
		// Lines are matched by their ending, such as " SLEEP started.", so whatever precedes the
		// type does not matter.
		for (String type : List.of("SLEEP", "EAT", "WORK", "STUDY")) {
			assertTrue(type, lines.stream().anyMatch(l -> l.endsWith(" " + type + " started.")));
			assertTrue(type, lines.stream().anyMatch(l -> l.endsWith(" " + type + " succeeded.")));
		}
	}

	@Test
	public void anInterestingItemOffersItsActionsByDayOnly() {
		// ISleep is planned from tick 1 to 90 with activity 30. An action whose intention is null
		// is one offered by an item, not by the plan.
		planOnly("ISleep", new Interval(1, 90, 30));
		int offeredAt = 0;
		// The loop stops at the first tick an item's action shows up. If none ever does, offeredAt
		// stays 0 and the assertion fails.
		for (int tick = 1; tick <= GlobalParameters.LENGHT_OF_A_DAY && offeredAt == 0; tick++) {
			world.run(bot, 1);
			if (dms.perceptiveField.processArea.stream().anyMatch(a -> a.intention == null)) {
				offeredAt = tick;
			}
		}
		assertTrue("offered after the night, at " + offeredAt, offeredAt > 90);
	}

	@Test
	public void searchesRunInOrderAndTheAncestorIsEnabledAgain() {
		planOnly("IWork", new Interval(1, 300, 50));
		List<String> ended = new ArrayList<>();
		dms.eventSource.addListener(e -> {
			if (e.getType() == QuabeTixType.ACTION_FAILED || e.getType() == QuabeTixType.ACTION_SUCCEEDED) {
				ended.add(((Action) e.getObject()).name.split(" _")[0] + (e.getType() == QuabeTixType.ACTION_FAILED ? " failed" : " succeeded"));
			}
		});
		Action work = null;
		for (int tick = 0; tick < 300 && !ended.contains("Work in the office succeeded"); tick++) {
			world.run(bot, 1);
			for (Action a : dms.perceptiveField.processArea) {
				// The last action named "Work in the office" seen in the process area is kept for
				// the checks below.
				if (a.name.equals("Work in the office")) {
					work = a;
				}
			}
			// While no item satisfies _TO_WORK_AT a search is running, and the work action must
			// stay disabled.
			if (work != null && work.satisfyingItems.get(AffordanceType._TO_WORK_AT) == null) {
				assertFalse("searching disables the ancestor", work.enabled);
			}
		}
		// the office is out of sight and not remembered: only the random tour finds it
		assertEquals(List.of("_Search Pocket failed", "_Search Memory failed", "_Search Environment failed",
				"_Search Random succeeded", "Work in the office succeeded"), ended);
		assertTrue(work.enabled);
		assertEquals("Office", work.satisfyingItems.get(AffordanceType._TO_WORK_AT).name);
	}

	@Test
	public void searchesStartOverWhenAllFourFail() {
		planOnly("IWork", new Interval(1, 1000, 50));
		// nothing offers the affordance the work now needs
		Action work = dms.basicIntentions.get(0).getActions().get(0);
		work.satisfyingItems.clear();
		work.satisfyingItems.put(AffordanceType._TO_SHOP_IN, null);
		List<String> failed = new ArrayList<>();
		dms.eventSource.addListener(e -> {
			if (e.getType() == QuabeTixType.ACTION_FAILED) {
				failed.add(((Action) e.getObject()).name.split(" _")[0]);
			}
		});
		int pockets = 0;
		for (int tick = 0; tick < 300 && pockets < 2; tick++) {
			world.run(bot, 1);
			// A second pocket failure proves that all four searches failed and the cycle began
			// again.
			pockets = (int) failed.stream().filter(n -> n.equals("_Search Pocket")).count();
		}
		assertEquals(List.of("_Search Pocket", "_Search Memory", "_Search Environment", "_Search Random", "_Search Pocket"), failed);
		// The failures do not drop the work action, which stays in the process area for the next
		// round.
		assertNotNull(dms.perceptiveField.processArea.stream().filter(a -> a.name.equals("Work in the office")).findFirst().orElse(null));
	}

	@Test
	public void anAncestorMovesOnToItsNextIntention() {
		// IEat's action "Have a meal" holds IWashHands and IHaveMeal, and both must succeed in
		// that order before IEat does.
		planOnly("IEat", new Interval(1, 300, 60));
		List<String> succeeded = new ArrayList<>();
		List<Action> ancestors = new ArrayList<>();
		dms.eventSource.addListener(e -> {
			if (e.getType() == QuabeTixType.INTENTION_SUCCEEDED) {
				Intention i = (Intention) e.getObject();
				succeeded.add(i.getName());
				ancestors.add(i.getAncestorAction());
			}
		});
		for (int tick = 0; tick < 300 && !succeeded.contains("IEat"); tick++) {
			world.run(bot, 1);
		}
		assertEquals(List.of("IWashHands", "IHaveMeal", "IEat"), succeeded);
		// This is an identity check: both sub-intentions point at the very same Action object.
		assertTrue(ancestors.get(0) == ancestors.get(1));
		assertEquals("Have a meal", ancestors.get(0).name);
		// The index has moved past both sub-intentions, 0 and 1, so it stands at 2.
		assertEquals(2, ancestors.get(0).unfullfiledIntentionsIndex);
		assertTrue(dms.intentionArea.isEmpty());
	}

	@Test
	public void descendantsLeaveWithTheirAction() {
		planOnly("IEat", new Interval(1, 300, 60));
		// The loop waits until IEat and its first derived intention are both in the area, with the
		// derived one at index 1.
		while (dms.intentionArea.size() < 2) {
			world.run(bot, 1);
		}
		Intention washHands = dms.intentionArea.get(1);
		assertEquals("IWashHands", washHands.getName());
		Action meal = washHands.getAncestorAction();
		// Removing the action must also drop its derived intention and every search it started,
		// leaving only IEat.
		dms.removeActionAndDescendantIntentions(meal);
		assertEquals(1, dms.intentionArea.size());
		assertFalse(dms.perceptiveField.hasDerivedAction(washHands));
		assertFalse(dms.perceptiveField.processArea.contains(meal));
		assertTrue("no search of the removed actions is left", dms.perceptiveField.processArea.isEmpty());
	}

	@Test
	public void anIntentionComesBackOnlyInItsNextInterval() {
		planOnly("ISleep", new Interval(1, 100, 30));
		// The two intervals are 1 to 100 and 150 to 300, so a success in the first must keep the
		// intention out until tick 150.
		dms.basicIntentions.get(0).getActivationIntervals().add(new Interval(150, 300, 30));
		List<Integer> entries = new ArrayList<>();
		List<Integer> successes = new ArrayList<>();
		dms.eventSource.addListener(e -> {
			if (e.getType() == QuabeTixType.INTENTION_AREA && dms.intentionArea.size() == 1
					&& (entries.isEmpty() || entries.get(entries.size() - 1) != dms.counter)) {
				entries.add(dms.counter);
			}
			if (e.getType() == QuabeTixType.INTENTION_SUCCEEDED) {
				successes.add(dms.counter);
			}
		});
		world.run(bot, 300);
		assertEquals(2, successes.size());
		assertTrue(successes.get(0) <= 100);
		// The intention enters at tick 1 and next at 150, so between its first success and tick
		// 150 it stays out although it is still planned.
		assertEquals(List.of(1, 150), entries);
	}
}
