package com.lantavel.danytaqueraapp;

public final class R {

    public static final class color {
        public static int black = 2131099682;
        public static int ic_launcher_background = 2131099703;
        public static int ic_launcher_round_background = 2131099704;
        public static int purple_200 = 2131099727;
        public static int purple_500 = 2131099728;
        public static int purple_700 = 2131099729;
        public static int teal_200 = 2131099742;
        public static int teal_700 = 2131099743;
        public static int white = 2131099748;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131230823;
        public static int ic_launcher_foreground = 2131230824;
        public static int img_cierrecaja = 2131230825;
        public static int img_compras = 2131230826;
        public static int img_consultas = 2131230827;
        public static int img_suc = 2131230828;
        public static int img_tickets = 2131230829;
        public static int img_update_auto = 2131230830;
        public static int logo_dany_taqueria = 2131230831;
        public static int sales_icon = 2131230845;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;
        public static int ic_launcher_round_foreground = 2131558403;
        public static int ic_launcher_round_round = 2131558404;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int login_click = 2131623936;
        public static int login_error = 2131623937;
        public static int login_success = 2131623938;
        public static int splash_sound = 2131623939;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 2131689500;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_DanyTaqueríaAPP = 2131755279;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131886080;
        public static int data_extraction_rules = 2131886081;

        private xml() {
        }
    }

    private R() {
    }
}
