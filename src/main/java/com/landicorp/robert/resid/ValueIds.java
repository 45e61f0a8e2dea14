/*
 * Holds two public, non-final static ints, valueFirst and valueSecond, whose values differ by one.
 */
package com.landicorp.robert.resid;

public final class ValueIds {

	public static int valueFirst = 2130968576;

	public static int valueSecond = 2130968577;

}
