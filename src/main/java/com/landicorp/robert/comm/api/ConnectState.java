/*
 * Connection lifecycle states; the timeout tasks check these and reset them to idle.
 */
package com.landicorp.robert.comm.api;

/**
 * 连接状态
 */
enum ConnectState
{
    STATE_CLOSED,
    STATE_OPENING,
    STATE_IDLE,
    STATE_SENDING,
    STATE_RECVING,
    STATE_CANCELING,
    STATE_CLOSING
};
