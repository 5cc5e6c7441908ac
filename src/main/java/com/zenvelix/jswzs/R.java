package com.zenvelix.jswzs;

/** Application resource ids. */
public final class R {
    private R() {}

    public static final class anim {
        private anim() {}
        public static int jsw_enter_left = 0x7f010019;
        public static int jsw_enter_right = 0x7f01001a;
        public static int jsw_exit_left = 0x7f01001b;
        public static int jsw_exit_right = 0x7f01001c;
    }

    public static final class color {
        private color() {}
        public static int black = 0x7f050020;
        public static int jsw_accent = 0x7f050035;
        public static int jsw_bg = 0x7f050036;
        public static int jsw_card_tint = 0x7f050037;
        public static int jsw_danger = 0x7f050038;
        public static int jsw_primary = 0x7f050039;
        public static int jsw_primary_dark = 0x7f05003a;
        public static int white = 0x7f050062;
    }

    public static final class drawable {
        private drawable() {}
        public static int bg_privacy_dialog = 0x7f070057;
        public static int ic_back = 0x7f070061;
        public static int ic_launcher_background = 0x7f070068;
        public static int ic_launcher_foreground = 0x7f070069;
        public static int ic_tab_home = 0x7f07006a;
        public static int ic_tab_mine = 0x7f07006b;
        public static int ic_tab_report = 0x7f07006c;
        public static int ic_tab_toolbox = 0x7f07006d;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f0c0000;
        public static int ic_launcher_round = 0x7f0c0001;
        public static int icon = 0x7f0c0002;
    }

    public static final class string {
        private string() {}
        public static int about_app_menu = 0x7f0d001b;
        public static int allow = 0x7f0d001c;
        public static int app_name = 0x7f0d001e;
        public static int back = 0x7f0d001f;
        public static int blacklist_empty = 0x7f0d0020;
        public static int blacklist_manage = 0x7f0d0021;
        public static int blacklist_title = 0x7f0d0022;
        public static int cancel = 0x7f0d002a;
        public static int export_report = 0x7f0d0032;
        public static int go_inspect = 0x7f0d0033;
        public static int home_banner_title = 0x7f0d0034;
        public static int home_inspected = 0x7f0d0035;
        public static int home_one_tap = 0x7f0d0036;
        public static int home_status_title = 0x7f0d0037;
        public static int menu_knowledge = 0x7f0d0072;
        public static int menu_records = 0x7f0d0073;
        public static int menu_settings = 0x7f0d0074;
        public static int menu_stats = 0x7f0d0075;
        public static int perm_bt_rationale = 0x7f0d007b;
        public static int perm_camera_rationale = 0x7f0d007c;
        public static int perm_location_rationale = 0x7f0d007d;
        public static int perm_mic_rationale = 0x7f0d007e;
        public static int perm_nearby_wifi_rationale = 0x7f0d007f;
        public static int perm_open_settings = 0x7f0d0080;
        public static int perm_title = 0x7f0d0081;
        public static int privacy_policy = 0x7f0d0083;
        public static int privacy_prompt_content = 0x7f0d0084;
        public static int privacy_prompt_title = 0x7f0d0085;
        public static int privacy_read_and_agree = 0x7f0d0086;
        public static int privacy_reject_exit = 0x7f0d0087;
        public static int privacy_user_agreement = 0x7f0d0088;
        public static int report_center = 0x7f0d008b;
        public static int report_stats_title = 0x7f0d008c;
        public static int section_key_areas = 0x7f0d008e;
        public static int section_risk_areas = 0x7f0d008f;
        public static int tab_home = 0x7f0d0095;
        public static int tab_mine = 0x7f0d0096;
        public static int tab_report = 0x7f0d0097;
        public static int tab_toolbox = 0x7f0d0098;
        public static int toolbox_banner = 0x7f0d009a;
        public static int toolbox_sub = 0x7f0d009b;
        public static int toolbox_title = 0x7f0d009c;
        public static int view_full = 0x7f0d00a1;
    }

    public static final class style {
        private style() {}
        public static int Theme_Jsw = 0x7f0e012c;
    }

    public static final class xml {
        private xml() {}
        public static int backup_rules = 0x7f100000;
        public static int data_extraction_rules = 0x7f100001;
    }
}
