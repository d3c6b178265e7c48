package telvaTor;

/**
 * What an item is for the agent: a player, a place, an item lying around or one in the inventory.
 */
public enum ItemCathegory {
	PLAYER,
	PLACE,
	PICKABLE,
	INVENTORY,
}
