/*
 * Tests that a run leaves resumable snapshots. One day of ticks writes DMS_0_24 and
 * ExpController_0_24 into one experiment folder. A bot started from the controller snapshot goes
 * on in that same folder. A second test checks that a logger whose log file sits in a nonexistent
 * folder takes an update without throwing.
 */
package bot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atomicActions.AtomicAction;
import atomicActions.AtomicActions;

import java.io.File;
import java.util.logging.Logger;

import org.junit.Test;

import telvaTor.DMSLogger;
import telvaTor.DecisionModuleImpl;
import telvaTor.GlobalParameters;
import telvaTor.TestBots;
import utils.FileSaveLoadUtils;

public class ExperimentControllerTest {

	@Test
	public void anExperimentGoesOnFromItsSnapshot() throws Exception {
		TestBots world = new TestBots();
		Bot first = world.start(null);
		world.run(first, GlobalParameters.LENGHT_OF_A_DAY);
		first.botShutdown();
		File experiment = world.dir.listFiles((d, n) -> n.startsWith("experiment"))[0];
		DecisionModuleImpl saved = (DecisionModuleImpl) FileSaveLoadUtils.loadObject(new File(experiment, "DMS_0_24.ser").getPath(), Logger.getLogger("test"));
		// The saved counter is one below the day's length, the last tick of day 0.
		assertEquals(GlobalParameters.LENGHT_OF_A_DAY - 1, saved.counter);
		assertTrue(saved.basicIntentions.size() >= 5);

		Bot second = world.start(experiment.getName() + File.separator + "ExpController_0_24.ser");
		// The resumed bot starts right after the saved counter, so its time divided by the day's
		// length gives day 1.
		assertEquals(GlobalParameters.LENGHT_OF_A_DAY, second.getCurrentTime());
		world.run(second, GlobalParameters.LENGHT_OF_A_DAY);
		// the next day's snapshots join the first day's in the same experiment
		assertEquals(2, experiment.list((d, n) -> n.startsWith("ExpController_")).length);
		assertEquals(2, experiment.list((d, n) -> n.startsWith("DMS_")).length);
		// Resuming reuses the experiment folder named in the snapshot path rather than opening
		// another.
		assertEquals(1, world.dir.listFiles((d, n) -> n.startsWith("experiment")).length);
		second.botShutdown();
	}

	@Test
	public void aLoggerWhoseFileCannotBeOpenedDropsItsRecords() {
		DMSLogger logger = new DMSLogger(Logger.getLogger("test"), "missing" + File.separator + "agent.log");
		AtomicAction sleep = new AtomicAction();
		sleep.type = AtomicActions.SLEEP;
		// The test passes if no exception escapes this call.
		logger.update(new DMSMemoryVO(null, sleep, 5));
	}
}
