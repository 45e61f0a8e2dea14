/*
 * Chooses which kind of card QPCardModule.powerOn is asked to power up.
 */
package com.newland.mtype.module.common.quickpass;

public enum QPCardType
{
    ACARD, BCARD, M1CARD
}
