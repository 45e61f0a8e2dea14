package com.landicorp.robert.comm.control;

/**
 * ControlMessage.
 * 
 * <pre>
 * 消息管理，类型管理
 * </pre>
 */
public class ControlMessage {
    final CCommController controller;
    
    public static final int TYPE_DATA = 0;

    public static final int TYPE_PARAMETER = 1;

    public static final int TYPE_ACK = 2;

    public static final int TYPE_CANCEL = 3;

    public static final int TYPE_NONE = -1;

    private int type = TYPE_CANCEL;

    private int param = 0;

    private int cmd = 0;

    private byte[] payload = null;

    /**
     * Cancel events pass -1 for param and cmd. RecvThread passes the frame type as param and the
     * sequence as cmd. The payload is stored without a copy.
     */
    public ControlMessage(CCommController ctrl, int _type, int _param, int _cmd, byte[] _payload) {
        controller = ctrl;
        type = _type;
        param = _param;
        cmd = _cmd;
        payload = _payload;
    }

    public int getCmd() {
        return cmd;
    }

    public byte[] getPayload() {
        return payload;
    }
    
    public int getType() {
        return type;
    }
    
    public int getParam() {
        return param;
    }
}
