package telvaTor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The agent's memory of where items of each affordance were.
 */
@SuppressWarnings("serial")
public class ItemMemory implements Serializable {
	private final HashMap<AffordanceType, ArrayList<ItemRecord>> records = new HashMap<AffordanceType, ArrayList<ItemRecord>>();

	/**
	 * Records the item's location for each of its affordances. An item perceived (1) there again
	 * counts as found; one used (0) only makes sure the place is remembered.
	 */
	public void addItemToMemory(EItem item, int counter, int perceived) {
		// Items without a location are never remembered.
		if (item.getLocation() == null) {
			return;
		}
		for (Affordance aff : item.getAffordances()) {
			ArrayList<ItemRecord> list = records.computeIfAbsent(aff.type, a -> new ArrayList<ItemRecord>());
			ItemRecord record = null;
			// The last record at an equal location wins. A new record is added only when none
			// matches, so there is normally at most one.
			for (ItemRecord r : list) {
				if (r.location.equals(item.getLocation())) {
					record = r;
				}
			}
			if (record == null) {
				// A new place starts at the record's default probability, whether the item was
				// perceived or used.
				list.add(new ItemRecord(item.getLocation(), counter));
			} else if (perceived > 0) {
				record.found(counter);
			}
		}
	}

	/**
	 * The remembered places of the affordance, as a new list.
	 */
	public ArrayList<ItemRecord> getLocationOfAffordances(AffordanceType affordance, int counter) {
		// The list is a copy, so callers may sort it or drop entries without touching memory. The
		// records are shared, so found and missed on them do change it.
		return new ArrayList<ItemRecord>(records.getOrDefault(affordance, new ArrayList<ItemRecord>()));
	}
}
