/*
 * Handles playback and recording events on the main looper, where CCommController.openDevice
 * creates it. Play and record init failures are forwarded to ListenHandler as MSG_ERROR carrying
 * ERR_PLAY_INIT or ERR_RECORD_INIT and the matching message string. Write failures and write
 * completions are only logged.
 */
package com.landicorp.robert.comm.control;

import android.os.Looper;
import android.os.Message;
import com.landicorp.robert.comm.audio2.MessageHandler;
import com.landicorp.robert.comm.audio2.Packet;

/**
 * CCtrlRoutineHandler类.
 * 
 * <pre>
 * 处理播放、录音事件，打印日志，初始化失败时通知 ListenHandler
 * 
 * </pre>
 */
public class CCtrlRoutineHandler extends MessageHandler {

    final CCommController controller;

    public CCtrlRoutineHandler(CCommController ctrl, Looper looper) {
        super(looper);
        controller = ctrl;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        // The event codes are the negative CCommController constants, while 0 marks a completed
        // write.
        case CCommController.EVENT_PLAY_INIT_FAIL:
            DebugLog.getInstance().writeLog(LOG_FILE,
                    "CCtrlRoutineHandler - EVENT_PLAY_INIT_FAIL:" + CCommController.MSG_PLAY_INIT_FAIL);
            // arg1 carries the ERR_* code that ListenHandler passes to onError, and obj carries
            // the message string.
            controller.listenHandler.obtainMessage(ListenHandler.MSG_ERROR, CCommController.ERR_PLAY_INIT, 0,
                    CCommController.MSG_PLAY_INIT_FAIL).sendToTarget();
            break;
        case CCommController.EVENT_RECORD_INIT_FAIL:
            DebugLog.getInstance().writeLog(LOG_FILE,
                    "CCtrlRoutineHandler - EVENT_RECORD_INIT_FAIL:" + CCommController.MSG_RECORD_INIT_FAIL);
            controller.listenHandler.obtainMessage(ListenHandler.MSG_ERROR, CCommController.ERR_RECORD_INIT, 0,
                    CCommController.MSG_RECORD_INIT_FAIL).sendToTarget();
            break;
        case CCommController.EVENT_PLAY_WRITE_FAIL:
            DebugLog.getInstance().writeLog(LOG_FILE, "CCtrlRoutineHandler - EVENT_PLAY_WRITE_FAIL");
            // An arg1 of -1 means no packet header is attached; otherwise arg1 is the header and
            // arg2 the sequence, and an ACK or NAK header returns at once.
            if (msg.arg1 != -1) {

                int header = msg.arg1;
                int sequence = msg.arg2;

                switch (header) {
                case Packet.TYPE_ACK:
                case Packet.TYPE_NAK:
                    return;
                default:
                    break;
                }
            }
            break;
        case 0: // EVENT_PLAY_WRITE_COMPLETE
            DebugLog.getInstance().writeLog(LOG_FILE, "CCtrlRoutineHandler - EVENT_PLAY_WRITE_COMPLETE");
            if (msg.arg1 != -1) {
                switch (msg.arg1) {
                case Packet.TYPE_ACK:
                case Packet.TYPE_NAK:
                    break;
                default:
                        DebugLog.getInstance().writeLog(LOG_FILE,"EVENT_PLAY_WRITE_COMPLETE - write ok but no send to listenHandler!");
                    break;
                }
            }
            break;
        default:
            break;
        }
    }

    private static final String LOG_FILE = "I-CCommController.txt";
}
