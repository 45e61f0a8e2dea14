package com.landicorp.robert.comm.control;

/**
 * ControllerState.
 * 
 * <pre>
 * 控制器状态
 * </pre>
 */
public enum ControllerState {
    /**
     * STATE_SENDING means a non-ACK/NAK command is still queued; see getState().
     */
    STATE_SENDING,
    STATE_IDLE, STATE_CLOSE
}
