package com.jakewharton.processphoenix;

public final class R {
    public static final class attr {
    }

    public static final class color {
        public static final int halftransparent = 0x7f050001;
        public static final int zl_utility_black = 0x7f050000;
    }

    public static final class drawable {
        public static final int app_icon = 0x7f020000;
        public static final int zl_utility_back = 0x7f020001;
        public static final int zl_utility_back_disable = 0x7f020002;
        public static final int zl_utility_back_selector = 0x7f020003;
        public static final int zl_utility_close = 0x7f020004;
        public static final int zl_utility_close_pressed = 0x7f020005;
        public static final int zl_utility_close_selector = 0x7f020006;
        public static final int zl_utility_dialog_back_content = 0x7f020007;
        public static final int zl_utility_dialog_back_title = 0x7f020008;
        public static final int zl_utility_dialog_close = 0x7f020009;
        public static final int zl_utility_dialog_close_pressed = 0x7f02000a;
        public static final int zl_utility_dialog_close_selector = 0x7f02000b;
        public static final int zl_utility_flush = 0x7f02000c;
        public static final int zl_utility_flush_pressed = 0x7f02000d;
        public static final int zl_utility_flush_selector = 0x7f02000e;
        public static final int zl_utility_forward = 0x7f02000f;
        public static final int zl_utility_forward_disable = 0x7f020010;
        public static final int zl_utility_forward_selector = 0x7f020011;
    }

    public static final class id {
        public static final int btn_close = 0x7f070000;
        public static final int zl_utilty_webDialog = 0x7f070001;
        public static final int zl_utilty_webView = 0x7f070002;
        public static final int zl_utilty_webView_butomLayout = 0x7f070003;
        public static final int zl_utilty_webview_close = 0x7f070007;
        public static final int zl_utilty_webview_flush = 0x7f070006;
        public static final int zl_utilty_webview_goback = 0x7f070004;
        public static final int zl_utilty_webview_goforward = 0x7f070005;
    }

    public static final class layout {
        public static final int zl_utility_inner_webview_dialog = 0x7f030000;
        public static final int zl_utility_inner_webview_main = 0x7f030001;
    }

    public static final class string {
        public static final int app_name = 0x7f040010;
        public static final int camera = 0x7f040003;
        public static final int permission_cancel1 = 0x7f04000b;
        public static final int permission_cancel2 = 0x7f040007;
        public static final int permission_cancel3 = 0x7f04000f;
        public static final int permission_ok1 = 0x7f04000a;
        public static final int permission_ok2 = 0x7f040006;
        public static final int permission_ok3 = 0x7f04000e;
        public static final int permission_tip1 = 0x7f040009;
        public static final int permission_tip2 = 0x7f040005;
        public static final int permission_tip3 = 0x7f04000d;
        public static final int permission_title1 = 0x7f040008;
        public static final int permission_title2 = 0x7f040004;
        public static final int permission_title3 = 0x7f04000c;
        public static final int read_external_storage = 0x7f040002;
        public static final int record_audio = 0x7f040001;
        public static final int write_external_storage = 0x7f040000;
    }

    public static final class style {
        public static final int UnityThemeSelector = 0x7f060000;
        public static final int UnityThemeSelector_Translucent = 0x7f060001;
    }
}
