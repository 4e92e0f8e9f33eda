package com.melratix.tiga;

public final class R {

    public static final class color {
        public static int black = 2130837506;
        public static int golden_yellow = 2130837509;
        public static int ic_launcher_background = 2130837510;
        public static int light_teal = 2130837511;
        public static int purple_200 = 2130837514;
        public static int purple_500 = 2130837515;
        public static int purple_700 = 2130837516;
        public static int sky_blue = 2130837517;
        public static int teal_200 = 2130837518;
        public static int teal_700 = 2130837519;
        public static int white = 2130837522;

        private color() {
        }
    }

    public static final class drawable {
        public static int bus_icon_light = 2130968577;
        public static int car_icon_light = 2130968578;
        public static int feedback_icon = 2130968579;
        public static int filled_star = 2130968580;
        public static int filter_icon = 2130968581;
        public static int google_logo = 2130968582;
        public static int heart_icon = 2130968583;
        public static int ic_launcher_background = 2130968590;
        public static int ic_launcher_foreground = 2130968591;
        public static int sort_icon = 2130968605;
        public static int star_icon = 2130968606;
        public static int star_selected = 2130968607;
        public static int star_unselected = 2130968608;
        public static int tiga_icon = 2130968609;
        public static int tiga_icon_gray = 2130968610;
        public static int whatsapp_icon = 2130968611;

        private drawable() {
        }
    }

    public static final class font {
        public static int inter = 2131034112;
        public static int itim_regular = 2131034113;
        public static int spline_sans_mono = 2131034114;

        private font() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131296256;
        public static int ic_launcher_foreground = 2131296257;
        public static int ic_launcher_round = 2131296258;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131427329;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131427339;
        public static int gcm_defaultSenderId = 2131427344;
        public static int google_api_key = 2131427345;
        public static int google_app_id = 2131427346;
        public static int google_crash_reporting_api_key = 2131427347;
        public static int google_storage_bucket = 2131427348;
        public static int project_id = 2131427411;
        public static int tiga = 2131427419;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_Tiga = 2131492872;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131623936;
        public static int data_extraction_rules = 2131623937;

        private xml() {
        }
    }

    private R() {
    }
}
