/*
 * Timer task that ends a stalled master-slave exchange. If it fires while the manager is in
 * master-slave mode and still sending or receiving, it cancels pending work under the manager's
 * lock, sets the state to idle and posts a disconnected event.
 */
package com.landicorp.robert.comm.api;

import java.util.TimerTask;

class MasterSlaveTimeoutTask extends TimerTask
{

    MasterSlaveTimeoutTask(AudioJackManager outer)
    {
        super();
        owner = outer;
    }

    @Override
    public void run()
    {
        synchronized (owner.lock)
        {
            if ((ConnectState.STATE_RECVING == owner.state ||
                        ConnectState.STATE_SENDING == owner.state) &&
                        WorkMode.MODE_MASTERSLAVE == owner.exchangeMode)
            {
                owner.controller.cancelPending();
                owner.state = ConnectState.STATE_IDLE;

                if (owner.dataCallback != null && owner.callbackHandler != null)
                    owner.callbackHandler.postDisconnected(owner.dataCallback);

            }
        }

    }

    final AudioJackManager owner;

}
