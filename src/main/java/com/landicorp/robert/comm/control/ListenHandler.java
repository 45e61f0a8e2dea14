/*
 * Delivers controller events to ListenCallback on the listen thread. The message's what picks one
 * callback: byte payloads go to onParameter, onData, onCancel, onShutDown or onMessage, errors go
 * to onError with the code from arg1, and plug changes go to onDevicePlugged or onDeviceUnplugged.
 * RecvThread, CCtrlRoutineHandler and the headset receiver post these messages.
 */
package com.landicorp.robert.comm.control;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * ListenHandler类.
 * 
 * <pre>
 * 
 * 监听类状态，送信状态，参数、数据、命令、消息、错误方法，设备状态
 * 
 * </pre>
 */
public class ListenHandler extends Handler {
    final CCommController controller;

    public ListenHandler(CCommController ctrl, Looper looper) {
        super(looper);
        controller = ctrl;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        ListenCallback cb;

        // The listener is copied under lock and the callback runs after the lock is released, so
        // close() on another thread can clear listener without waiting for a callback; messages
        // handled while the controller is not open are dropped.
        synchronized (controller.lock) {
            if (controller.listener == null)
                return;
            if (!controller.opened)
                return;

            cb = controller.listener;
        }

        if (cb == null) {
            return;
        }

        switch (msg.what) {
        case MSG_SEND:
            DebugLog.getInstance().writeLog(LOG_FILE, "ListenCallback - onSend - ");
            // arg1 holds the packet type byte, narrowed back to a byte.
            cb.onSend((byte) msg.arg1);
            break;
        case MSG_PARAMETER:
            // A null payload becomes an empty array, so these callbacks never receive null.
            byte[] param = msg.obj == null ? new byte[0] : (byte[]) msg.obj;
            DebugLog.getInstance().writeLog(LOG_FILE,
                    "ListenCallback - onParameter - " + param.length + " " + param);
            cb.onParameter(param);
            break;
        case MSG_DATA:
            byte[] data = msg.obj == null ? new byte[0] : (byte[]) msg.obj;
            DebugLog.getInstance().writeLog(LOG_FILE,
                    "ListenCallback - onData - " + data.length + " " + data);
            cb.onData(data);
            break;
        case MSG_CANCEL:
            byte[] cancel = msg.obj == null ? new byte[0] : (byte[]) msg.obj;
            DebugLog.getInstance().writeLog(LOG_FILE,
                    "ListenCallback - onCancel - " + cancel.length + " " + cancel);
            cb.onCancel(cancel);
            break;
        case MSG_SHUTDOWN:
            byte[] shutdown = msg.obj == null ? new byte[0] : (byte[]) msg.obj;
            DebugLog.getInstance().writeLog(LOG_FILE,
                    "ListenCallback - onShutDown - " + shutdown.length + " " + shutdown);
            cb.onShutDown(shutdown);
            break;
        case MSG_MESSAGE:
            byte[] message = msg.obj == null ? new byte[0] : (byte[]) msg.obj;
            DebugLog.getInstance().writeLog(LOG_FILE,
                    "ListenCallback - onMessage - " + message.length + " " + message);
            cb.onMessage(message);
            break;
        case MSG_ERROR:
            // A null obj falls back to MSG_UNKNOWN_ERROR; arg1 carries the ERR_* code, for example
            // ERR_UNPACK (-11) from RecvThread.
            String errst = msg.obj == null ? new String(CCommController.MSG_UNKNOWN_ERROR)
                    : (String) msg.obj;
            DebugLog.getInstance().writeLog(LOG_FILE,
                    "ListenCallback - onError - " + errst);
            cb.onError(msg.arg1, errst);
            break;
        case MSG_DEVICE_PLUGGED:
            DebugLog.getInstance().writeLog(LOG_FILE, "ListenCallback - devicePlugged");
            cb.onDevicePlugged();
            break;
        case MSG_DEVICE_UNPLUGGED:
            DebugLog.getInstance().writeLog(LOG_FILE, "ListenCallback - deviceUnplugged");
            cb.onDeviceUnplugged();
            break;
        }
    }

    /**
     * Message codes; any other what value falls through the switch and is ignored.
     */
    public static final int MSG_SEND = 0;
    public static final int MSG_PARAMETER = 1;
    public static final int MSG_DATA = 2;
    public static final int MSG_CANCEL = 3;
    public static final int MSG_SHUTDOWN = 4;
    public static final int MSG_MESSAGE = 5;
    public static final int MSG_ERROR = 6;
    public static final int MSG_DEVICE_PLUGGED = 7;
    public static final int MSG_DEVICE_UNPLUGGED = 8;

    private static final String LOG_FILE = "I-CCommController.txt";
}
