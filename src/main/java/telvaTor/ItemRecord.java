package telvaTor;

import cz.cuni.amis.pogamut.base3d.worldview.object.Location;

import java.io.Serializable;

/**
 * A place where the agent remembers an item of some affordance, with the probability of finding
 * it there. Records sort best first.
 */
@SuppressWarnings("serial")
public class ItemRecord implements Comparable<ItemRecord>, Serializable {
	public Location location;
	/**
	 * Records start at 0.75, before any sighting or miss.
	 */
	public double probability = 0.75;
	/**
	 * Tick of the last time the item was found or missed here
	 */
	public int lastCounter;

	public ItemRecord(Location location, int counter) {
		this.location = location;
		lastCounter = counter;
	}

	/**
	 * The item was there: the probability rises halfway to 1.
	 */
	public void found(int counter) {
		// Example: 0.75 becomes 0.875, then 0.9375. The value approaches 1 and never goes above
		// it.
		probability += (1 - probability) / 2;
		lastCounter = counter;
	}

	/**
	 * The item was not there: the probability halves.
	 */
	public void missed(int counter) {
		// Example: 0.75 becomes 0.375, then 0.1875.
		probability /= 2;
		lastCounter = counter;
	}

	@Override
	public int compareTo(ItemRecord other) {
		// The arguments are swapped so that the higher probability sorts first. Equal
		// probabilities compare as 0 whatever the location.
		return Double.compare(other.probability, probability);
	}

	public String toString() {
		return location + " p=" + probability;
	}
}
