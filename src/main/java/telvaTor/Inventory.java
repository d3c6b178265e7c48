/*
 * Holds picked-up items in arrival order, so lookups by affordance return the oldest matching
 * item, or null when none matches.
 */
package telvaTor;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The items the agent picked up, at most AgentParameters.numberOfItemsInInventory; a new item
 * pushes out the oldest.
 */
@SuppressWarnings("serial")
public class Inventory implements Serializable {
	public final ArrayList<EItem> items = new ArrayList<EItem>();

	public void addItem(EItem item) {
		if (items.contains(item)) {
			return;
		}
		items.add(item);
		// This is a loop rather than a single removal, so the list shrinks all the way to the
		// limit even if the limit dropped since the last add.
		while (items.size() > AgentParameters.numberOfItemsInInventory) {
			items.remove(0);
		}
	}

	public boolean hasItemOfAffordance(AffordanceType affordance) {
		return getItemOfAffordance(affordance) != null;
	}

	public EItem getItemOfAffordance(AffordanceType affordance) {
		for (EItem item : items) {
			for (Affordance aff : item.getAffordances()) {
				if (aff.type == affordance) {
					return item;
				}
			}
		}
		return null;
	}
}
