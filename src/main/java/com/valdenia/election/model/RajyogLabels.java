package com.valdenia.election.model;

import java.util.HashMap;

/**
 * The map is static, so every instance reads and writes the same labels.
 */
public class RajyogLabels {
	public static HashMap<String, String> rajyogLabels;

	// Replaces the shared label map with an empty one
	public RajyogLabels() {
		// Constructing any new instance discards the labels stored through earlier instances.
		rajyogLabels = new HashMap<String, String>();
	}

	/**
	 * Calling put before any instance is constructed fails, because the shared map is still null.
	 */
	public void put(String key, String value) {
		rajyogLabels.put(key, value);
	}
	// Falls back to the key itself when no label is stored
	public String get(String key){
		return rajyogLabels.get(key)!=null?rajyogLabels.get(key):key;
	}
	
}
