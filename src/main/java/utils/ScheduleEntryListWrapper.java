/*
 * JAXB root element whose list field carries a sequence of ScheduleEntry objects for XML binding.
 */
package utils;

import telvaTor.ScheduleEntry;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement 
public class ScheduleEntryListWrapper{
	@XmlElement
	public ArrayList<ScheduleEntry> list = new ArrayList<ScheduleEntry>();
}
