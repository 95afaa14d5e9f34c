package com.pelnetro.design;

public final class R {

    public static final class color {

        public static final int vector_tint_color = 2131100387;

        public static final int vector_tint_theme_color = 2131100388;
    }

    public static final class drawable {

        public static final int arrow_down = 2131230823;

        public static final int arrow_left = 2131230826;

        public static final int arrow_right = 2131230827;

        public static final int arrow_up = 2131230828;

        public static final int badge = 2131230852;

        public static final int battery_full = 2131230853;

        public static final int battery_half = 2131230854;

        public static final int battery_low = 2131230855;

        public static final int battery_sufficient = 2131230856;

        public static final int bell = 2131230857;

        public static final int bell_slash = 2131230858;

        public static final int bluetooth = 2131230877;

        public static final int bolt = 2131230878;

        public static final int camera = 2131230893;

        public static final int card_wave = 2131230894;

        public static final int chain_link = 2131230895;

        public static final int check = 2131230896;

        public static final int chevron_down = 2131230900;

        public static final int chevron_left = 2131230901;

        public static final int chevron_right = 2131230902;

        public static final int chevron_up = 2131230903;

        public static final int circle_filled = 2131230905;

        public static final int clock = 2131230906;

        public static final int cog = 2131230910;

        public static final int credentials = 2131230939;

        public static final int device_400_lock = 2131230950;

        public static final int device_alarm_hub = 2131230951;

        public static final int device_alarm_keypad = 2131230952;

        public static final int device_button = 2131230953;

        public static final int device_callisto = 2131230954;

        public static final int device_closed_padlock = 2131230955;

        public static final int device_connect = 2131230956;

        public static final int device_external_contact = 2131230957;

        public static final int device_external_siren = 2131230958;

        public static final int device_internal_siren = 2131230959;

        public static final int device_key_fob = 2131230960;

        public static final int device_mars = 2131230961;

        public static final int device_mercury = 2131230962;

        public static final int device_motion_sensor = 2131230963;

        public static final int device_nix = 2131230964;

        public static final int device_open_padlock = 2131230965;

        public static final int device_pandora = 2131230966;

        public static final int device_sandman = 2131230967;

        public static final int device_sandman_keypad = 2131230968;

        public static final int device_shock_contact = 2131230969;

        public static final int device_terra = 2131230970;

        public static final int device_titan = 2131230971;

        public static final int ethernet = 2131230984;

        public static final int exclamation_circle = 2131230988;

        public static final int exclamation_triangle = 2131230989;

        public static final int fingerprint = 2131231073;

        public static final int hamburger = 2131231081;

        public static final int house = 2131231084;

        public static final int image = 2131231295;

        public static final int info_circle = 2131231305;

        public static final int key = 2131231307;

        public static final int keychain = 2131231308;

        public static final int keypad = 2131231309;

        public static final int lightbulb = 2131231313;

        public static final int list = 2131231314;

        public static final int location = 2131231315;

        public static final int magnifying_glass = 2131231328;

        public static final int moon = 2131231356;

        public static final int more = 2131231357;

        public static final int padlock_closed = 2131231398;

        public static final int padlock_open = 2131231399;

        public static final int pencil = 2131231400;

        public static final int person = 2131231401;

        public static final int person_plus = 2131231402;

        public static final int play_circle_filled = 2131231411;

        public static final int plus = 2131231412;

        public static final int qr_code = 2131231434;

        public static final int question_mark_circle = 2131231437;

        public static final int shield_area = 2131231455;

        public static final int shield_away = 2131231456;

        public static final int shield_check = 2131231457;

        public static final int shield_disarm = 2131231458;

        public static final int shield_home = 2131231459;

        public static final int shield_padlock = 2131231460;

        public static final int shopping_cart = 2131231461;

        public static final int sliders = 2131231463;

        public static final int speaker = 2131231468;

        public static final int speaker_slash = 2131231469;

        public static final int spiral_arrow = 2131231470;

        public static final int square_arrow_up = 2131231471;

        public static final int state_eye = 2131231478;

        public static final int state_eye_slash = 2131231479;

        public static final int state_radio_button = 2131231480;

        public static final int state_radio_button_filled = 2131231481;

        public static final int state_square = 2131231482;

        public static final int state_square_checked_filled = 2131231483;

        public static final int state_square_line_filled = 2131231484;

        public static final int three_dots_slash = 2131231510;

        public static final int twoperson = 2131231519;

        public static final int video_camera = 2131231661;

        public static final int video_camera_slash = 2131231662;

        public static final int wave = 2131231673;

        public static final int wifi = 2131231674;

        public static final int wifi_slash = 2131231679;

        public static final int xmark = 2131231680;

        public static final int xmark_circle_filled = 2131231681;
    }

    public static final class font {

        public static final int proxima_nova_bold = 2131296256;

        public static final int proxima_nova_light = 2131296257;

        public static final int proxima_nova_regular = 2131296258;

        public static final int proxima_nova_semibold = 2131296259;

        public static final int proxima_nova_thin = 2131296260;

        public static final int roboto_medium = 2131296261;

        public static final int roboto_regular = 2131296263;
    }

    public static final class id {

        public static final int accessibility_custom_action_0 = 2131427439;

        public static final int accessibility_custom_action_1 = 2131427440;

        public static final int accessibility_custom_action_10 = 2131427441;

        public static final int accessibility_custom_action_11 = 2131427442;

        public static final int accessibility_custom_action_12 = 2131427443;

        public static final int accessibility_custom_action_13 = 2131427444;

        public static final int accessibility_custom_action_14 = 2131427445;

        public static final int accessibility_custom_action_15 = 2131427446;

        public static final int accessibility_custom_action_16 = 2131427447;

        public static final int accessibility_custom_action_17 = 2131427448;

        public static final int accessibility_custom_action_18 = 2131427449;

        public static final int accessibility_custom_action_19 = 2131427450;

        public static final int accessibility_custom_action_2 = 2131427451;

        public static final int accessibility_custom_action_20 = 2131427452;

        public static final int accessibility_custom_action_21 = 2131427453;

        public static final int accessibility_custom_action_22 = 2131427454;

        public static final int accessibility_custom_action_23 = 2131427455;

        public static final int accessibility_custom_action_24 = 2131427456;

        public static final int accessibility_custom_action_25 = 2131427457;

        public static final int accessibility_custom_action_26 = 2131427458;

        public static final int accessibility_custom_action_27 = 2131427459;

        public static final int accessibility_custom_action_28 = 2131427460;

        public static final int accessibility_custom_action_29 = 2131427461;

        public static final int accessibility_custom_action_3 = 2131427462;

        public static final int accessibility_custom_action_30 = 2131427463;

        public static final int accessibility_custom_action_31 = 2131427464;

        public static final int accessibility_custom_action_4 = 2131427465;

        public static final int accessibility_custom_action_5 = 2131427466;

        public static final int accessibility_custom_action_6 = 2131427467;

        public static final int accessibility_custom_action_7 = 2131427468;

        public static final int accessibility_custom_action_8 = 2131427469;

        public static final int accessibility_custom_action_9 = 2131427470;

        public static final int androidx_compose_ui_view_composition_context = 2131427598;

        public static final int compose_view_saveable_id_tag = 2131427886;

        public static final int hide_in_inspector_tag = 2131428374;

        public static final int inspection_slot_table_set = 2131428455;

        public static final int wrapped_composition_tag = 2131429815;
    }

    public static final class string {

        public static final int close_drawer = 2132017797;

        public static final int close_sheet = 2132017798;

        public static final int default_error_message = 2132017932;

        public static final int default_popup_window_title = 2132017939;

        public static final int dropdown_menu = 2132018237;

        public static final int in_progress = 2132018564;

        public static final int indeterminate = 2132018569;

        public static final int navigation_menu = 2132019067;

        public static final int not_selected = 2132019117;

        public static final int off = 2132019124;

        public static final int on = 2132019132;

        public static final int selected = 2132019612;

        public static final int tab = 2132019979;

        public static final int template_percent = 2132020002;
    }

    public static final class style {

        public static final int DialogWindowTheme = 2132082979;
    }
}
