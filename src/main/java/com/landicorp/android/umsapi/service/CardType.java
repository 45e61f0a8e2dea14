/*
 * Card source kinds; ServiceBinder.createEmvHandler builds an EMV handler only for CARD_INSERT and
 * CARD_RF.
 */
package com.landicorp.android.umsapi.service;

public enum CardType
{
    CARD_INSERT, CARD_RF, CARD_MAG, CARD_NONE;
}
