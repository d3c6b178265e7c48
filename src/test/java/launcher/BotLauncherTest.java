/*
 * Runs the real launcher as a separate JVM in the test world's folder, with the bots' lifetime cut
 * from two days to one. It checks that the program exits with status 0 within two minutes and
 * leaves two experiment folders, each with its logs, day-zero snapshots and a succeeded SLEEP.
 */
package launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import telvaTor.TestBots;

public class BotLauncherTest {

	@Test
	public void theShippedBotsLiveTheirDaysAndTheProgramEnds() throws Exception {
		TestBots world = new TestBots();
		Path definitions = new File(world.dir, "BotDefinitions.xml").toPath();
		Files.writeString(definitions, Files.readString(definitions).replace("<lifeTime>2</lifeTime>", "<lifeTime>1</lifeTime>"));
		// This uses the same Java binary and classpath as the test so the launcher finds the
		// compiled classes, and output goes to out.txt for inspection.
		Process program = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "launcher.BotLauncher")
				.directory(world.dir).redirectErrorStream(true).redirectOutput(new File(world.dir, "out.txt")).start();
		assertTrue("the program ends", program.waitFor(120, TimeUnit.SECONDS));
		assertEquals(0, program.exitValue());

		File[] experiments = world.dir.listFiles((d, n) -> n.startsWith("experiment"));
		assertEquals(2, experiments.length);
		for (File experiment : experiments) {
			List<String> files = Arrays.asList(experiment.list());
			for (String prefix : List.of("_agent", "_experiment", "_extraLog", "ExpController_0_24", "DMS_0_24")) {
				assertTrue(prefix + " in " + files, files.stream().anyMatch(f -> f.startsWith(prefix)));
			}
			// A DMS_1 snapshot would mean a second day was lived despite the shortened lifetime.
			assertTrue("one day's snapshots only", files.stream().noneMatch(f -> f.startsWith("DMS_1")));
			File log = experiment.listFiles((d, n) -> n.startsWith("_agent"))[0];
			assertTrue(Files.readString(log.toPath()).contains("SLEEP succeeded."));
		}
	}
}
