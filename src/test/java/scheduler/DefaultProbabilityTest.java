/*
 * Checks how DefaultProbability picks the next state from the hour, the day and the current
 * state's name. It does this both from the shipped Transitions.xml and from the built-in example
 * transitions. The cases cover a day with its own transitions, a day falling back to day 0, hours
 * covered only by Default, an hour with no transition, and a duplicate transition.
 */
package scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class DefaultProbabilityTest {

	@Test
	public void transitionsFromTheShippedFile() {
		DefaultProbability p = new DefaultProbability("data" + File.separator + "config" + File.separator, "Transitions.xml");
		// computeNextState takes the hour first, then the day, then the name of the current state.
		assertEquals(new State("IWork"), p.computeNextState(8, 0, "ISleep"));
		// day 6 has its own transitions
		assertEquals(new State("ISwim"), p.computeNextState(8, 6, "ISleep"));
		// day 3 has none: those of day 0 hold
		assertEquals(new State("IWork"), p.computeNextState(8, 3, "ISleep"));
		// from 17 o'clock only Default has transitions
		assertTrue(List.of(new State("IReadBook"), new State("IWatchMovie")).contains(p.computeNextState(20, 0, "IWork")));
		// The delta is 0, so the stored probability must read back exactly as 0.7.
		assertEquals(0.7, p.getStateTransitionsProbabilities(8, 0, new State("IWork")).get(new State("IWork")), 0);
	}

	@Test
	public void exampleTransitionsAndTheirFallBacks() {
		DefaultProbability p = new DefaultProbability(new HashMap<IState, List<SInterval>>());
		p.setExampleTransitions();
		assertEquals(new State("IWork"), p.computeNextState(10, 0, "ISleep"));
		assertEquals(new State("ISleep"), p.computeNextState(3, 4, "ISleep"));
		// no transition of IWork from 22 o'clock: Default's hold
		assertEquals(new State("IGoToPub"), p.computeNextState(23, 0, "IWork"));
		try {
			// Hour 25 lies in no interval, so the lookup throws rather than returning null.
			p.computeNextState(25, 0, "IWork");
			fail();
		} catch (RuntimeException e) {
			assertEquals("Transition not defined!", e.getMessage());
		}
		try {
			p.addStateTransition(7, 20, 0, new State("IWork"), new State("IStudy"), 0.1);
			// The first call must succeed for the catch to see the duplicate message from this
			// second, identical call.
			p.addStateTransition(7, 20, 0, new State("IWork"), new State("IStudy"), 0.1);
			fail();
		} catch (RuntimeException e) {
			assertEquals("State transition already there!", e.getMessage());
		}
	}
}
