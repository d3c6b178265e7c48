package bot;

/**
 * A log written to a file, either as message entries or as plain text.
 */
public interface FileLog {

	/**
	 * Logs a message into the log file
	 * @param msg - the text of the message 
	 */
	public void logToFile(String msg);
	
	/**
	 * Logs a message as plain text
	 */
	public void logToFilePlainText(String msg);
	
	public void cleanUp();
}
