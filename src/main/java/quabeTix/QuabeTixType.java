/*
 * Eight constants: success and failure of actions and intentions, plus four further kinds.
 */
package quabeTix;

public enum QuabeTixType {
	ACTION_SUCCEEDED,
	ACTION_FAILED,
	INTENTION_SUCCEEDED,
	INTENTION_FAILED,
	ATOMIC_ACTION_EXECUTED,
	INTENTION_AREA,
	INIT_DECISION_TREE,
	VISIBLE_OBJECTS,
}
