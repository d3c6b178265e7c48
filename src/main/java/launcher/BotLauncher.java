package launcher;

import bot.Bot;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

/**
 * Reads bot definitions from XML; main currently only prints and calls an empty start.
 */
public class BotLauncher {
	protected static String botDefinitions = "BotDefinitions.xml";
	public ArrayList<Bot> botList = null;
	public ArrayList<AgentEntry> agentEntries = null;

	public static void main(String args[]) {
		System.out.printf("test");

		// The instance is discarded, so its fields are never used here.
		new BotLauncher();
		start();
	}

	public static void start() {
	}

	private ArrayList<AgentEntry> loadBotsDefinitions(){
		// Path is built with a backslash separator, relative to the working directory.
		File file = new File(".\\" + botDefinitions);
		AgentEntryWrapper wrapper = null;
		try {
			FileInputStream reader = new FileInputStream(file);
			JAXBContext context = JAXBContext.newInstance(AgentEntryWrapper.class);
			Unmarshaller u = context.createUnmarshaller();
			wrapper = (AgentEntryWrapper) u.unmarshal(reader);
		} catch (Exception e) {System.err.println("Error in loading " + botDefinitions + "\n" + e);}
		// Throws NullPointerException when loading failed above.
		return wrapper.agentList;
	}	
}
