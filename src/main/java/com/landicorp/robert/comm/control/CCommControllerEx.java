/*
 * Adds audio focus handling and headset events to the base controller. Each sendCommand first
 * requests audio focus and resumes playback and recording once it is granted, and close() abandons
 * it. After a successful openDevice, a receiver for headset-plug and media-button broadcasts runs
 * on its own HandlerThread. Unplugging cancels queued commands, reports ERR_NO_DEVICE and pauses
 * the audio threads, while plugging back in resumes them. close() unregisters the receiver and
 * stops that thread before the base teardown.
 */
package com.landicorp.robert.comm.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import com.landicorp.robert.comm.audio3.AudioCommParam;

/**
 * CCommControllerEx类.
 * 
 * <pre>
 * 在 CCommController 基础上增加音频焦点管理和耳机插拔监听.
 * </pre>
 */
public class CCommControllerEx extends CCommController {

    private HeadsetPlugReceiver headsetReceiver = null;
    private Handler headsetHandler = null;
    private HandlerThread headsetThread = null;

    /**
     * Read once per instance; below FROYO (API 8) the focus methods do nothing and
     * requestAudioFocus reports success.
     */
    protected int sdkVersion = Build.VERSION.SDK_INT;

    /**
     * Held as Object and cast to OnAudioFocusChangeListener only past the SDK check; non-null
     * means focus was requested and not yet abandoned.
     */
    private Object audioFocusListener = null;

    private static final String LOG_FILE = "I-CCommControllerEx.txt";

    /**
     * 申请播放权力，成功后恢复播放、录音设备.
     */
    private boolean requestAudioFocus() {
        if (sdkVersion < Build.VERSION_CODES.FROYO)
            return true;

        // Each request first abandons the previous listener, so repeated sends never stack
        // listeners with AudioManager.
        if (audioFocusListener != null)
            audioManager.abandonAudioFocus((OnAudioFocusChangeListener) audioFocusListener);

        audioFocusListener = new AudioFocusListener(this);

        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED != audioManager.requestAudioFocus(
                (OnAudioFocusChangeListener) audioFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN)) {
            return false;
        }

        // The devices are resumed on every granted request, which also restarts them after an
        // unplug paused them.
        resumeDevices();
        return true;
    }

    /**
     * 放弃播放权力.
     */
    private void abandonAudioFocus() {
        if (sdkVersion < Build.VERSION_CODES.FROYO)
            return;

        if (audioFocusListener != null) {
            audioManager.abandonAudioFocus((OnAudioFocusChangeListener) audioFocusListener);
            audioFocusListener = null;
        }
    }

    /**
     * 注册接收广播.
     */
    private HeadsetPlugReceiver registerHeadsetReceiver(Context cx, Handler handler) {
        final HeadsetPlugReceiver receiver;
        try {
            receiver = new HeadsetPlugReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
            intentFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
            // The highest priority makes this receiver run early for ordered broadcasts such as
            // media buttons, so abortBroadcast in onReceive can stop them from reaching other
            // receivers.
            intentFilter.setPriority(Integer.MAX_VALUE);
            // Passing the handler makes onReceive run on headsetThread instead of the main thread.
            cx.registerReceiver(receiver, intentFilter, null, handler);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed registration leaves headsetReceiver null, and close() then skips the
            // receiver teardown block.
            return null;
        }
        return receiver;
    }

    /**
     * 取消接收广播.
     */
    private void unregisterHeadsetReceiver(Context cx, HeadsetPlugReceiver receiver) {
        try {
            cx.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停音、录音设备.
     */
    final void pauseDevices() {
        // Silences and pauses playback and drops its queued audio, then pauses recording and
        // releases its resources; resumeDevices undoes this and ignores whether the resume calls
        // succeed.
        if (playThread != null) {
            playThread.mute();
            playThread.pause();
            playThread.clearQueue();
        }
        if (decodeThread != null) {
            decodeThread.pauseRecording();
            decodeThread.releaseResources();
        }
    }
    /**
     * 恢复音、录音设备.
     */
    final void resumeDevices() {
        if (playThread != null) {
            playThread.unmute();
            playThread.resumePlayback();
        }
        if (decodeThread != null) {
            decodeThread.resumeRecording();
        }
    }

    @Override
    protected int openDevice(AudioCommParam param, Context context, ListenCallback listener) {
        int result = super.openDevice(param, context, listener);
        // The headset thread and receiver exist only after a successful base open.
        if (result == CCommController.SUCCESS) {
            headsetThread = new HandlerThread("Robert.CCommControllerEx.HeadsetThread");
            headsetThread.start();
            headsetHandler = new Handler(headsetThread.getLooper());
            headsetReceiver = registerHeadsetReceiver(context, headsetHandler);
        }
        return result;
    }

    @Override
    protected void close() {
        // Receiver teardown comes first so no plug event runs against threads that super.close()
        // is stopping; context is still set here because the base close clears it.
        if (headsetReceiver != null) {
            unregisterHeadsetReceiver(context, headsetReceiver);

            if (headsetThread != null) {
                headsetThread.getLooper().quit();
                try {
                    headsetThread.join(JOIN_TIMEOUT_MS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            headsetHandler = null;
            headsetThread = null;
            headsetReceiver = null;
        }

        abandonAudioFocus();
        super.close();
    }

    @Override
    public synchronized int sendCommand(byte header, byte[] payload) {
        if (opened == false)
            return ERR_NOT_OPEN;
        // The open check comes before focus so a closed controller never asks for focus;
        // super.sendCommand repeats the open check and then tests for the headset.
        if (requestAudioFocus() == false)
            return ERR_AUDIO_FOCUS;

        return super.sendCommand(header, payload);
    }

    /**
     * 耳机插拔及媒体按键广播接收.
     */
    public static class HeadsetPlugReceiver extends BroadcastReceiver {

        final CCommControllerEx controller;

        protected HeadsetPlugReceiver(CCommControllerEx ctrl) {
            super();
            controller = ctrl;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // A headset-plug broadcast is ignored unless it carries the state, name and
                // microphone extras.
                if (intent.hasExtra("state") && intent.hasExtra("name")
                        && intent.hasExtra("microphone")) {
                    // Takes the controller's monitor, the same one the public synchronized methods
                    // use, so plug handling cannot interleave with a send or a close.
                    synchronized (controller) {
                        if (intent.getIntExtra("state", 0) == 1) { // Plugged
                            if (controller.opened) {
                                if (controller.listenHandler != null) {
                                    Message msg = controller.listenHandler
                                            .obtainMessage(ListenHandler.MSG_DEVICE_PLUGGED);
                                    msg.sendToTarget();
                                }
                                controller.resumeDevices();
                            }
                            DebugLog.getInstance().writeLog(LOG_FILE, "device plugged.");
                        } else { // Unplugged
                            if (controller.opened) {
                                if (controller.listenHandler != null) {
                                    // Unplug order: a cancel event goes into eventQueue, then
                                    // onError(ERR_NO_DEVICE) and onDeviceUnplugged are posted and
                                    // delivered in that order, and then queued commands are
                                    // dropped and audio is paused.
                                    controller.eventQueue.offer(new ControlMessage(controller,
                                            ControlMessage.TYPE_CANCEL, -1, -1, null));

                                    controller.listenHandler.obtainMessage(
                                            ListenHandler.MSG_ERROR,
                                            CCommController.ERR_NO_DEVICE, 0,
                                            CCommController.MSG_NO_DEVICE)
                                            .sendToTarget();

                                    controller.listenHandler.obtainMessage(
                                            ListenHandler.MSG_DEVICE_UNPLUGGED)
                                            .sendToTarget();
                                }
                                controller.cancelQueued();
                                controller.pauseDevices();
                            }
                            DebugLog.getInstance().writeLog(LOG_FILE, "device unplugged.");
                        }
                    }
                }
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
                // Consumes media-button broadcasts so lower-priority receivers do not get them.
                abortBroadcast();
                DebugLog.getInstance().writeLog(LOG_FILE, "media button.abortBroadcase.");
            }
        }
    }
}
