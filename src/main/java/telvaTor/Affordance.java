package telvaTor;

import java.io.Serializable;

/**
 * One use an item offers, with how attractive that use is now.
 */
public class Affordance implements Serializable {
	public AffordanceType type;
	/**
	 * Set by EItem.changeAffordaceActivity, which also counts each change in counter.
	 */
	public int attractivity = 0;
	/**
	 * How many times the activity of this affordance was changed
	 */
	public int counter = 0;

	public Affordance(AffordanceType type) {
		this.type = type;
	}

	/**
	 * No-argument constructor needed for JAXB unmarshalling.
	 */
	public Affordance() {
	}
}
