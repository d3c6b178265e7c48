package cz.cuni.amis.pogamut.ut2004.bot.impl;

/**
 * Stand-in for Pogamut's bot controller: the runner prepares the bot once it is connected, calls
 * its logic once a tick while it lives and shuts it down when it is killed.
 */
public abstract class UT2004BotController {
	public abstract void prepareBot(UT2004Bot bot);

	public abstract void logic();

	public abstract void botShutdown();
}
