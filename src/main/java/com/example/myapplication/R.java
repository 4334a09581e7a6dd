package com.example.myapplication;

public final class R {
    private R() {}

    public static final class drawable {
        public static int ic_launcher = 2131165272;
        public static int qk_game_load01 = 2131165285;
        public static int qk_game_load02 = 2131165286;
        public static int qk_game_load03 = 2131165287;
        public static int qk_game_load04 = 2131165288;
        public static int qk_game_load05 = 2131165289;
        public static int qk_game_load06 = 2131165290;
        public static int qk_game_load07 = 2131165291;
        public static int qk_game_load08 = 2131165292;
        public static int qk_game_loadbg = 2131165293;
        public static int qk_game_loading = 2131165294;
        public static int splash_img_0 = 2131165296;

        private drawable() {}
    }

    public static final class id {
        public static int btn_exit = 2131230785;
        public static int btn_login = 2131230786;
        public static int btn_logout = 2131230787;
        public static int btn_payForYou = 2131230788;
        public static int btn_pay_1fen = 2131230789;
        public static int btn_pay_1yuan = 2131230790;
        public static int btn_uprole = 2131230791;
        public static int enterGoodsId = 2131230808;
        public static int qk_img_loading = 2131230842;
        public static int tv_userInfo = 2131230898;

        private id() {}
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int qk_game_view_loading = 2131427365;

        private layout() {}
    }

    public static final class string {
        public static int app_name = 2131492892;

        private string() {}
    }

    public static final class style {
        public static int qk_game_style_loading = 2131558750;

        private style() {}
    }
}
