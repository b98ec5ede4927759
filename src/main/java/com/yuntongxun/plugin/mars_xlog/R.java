package com.yuntongxun.plugin.mars_xlog;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 0x7f110089;

        private string() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0e0029;
        public static final int ic_launcher_round = 0x7f0e002a;

        private mipmap() {}
    }

    public static final class color {
        public static final int colorAccent = 0x7f060097;
        public static final int colorPrimary = 0x7f060099;
        public static final int colorPrimaryDark = 0x7f06009a;

        private color() {}
    }
}
