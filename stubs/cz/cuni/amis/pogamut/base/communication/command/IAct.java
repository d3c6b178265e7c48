package cz.cuni.amis.pogamut.base.communication.command;

/**
 * Stand-in for Pogamut's IAct: sends a command to the game server.
 */
public interface IAct {
	public void act(Object command);
}
