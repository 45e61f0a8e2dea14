package com.dorsaza.api.aidl;

import android.content.Intent;

// Printer of the device.
interface Printer {
    boolean startPrint(in Intent data);
}
