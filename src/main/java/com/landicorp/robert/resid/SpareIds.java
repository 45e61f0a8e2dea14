package com.landicorp.robert.resid;

/**
 * Declares an empty final class that defines no ids or other members.
 */
public final class SpareIds {

}
