package com.dorsaza.api.aidl;

import android.content.Intent;

// Magnetic stripe reader.
interface MagCardReader {
    boolean startSearch(in Intent data);
    void abort();
}
