package com.garvetor.android.roamingcore;

public final class R {
    public static final class attr {
        public static final int circleCrop=0x7f010002;
        public static final int imageAspectRatio=0x7f010001;
        public static final int imageAspectRatioAdjust=0x7f010000;
        public static final int mapType=0x7f0100f6;
        public static final int cameraBearing=0x7f0100f7;
        public static final int cameraTargetLat=0x7f0100f8;
        public static final int cameraTargetLng=0x7f0100f9;
        public static final int cameraTilt=0x7f0100fa;
        public static final int cameraZoom=0x7f0100fb;
        public static final int liteMode=0x7f0100fc;
        public static final int uiCompass=0x7f0100fd;
        public static final int uiRotateGestures=0x7f0100fe;
        public static final int uiScrollGestures=0x7f0100ff;
        public static final int uiTiltGestures=0x7f010100;
        public static final int uiZoomControls=0x7f010101;
        public static final int uiZoomGestures=0x7f010102;
        public static final int useViewLifecycle=0x7f010103;
        public static final int zOrderOnTop=0x7f010104;
        public static final int uiMapToolbar=0x7f010105;
    }
    public static final class color {
        public static final int common_action_bar_splitter=0x7f070009;
        public static final int common_signin_btn_dark_text_default=0x7f070000;
        public static final int common_signin_btn_dark_text_disabled=0x7f070002;
        public static final int common_signin_btn_dark_text_focused=0x7f070003;
        public static final int common_signin_btn_dark_text_pressed=0x7f070001;
        public static final int common_signin_btn_default_background=0x7f070008;
        public static final int common_signin_btn_light_text_default=0x7f070004;
        public static final int common_signin_btn_light_text_disabled=0x7f070006;
        public static final int common_signin_btn_light_text_focused=0x7f070007;
        public static final int common_signin_btn_light_text_pressed=0x7f070005;
        public static final int common_signin_btn_text_dark=0x7f0700a4;
        public static final int common_signin_btn_text_light=0x7f0700a5;
    }
    public static final class drawable {
        public static final int common_full_open_on_phone=0x7f020074;
        public static final int common_ic_googleplayservices=0x7f020075;
        public static final int common_signin_btn_icon_dark=0x7f020076;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020077;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020078;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020079;
        public static final int common_signin_btn_icon_disabled_light=0x7f02007a;
        public static final int common_signin_btn_icon_focus_dark=0x7f02007b;
        public static final int common_signin_btn_icon_focus_light=0x7f02007c;
        public static final int common_signin_btn_icon_light=0x7f02007d;
        public static final int common_signin_btn_icon_normal_dark=0x7f02007e;
        public static final int common_signin_btn_icon_normal_light=0x7f02007f;
        public static final int common_signin_btn_icon_pressed_dark=0x7f020080;
        public static final int common_signin_btn_icon_pressed_light=0x7f020081;
        public static final int common_signin_btn_text_dark=0x7f020082;
        public static final int common_signin_btn_text_disabled_dark=0x7f020083;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f020084;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020085;
        public static final int common_signin_btn_text_disabled_light=0x7f020086;
        public static final int common_signin_btn_text_focus_dark=0x7f020087;
        public static final int common_signin_btn_text_focus_light=0x7f020088;
        public static final int common_signin_btn_text_light=0x7f020089;
        public static final int common_signin_btn_text_normal_dark=0x7f02008a;
        public static final int common_signin_btn_text_normal_light=0x7f02008b;
        public static final int common_signin_btn_text_pressed_dark=0x7f02008c;
        public static final int common_signin_btn_text_pressed_light=0x7f02008d;
        public static final int ic_plusone_medium_off_client=0x7f020103;
        public static final int ic_plusone_small_off_client=0x7f020104;
        public static final int ic_plusone_standard_off_client=0x7f020105;
        public static final int ic_plusone_tall_off_client=0x7f020106;
        public static final int powered_by_google_dark=0x7f0201c5;
        public static final int powered_by_google_light=0x7f0201c6;
    }
    public static final class id {
        public static final int adjust_height=0x7f0c000a;
        public static final int adjust_width=0x7f0c000b;
        public static final int none=0x7f0c000c;
        public static final int hybrid=0x7f0c002a;
        public static final int listview=0x7f0c0103;
        public static final int normal=0x7f0c000e;
        public static final int progress=0x7f0c0104;
        public static final int progressBar1=0x7f0c0105;
        public static final int satellite=0x7f0c002b;
        public static final int seekBar=0x7f0c0102;
        public static final int speed_label=0x7f0c0101;
        public static final int terrain=0x7f0c002c;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f080000;
    }
    public static final class layout {
        public static final int activity_mock_location_provider=0x7f03002e;
    }
    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name=0x7f060001;
        public static final int auth_google_play_services_client_google_display_name=0x7f060000;
        public static final int cancel=0x7f06014e;
        public static final int cd_toggle=0x7f0601bd;
        public static final int common_android_wear_notification_needs_update_text=0x7f060004;
        public static final int common_android_wear_update_text=0x7f060011;
        public static final int common_android_wear_update_title=0x7f06000f;
        public static final int common_google_play_services_api_unavailable_text=0x7f06001f;
        public static final int common_google_play_services_enable_button=0x7f06000d;
        public static final int common_google_play_services_enable_text=0x7f06000c;
        public static final int common_google_play_services_enable_title=0x7f06000b;
        public static final int common_google_play_services_error_notification_requested_by_msg=0x7f060006;
        public static final int common_google_play_services_install_button=0x7f06000a;
        public static final int common_google_play_services_install_text_phone=0x7f060008;
        public static final int common_google_play_services_install_text_tablet=0x7f060009;
        public static final int common_google_play_services_install_title=0x7f060007;
        public static final int common_google_play_services_invalid_account_text=0x7f060017;
        public static final int common_google_play_services_invalid_account_title=0x7f060016;
        public static final int common_google_play_services_needs_enabling_title=0x7f060005;
        public static final int common_google_play_services_network_error_text=0x7f060015;
        public static final int common_google_play_services_network_error_title=0x7f060014;
        public static final int common_google_play_services_notification_needs_update_title=0x7f060003;
        public static final int common_google_play_services_notification_ticker=0x7f060002;
        public static final int common_google_play_services_sign_in_failed_text=0x7f060021;
        public static final int common_google_play_services_sign_in_failed_title=0x7f060020;
        public static final int common_google_play_services_unknown_issue=0x7f060018;
        public static final int common_google_play_services_unsupported_text=0x7f06001a;
        public static final int common_google_play_services_unsupported_title=0x7f060019;
        public static final int common_google_play_services_update_button=0x7f06001b;
        public static final int common_google_play_services_update_text=0x7f060010;
        public static final int common_google_play_services_update_title=0x7f06000e;
        public static final int common_google_play_services_updating_text=0x7f060013;
        public static final int common_google_play_services_updating_title=0x7f060012;
        public static final int common_open_on_phone=0x7f06001e;
        public static final int common_signin_button_text=0x7f06001c;
        public static final int common_signin_button_text_long=0x7f06001d;
        public static final int community_base_url=0x7f0601b6;
        public static final int dialog_enable_network=0x7f060151;
        public static final int location_message_activation=0x7f06014f;
        public static final int location_mock=0x7f0601bc;
        public static final int location_service_needed=0x7f06014b;
        public static final int mock_destination_address=0x7f0601ba;
        public static final int mock_not_allowed_in_settings=0x7f0601bb;
        public static final int no_gps_feature=0x7f060157;
        public static final int quit=0x7f06014c;
        public static final int reading_mock_please_wait=0x7f0601b8;
        public static final int settings=0x7f06014d;
        public static final int useMockLocationProvider=0x7f0601b7;
        public static final int waiting_activation=0x7f0601b9;
    }
    public static final class styleable {
        /** Attributes that can be used with a LoadingImageView.
           @see #LoadingImageView_circleCrop
           @see #LoadingImageView_imageAspectRatio
           @see #LoadingImageView_imageAspectRatioAdjust
         */
        public static final int[] LoadingImageView = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        /**
          <p>This symbol is the offset where the {@link com.garvetor.android.roamingcore.R.attr#circleCrop}
          attribute's value can be found in the {@link #LoadingImageView} array.

          @attr name com.garvetor.android.roamingcore:circleCrop
        */
        public static final int LoadingImageView_circleCrop = 2;
        /**
          <p>This symbol is the offset where the {@link com.garvetor.android.roamingcore.R.attr#imageAspectRatio}
          attribute's value can be found in the {@link #LoadingImageView} array.

          @attr name com.garvetor.android.roamingcore:imageAspectRatio
        */
        public static final int LoadingImageView_imageAspectRatio = 1;
        /**
          <p>This symbol is the offset where the {@link com.garvetor.android.roamingcore.R.attr#imageAspectRatioAdjust}
          attribute's value can be found in the {@link #LoadingImageView} array.

          @attr name com.garvetor.android.roamingcore:imageAspectRatioAdjust
        */
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        /** Attributes that can be used with a MapAttrs.
           @see #MapAttrs_cameraBearing
           @see #MapAttrs_cameraTargetLat
           @see #MapAttrs_cameraTargetLng
           @see #MapAttrs_cameraTilt
           @see #MapAttrs_cameraZoom
           @see #MapAttrs_liteMode
           @see #MapAttrs_mapType
           @see #MapAttrs_uiCompass
           @see #MapAttrs_uiMapToolbar
           @see #MapAttrs_uiRotateGestures
           @see #MapAttrs_uiScrollGestures
           @see #MapAttrs_uiTiltGestures
           @see #MapAttrs_uiZoomControls
           @see #MapAttrs_uiZoomGestures
           @see #MapAttrs_useViewLifecycle
           @see #MapAttrs_zOrderOnTop
         */
        public static final int[] MapAttrs = {
            0x7f0100f6, 0x7f0100f7, 0x7f0100f8, 0x7f0100f9,
            0x7f0100fa, 0x7f0100fb, 0x7f0100fc, 0x7f0100fd,
            0x7f0100fe, 0x7f0100ff, 0x7f010100, 0x7f010101,
            0x7f010102, 0x7f010103, 0x7f010104, 0x7f010105
        };
        /**
          <p>This symbol is the offset where the {@link com.garvetor.android.roamingcore.R.attr#cameraBearing}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.garvetor.android.roamingcore:cameraBearing
        */
        public static final int MapAttrs_cameraBearing = 1;
        /**
          <p>This symbol is the offset where the {@link com.garvetor.android.roamingcore.R.attr#cameraTargetLat}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.garvetor.android.roamingcore:cameraTargetLat
        */
        public static final int MapAttrs_cameraTargetLat = 2;
        /**
          <p>This symbol is the offset where the {@link com.garvetor.android.roamingcore.R.attr#cameraTargetLng}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.garvetor.android.roamingcore:cameraTargetLng
        */
        public static final int MapAttrs_cameraTargetLng = 3;
        /**
          <p>This symbol is the offset where the {@link com.garvetor.android.roamingcore.R.attr#cameraTilt}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.garvetor.android.roamingcore:cameraTilt
        */
        public static final int MapAttrs_cameraTilt = 4;
        /**
          <p>This symbol is the offset where the {@link com.garvetor.android.roamingcore.R.attr#cameraZoom}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.garvetor.android.roamingcore:cameraZoom
        */
        public static final int MapAttrs_cameraZoom = 5;
        /**
          <p>This symbol is the offset where the {@link com.garvetor.android.roamingcore.R.attr#liteMode}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.garvetor.android.roamingcore:liteMode
        */
        public static final int MapAttrs_liteMode = 6;
        /**
          <p>This symbol is the offset where the {@link com.garvetor.android.roamingcore.R.attr#mapType}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.garvetor.android.roamingcore:mapType
        */
        public static final int MapAttrs_mapType = 0;
        /**
          <p>This symbol is the offset where the {@link com.garvetor.android.roamingcore.R.attr#uiCompass}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.garvetor.android.roamingcore:uiCompass
        */
        public static final int MapAttrs_uiCompass = 7;
        /**
          <p>This symbol is the offset where the {@link com.garvetor.android.roamingcore.R.attr#uiMapToolbar}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.garvetor.android.roamingcore:uiMapToolbar
        */
        public static final int MapAttrs_uiMapToolbar = 15;
        /**
          <p>This symbol is the offset where the {@link com.garvetor.android.roamingcore.R.attr#uiRotateGestures}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.garvetor.android.roamingcore:uiRotateGestures
        */
        public static final int MapAttrs_uiRotateGestures = 8;
        /**
          <p>This symbol is the offset where the {@link com.garvetor.android.roamingcore.R.attr#uiScrollGestures}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.garvetor.android.roamingcore:uiScrollGestures
        */
        public static final int MapAttrs_uiScrollGestures = 9;
        /**
          <p>This symbol is the offset where the {@link com.garvetor.android.roamingcore.R.attr#uiTiltGestures}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.garvetor.android.roamingcore:uiTiltGestures
        */
        public static final int MapAttrs_uiTiltGestures = 10;
        /**
          <p>This symbol is the offset where the {@link com.garvetor.android.roamingcore.R.attr#uiZoomControls}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.garvetor.android.roamingcore:uiZoomControls
        */
        public static final int MapAttrs_uiZoomControls = 11;
        /**
          <p>This symbol is the offset where the {@link com.garvetor.android.roamingcore.R.attr#uiZoomGestures}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.garvetor.android.roamingcore:uiZoomGestures
        */
        public static final int MapAttrs_uiZoomGestures = 12;
        /**
          <p>This symbol is the offset where the {@link com.garvetor.android.roamingcore.R.attr#useViewLifecycle}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.garvetor.android.roamingcore:useViewLifecycle
        */
        public static final int MapAttrs_useViewLifecycle = 13;
        /**
          <p>This symbol is the offset where the {@link com.garvetor.android.roamingcore.R.attr#zOrderOnTop}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.garvetor.android.roamingcore:zOrderOnTop
        */
        public static final int MapAttrs_zOrderOnTop = 14;
    };
}
