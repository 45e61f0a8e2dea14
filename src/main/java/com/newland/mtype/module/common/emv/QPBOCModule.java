/*
 * Declares operations that take a BigDecimal amount and a timeout with its TimeUnit and return an
 * EmvTransInfo. The overloads add an int transaction type, a raw byte array, merchant and terminal
 * id strings and a first-packet flag.
 */
package com.newland.mtype.module.common.emv;

import com.newland.mtype.Module;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

public interface QPBOCModule extends Module {
    EmvTransInfo startQPBOC(BigDecimal amount, long timeout, TimeUnit unit);

    EmvTransInfo startQPBOC(int transType, BigDecimal amount, long timeout, TimeUnit unit);

    EmvTransInfo startQPBOCByUMS(int transType, BigDecimal amount, byte[] umsData, long timeout, TimeUnit unit);

    EmvTransInfo startQPBOCByUMS1(int transType, BigDecimal amount, byte[] umsData, long timeout, TimeUnit unit, String merchantId, String terminalId, boolean isFirstPacket);
}
