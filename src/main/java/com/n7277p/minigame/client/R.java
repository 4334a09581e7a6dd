package com.n7277p.minigame.client;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int black = 0x7f010000;
        public static final int purple_200 = 0x7f010001;
        public static final int purple_500 = 0x7f010002;
        public static final int purple_700 = 0x7f010003;
        public static final int status_bar_color = 0x7f010004;
        public static final int teal_200 = 0x7f010005;
        public static final int teal_700 = 0x7f010006;
        public static final int white = 0x7f010007;

        private color() {
        }
    }

    public static final class drawable {
        public static final int icon = 0x7f020000;
        public static final int n7277p_game_close = 0x7f020001;
        public static final int n7277p_game_selector_cancel = 0x7f020002;
        public static final int n7277p_game_selector_confirm = 0x7f020003;
        public static final int n7277p_game_shape_dialog = 0x7f020004;
        public static final int n7277p_game_splash = 0x7f020005;
        public static final int n7277p_selector_exit_button = 0x7f020006;
        public static final int n7277p_shape_dialog = 0x7f020007;
        public static final int splash = 0x7f020008;

        private drawable() {
        }
    }

    public static final class id {
        public static final int all_permission_desc = 0x7f030000;
        public static final int btn_agree = 0x7f030001;
        public static final int btn_cancel = 0x7f030002;
        public static final int btn_confirm = 0x7f030003;
        public static final int btn_disagree = 0x7f030004;
        public static final int game_bgview = 0x7f030005;
        public static final int game_webview = 0x7f030006;
        public static final int iv_close = 0x7f030007;
        public static final int iv_game_splash = 0x7f030008;
        public static final int tv_title = 0x7f030009;
        public static final int webview = 0x7f03000a;

        private id() {
        }
    }

    public static final class layout {
        public static final int minigame_activity_main = 0x7f040000;
        public static final int minigame_activity_main_bg = 0x7f040001;
        public static final int n7277p_activity_game_splash = 0x7f040002;
        public static final int n7277p_dialog_exit = 0x7f040003;
        public static final int n7277p_dialog_notice = 0x7f040004;
        public static final int n7277p_dialog_protocol_desc = 0x7f040005;
        public static final int n7277p_dialog_protocol_detail = 0x7f040006;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f050000;
        public static final int n7277p_agree = 0x7f050001;
        public static final int n7277p_disagree = 0x7f050002;
        public static final int n7277p_permission_desc = 0x7f050003;

        private string() {
        }
    }

    public static final class style {
        public static final int N7277p_DialogStyle = 0x7f060000;

        private style() {
        }
    }
}
