package cz.cuni.amis.pogamut.ut2004.utils;

import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004BotController;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * Stand-in for Pogamut's UT2004BotRunner: connects the bots to the in-process stand-in server,
 * which reads its map from StandInMap.txt in the working directory, and runs them tick by tick
 * until every bot is killed.
 */
public class UT2004BotRunner {
	public static final String MAP_FILE = "StandInMap.txt";

	public void startAgents(List<? extends UT2004BotController> controllers) {
		StandInServer server = new StandInServer(MAP_FILE);
		List<UT2004Bot> bots = new ArrayList<>();
		for (UT2004BotController controller : controllers) {
			UT2004Bot bot = server.connect("Bot" + (bots.size() + 1));
			bots.add(bot);
			controller.prepareBot(bot);
		}
		while (server.tick()) {
			for (int i = 0; i < bots.size(); i++) {
				if (!bots.get(i).isAlive())
					continue;
				controllers.get(i).logic();
				if (!bots.get(i).isAlive())
					controllers.get(i).botShutdown();
			}
		}
	}
}
