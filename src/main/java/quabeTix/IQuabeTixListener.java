/*
 * Callback contract whose implementers receive a QuabeTix object through handleQuabeTix.
 */
package quabeTix;

public interface IQuabeTixListener {
	public void handleQuabeTix(QuabeTix e);
}
