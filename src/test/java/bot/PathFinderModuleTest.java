package bot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Jump;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Move;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import telvaTor.Intention;
import telvaTor.TestBots;

public class PathFinderModuleTest {
	private static final Location OFFICE = new Location(3000, 2500, 0);

	@Test
	public void aStuckBotJumpsThenStepsAside() throws Exception {
		TestBots world = new TestBots();
		Bot bot = world.start(null);
		// With no intentions, the decision module gives the bot no moves of its own.
		bot.getDMS().basicIntentions = new ArrayList<Intention>();
		PathFinderModule finder = new PathFinderModule(bot);
		world.run(bot, 2);
		// the listeners are registered: nav points and the time come from the server
		assertEquals(9, finder.knownNavPoints.size());
		assertEquals(2, finder.currentTime, 0);

		List<Object> sent = new ArrayList<>();
		// Commands are captured rather than sent, so each call's output can be checked.
		finder.act = sent::add;
		assertTrue(finder.goToLocation(OFFICE));
		assertEquals(new Location(2000, 2000, 0), finder.nearestNavLocation);
		// the bot does not move: from 5 time units after the request it steps aside or, at most once
		// in 10, jumps; within 3 after a jump it waits
		List<String> done = new ArrayList<>();
		// Expected from the list below: nothing at 7, a wait at 14 (within 3 of the jump), and
		// recovery at the others.
		for (double time : new double[] {7, 8, 10, 11, 14, 19}) {
			finder.currentTime = time;
			sent.clear();
			assertTrue(finder.goToLocation(OFFICE));
			// Two commands mean the move plus a recovery command; one means only the move.
			if (sent.size() == 2 && sent.get(1) instanceof Jump) {
				done.add("jump@" + (int) time);
			} else if (sent.size() == 2) {
				Location step = ((Move) sent.get(1)).getFirstLocation();
				// A step aside stays within 150 units of the bot.
				assertTrue(step.getDistance(bot.getLocation()) < 150);
				done.add("step@" + (int) time);
			}
		}
		assertEquals(List.of("step@8", "step@10", "jump@11", "step@19"), done);

		// a moving bot is not stuck
		bot.safeRunToLocation(OFFICE);
		// One server tick so that the bot is seen moving.
		world.server.tick();
		sent.clear();
		finder.currentTime = 40;
		finder.goToLocation(OFFICE);
		// Only the move is sent, with no recovery.
		assertEquals(1, sent.size());
		// at the target it is not under way
		assertFalse(finder.goToLocation(bot.getLocation()));
	}
}
