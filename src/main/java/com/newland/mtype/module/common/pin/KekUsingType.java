/*
 * Passed as the first argument of both loadMainKey overloads in PinInput.
 */
package com.newland.mtype.module.common.pin;

public enum KekUsingType {
    TR31_BLOCK, ENCRYPT_TMK, PRIVATE_KEY, MAIN_KEY, KEK
}
