package com.garvetor.community;

public final class R {

    public static final class attr {
        public static final int cameraBearing = 2130772215;
        public static final int cameraTargetLat = 2130772216;
        public static final int cameraTargetLng = 2130772217;
        public static final int cameraTilt = 2130772218;
        public static final int cameraZoom = 2130772219;
        public static final int circleCrop = 2130771970;
        public static final int imageAspectRatio = 2130771969;
        public static final int imageAspectRatioAdjust = 2130771968;
        public static final int liteMode = 2130772220;
        public static final int mapType = 2130772214;
        public static final int uiCompass = 2130772221;
        public static final int uiMapToolbar = 2130772229;
        public static final int uiRotateGestures = 2130772222;
        public static final int uiScrollGestures = 2130772223;
        public static final int uiTiltGestures = 2130772224;
        public static final int uiZoomControls = 2130772225;
        public static final int uiZoomGestures = 2130772226;
        public static final int useViewLifecycle = 2130772227;
        public static final int zOrderOnTop = 2130772228;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131165193;
        public static final int common_signin_btn_dark_text_default = 2131165184;
        public static final int common_signin_btn_dark_text_disabled = 2131165186;
        public static final int common_signin_btn_dark_text_focused = 2131165187;
        public static final int common_signin_btn_dark_text_pressed = 2131165185;
        public static final int common_signin_btn_default_background = 2131165192;
        public static final int common_signin_btn_light_text_default = 2131165188;
        public static final int common_signin_btn_light_text_disabled = 2131165190;
        public static final int common_signin_btn_light_text_focused = 2131165191;
        public static final int common_signin_btn_light_text_pressed = 2131165189;
        public static final int common_signin_btn_text_dark = 2131165348;
        public static final int common_signin_btn_text_light = 2131165349;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837620;
        public static final int common_ic_googleplayservices = 2130837621;
        public static final int common_signin_btn_icon_dark = 2130837622;
        public static final int common_signin_btn_icon_disabled_dark = 2130837623;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837624;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837625;
        public static final int common_signin_btn_icon_disabled_light = 2130837626;
        public static final int common_signin_btn_icon_focus_dark = 2130837627;
        public static final int common_signin_btn_icon_focus_light = 2130837628;
        public static final int common_signin_btn_icon_light = 2130837629;
        public static final int common_signin_btn_icon_normal_dark = 2130837630;
        public static final int common_signin_btn_icon_normal_light = 2130837631;
        public static final int common_signin_btn_icon_pressed_dark = 2130837632;
        public static final int common_signin_btn_icon_pressed_light = 2130837633;
        public static final int common_signin_btn_text_dark = 2130837634;
        public static final int common_signin_btn_text_disabled_dark = 2130837635;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837636;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837637;
        public static final int common_signin_btn_text_disabled_light = 2130837638;
        public static final int common_signin_btn_text_focus_dark = 2130837639;
        public static final int common_signin_btn_text_focus_light = 2130837640;
        public static final int common_signin_btn_text_light = 2130837641;
        public static final int common_signin_btn_text_normal_dark = 2130837642;
        public static final int common_signin_btn_text_normal_light = 2130837643;
        public static final int common_signin_btn_text_pressed_dark = 2130837644;
        public static final int common_signin_btn_text_pressed_light = 2130837645;
        public static final int ic_plusone_medium_off_client = 2130837763;
        public static final int ic_plusone_small_off_client = 2130837764;
        public static final int ic_plusone_standard_off_client = 2130837765;
        public static final int ic_plusone_tall_off_client = 2130837766;
        public static final int powered_by_google_dark = 2130837957;
        public static final int powered_by_google_light = 2130837958;
    }

    public static final class id {
        public static final int adjust_height = 2131492874;
        public static final int adjust_width = 2131492875;
        public static final int hybrid = 2131492906;
        public static final int listview = 2131493123;
        public static final int none = 2131492876;
        public static final int normal = 2131492878;
        public static final int progress = 2131493124;
        public static final int progressBar1 = 2131493125;
        public static final int satellite = 2131492907;
        public static final int seekBar = 2131493122;
        public static final int speed_label = 2131493121;
        public static final int terrain = 2131492908;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131230720;
    }

    public static final class layout {
        public static final int activity_mock_location_provider = 2130903086;
    }

    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name = 2131099649;
        public static final int auth_google_play_services_client_google_display_name = 2131099648;
        public static final int cancel = 2131099982;
        public static final int cd_toggle = 2131100093;
        public static final int common_android_wear_notification_needs_update_text = 2131099652;
        public static final int common_android_wear_update_text = 2131099665;
        public static final int common_android_wear_update_title = 2131099663;
        public static final int common_google_play_services_api_unavailable_text = 2131099679;
        public static final int common_google_play_services_enable_button = 2131099661;
        public static final int common_google_play_services_enable_text = 2131099660;
        public static final int common_google_play_services_enable_title = 2131099659;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131099654;
        public static final int common_google_play_services_install_button = 2131099658;
        public static final int common_google_play_services_install_text_phone = 2131099656;
        public static final int common_google_play_services_install_text_tablet = 2131099657;
        public static final int common_google_play_services_install_title = 2131099655;
        public static final int common_google_play_services_invalid_account_text = 2131099671;
        public static final int common_google_play_services_invalid_account_title = 2131099670;
        public static final int common_google_play_services_needs_enabling_title = 2131099653;
        public static final int common_google_play_services_network_error_text = 2131099669;
        public static final int common_google_play_services_network_error_title = 2131099668;
        public static final int common_google_play_services_notification_needs_update_title = 2131099651;
        public static final int common_google_play_services_notification_ticker = 2131099650;
        public static final int common_google_play_services_sign_in_failed_text = 2131099681;
        public static final int common_google_play_services_sign_in_failed_title = 2131099680;
        public static final int common_google_play_services_unknown_issue = 2131099672;
        public static final int common_google_play_services_unsupported_text = 2131099674;
        public static final int common_google_play_services_unsupported_title = 2131099673;
        public static final int common_google_play_services_update_button = 2131099675;
        public static final int common_google_play_services_update_text = 2131099664;
        public static final int common_google_play_services_update_title = 2131099662;
        public static final int common_google_play_services_updating_text = 2131099667;
        public static final int common_google_play_services_updating_title = 2131099666;
        public static final int common_open_on_phone = 2131099678;
        public static final int common_signin_button_text = 2131099676;
        public static final int common_signin_button_text_long = 2131099677;
        public static final int community_base_url = 2131100086;
        public static final int dialog_enable_network = 2131099985;
        public static final int location_message_activation = 2131099983;
        public static final int location_mock = 2131100092;
        public static final int location_service_needed = 2131099979;
        public static final int mock_destination_address = 2131100090;
        public static final int mock_not_allowed_in_settings = 2131100091;
        public static final int no_gps_feature = 2131099991;
        public static final int quit = 2131099980;
        public static final int reading_mock_please_wait = 2131100088;
        public static final int settings = 2131099981;
        public static final int useMockLocationProvider = 2131100087;
        public static final int waiting_activation = 2131100089;
    }

    public static final class styleable {
        public static final int[] LoadingImageView = {2130771968, 2130771969, 2130771970};
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int[] MapAttrs = {2130772214, 2130772215, 2130772216, 2130772217, 2130772218, 2130772219, 2130772220, 2130772221, 2130772222, 2130772223, 2130772224, 2130772225, 2130772226, 2130772227, 2130772228, 2130772229};
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_liteMode = 6;
        public static final int MapAttrs_uiCompass = 7;
        public static final int MapAttrs_uiRotateGestures = 8;
        public static final int MapAttrs_uiScrollGestures = 9;
        public static final int MapAttrs_uiTiltGestures = 10;
        public static final int MapAttrs_uiZoomControls = 11;
        public static final int MapAttrs_uiZoomGestures = 12;
        public static final int MapAttrs_useViewLifecycle = 13;
        public static final int MapAttrs_zOrderOnTop = 14;
        public static final int MapAttrs_uiMapToolbar = 15;
    }
}
