/*
 * Drives a two-way link with a device over the wired headset jack. open() builds the link settings
 * and starts the play and decode threads plus three helper threads (send, receive and listen), and
 * close() stops them again. Outgoing commands are posted to the send thread's handler keyed by
 * their packet type, so queued ones can be found or removed by type. Received frames come back
 * through RecvThread and reach the ListenCallback on the listen thread via ListenHandler. Public
 * methods synchronize on the controller, while the listener reference is guarded separately by
 * lock so the listen thread can read it. The media volume is saved at open and written back at
 * close.
 */
package com.landicorp.robert.comm.control;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import com.landicorp.robert.comm.audio2.DecodeThread;
import com.landicorp.robert.comm.audio2.Packet;
import com.landicorp.robert.comm.audio2.PlayThread;
import com.landicorp.robert.comm.audio2.SyncQueue;
import com.landicorp.robert.comm.audio3.AudioCommParam;
import com.landicorp.robert.comm.audio3.CommSetting;
import com.landicorp.robert.comm.audio3.CommSettingFactory;

/**
 * CCommController类.
 * 
 * <pre>
 * 音频通信控制：打开/关闭音频设备，管理播放、解码、发送、接收及监听线程，
 * 发送命令并通过 ListenHandler 回调 ListenCallback.
 * </pre>
 */
public class CCommController {

    // Error Code
    public static final int SUCCESS = 0;

    /**
     * 等待线程结束的超时时间(毫秒)
     */
    protected static final int JOIN_TIMEOUT_MS = 10000;

    // 播放写失败 
    public static final int EVENT_PLAY_WRITE_FAIL = -1;

    // 录制初始化失败 
    public static final int EVENT_RECORD_INIT_FAIL = -2;

    // 超时
    public static final int ERR_TIMEOUT = -3;

    // 音轨初始化失败
    public static final int EVENT_PLAY_INIT_FAIL = -4;

    // 音频录制初始化失败
    public static final int ERR_RECORD_INIT = -5;

    // 音频播放初始化失败
    public static final int ERR_PLAY_INIT = -6;

    // 没打开
    public static final int ERR_NOT_OPEN = -7;

    // 未知命令
    public static final int ERR_UNKNOWN_CMD = -8;

    // 音频焦点申请失败
    public static final int ERR_AUDIO_FOCUS = -9;

    // 没检测到设备
    public static final int ERR_NO_DEVICE = -10;

    // 拆包失败
    public static final int ERR_UNPACK = -11;

    public static final int ERR_CMD_NOT_SUPPORTED = -3000;

    // Error Message
    protected static final String MSG_PLAY_INIT_FAIL = "Initial or start AudioTrack occur error.";
    /**
     * Each MSG_* string is the errString handed to ListenCallback.onError next to its ERR_* code,
     * for example MSG_NO_DEVICE with ERR_NO_DEVICE on unplug and MSG_UNPACK_FAIL with ERR_UNPACK
     * from RecvThread.
     */
    protected static final String MSG_RECORD_INIT_FAIL = "Initial or start AudioRecord occur error.";
    protected static final String MSG_RECORD_READ_FAIL = "AudioRecord record data fail.";
    protected static final String MSG_PLAY_WRITE_FAIL = "AudioTrack write data fail.";
    protected static final String MSG_ACK_TIMEOUT = "Wait ack of sended sub data timeout.";
    protected static final String MSG_ACK_WRONG = "Deal with ACK of sended sub data wrong.";
    protected static final String MSG_NO_DEVICE = "No device detected.";
    protected static final String MSG_FOCUS_LOST = "Can't keep holding the AudioFocus.";
    protected static final String MSG_UNPACK_FAIL = "Unpack data failure.";
    protected static final String MSG_UNKNOWN_ERROR = "Unknow error.";

    /**
     * Set in openDevice and cleared at the end of close, both under lock; ListenHandler copies it
     * under the same lock and drops messages while it is null.
     */
    protected ListenCallback listener = null;
    protected Context context = null;
    /**
     * Fetched in openDevice; every volume and headset helper returns early while it is null, so
     * they do nothing before the first open.
     */
    protected AudioManager audioManager = null;

    // 监听
    protected Handler listenHandler = null;
    /**
     * Looper thread on which ListenHandler makes every ListenCallback call; close() quits its
     * looper without joining it.
     */
    protected HandlerThread listenThread = null;

    // 设备
    protected PlayThread playThread = null;
    protected DecodeThread decodeThread = null;

    // 链路参数
    protected CommSetting link = null;
    /**
     * Created on the main looper and handed to the link settings that the play and decode threads
     * are built from, so events posted through the link are handled on the main thread.
     */
    protected Handler routineHandler = null;

    /**
     * True only between a successful open() and close2(); read and written under the controller's
     * monitor, and also checked by ListenHandler before each callback.
     */
    protected boolean opened = false;
    protected HandlerThread sendThread = null;
    /**
     * Outgoing queue: sendCommand posts messages whose what is the packet type byte, which lets
     * cancelQueued and getState remove or find pending commands by type.
     */
    protected SendHandler sendHandler = null;

    protected RecvThread recvThread = null;

    // debug日志文件
    private static final String LOG_FILE = "I-CCommController.txt";

    /**
     * 事件队列
     */
    protected SyncQueue eventQueue = new SyncQueue();

    /**
     * listener 的同步锁
     */
    protected Object lock = new Object();

    /**
     * Media volume read by saveVolume when the device opens and written back by restoreVolume
     * during close.
     */
    protected int savedVolume = 0;

    /**
     * 是否已打开
     */
    public synchronized boolean isOpen() {
        return opened;
    }

    /**
     * 打开设备，已打开时先关闭
     */
    public synchronized int open(AudioCommParam commParam, Context context, ListenCallback listener) {
        int ret = 0;
        if (listener == null || context == null) {
            throw new IllegalArgumentException(
                    "CCommController : Open arguments are invalid ; listener=" + listener + " cx="
                            + context);
        }

        // Reopening tears down the previous threads first, so at most one set of threads runs per
        // controller.
        if (opened) {
            close2();
        }

        ret = openDevice(commParam, context, listener);
        if (SUCCESS == ret) {
            opened = true;
        } else {
            // opened is still false here, so close2() would return at once; close() is called
            // directly to stop whatever threads openDevice had started before the failure.
            close();
            opened = false;
        }
        return ret;
    }

    /**
     * 设置媒体音量，未能直接设到目标值时逐级调整
     */
    private void setStreamVolume(int val) {
        if (audioManager == null)
            return;

        // Tries the exact value first; the stream may settle on a nearby step, so the read-back is
        // compared next.
        int stream = AudioManager.STREAM_MUSIC;
        audioManager.setStreamVolume(stream, val, 0);

        int nearestVolume = audioManager.getStreamVolume(stream);
        if (nearestVolume != val) {
            // Steps one notch at a time toward the target: if the stream reads 12 after asking for
            // 15, delta is 3 and ADJUST_RAISE is sent three times.
            int volumeDelta = Math.abs(nearestVolume - val);
            int volumeDirection = (nearestVolume < val) ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
            for (int i = 0; i < volumeDelta; i++) {
                audioManager.adjustStreamVolume(stream, volumeDirection, 0);
            }
        }
        
        // This second read-back only decides whether to log; a value that is still off is left as
        // it is.
        nearestVolume = audioManager.getStreamVolume(stream);
        if (nearestVolume != val) {
            DebugLog.getInstance().writeLog(LOG_FILE,
                    "setMediaStreamVolumn fail." + val);
        }
    }

    /**
     * 将媒体音量设为最大
     */
    protected void initMediaVolume() {
        if (audioManager == null)
            return;
        
        setStreamVolume(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        DebugLog.getInstance().writeLog(LOG_FILE,
                "initSysMediaVolumn complete.");
    }

    /**
     * 保存当前媒体音量
     */
    protected void saveVolume() {
        if (audioManager == null)
            return;
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }
    
    /**
     * Writes back the volume read by saveVolume; called from close after the threads have been
     * stopped.
     */
    protected void restoreVolume() {
        if (audioManager == null)
            return;
        setStreamVolume(savedVolume);
    }

    /**
     * 打开音频设备.
     * 
     * @param commParam
     *            链路参数.
     * @param context
     *            上下文.
     * @param listener
     *            监听接口.
     */
    protected int openDevice(AudioCommParam commParam, Context context, ListenCallback listener) {

        // The volume is saved before any thread starts, so close() can restore the level that was
        // set before open.
        this.context = context;
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        saveVolume();

        synchronized (lock) {
            this.listener = listener;
        }

        // 初始化链路参数
        this.link = CommSettingFactory.createFromParams(commParam);
        // Starts as SUCCESS; only a failed resume of playback or recording below changes it.
        int result = CCommController.SUCCESS;

        // 初始化不同模块的Handler和Thread
        this.routineHandler = new CCtrlRoutineHandler(this, Looper.getMainLooper());
        this.link.setHandler(routineHandler);

        // 播放线程
        this.playThread = new PlayThread(this.link);
        // 解码线程
        this.decodeThread = new DecodeThread(this.link);
        // Daemon threads do not keep the process alive if close() is never called.
        this.playThread.setDaemon(true);
        this.decodeThread.setDaemon(true);

        // 监听线程
        this.listenThread = new HandlerThread("Robert.CCommController.ListenThread");
        this.listenThread.setDaemon(true);
        this.listenThread.start();
        // getLooper() needs a started thread, so start() must come first.
        this.listenHandler = new ListenHandler(this, listenThread.getLooper());

        // 发送线程
        this.sendThread = new HandlerThread("Robert.CCommController.SendThread");
        this.sendThread.setDaemon(true);
        this.sendThread.start();
        this.sendHandler = new SendHandler(this, sendThread.getLooper());
        // Raises the send thread's scheduling priority by its thread id, which is taken after
        // start().
        Process.setThreadPriority(sendThread.getThreadId(), Process.THREAD_PRIORITY_MORE_FAVORABLE);

        // 接受线程
        this.recvThread = new RecvThread(this);
        this.recvThread.setDaemon(true);
        // RecvThread reads controller.decodeThread and playThread as soon as run() begins, so both
        // must be assigned before it starts, as they are above.
        this.recvThread.start();

        // 启动播放、解码线程
        this.playThread.start();
        this.decodeThread.start();

        // Playback is checked first; if it fails, recording is not checked, the caller gets
        // ERR_PLAY_INIT, and open() then calls close().
        if (false == this.playThread.resumePlayback()) {
            result = ERR_PLAY_INIT;
        } else if (false == this.decodeThread.resumeRecording()) {
            result = ERR_RECORD_INIT;
        }

        return result;
    }

    /**
     * 关闭音频设备.
     */
    protected void close() {

        // Threads stop in the order play, decode, send, receive; each join waits at most
        // JOIN_TIMEOUT_MS, so four slow threads can hold close() for about 40 seconds while the
        // caller holds the controller's monitor.
        if (this.playThread != null) {
            DebugLog.getInstance().writeLog(LOG_FILE, "ready release playThread");
            this.playThread.terminate();
            try {
                this.playThread.join(JOIN_TIMEOUT_MS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (this.decodeThread != null) {
            DebugLog.getInstance().writeLog(LOG_FILE, "ready release decodeThread");
            this.decodeThread.halt();
            try {
                this.decodeThread.join(JOIN_TIMEOUT_MS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (this.sendThread != null) {
            DebugLog.getInstance().writeLog(LOG_FILE, "ready release sendThread");
            // Quitting the send looper ends the send thread's loop so the join below can return.
            this.sendHandler.getLooper().quit();
            this.sendHandler.quit();
            try {
                this.sendThread.join(JOIN_TIMEOUT_MS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (this.recvThread != null) {
            DebugLog.getInstance().writeLog(LOG_FILE, "ready release recvThread");
            this.recvThread.requestStop();
            try {
                this.recvThread.join(JOIN_TIMEOUT_MS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (this.listenThread != null) {
            DebugLog.getInstance().writeLog(LOG_FILE, "ready release listenThread");
            // The listen looper is quit but not joined, so a callback already running on it may
            // still be finishing when close() returns.
            this.listenThread.getLooper().quit();
        }

        // With these cleared, checks such as setSendPaused and pauseDevices see the threads as
        // gone.
        this.playThread = null;
        this.decodeThread = null;
        this.sendHandler = null;
        this.sendThread = null;
        this.recvThread = null;
        this.restoreVolume();

        this.context = null;
        DebugLog.getInstance().writeLog(LOG_FILE, "ready wait listenThread quit");

        // The listener is dropped last and under lock, so ListenHandler delivers nothing still
        // queued after this point.
        synchronized (lock) {
            this.listener = null;
        }

        DebugLog.getInstance().writeLog(LOG_FILE, "release complete.");
    }

    /**
     * 是否插入了有线耳机设备
     * 
     * @return
     */
    protected boolean isHeadsetConnected() {
        DebugLog.getInstance().writeLog(LOG_FILE, "checkDeviceExist");
        if (audioManager == null)
            return false;
        // Only a wired headset counts; sendCommand refuses to queue anything without one.
        return audioManager.isWiredHeadsetOn();
    }

    /**
     * 命令队列取消等待.
     */
    protected void cancelQueued() {
        // Nothing to cancel before open, since sendHandler is created only in openDevice.
        if (opened == false)
            return;
        for (byte command : Packet.VALID_TYPES) {
            // 移除发送队列中除 ACK(65)/NAK(78) 外的待发命令
            if (command == Packet.TYPE_ACK || command == Packet.TYPE_NAK) {
                continue;
            } else if (sendHandler != null) {
                sendHandler.removeMessages(command);
            }
        }
        if (eventQueue != null) {
            // After the removal a cancel event with -1 frame type and sequence is queued, marking
            // in eventQueue that pending commands were dropped.
            eventQueue.offer(new ControlMessage(this, ControlMessage.TYPE_CANCEL, -1, -1, null));
        }
    }

    /**
     * 已打开时关闭
     */
    public synchronized void close2() {
        // Unlike close(), this does nothing when not open and it resets opened.
        if (opened == false)
            return;
        close();
        opened = false;
    }

    /**
     * 发送设备信息
     * @return 发送错误码
     */
    public synchronized int sendDeviceInfo() {
        if (opened == false)
            return ERR_NOT_OPEN;
        // Payload layout: ten fixed bytes (a leading 0, send baud, receive baud, voltage, a fixed
        // 1, frame length) followed by the model name bytes.
        byte[] model = Build.MODEL.getBytes();
        byte[] info = new byte[10+model.length];
        int idx=0;
        info[idx++] = 0;
        // Each 16-bit field goes high byte first: a send baud of 0x12C0 gives 0x12 then 0xC0; bits
        // above 16 are dropped.
        info[idx++] = (byte) ((link.getSendBaud()>>8)&0xff);
        info[idx++] = (byte) ((link.getSendBaud())&0xff);
        info[idx++] = (byte) ((link.getRecvBaud()>>8)&0xff);
        info[idx++] = (byte) ((link.getRecvBaud())&0xff);
        info[idx++] = (byte) ((link.getVoltage()>>8)&0xff);
        info[idx++] = (byte) ((link.getVoltage())&0xff);
        info[idx++] = 1;
        info[idx++] = (byte) ((link.getFrameLength()>>8)&0xff);
        info[idx++] = (byte) ((link.getFrameLength())&0xff);

        // The model bytes fill the rest, so a 3-byte model name gives a 13-byte payload.
        System.arraycopy(model, 0, info, idx, model.length);

        return this.sendCommandAfterCancel(Packet.TYPE_PARAMETER, info);
    }

    /**
     * 发送数据
     * @return 发送错误码
     */
    public synchronized int sendData(byte[] data) {
        // sendData, sendCancel, sendShutdown and sendDeviceInfo all drop queued commands first, so
        // the newest request replaces any that are still waiting.
        return this.sendCommandAfterCancel(Packet.TYPE_DATA, data);
    }

    /**
     * 发送取消
     * @return 发送错误码
     */
    public synchronized int sendCancel() {
        return this.sendCommandAfterCancel(Packet.TYPE_CANCEL, null);
    }

    /**
     * 发送关机
     * @return 发送错误码
     */
    public synchronized int sendShutdown() {
        return this.sendCommandAfterCancel(Packet.TYPE_SHUTDOWN, null);
    }

    /**
     * 发送暂停
     * @param paused 是否暂停
     * @return 未打开时返回 false
     */
    public synchronized boolean setSendPaused(boolean paused) {
        if (opened == false || sendHandler == null)
            return false;
        sendHandler.enableResend(!paused);
        return true;
    }

    /**
     * 获取当前发送状态
     * @return ControllerState 状态
     */
    public synchronized ControllerState getState() {
        boolean sending = false;

        if (opened == false)
            return ControllerState.STATE_CLOSE;

        // Idle means no message of a type other than ACK or NAK is waiting in the send queue; a
        // command the send thread has already taken off the queue does not count.
        for (byte command : Packet.VALID_TYPES) {
            if (command == Packet.TYPE_ACK || command == Packet.TYPE_NAK) {
                continue;
            } else if (sendHandler.hasMessages(command)) {
                sending = true;
                break;
            }
        }
        if (sending) {
            return ControllerState.STATE_SENDING;
        } else {
            return ControllerState.STATE_IDLE;
        }
    }

    /**
     * 取消等待.
     */
    public synchronized void cancelPending() {
        cancelQueued();
    }

    /**
     * 设备是否就绪
     * @return 判断结果
     */
    public synchronized boolean isDevicePresent() {
        DebugLog.getInstance().writeLog(LOG_FILE, "isDevicePresent");
        return this.isHeadsetConnected();
    }

    /**
     * 发送命令 (发送成功并不一定接收成功，只是命令进入队列，然后发送) (异步)
     * @param header 命令类别，ACK(65)/NAK(78) 不能通过此方法发送
     * @param payload 数据
     * @return 发送错误码
     */
    public synchronized int sendCommand(byte header, byte[] payload) {
        if (opened == false)
            return ERR_NOT_OPEN;

        // Checked on every send, so unplugging between two commands makes the second return
        // ERR_NO_DEVICE.
        if (isHeadsetConnected() == false)
            return ERR_NO_DEVICE;

        // The loop only checks that header is in Packet.VALID_TYPES; a header outside that list,
        // or ACK/NAK, ends at ERR_UNKNOWN_CMD.
        for (byte command : Packet.VALID_TYPES) {
            if (command != header)
                continue;
            if (command == Packet.TYPE_ACK || command == Packet.TYPE_NAK)
                break;

            // Let Handler release the cloned bytes
            byte[] newPayload = null;
            if (payload != null) {
                // Cloned so the caller may reuse its buffer; a null payload is posted as null.
                newPayload = payload.clone();
            }
            // The message what is the header byte, which cancelQueued and getState rely on;
            // SUCCESS here means only that the command was queued.
            sendHandler.obtainMessage(header, newPayload).sendToTarget();
            return CCommController.SUCCESS;
        }

        return ERR_UNKNOWN_CMD;
    }

    /**
     * 先取消等待中的命令，再发送命令
     * @param header 命令类别
     * @param payload 数据
     * @return 发送错误码
     */
    public synchronized int sendCommandAfterCancel(byte header, byte[] payload) {
        // Both calls re-enter the controller's monitor on the same thread; in CCommControllerEx
        // the sendCommand override runs here, so audio focus is requested too.
        cancelPending();

        return sendCommand(header, payload);
    }
}
