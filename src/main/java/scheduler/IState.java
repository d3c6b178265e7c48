/*
 * States are identified by an intention string; DefaultProbability compares transition targets by
 * it.
 */
package scheduler;

public interface IState {
	public String getItention();
}
