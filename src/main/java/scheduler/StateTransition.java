/*
 * Pairs a target state with the probability that computeNextState adds to its running sum when
 * drawing the next state.
 */
package scheduler;

public class StateTransition {
	
	IState targetState = null;
	double probability = 0.0;
	
	public double getProbability() {
		return probability;
	}
	
	public IState getTargetState() {
		return targetState;
	}
	public StateTransition(IState state, double probability) {
		super();
		this.targetState = state;
		this.probability = probability;
	}
}
