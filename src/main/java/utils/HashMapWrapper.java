/*
 * Copies a String-to-EItem HashMap into a list for JAXB serialization, adding one MyHashMapEntry
 * per map entry in the map's iteration order.
 */
package utils;

import telvaTor.EItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;

/**
 *  Wrapper for HashMap serialization.
 */
@XmlRootElement
public class HashMapWrapper {  
	public List<MyHashMapEntry> entry = new ArrayList<MyHashMapEntry>();  
	
	public HashMapWrapper(HashMap<String,EItem> map) {  
	 for(Map.Entry<String,EItem> e : map.entrySet()){
		 entry.add(new MyHashMapEntry(e));
	 }
	}  
	/**
	 * JAXB needs this no-argument constructor; it leaves the entry list empty.
	 */
	public HashMapWrapper() {    
	}

	
    public String toString() {
       return entry.toString();
    }
}
