package utils;

import telvaTor.EItem;

import java.util.Map;

/**
 * One entry of HashMapWrapper: an item class name and its parameters.
 */
public class MyHashMapEntry {
	public String key;
	public EItem value;

	/**
	 * Copies the key and the item reference; the item itself is shared.
	 */
	public MyHashMapEntry(Map.Entry<String, EItem> e) {
		key = e.getKey();
		value = e.getValue();
	}

	/**
	 * No-argument constructor needed for JAXB unmarshalling.
	 */
	public MyHashMapEntry() {
	}

	public String toString() {
		return key + "=" + value;
	}
}
