package scheduler;

import java.util.Map;

/**
 * Interface used for different types of agent's probability of transiting in additional behavioral states.
 */
public interface ProbabilityDistribution {
	/**
	 * @param time Hour in a day.
	 * @param day Day of the week.
	 * @param previousState Given state that agent is actually in.
	 * @return Returns HashMap of possible next states with it's probabilities.
	 */
	public Map<IState, Double> getStateTransitionsProbabilities(double time, int day, IState previousState);
	
	/**
	 * @param time Actual hour in the day.
	 * @param day Day of the week. 
	 * @param previousState Actual state.
	 * @return Transition computed to next state, based on the given parameters and probability distribution.
	 */	
	public IState computeNextState(double time, int day, IState previousState);
}
