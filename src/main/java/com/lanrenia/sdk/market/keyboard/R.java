package com.lanrenia.sdk.market.keyboard;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int sdk7477_keyboard_in = 0x7F01001A;
        public static final int sdk7477_keyboard_out = 0x7F01001B;

        private anim() {
        }
    }

    public static final class drawable {
        public static final int sdk7477_keyboard_bg = 0x7F0600DC;
        public static final int sdk7477_keyboard_btn_bg = 0x7F0600DD;
        public static final int sdk7477_keyboard_btn_bg_lift = 0x7F0600DE;
        public static final int sdk7477_keyboard_btn_bg_press = 0x7F0600DF;
        public static final int sdk7477_keyboard_ic_back = 0x7F0600E0;
        public static final int sdk7477_keyboard_ic_delete = 0x7F0600E1;

        private drawable() {
        }
    }

    public static final class id {
        public static final int sdk7477_keyboard_btn_0 = 0x7F07015C;
        public static final int sdk7477_keyboard_btn_1 = 0x7F07015D;
        public static final int sdk7477_keyboard_btn_2 = 0x7F07015E;
        public static final int sdk7477_keyboard_btn_3 = 0x7F07015F;
        public static final int sdk7477_keyboard_btn_4 = 0x7F070160;
        public static final int sdk7477_keyboard_btn_5 = 0x7F070161;
        public static final int sdk7477_keyboard_btn_6 = 0x7F070162;
        public static final int sdk7477_keyboard_btn_7 = 0x7F070163;
        public static final int sdk7477_keyboard_btn_8 = 0x7F070164;
        public static final int sdk7477_keyboard_btn_9 = 0x7F070165;
        public static final int sdk7477_keyboard_btn_delete = 0x7F070166;
        public static final int sdk7477_keyboard_btn_x = 0x7F070167;
        public static final int sdk7477_keyboard_clear_iv = 0x7F070168;
        public static final int sdk7477_keyboard_ll = 0x7F070169;

        private id() {
        }
    }

    public static final class layout {
        public static final int sdk7477_keyboard = 0x7F0A005B;

        private layout() {
        }
    }

    public static final class style {
        public static final int sdk7477_keyboard_btn = 0x7F0D017B;
        public static final int sdk7477_keyboard_land_btn = 0x7F0D017C;

        private style() {
        }
    }
}
