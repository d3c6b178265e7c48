package telvaTor;

/**
 * In future, here will be future list of some possible unexpected tricks, which
 * can change the behavior of the agent. 
 */
enum UnexpectedTricks {
	
	/**
	 * trick for deleting evaluating attractiveness of some association and assuming
	 * it as superattractive association. Used for training some attractive sequence of 
	 * intentions in agent.
	 */
	PARTY,
	
	/**
	 * We can imagine well the example of agent, that is in continual condition to choose
	 * freely from some set of really attractive actions - agent doesn't know the best action.
	 * So modeller may decide to force the best action for agent by lowering the attractiveness
	 * in agent's memory for all affordances attractiveness, except the attractiveness of his 
	 * needed affordance. 
	 */
	SKI;
	
	
}
