package com.telsavel.android.libadvertisement;

public final class R {
    public static final class attr {
        public static final int adSize = 0x7f010003;
        public static final int adSizes = 0x7f010004;
        public static final int adUnitId = 0x7f010005;
        /**
         * Indicates if the ImageView wants to be rendered as a perfect circle.
         */
        public static final int circleCrop = 0x7f010002;
        /**
         * The intrinsic aspect ratio of the image.
         */
        public static final int imageAspectRatio = 0x7f010001;
        /**
         * Indicates whether, and how, the adjustViewBounds feature of ImageView should respect
         * the imageAspectRatio of the view.
         */
        public static final int imageAspectRatioAdjust = 0x7f010000;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 0x7f070009;
        public static final int common_signin_btn_dark_text_default = 0x7f070000;
        public static final int common_signin_btn_dark_text_disabled = 0x7f070002;
        public static final int common_signin_btn_dark_text_focused = 0x7f070003;
        public static final int common_signin_btn_dark_text_pressed = 0x7f070001;
        public static final int common_signin_btn_default_background = 0x7f070008;
        public static final int common_signin_btn_light_text_default = 0x7f070004;
        public static final int common_signin_btn_light_text_disabled = 0x7f070006;
        public static final int common_signin_btn_light_text_focused = 0x7f070007;
        public static final int common_signin_btn_light_text_pressed = 0x7f070005;
        public static final int common_signin_btn_text_dark = 0x7f0700a4;
        public static final int common_signin_btn_text_light = 0x7f0700a5;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 0x7f020074;
        public static final int common_ic_googleplayservices = 0x7f020075;
        public static final int common_signin_btn_icon_dark = 0x7f020076;
        public static final int common_signin_btn_icon_disabled_dark = 0x7f020077;
        public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f020078;
        public static final int common_signin_btn_icon_disabled_focus_light = 0x7f020079;
        public static final int common_signin_btn_icon_disabled_light = 0x7f02007a;
        public static final int common_signin_btn_icon_focus_dark = 0x7f02007b;
        public static final int common_signin_btn_icon_focus_light = 0x7f02007c;
        public static final int common_signin_btn_icon_light = 0x7f02007d;
        public static final int common_signin_btn_icon_normal_dark = 0x7f02007e;
        public static final int common_signin_btn_icon_normal_light = 0x7f02007f;
        public static final int common_signin_btn_icon_pressed_dark = 0x7f020080;
        public static final int common_signin_btn_icon_pressed_light = 0x7f020081;
        public static final int common_signin_btn_text_dark = 0x7f020082;
        public static final int common_signin_btn_text_disabled_dark = 0x7f020083;
        public static final int common_signin_btn_text_disabled_focus_dark = 0x7f020084;
        public static final int common_signin_btn_text_disabled_focus_light = 0x7f020085;
        public static final int common_signin_btn_text_disabled_light = 0x7f020086;
        public static final int common_signin_btn_text_focus_dark = 0x7f020087;
        public static final int common_signin_btn_text_focus_light = 0x7f020088;
        public static final int common_signin_btn_text_light = 0x7f020089;
        public static final int common_signin_btn_text_normal_dark = 0x7f02008a;
        public static final int common_signin_btn_text_normal_light = 0x7f02008b;
        public static final int common_signin_btn_text_pressed_dark = 0x7f02008c;
        public static final int common_signin_btn_text_pressed_light = 0x7f02008d;
        public static final int ic_plusone_medium_off_client = 0x7f020103;
        public static final int ic_plusone_small_off_client = 0x7f020104;
        public static final int ic_plusone_standard_off_client = 0x7f020105;
        public static final int ic_plusone_tall_off_client = 0x7f020106;
    }

    public static final class id {
        public static final int adjust_height = 0x7f0c000a;
        public static final int adjust_width = 0x7f0c000b;
        public static final int none = 0x7f0c000c;
    }

    public static final class integer {
        public static final int google_play_services_version = 0x7f080000;
    }

    public static final class raw {
        /**
         * Raw file for the Google Analytics default configuration.
         */
        public static final int gtm_analytics = 0x7f050000;
    }

    public static final class string {
        public static final int accept = 0x7f060024;
        public static final int auth_google_play_services_client_facebook_display_name = 0x7f060001;
        public static final int auth_google_play_services_client_google_display_name = 0x7f060000;
        public static final int common_android_wear_notification_needs_update_text = 0x7f060004;
        /**
         * Message when launching the market to install an Android Wear update.
         */
        public static final int common_android_wear_update_text = 0x7f060011;
        public static final int common_android_wear_update_title = 0x7f06000f;
        public static final int common_google_play_services_api_unavailable_text = 0x7f06001f;
        /**
         * Button text when asking the user to enable a disabled Google Play service.
         */
        public static final int common_google_play_services_enable_button = 0x7f06000d;
        public static final int common_google_play_services_enable_text = 0x7f06000c;
        public static final int common_google_play_services_enable_title = 0x7f06000b;
        public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f060006;
        /**
         * Button to install Google Play Services, if missing.
         */
        public static final int common_google_play_services_install_button = 0x7f06000a;
        public static final int common_google_play_services_install_text_phone = 0x7f060008;
        public static final int common_google_play_services_install_text_tablet = 0x7f060009;
        public static final int common_google_play_services_install_title = 0x7f060007;
        public static final int common_google_play_services_invalid_account_text = 0x7f060017;
        public static final int common_google_play_services_invalid_account_title = 0x7f060016;
        public static final int common_google_play_services_needs_enabling_title = 0x7f060005;
        public static final int common_google_play_services_network_error_text = 0x7f060015;
        public static final int common_google_play_services_network_error_title = 0x7f060014;
        public static final int common_google_play_services_notification_needs_update_title = 0x7f060003;
        public static final int common_google_play_services_notification_ticker = 0x7f060002;
        public static final int common_google_play_services_sign_in_failed_text = 0x7f060021;
        public static final int common_google_play_services_sign_in_failed_title = 0x7f060020;
        public static final int common_google_play_services_unknown_issue = 0x7f060018;
        public static final int common_google_play_services_unsupported_text = 0x7f06001a;
        public static final int common_google_play_services_unsupported_title = 0x7f060019;
        /**
         * Button to update Google Play Services, if it is out of date.
         */
        public static final int common_google_play_services_update_button = 0x7f06001b;
        public static final int common_google_play_services_update_text = 0x7f060010;
        public static final int common_google_play_services_update_title = 0x7f06000e;
        public static final int common_google_play_services_updating_text = 0x7f060013;
        public static final int common_google_play_services_updating_title = 0x7f060012;
        public static final int common_open_on_phone = 0x7f06001e;
        /**
         * Fallback for when a sign-in button creation fails.
         */
        public static final int common_signin_button_text = 0x7f06001c;
        /**
         * Longer fallback for when a sign-in button creation fails.
         */
        public static final int common_signin_button_text_long = 0x7f06001d;
        public static final int create_calendar_message = 0x7f060027;
        public static final int create_calendar_title = 0x7f060026;
        public static final int decline = 0x7f060025;
        public static final int store_picture_message = 0x7f060023;
        public static final int store_picture_title = 0x7f060022;
    }

    public static final class style {
        public static final int Theme_IAPTheme = 0x7f090000;
    }

    public static final class styleable {
        /**
         * Attributes: adSize, adSizes, adUnitId
         */
        public static final int[] AdsAttrs = {
                0x7f010003, 0x7f010004, 0x7f010005
        };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        /**
         * Attributes: imageAspectRatioAdjust, imageAspectRatio, circleCrop
         */
        public static final int[] LoadingImageView = {
                0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    }
}
