/*
 * Passed to startStandardPinInput with accountNo to say how the account is given.
 */
package com.newland.mtype.module.common.pin;

public enum AccountInputType {
    USE_ACCOUNT, USE_ACCT_HASH
}
