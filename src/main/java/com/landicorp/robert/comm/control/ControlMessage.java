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

    private int frameType = 0;

    private int sequence = 0;

    private byte[] payload = null;

    /**
     * Cancel events pass -1 for frameType and sequence. RecvThread passes the frame type and the
     * sequence of the received frame. The payload is stored without a copy.
     */
    public ControlMessage(CCommController ctrl, int _type, int _frameType, int _sequence, byte[] _payload) {
        controller = ctrl;
        type = _type;
        frameType = _frameType;
        sequence = _sequence;
        payload = _payload;
    }

    public int getSequence() {
        return sequence;
    }

    public byte[] getPayload() {
        return payload;
    }
    
    public int getType() {
        return type;
    }
    
    public int getFrameType() {
        return frameType;
    }
}
