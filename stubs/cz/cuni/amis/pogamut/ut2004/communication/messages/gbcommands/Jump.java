package cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands;

/**
 * Stand-in for Pogamut's Jump command.
 */
public class Jump {
}
