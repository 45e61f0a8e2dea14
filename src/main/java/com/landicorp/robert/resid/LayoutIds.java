/*
 * Holds one public static int, layoutMain, which is not final and so may be reassigned.
 */
package com.landicorp.robert.resid;

public final class LayoutIds {

	public static int layoutMain = 2130903040;

}
