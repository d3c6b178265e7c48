package telvaTor;

import atomicActions.AtomicAction;

import bot.DMSMemoryVO;

import utils.Interval;

/**
 * Public interface for bot, which shows what decision module
 * should offer
 */
public interface DecisionModule {

	/**
	 * Current value of the module's step counter.
	 */
	public int getCounter();
	
	/**
	 * Registers an intention by name, active within the given interval.
	 */
	public void addIntention(String inten, Interval act);
	
	/**
	 * Runs one reasoning step for the given game time and returns a memory snapshot.
	 */
	public DMSMemoryVO doReasoning(int gameTime);
	
	public Action getActualAction();
		
	public Intention getActualIntention();
	
	public AtomicAction getActualAtomicAction();
	
	public AtomicAction getOldAtomicAction();
	
	public double getGMTTime();
}
