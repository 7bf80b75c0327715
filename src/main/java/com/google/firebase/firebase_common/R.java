package com.google.firebase.firebase_common;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 2130968799;
        public static final int fontProviderAuthority = 2130968801;
        public static final int fontProviderCerts = 2130968802;
        public static final int fontProviderFetchStrategy = 2130968803;
        public static final int fontProviderFetchTimeout = 2130968804;
        public static final int fontProviderPackage = 2130968805;
        public static final int fontProviderQuery = 2130968806;
        public static final int fontStyle = 2130968807;
        public static final int fontWeight = 2130968809;
        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099752;
        public static final int notification_icon_bg_color = 2131099753;
        public static final int notification_material_background_media_default_color = 2131099754;
        public static final int primary_text_default_material_dark = 2131099761;
        public static final int ripple_material_light = 2131099768;
        public static final int secondary_text_default_material_dark = 2131099769;
        public static final int secondary_text_default_material_light = 2131099770;
        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165264;
        public static final int compat_button_inset_vertical_material = 2131165265;
        public static final int compat_button_padding_horizontal_material = 2131165266;
        public static final int compat_button_padding_vertical_material = 2131165267;
        public static final int compat_control_corner_material = 2131165268;
        public static final int notification_action_icon_size = 2131165324;
        public static final int notification_action_text_size = 2131165325;
        public static final int notification_big_circle_margin = 2131165326;
        public static final int notification_content_margin_start = 2131165327;
        public static final int notification_large_icon_height = 2131165328;
        public static final int notification_large_icon_width = 2131165329;
        public static final int notification_main_column_padding_top = 2131165330;
        public static final int notification_media_narrow_margin = 2131165331;
        public static final int notification_right_icon_size = 2131165332;
        public static final int notification_right_side_padding_top = 2131165333;
        public static final int notification_small_icon_background_padding = 2131165334;
        public static final int notification_small_icon_size_as_large = 2131165335;
        public static final int notification_subtext_size = 2131165336;
        public static final int notification_top_pad = 2131165337;
        public static final int notification_top_pad_large_text = 2131165338;
        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131230900;
        public static final int notification_bg = 2131230901;
        public static final int notification_bg_low = 2131230902;
        public static final int notification_bg_low_normal = 2131230903;
        public static final int notification_bg_low_pressed = 2131230904;
        public static final int notification_bg_normal = 2131230905;
        public static final int notification_bg_normal_pressed = 2131230906;
        public static final int notification_icon_background = 2131230907;
        public static final int notification_template_icon_bg = 2131230908;
        public static final int notification_template_icon_low_bg = 2131230909;
        public static final int notification_tile_bg = 2131230910;
        public static final int notify_panel_notification_icon_bg = 2131230911;
        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131296268;
        public static final int action_container = 2131296276;
        public static final int action_divider = 2131296278;
        public static final int action_image = 2131296279;
        public static final int action_text = 2131296285;
        public static final int actions = 2131296286;
        public static final int async = 2131296312;
        public static final int blocking = 2131296323;
        public static final int cancel_action = 2131296331;
        public static final int chronometer = 2131296338;
        public static final int end_padder = 2131296388;
        public static final int forever = 2131296401;
        public static final int icon = 2131296419;
        public static final int icon_group = 2131296420;
        public static final int info = 2131296428;
        public static final int italic = 2131296430;
        public static final int line1 = 2131296440;
        public static final int line3 = 2131296441;
        public static final int media_actions = 2131296457;
        public static final int normal = 2131296474;
        public static final int notification_background = 2131296475;
        public static final int notification_main_column = 2131296476;
        public static final int notification_main_column_container = 2131296477;
        public static final int right_icon = 2131296507;
        public static final int right_side = 2131296508;
        public static final int status_bar_latest_event_content = 2131296560;
        public static final int text = 2131296570;
        public static final int text2 = 2131296571;
        public static final int time = 2131296578;
        public static final int title = 2131296579;
        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int google_play_services_version = 2131361799;
        public static final int status_bar_notification_info_maxnum = 2131361802;
        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131427399;
        public static final int notification_action_tombstone = 2131427400;
        public static final int notification_media_action = 2131427401;
        public static final int notification_media_cancel_action = 2131427402;
        public static final int notification_template_big_media = 2131427403;
        public static final int notification_template_big_media_custom = 2131427404;
        public static final int notification_template_big_media_narrow = 2131427405;
        public static final int notification_template_big_media_narrow_custom = 2131427406;
        public static final int notification_template_custom_big = 2131427407;
        public static final int notification_template_icon_group = 2131427408;
        public static final int notification_template_lines_media = 2131427409;
        public static final int notification_template_media = 2131427410;
        public static final int notification_template_media_custom = 2131427411;
        public static final int notification_template_part_chronometer = 2131427412;
        public static final int notification_template_part_time = 2131427413;
        private layout() {
        }
    }

    public static final class string {
        public static final int common_google_play_services_unknown_issue = 2131689527;
        public static final int status_bar_notification_info_overflow = 2131689561;
        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755254;
        public static final int TextAppearance_Compat_Notification_Info = 2131755255;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131755256;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755257;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755258;
        public static final int TextAppearance_Compat_Notification_Media = 2131755259;
        public static final int TextAppearance_Compat_Notification_Time = 2131755260;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131755261;
        public static final int TextAppearance_Compat_Notification_Title = 2131755262;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131755263;
        public static final int Widget_Compat_NotificationActionContainer = 2131755380;
        public static final int Widget_Compat_NotificationActionText = 2131755381;
        private style() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130968801, 2130968802, 2130968803, 2130968804, 2130968805, 2130968806};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968799, 2130968807, 2130968808, 2130968809, 2130969115};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        private styleable() {
        }
    }

}
