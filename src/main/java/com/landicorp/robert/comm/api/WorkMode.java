/*
 * Exchange mode; CancelTimeoutTask acts only outside duplex mode, and MasterSlaveTimeoutTask only
 * in master-slave mode.
 */
package com.landicorp.robert.comm.api;

public enum WorkMode
{
    /**
     * <p>主从模式</p>
     */
    MODE_MASTERSLAVE,
    /**
     * <p>全双工模式</p>
     */
    MODE_DUPLEX;
}
