/*
 * Declares an empty final class that defines no ids or other members.
 */
package com.landicorp.robert.resid;

public final class ReservedIds {

}
