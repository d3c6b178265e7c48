package cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages;

/**
 * Stand-in for Pogamut's BeginMessage: starts each batch of the server's messages, with the game time.
 */
public class BeginMessage {
	private final double time;

	public BeginMessage(double time) {
		this.time = time;
	}

	public double getTime() {
		return time;
	}
}
