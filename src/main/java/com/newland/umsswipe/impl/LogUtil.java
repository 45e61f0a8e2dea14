/*
 * Renders a Hashtable as one "key:value" line per entry, in key-set order, or as "null" when the
 * table is null.
 */
package com.newland.umsswipe.impl;

import java.util.Hashtable;

public class LogUtil {

	public static String formatHashTable(Hashtable<String, String> htble){
	    StringBuffer buffer=new StringBuffer();
	    if (htble == null) {
	    	return "null";
	    }
	    for (String key : htble.keySet()) {
	         buffer.append(key).append(":").append(htble.get(key)).append("\n");
	        }
	    return buffer.toString();
	   }
}
