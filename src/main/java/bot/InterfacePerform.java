package bot;

/**
 * Carries out commands given either as a string with plan numbers or as integer codes.
 */
public interface InterfacePerform {
		
	
	/**
	 * Performs the action depending on  the chosen action. String contais a command
	 * and follows by numbers of chosen plans
	 * 
	 */
	
	public void perform(String command, int chosenPlan, int secondArg);
	
	
	public void perform(int command, int secondComand);

	public void perform(int command);
	

	public Actions identification();
	
	public void cleanUp();
	
}
