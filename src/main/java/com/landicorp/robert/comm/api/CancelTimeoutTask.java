/*
 * Timer task that ends a cancel still in progress when it fires. Under the manager's lock, outside
 * duplex mode and while the state is still canceling, it drops pending work, returns the state to
 * idle and reports error 13 through the callback handler.
 */
package com.landicorp.robert.comm.api;

import java.util.TimerTask;

class CancelTimeoutTask extends TimerTask
{
    CancelTimeoutTask(AudioJackManager outer)
    {
        super();
        owner = outer;
    }

    @Override
    public void run()
    {
        synchronized (owner.lock)
        {
            if (WorkMode.MODE_DUPLEX != owner.exchangeMode &&
                        ConnectState.STATE_CANCELING == owner.state)
            {
                owner.controller.cancelPending();
                owner.state = ConnectState.STATE_IDLE;

                if (owner.dataCallback != null && owner.callbackHandler != null)
                    owner.callbackHandler.postError(13, "Cancel exchange failure.", owner.dataCallback);
            }
        }

    }

    final AudioJackManager owner;

}
