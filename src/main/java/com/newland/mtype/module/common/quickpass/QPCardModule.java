/*
 * Declares a contactless card module. powerOn takes a QPCardType and a timeout and returns a
 * QPResult, call exchanges raw command bytes, and the remaining methods work on numbered blocks
 * using keys chosen by QPKeyMode.
 */
package com.newland.mtype.module.common.quickpass;

import com.newland.mtype.Module;

import java.util.concurrent.TimeUnit;

public interface QPCardModule extends Module{
    public QPResult powerOn(QPCardType cardType, int timeout);

    public void powerOff(int timeout);

    /**
     * Unlike powerOn and powerOff, this timeout is a long paired with a TimeUnit.
     */
    public byte[] call(byte[] value, long timeout, TimeUnit timeunit);

    public void storeKey(QPKeyMode mode, int addr, byte[] keyValue);

    public void loadKey(QPKeyMode mode, int addr);

    public void authenticateByLoadedKey(QPKeyMode mode, byte[] uid, int addr);

    public void authenticateByExtendKey(QPKeyMode mode, byte[] uid, int addr, byte[] keyValue);

    public byte[] readDataBlock(int addr);

    public void writeDataBlock(int addr, byte[] data);

    public void incrementOperation(int addr, byte[] dvalue);

    public void decrementOperation(int addr, byte[] dvalue);
}
