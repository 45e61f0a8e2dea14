package com.dorsaza.api.aidl;

import android.content.Intent;

// Contact IC card reader.
interface ICCardReader {
    boolean startSearch(in Intent data);
    void abort();
    boolean powerUp(out Intent data);
    void powerDown();
    boolean startExchangeAPDU(int slot, in byte[] sendApdu);
    IBinder getEMVL2Handler();
    int getLastError();
}
