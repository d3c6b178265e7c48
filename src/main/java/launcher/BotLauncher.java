package launcher;

import bot.Bot;

import cz.cuni.amis.pogamut.ut2004.utils.UT2004BotRunner;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

/**
 * Reads bot definitions from XML and starts every bot they list; the program ends when every bot's
 * life is over.
 */
public class BotLauncher {
	protected static String botDefinitions = "BotDefinitions.xml";
	public ArrayList<Bot> botList = null;
	public ArrayList<AgentEntry> agentEntries = null;

	public static void main(String args[]) {
		System.out.printf("test");

		new BotLauncher().start();
	}

	/**
	 * Loads BotDefinitions.xml from the working directory and runs its bots on the game until
	 * every one is killed.
	 */
	public void start() {
		agentEntries = loadBotsDefinitions();
		botList = new ArrayList<Bot>();
		for (AgentEntry entry : agentEntries) {
			botList.add(new Bot(entry));
		}
		new UT2004BotRunner().startAgents(botList);
	}

	private ArrayList<AgentEntry> loadBotsDefinitions(){
		// Path is relative to the working directory.
		File file = new File("." + File.separator + botDefinitions);
		AgentEntryWrapper wrapper = null;
		try (FileInputStream reader = new FileInputStream(file)) {
			JAXBContext context = JAXBContext.newInstance(AgentEntryWrapper.class);
			Unmarshaller u = context.createUnmarshaller();
			wrapper = (AgentEntryWrapper) u.unmarshal(reader);
		} catch (Exception e) {System.err.println("Error in loading " + botDefinitions + "\n" + e);}
		// A load failure gives no bots.
		if (wrapper == null) {
			return new ArrayList<AgentEntry>();
		}
		return wrapper.agentList;
	}	
}
