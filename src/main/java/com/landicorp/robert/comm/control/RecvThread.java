/*
 * Runs the receive loop: it takes decoded frames from the decode thread, feeds them to a packet
 * assembler, and reports finished packets through ListenHandler and eventQueue. For DATA frames it
 * answers at once by writing ACK or NAK frames straight to the play thread, bypassing the send
 * queue. requestStop() sets a flag and interrupts the thread; the flag is checked after each take,
 * and a cancel event is queued on exit.
 */
package com.landicorp.robert.comm.control;

import com.landicorp.robert.comm.audio2.FrameCodec;
import com.landicorp.robert.comm.audio2.FrameSender;
import com.landicorp.robert.comm.audio2.Packet;
import com.landicorp.robert.comm.audio2.PacketAssembler;
import com.landicorp.robert.comm.audio2.PacketTool;

/**
 * RecvThread类.
 * 
 * <pre>
 * 
 *   从解码线程取帧并组包，组包完成后通过ListenHandler进行回调通知；
 *   收到数据帧时回复 ACK/NAK.
 * 
 * </pre>
 */
public class RecvThread extends Thread {

    /**
     * 置为 true 时线程退出
     */
    protected boolean stopRequested = false;

    protected static final long RECV_TIMEOUT_MS = 0;

    /**
     * 读缓存
     */
    protected PacketTool readBuffer = new PacketTool();

    /**
     * 写缓存
     */
    protected PacketTool writeBuffer = new PacketTool();

    /**
     * 读
     */
    protected PacketAssembler readAssembler = readBuffer;

    /**
     * 读编解码
     */
    protected FrameCodec readCodec = readBuffer;

    /**
     * 写
     */
    protected FrameSender writeSender = writeBuffer;

    /**
     * 写编解码
     */
    protected FrameCodec writeCodec = writeBuffer;

    /**
     * 设置停止运行状态
     */
    public void requestStop() {
        stopRequested = true;
        // The interrupt is sent in addition to the flag; close() then waits up to JOIN_TIMEOUT_MS
        // for run() to return.
        this.interrupt();
    }
    
    final CCommController controller;

    protected RecvThread(CCommController ctrl) {
        super();
        controller = ctrl;
    }

    /**
     * 发送不需要应答的帧
     * @param header ACK/NAK
     * @param seq 序列号
     * @param payload 数据
     */
    private void sendFrameWithoutAck(byte header, short seq, byte[] payload) {
        // Reply frames are encoded with writeBuffer, separate from readBuffer, so replying never
        // disturbs a packet that is still being assembled.
        DebugLog.getInstance().writeLog(LOG_FILE,
                "RecvThread SendDataWithoutACK [" + header + "]" + "[" + seq + "]");
        writeCodec.reset();
        // The packet size comes from the link's frame length; split returns how many frames the
        // header and payload need, and each one is written to the play thread in order.
        writeCodec.setPacketSize(controller.link.getFrameLength());
        writeCodec.setSequence(seq);
        int packetNumber = writeSender.split(header, payload);

        for (int packetIdx = 0; packetIdx < packetNumber; packetIdx++) {
            controller.playThread.writeBytes(writeSender.getPacket(packetIdx).getFrame());
        }
    }

    @Override
    public void run() {
        super.run();

        int result = 0;
        short seq = 0;
        byte type = 0;
        Packet fragment = null;

        controller.decodeThread.releaseResources();
        do {
            byte[] frame = controller.decodeThread.takeFrame(RECV_TIMEOUT_MS);
            if (frame != null) {
                // Each frame is wrapped and added to the assembler; its type and sequence drive
                // the reply below.
                fragment = new Packet(frame);

                // 放入到读缓存
                result = readAssembler.addPacket(fragment);

                type = fragment.getType();
                seq = fragment.getSequence();
                fragment.getData();
                fragment.getLength();

                // Complete packet: it goes to eventQueue as TYPE_DATA with its type and sequence,
                // then MESSAGE packets go to onMessage, DATA packets are ACKed before going to
                // onData, and other types are only logged.
                if (result == Packet.RESULT_OK) { // 组包完成
                    byte[] assembedData = readAssembler.getAssembled();

                    DebugLog.getInstance().writeLog(LOG_FILE, "RecvThread - FRAME_SUCCESS - " + type);

                    controller.eventQueue.offer(new ControlMessage(controller,
                            ControlMessage.TYPE_DATA, type, seq, assembedData));

                    if (type == Packet.TYPE_MESSAGE) { // 消息
                        controller.listenHandler.obtainMessage(ListenHandler.MSG_MESSAGE, assembedData)
                                .sendToTarget();
                    } else if (type == Packet.TYPE_DATA) { // 数据
                        // 发送ACK
                        sendFrameWithoutAck(Packet.TYPE_ACK, (short) (seq + 1), null);
                        controller.listenHandler.obtainMessage(ListenHandler.MSG_DATA, assembedData)
                                .sendToTarget();
                    } else {
                        DebugLog.getInstance().writeLog(LOG_FILE, "RecvThread - FRAME_SUCCESS - ??? " + type);
                    }
                } else if (Packet.ERR_NOT_OVER == result || Packet.ERR_REPEAT == result) { // 未收完或重复帧
                    DebugLog.getInstance().writeLog(LOG_FILE,
                            "RecvThread - FRAME_NOT_OVER or REPEAT " + result);
                    // Incomplete or repeated DATA frames are still ACKed, and a repeat is not
                    // delivered again. Replies carry seq + 1 cast to short, so sequence 5 is
                    // answered with 6 and 32767 wraps to -32768.
                    if(fragment.getType() == Packet.TYPE_DATA )
                        sendFrameWithoutAck(Packet.TYPE_ACK, (short) (seq + 1), null);
                } else {
                    DebugLog.getInstance().writeLog(LOG_FILE,
                            "RecvThread - FRAME_FAIL " + result + " and SEND NAK " + (seq + 1));
                    // Any other result NAKs a DATA frame with seq + 1 and reports ERR_UNPACK for
                    // every frame type.
                    if(fragment.getType() == Packet.TYPE_DATA )
                        sendFrameWithoutAck(Packet.TYPE_NAK, (short) (seq + 1), null);
                    controller.listenHandler.obtainMessage(ListenHandler.MSG_ERROR,
                            CCommController.ERR_UNPACK, 0, CCommController.MSG_UNPACK_FAIL)
                            .sendToTarget();
                }
            }
        } while (!stopRequested);

        // Reached only once stopRequested is set; this final cancel event marks the end of
        // reception in eventQueue.
        controller.eventQueue.offer(new ControlMessage(controller, ControlMessage.TYPE_CANCEL, -1,
                -1, null));
    }

    private static final String LOG_FILE = "I-CCommController.txt";
}
