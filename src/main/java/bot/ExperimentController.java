package bot;

import telvaTor.DMSLogger;

/**
 * Runs an experiment with a bot: its directory and logs, the hourly and daily actions, the daily
 * snapshots and the end of the bot's life.
 */
public interface ExperimentController {

	/**
	 * Called at the end of each day.
	 */
	public void controlExperiment();

	/**
	 * Creates the experiment's directory and logs.
	 */
	public void prepareExperiment();

	/**
	 * Called at each hour of the day.
	 */
	public void hourUpdate();

	/**
	 * Bot passes the current tick here, not an increment.
	 */
	public void increaseInternalCounter(double plus);

	/**
	 * When a bot loads a snapshot it resumes one tick before this value.
	 */
	public long getInternalCounter();

	public DMSLogger getDMSLogger();

	public FileLog getExperimentLogger();

	public FileLog getExtraLogger();

	public void cleanUp();
}
