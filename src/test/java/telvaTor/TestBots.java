package telvaTor;

import bot.Bot;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import launcher.AgentEntry;
import standin.StandInServer;

/**
 * Runs bots of the shipped data on the stand-in server, in a copy of the data folder.
 */
public class TestBots {
	public final File dir;
	public final StandInServer server;

	public TestBots() throws IOException {
		// A fresh temporary copy, so tests may write files without touching the shipped data.
		Path target = Files.createTempDirectory("telvaTor");
		try (Stream<Path> files = Files.walk(Paths.get("data"))) {
			// Files.walk lists a folder before its contents, so each folder exists before its
			// files are copied in.
			for (Path p : (Iterable<Path>) files::iterator) {
				Files.copy(p, target.resolve(Paths.get("data").relativize(p).toString()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			}
		}
		dir = target.toFile();
		// The server reads its map from the copy.
		server = new StandInServer(new File(dir, "StandInMap.txt").getPath());
	}

	public Bot start(String snapshot) {
		AgentEntry entry = new AgentEntry();
		entry.name = "Tester";
		entry.directory = dir.getPath() + File.separator;
		entry.mapMarkings = "ItemParameters.xml";
		entry.planning = "Plan.xml";
		entry.lifeTime = 5;
		entry.experimentSnapshot = snapshot;
		Bot bot = new Bot(entry);
		bot.prepareBot(server.connect(entry.name));
		return bot;
	}

	/**
	 * Runs the server and the bot's logic for the given number of ticks.
	 */
	public void run(Bot bot, int ticks) {
		for (int i = 0; i < ticks; i++) {
			// The server ticks first, so the bot's logic sees this tick's messages.
			server.tick();
			bot.logic();
		}
	}
}
