/*
 * JAXB root element wrapping a plain list of strings for XML binding.
 */
package utils;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class StringListWrapper {
	@XmlElement
	public ArrayList<String> list = new ArrayList<String>();
}
