package scheduler;

/**
 * A state of the probabilistic planning, equal to any other state of the same intention.
 */
public class State implements IState {
	private final String intention;

	public State(String intention) {
		this.intention = intention;
	}

	@Override
	public String getItention() {
		return intention;
	}

	@Override
	public boolean equals(Object obj) {
		// Equal to any IState of the same intention name, not only to a State, so hashCode hashes
		// the name alone to match.
		return obj instanceof IState && intention.equals(((IState) obj).getItention());
	}

	@Override
	public int hashCode() {
		return intention.hashCode();
	}

	public String toString() {
		return intention;
	}
}
