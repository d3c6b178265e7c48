/*
 * Serializable holder of three public strings, usedOn, type and item, filled in by its
 * constructor.
 */
package quabeTix;

import java.io.Serializable;

public class PogamutEndAffordanceUsed implements Serializable{
	public String usedOn;
	public String type;
	public String item;
	
	public PogamutEndAffordanceUsed(String _usedOn, String _type, String _item) {
		this.usedOn = _usedOn;
		this.type = _type;
		this.item = _item;
	}
	

}
