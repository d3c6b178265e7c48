package telvaTor;

import atomicActions.AtomicAction;
import atomicActions.AtomicActions;

/**
 * Looks for an item with the parent SearchPocket's affordance in the inventory: succeeds and
 * satisfies the affordance when one is there, fails at once otherwise.
 */
@SuppressWarnings("serial")
class AtomicSearchPocket extends AtomicAction {
	private DecisionModuleImpl module;
	private AffordanceType affType = null;

	public AtomicSearchPocket(Action parent, DecisionModuleImpl module) {
		super(parent, module.agent);
		this.module = module;
		type = AtomicActions.SEARCH_POCKET;
		dModule = module;
	}

	@Override
	public boolean succeeded() {
		EItem item = module.inventory.getItemOfAffordance(affType);
		if (item == null) {
			return false;
		}
		// Satisfies the affordance for the action the search was made for, not for the search
		// itself.
		module.perceptiveField.satisfyAffordance(parent.intention.getAncestorAction(), affType, item);
		agent.getLog().info("Atomic search pocket - " + affType + " - finished.");
		return true;
	}

	@Override
	public boolean failed() {
		// Before the first call affType is still null. Afterwards the search fails as soon as the
		// inventory lacks an item of its affordance.
		return !module.inventory.hasItemOfAffordance(affType);
	}

	@Override
	protected void initialisation() {
		super.initialisation();
		// Read only when the step starts, from the SearchPocket that owns it.
		affType = ((SearchPocket) parent).affordance;
	}
}
