package bot;

import telvaTor.DMSLogger;
import telvaTor.GlobalParameters;

import java.io.File;
import java.io.Serializable;
import java.util.logging.Logger;

import utils.FileSaveLoadUtils;
import utils.TimeUtils;

/**
 * Saved with Java serialization as a daily snapshot; the loggers, the log and the agent are
 * transient and have to be attached again after loading.
 */
public class ExperimentControllerImpl implements ExperimentController, Serializable {

	private String networkImagePath;//path where we print image
	private String memoryPath;//path for a memory
	private String gmtVizPath;//path for the visualization of GMT
	private String decisionsPath;
	private String experimentControllerPath;
	private String connectionsPath;

	public ExperimentControllerImpl(Logger log, String directory, Bot agent)
	{
		this.log = log;
		this.directory = directory;
		this.agent = agent;
		// This runs after the field initializers, so agent.lifeTime replaces the default of 36
		// days.
		totalDays = agent.lifeTime;
	}

	/**
	 * The loggers are re-created here because transient fields come back as null from
	 * deserialization; they append to the experiment's own log files.
	 */
	static ExperimentController loadFromFile(String path, Logger log, Bot agent)
	{
		ExperimentControllerImpl exp = (ExperimentControllerImpl) FileSaveLoadUtils.loadObject(path, log);
		exp.log = log;
		exp.agent = agent;
		exp.dmsLogger = new DMSLogger(log, exp.experimentDir+"_agent"+exp.experimentCounter + ".log");
		exp.experimentLogger = new DMSLogger(log, exp.experimentDir+"_experiment"+exp.experimentCounter + ".log");
		exp.extraLogger = new DMSLogger(log, exp.experimentDir+"_extraLog"+exp.experimentCounter + ".log");
		return exp;
	}

	@Override
	public void controlExperiment() {
		//saving bot state
		saveToFiles();

		//resetting hour counter

		hourCounter = 0;

		//day was just finished, actions for that happens


		actionManager.doEveryDayActions(dayCounter);
		// The day actions get the number of the day that just ended, before it is advanced.
		dayCounter++;

		controlExperimentLongLife();
	}

	@Override
	public void prepareExperiment() {
		// Millisecond precision makes every run get its own directory name.
		experimentCounter = TimeUtils.now("yyyy-MM-dd_HH.mm.ss.SSS");

		//init all paths and folders
		experimentDir = directory+"experiment"+experimentCounter+File.separator;

		File td = new File(experimentDir);
		// mkdir creates only the last folder and returns false when it already exists, so the
		// parent directory must exist.
		if (td.mkdir()) {
			log.config("Directory for the experiment was prepared.");
		} else {
			log.fine("Experiment's directory not created! Existing?");
		}

		dmsLogger = new DMSLogger(log, experimentDir+"_agent"+experimentCounter + ".log");
		experimentLogger = new DMSLogger(log, experimentDir+"_experiment"+experimentCounter + ".log");
		extraLogger = new DMSLogger(log, experimentDir+"_extraLog" + experimentCounter + ".log");
		networkImagePath = experimentDir+"Image";
		memoryPath = experimentDir+"Memory";
		gmtVizPath = experimentDir+"GMT";
		decisionsPath = experimentDir+"DMS";
		experimentControllerPath = experimentDir+"ExpController";
		connectionsPath = experimentDir+"Connections";
	}

	@Override
	public void hourUpdate() {
		// The hourly actions see the current hour before it is advanced; controlExperiment resets
		// it at the end of each day.
		actionManager.doEveryHourActions(gmtVizPath, dayCounter, hourCounter);
		hourCounter++;
	}

	@Override
	public FileLog getExperimentLogger() {
		return experimentLogger;
	}

	//length of the whole experiment in days
	private int totalDays = 36;

	private void controlExperimentLongLife()
	{
		// Days count from the end of the exploration period and are truncated. For example, a day
		// length of 100 with internalCounter 850 gives day 8.
		int day = (int)((internalCounter - explorationPeriod) / GlobalParameters.LENGHT_OF_A_DAY);

		// Uses ==, so this fires only on a call where the computed day matches exactly.
		if(day == conceptNodesLearned)
		{
			getExperimentLogger().logToFile("Slowing down learning rate.");
		}

		if(day == totalDays)
		{
			agent.agent.kill();
		}
	}

	private void controlExperimentTwoPlans()
	{
		int day = (int)((internalCounter - explorationPeriod) / GlobalParameters.LENGHT_OF_A_DAY);

		if(day == conceptNodesLearned)
		{
			//modifying lifestyle
			getExperimentLogger().logToFile("Changing to a holidays lifestyle!");
			agent.getDMS().changeLifestyle(directory, "Holidays.xml", 580);
		}
		if(day == conceptNodesLearned + 12)
		{
			//killing bot
			agent.agent.kill();
		}

	}

	private void saveToFile(String fileName)
	{
		FileSaveLoadUtils.saveObject(this, fileName, log);
	}

    private void saveToFiles()
    {
        //saving things for a bot
        saveToFile(fileCounterPrefix(experimentControllerPath));

        agent.getDMS().saveToFile(fileCounterPrefix(decisionsPath));
    }

	public String fileCounterPrefix(String path)
	{
		// The file name depends on dayCounter and hourCounter, so each call within the same hour
		// writes to the same name.
		return FileSaveLoadUtils.fileCounterPrefix(path, dayCounter, hourCounter);
	}

	private String experimentCounter = "";

	private String directory;
	
	private String experimentDir;

	/**
	 * counting the days during lifetime
	 */
	private int dayCounter;

	/**
	 * counting the hours during the single day of lifetime
	 */
	private int hourCounter;

	/**
	 * incoming stimulus is numbered internally and that number is stored here
	 */
	private long internalCounter = 0;

	@Override
	public void increaseInternalCounter(double plus)
	{
		// Stores plus + 1 rounded half-up; for example, 41.6 gives 43.
		internalCounter = Math.round(plus + 1);
	}

	@Override
	public long getInternalCounter()
	{
		return internalCounter;
	}

	/**
	 * logger for making messages
	 */
	private transient DMSLogger dmsLogger = null;
	private transient FileLog experimentLogger = null;
	private transient FileLog extraLogger = null; //place to log whatever...

	@Override
	public DMSLogger getDMSLogger()
	{
		return dmsLogger;
	}

	@Override
	public FileLog getExtraLogger() {
		return extraLogger;
	}

	private transient Logger log;

	private transient Bot agent;

	/**
	 * The day on which the learning rate is slowed down
	 */
	private int conceptNodesLearned = 8;

	private ActionManager actionManager= new ActionManager();

	@Override
	public void cleanUp() {
		getDMSLogger().cleanUp();
		getExperimentLogger().cleanUp();
		getExtraLogger().cleanUp();
		actionManager.cleanUp();
	}

	private long explorationPeriod = 0;
}
