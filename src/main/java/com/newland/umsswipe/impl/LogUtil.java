package com.newland.umsswipe.impl;

import java.util.Hashtable;

public class LogUtil {

	/**
	 * Writes one "key:value" line per entry, in Hashtable iteration order rather than insertion
	 * order.
	 */
	public static String printHashTable(Hashtable<String, String> htble){
	    StringBuffer buffer=new StringBuffer();
	    if (htble == null) {
	    	return "null";
	    }
	    for (String key : htble.keySet()) {
	    	String value=(String) htble.get(key);
	         buffer.append(key).append(":").append(value).append("\n");
	        }
	    return buffer.toString();
	   }
}
