package com.dorsaza.api.aidl;

import android.content.Intent;

// PIN pad of the device.
interface Pinpad {
    boolean requestOnlinePin(in Intent data);
}
