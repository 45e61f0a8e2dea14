package com.newland.mtype;

public final class R {
    public static final class attr {
    }

    public static final class raw {
        public static int sdk = 0x7f020000;
    }

    public static final class string {
        public static int app_name = 0x7f030000;
    }
}
