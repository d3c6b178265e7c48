package cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands;

/**
 * Stand-in for Pogamut's Rotate command: turn by an amount of Unreal rotation units.
 */
public class Rotate {
	private int amount;

	public Rotate setAmount(int amount) {
		this.amount = amount;
		return this;
	}

	public int getAmount() {
		return amount;
	}
}
