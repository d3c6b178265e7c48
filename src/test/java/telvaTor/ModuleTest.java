package telvaTor;

import bot.Bot;

import org.junit.Before;

/**
 * Tests of a bot's decision making module on the stand-in server.
 */
public abstract class ModuleTest {
	protected TestBots world;
	protected Bot bot;
	protected DecisionModuleImpl dms;

	/**
	 * Each test gets a fresh copy of the data and a fresh bot, so no test sees another's changes.
	 */
	@Before
	public void startBot() throws Exception {
		world = new TestBots();
		bot = world.start(null);
		dms = bot.getDMS();
	}
}
