/*
 * Holds one public static int, drawableMain, which is not final and so may be reassigned.
 */
package com.landicorp.robert.resid;

public final class DrawableIds {

	public static int drawableMain = 2130837504;

}
