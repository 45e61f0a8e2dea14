/*
 * Reacts to any loss of audio focus while the controller is open: it reports an error to the
 * listen handler, cancels queued work, pauses devices and gives up focus. Focus gains and other
 * changes are ignored.
 */
package com.landicorp.robert.comm.control;

import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final CCommControllerEx controller;
    
    AudioFocusListener(CCommControllerEx controller) {
        super();
        this.controller = controller;
    }
    
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            {
                // Locking the controller makes the opened check and the cleanup a single step with
                // respect to other code that holds the controller's monitor.
                synchronized (controller) {

                    DebugLog.getInstance().writeLog("I-CCommControllerEx.txt", "AudioFocus Loss.");

                    if (controller.opened) {
                        if (controller.listenHandler != null) {
                            controller.listenHandler
                                    .obtainMessage(ListenHandler.MSG_ERROR,
                                            CCommController.ERR_AUDIO_FOCUS, 0,
                                            CCommController.MSG_FOCUS_LOST)
                                    .sendToTarget();
                        }

                        controller.cancelQueued();
                        controller.pauseDevices();

                        if (controller.audioManager != null) {
                            // Abandoning focus with this listener stops further focus callbacks to
                            // it until focus is requested again.
                            controller.audioManager.abandonAudioFocus(this);
                        }
                    }
                    break;
                }
            }
        }
    }
}
