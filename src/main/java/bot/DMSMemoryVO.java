package bot;

import atomicActions.AtomicAction;

/**
 * What one reasoning tick did: the atomic action just left (or null), the current one and the tick.
 */
public class DMSMemoryVO {
	/**
	 * Null when the atomic action did not change on that tick.
	 */
	private final AtomicAction oldAtomicAction;
	private final AtomicAction actualAtomicAction;
	/**
	 * The game tick the module reasoned at, not a duration.
	 */
	private final int thoughtTimeTicks;

	public DMSMemoryVO(AtomicAction oldAtomicAction, AtomicAction actualAtomicAction, int thoughtTimeTicks) {
		this.oldAtomicAction = oldAtomicAction;
		this.actualAtomicAction = actualAtomicAction;
		this.thoughtTimeTicks = thoughtTimeTicks;
	}

	public AtomicAction getOldAtomicAction() {
		return oldAtomicAction;
	}

	public AtomicAction getActualAtomicAction() {
		return actualAtomicAction;
	}

	public int getThoughtTimeTicks() {
		return thoughtTimeTicks;
	}
}
