/*
 * Bind callbacks for a ServiceBinder. On connection the binder is wrapped as a DeviceService and
 * stored in the manager's deviceService. On disconnection that field and boundConnection are both
 * cleared, so the getters return null and ServiceAction keeps retrying until the service is
 * connected again.
 */
package com.landicorp.android.umsapi.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dorsaza.api.aidl.DeviceService;

class DeviceServiceConnection
        implements ServiceConnection {

    final ServiceBinder manager;

    DeviceServiceConnection(ServiceBinder manager) {
        this.manager = manager;
    }

    public void onServiceDisconnected(ComponentName name) {
        this.manager.boundConnection = null;
        this.manager.deviceService = null;
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        this.manager.deviceService = DeviceService.Stub.asInterface(service);
    }
}
