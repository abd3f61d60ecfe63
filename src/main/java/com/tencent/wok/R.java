package com.tencent.wok;

public final class R {

    public static final class attr {
    }

    public static final class color {
        public static final int halftransparent = 2131034113;
        public static final int zl_utility_black = 2131034112;
    }

    public static final class drawable {
        public static final int app_icon = 2130837504;
        public static final int zl_utility_back = 2130837505;
        public static final int zl_utility_back_disable = 2130837506;
        public static final int zl_utility_back_selector = 2130837507;
        public static final int zl_utility_close = 2130837508;
        public static final int zl_utility_close_pressed = 2130837509;
        public static final int zl_utility_close_selector = 2130837510;
        public static final int zl_utility_dialog_back_content = 2130837511;
        public static final int zl_utility_dialog_back_title = 2130837512;
        public static final int zl_utility_dialog_close = 2130837513;
        public static final int zl_utility_dialog_close_pressed = 2130837514;
        public static final int zl_utility_dialog_close_selector = 2130837515;
        public static final int zl_utility_flush = 2130837516;
        public static final int zl_utility_flush_pressed = 2130837517;
        public static final int zl_utility_flush_selector = 2130837518;
        public static final int zl_utility_forward = 2130837519;
        public static final int zl_utility_forward_disable = 2130837520;
        public static final int zl_utility_forward_selector = 2130837521;
    }

    public static final class id {
        public static final int btn_close = 2131165184;
        public static final int zl_utilty_webDialog = 2131165185;
        public static final int zl_utilty_webView = 2131165186;
        public static final int zl_utilty_webView_butomLayout = 2131165187;
        public static final int zl_utilty_webview_close = 2131165191;
        public static final int zl_utilty_webview_flush = 2131165190;
        public static final int zl_utilty_webview_goback = 2131165188;
        public static final int zl_utilty_webview_goforward = 2131165189;
    }

    public static final class layout {
        public static final int zl_utility_inner_webview_dialog = 2130903040;
        public static final int zl_utility_inner_webview_main = 2130903041;
    }

    public static final class string {
        public static final int app_name = 2130968592;
        public static final int camera = 2130968579;
        public static final int permission_cancel1 = 2130968587;
        public static final int permission_cancel2 = 2130968583;
        public static final int permission_cancel3 = 2130968591;
        public static final int permission_ok1 = 2130968586;
        public static final int permission_ok2 = 2130968582;
        public static final int permission_ok3 = 2130968590;
        public static final int permission_tip1 = 2130968585;
        public static final int permission_tip2 = 2130968581;
        public static final int permission_tip3 = 2130968589;
        public static final int permission_title1 = 2130968584;
        public static final int permission_title2 = 2130968580;
        public static final int permission_title3 = 2130968588;
        public static final int read_external_storage = 2130968578;
        public static final int record_audio = 2130968577;
        public static final int write_external_storage = 2130968576;
    }

    public static final class style {
        public static final int UnityThemeSelector = 2131099648;
        public static final int UnityThemeSelector_Translucent = 2131099649;
    }
}
