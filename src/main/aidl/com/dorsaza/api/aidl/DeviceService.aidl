package com.dorsaza.api.aidl;

import android.content.Intent;
import android.os.Bundle;

// Entry point of the device service: login session, device data and the reader modules.
interface DeviceService {
    boolean login(inout Intent data, IBinder client);
    void logout();
    Bundle authenticateDevice(String key);
    Bundle getDeviceInfo();
    Bundle getKsn();
    IBinder getICCardReader(String transName);
    IBinder getRFCardReader(String transName);
    IBinder getMagCardReader();
    IBinder getPinpad(String transName);
    IBinder getPrinter();
}
