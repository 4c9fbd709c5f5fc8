package com.melrelix.account;

public final class R {
    public static final class drawable {
        public static final int _close=0x7f020000;

        public static final int account_buttenleft=0x7f020055;

        public static final int account_buttenright=0x7f020056;

        public static final int account_topleft=0x7f020057;

        public static final int account_topright=0x7f020058;

        public static final int back=0x7f0200be;

        public static final int back_gray=0x7f0200bf;

        public static final int bg=0x7f0200c3;

        public static final int bg_digital_key=0x7f0200cc;

        public static final int blue=0x7f0207bc;

        public static final int button_color_blue_down=0x7f0207bd;

        public static final int button_color_blue_up=0x7f0207be;

        public static final int button_color_gray_down=0x7f0207bf;

        public static final int button_color_gray_up=0x7f0207c0;

        public static final int button_color_green_down=0x7f0207c1;

        public static final int button_color_green_up=0x7f0207c2;

        public static final int button_color_orange_down=0x7f0207c3;

        public static final int button_color_orange_up=0x7f0207c4;

        public static final int cam=0x7f020105;

        public static final int camera_bycamera_button_press_state=0x7f020106;

        public static final int camera_byphoto_button_press_state=0x7f020107;

        public static final int camera_frame_fm=0x7f020109;

        public static final int camera_frame_zm=0x7f02010a;

        public static final int camera_main_bg=0x7f02010b;

        public static final int changecamer=0x7f020114;

        public static final int chat_bg=0x7f02011d;

        public static final int d_update_icon=0x7f020168;

        public static final int ic_launcher=0x7f02030b;

        public static final int ic_logo=0x7f02030e;

        public static final int icon=0x7f020321;

        public static final int icon03=0x7f020322;

        public static final int launcher=0x7f020399;

        public static final int line=0x7f02039f;

        public static final int mp_warning_32x32_n=0x7f02040c;

        public static final int nav_dh38x16=0x7f020418;

        public static final int news_content_share=0x7f02041b;

        public static final int phone=0x7f02044b;

        public static final int photo_cancel=0x7f02044c;

        public static final int photo_cancel_red=0x7f02044d;

        public static final int photo_flashlight_off=0x7f02044e;

        public static final int photo_flashlight_off_red=0x7f02044f;

        public static final int photo_flashlight_on=0x7f020450;

        public static final int photo_flashlight_on_red=0x7f020451;

        public static final int photo_ok=0x7f020459;

        public static final int photo_ok_red=0x7f02045a;

        public static final int photo_prompt_fm=0x7f02045b;

        public static final int photo_prompt_zm=0x7f02045c;

        public static final int shape_key_bg=0x7f020570;

        public static final int shape_key_bg_pressed=0x7f020571;

        public static final int sym_keyboard_delete=0x7f02061b;

        public static final int sym_keyboard_done=0x7f02061c;

        public static final int sym_keyboard_return=0x7f02061d;

        public static final int sym_keyboard_search=0x7f02061e;

        public static final int sym_keyboard_shift=0x7f02061f;

        public static final int sym_keyboard_space=0x7f020620;

        public static final int take_photo=0x7f020628;

        public static final int take_photo_draw=0x7f020629;

        public static final int take_photo_land_draw=0x7f02062a;

        public static final int take_photo_red=0x7f02062b;

        public static final int takephoto=0x7f02062c;

        public static final int takephoto_land=0x7f02062e;

        public static final int takephoto_land_press=0x7f02062f;

        public static final int takephoto_press=0x7f020630;

        public static final int upload_bg=0x7f020674;

        public static final int upload_close=0x7f020675;

        public static final int upload_close_red=0x7f020676;

        public static final int video_apply=0x7f020695;

        public static final int video_bg=0x7f020698;

        public static final int video_cancel=0x7f02069a;

        public static final int video_reloadcode_button_press_state=0x7f0206b6;

        public static final int video_start_button_press_state=0x7f0206be;

    }
    public static final class id {

        public static final int CertificateDetails=0x7f0f0000;

        public static final int Footer=0x7f0f0001;

        public static final int Header=0x7f0f0002;

        public static final int Line1=0x7f0f0003;

        public static final int Line2=0x7f0f0004;

        public static final int ROW1=0x7f0f0005;

        public static final int ROW2=0x7f0f0006;

        public static final int ServerName=0x7f0f0007;

        public static final int TrustQuestion=0x7f0f0008;

        public static final int WarningImage=0x7f0f0009;

        public static final int action_settings=0x7f0f0c99;

        public static final int border_b=0x7f0f0886;

        public static final int border_l=0x7f0f0883;

        public static final int border_r=0x7f0f0884;

        public static final int border_t=0x7f0f0885;

        public static final int btn_apply_video=0x7f0f0154;

        public static final int btn_digital_0=0x7f0f0453;

        public static final int btn_digital_1=0x7f0f0455;

        public static final int btn_digital_2=0x7f0f0456;

        public static final int btn_digital_3=0x7f0f0457;

        public static final int btn_digital_4=0x7f0f0458;

        public static final int btn_digital_5=0x7f0f0459;

        public static final int btn_digital_6=0x7f0f045a;

        public static final int btn_digital_7=0x7f0f045c;

        public static final int btn_digital_8=0x7f0f045d;

        public static final int btn_digital_9=0x7f0f045e;

        public static final int btn_flashlight=0x7f0f0888;

        public static final int btn_get_photo=0x7f0f05ab;

        public static final int btn_leave=0x7f0f05c4;

        public static final int btn_photo_cancel=0x7f0f05ad;

        public static final int btn_photo_ok=0x7f0f05ac;

        public static final int btn_photo_reopen=0x7f0f088a;

        public static final int button_back=0x7f0f0156;

        public static final int button_cancel=0x7f0f0010;

        public static final int button_ok=0x7f0f0011;

        public static final int camare_btns=0x7f0f0880;

        public static final int camare_btns_get=0x7f0f0887;

        public static final int camare_btns_ok=0x7f0f0889;

        public static final int camera_frame=0x7f0f0882;

        public static final int content=0x7f0f042d;

        public static final int d_btn_left=0x7f0f09a9;

        public static final int d_btn_right=0x7f0f09aa;

        public static final int d_image_icon=0x7f0f09a4;

        public static final int d_txt_content=0x7f0f09a8;

        public static final int d_txt_newversion=0x7f0f09a6;

        public static final int d_txt_newversion_size=0x7f0f09a7;

        public static final int d_txt_title=0x7f0f09a5;

        public static final int divider_line=0x7f0f06b5;

        public static final int empty=0x7f0f0014;

        public static final int et_text=0x7f0f0987;

        public static final int file_save_button=0x7f0f0018;

        public static final int file_save_label=0x7f0f0019;

        public static final int file_save_name=0x7f0f001a;

        public static final int file_save_panel=0x7f0f001b;

        public static final int filecheck=0x7f0f001c;

        public static final int filename=0x7f0f001d;

        public static final int filepath=0x7f0f001e;

        public static final int ibtn_digital_del=0x7f0f0452;

        public static final int ibtn_digital_done=0x7f0f0454;

        public static final int image_delete=0x7f0f05b5;

        public static final int image_line1=0x7f0f05b6;

        public static final int image_line2=0x7f0f05b8;

        public static final int image_photo=0x7f0f05b7;

        public static final int image_ys=0x7f0f05b3;

        public static final int image_yx=0x7f0f05b4;

        public static final int image_zs=0x7f0f05b1;

        public static final int image_zx=0x7f0f05b2;

        public static final int img=0x7f0f05af;

        public static final int iv_local_chat_bg=0x7f0f09c5;

        public static final int iv_remote_chat_bg=0x7f0f09c4;

        public static final int kv_keyboard=0x7f0f0988;

        public static final int list=0x7f0f002d;

        public static final int ll_line1=0x7f0f0281;

        public static final int ll_line2=0x7f0f0286;

        public static final int ll_line3=0x7f0f045b;

        public static final int ll_queue_hint=0x7f0f0152;

        public static final int ll_witnessing_hint=0x7f0f0150;

        public static final int photo_view=0x7f0f03ed;

        public static final int pv_view=0x7f0f05a6;

        public static final int rela_layers=0x7f0f0881;

        public static final int sv_local=0x7f0f05c3;

        public static final int sv_remote=0x7f0f05bb;

        public static final int tv=0x7f0f0155;

        public static final int tv_count=0x7f0f0153;

        public static final int tv_text_msg=0x7f0f05c2;

        public static final int tv_title=0x7f0f0147;

        public static final int tv_upload=0x7f0f05b9;

        public static final int tv_witnessing_hint=0x7f0f0151;

        public static final int update_progress=0x7f0f0849;

        public static final int webView=0x7f0f0603;

    }
    public static final class layout {

        public static final int activity_apply_video=0x7f030022;

        public static final int activity_main=0x7f030043;

        public static final int control_photo_view=0x7f0300ae;

        public static final int digital_key_board=0x7f0300db;

        public static final int expandable_chooser_row=0x7f0300e4;

        public static final int expandable_multiple_chooser_row=0x7f0300e5;

        public static final int home=0x7f030145;

        public static final int main=0x7f0301e1;

        public static final int multiple_file_selection_panel=0x7f0301f3;

        public static final int photograph=0x7f030214;

        public static final int soft_keyboard=0x7f030256;

        public static final int ssl_certificate_warning=0x7f030259;

        public static final int ui_softupdate_progress=0x7f030264;

        public static final int upgrade_dialog_layout=0x7f030265;

        public static final int uploadcard=0x7f030266;

        public static final int video_chat=0x7f03026b;

    }
    public static final class raw {
        public static final int debugger=0x7f070006;
        public static final int debuginfo=0x7f070001;
        public static final int mms_cfg=0x7f070007;
        public static final int rgba8888=0x7f070008;
        public static final int ss_cfg=0x7f070009;
        public static final int ss_sgn=0x7f07000a;
    }
    public static final class string {

        public static final int hello_world=0x7f0801c4;

        public static final int IDA_APP_DEBUGGER_TIMEOUT_INFO=0x7f0800c9;

        public static final int IDA_APP_UNABLE_LISTEN_ERROR=0x7f0800ca;

        public static final int IDA_APP_WAITING_DEBUGGER_TITLE=0x7f0800cb;

        public static final int IDA_APP_WAITING_DEBUGGER_WARNING=0x7f0800cc;

        public static final int IDA_CERTIFICATE_DETAILS=0x7f0800cd;

        public static final int IDA_CURL_INTERFACE_ALLSESS=0x7f0800ce;

        public static final int IDA_CURL_INTERFACE_CERTIFICATE_DETAILS_TITLE=0x7f0800cf;

        public static final int IDA_CURL_INTERFACE_CNAME_MSG=0x7f0800d0;

        public static final int IDA_CURL_INTERFACE_NOSESS=0x7f0800d1;

        public static final int IDA_CURL_INTERFACE_OK=0x7f0800d2;

        public static final int IDA_CURL_INTERFACE_SERVER=0x7f0800d3;

        public static final int IDA_CURL_INTERFACE_THISSESS=0x7f0800d4;

        public static final int IDA_CURL_INTERFACE_TRUSTSER=0x7f0800d5;

        public static final int IDA_CURL_INTERFACE_UNVERSER_2=0x7f0800d6;

        public static final int IDA_CURL_INTERFACE_VIEW_CERT=0x7f0800d7;

        public static final int IDA_CURL_SSL_SECURITY_WARNING=0x7f0800d8;

        public static final int action_settings=0x7f0800ef;

        public static final int app_name=0x7f0800fe;

        public static final int app_version=0x7f0800ff;

        public static final int audio_files=0x7f080107;

        public static final int button_cancel=0x7f08011a;

        public static final int button_continue=0x7f08011b;

        public static final int button_exit=0x7f08011c;

        public static final int button_install=0x7f08011d;

        public static final int button_no=0x7f08011e;

        public static final int button_ok=0x7f08011f;

        public static final int button_yes=0x7f080120;

        public static final int by_camera=0x7f080121;

        public static final int by_photo=0x7f080122;

        public static final int camera_title=0x7f080128;

        public static final int cancel=0x7f080129;

        public static final int confirm=0x7f080157;

        public static final int d_new_version=0x7f08016a;

        public static final int douban=0x7f08017a;

        public static final int email=0x7f08017f;

        public static final int empty_file_list=0x7f080180;

        public static final int evernote=0x7f08018e;

        public static final int facebook=0x7f08019e;

        public static final int file_download=0x7f0801b4;

        public static final int file_save_as=0x7f0801b5;

        public static final int file_upload=0x7f0801b6;

        public static final int finish=0x7f0801b8;

        public static final int flash_browser_plugin=0x7f0801b9;

        public static final int foursquare=0x7f0801bd;

        public static final int google_plus_client_inavailable=0x7f0801c1;

        public static final int googleplus=0x7f0801c2;

        public static final int goon=0x7f0801c3;

        public static final int home_button_exit=0x7f0801cb;

        public static final int home_button_start=0x7f0801cc;

        public static final int home_input_passcode=0x7f0801d0;

        public static final int identities_fm=0x7f0801d4;

        public static final int identities_fm_=0x7f0801d5;

        public static final int identities_zm=0x7f0801d6;

        public static final int identities_zm_=0x7f0801d7;

        public static final int image_files=0x7f0801d9;

        public static final int input_pwd=0x7f0801e2;

        public static final int kaixin=0x7f0801e8;

        public static final int lastest_version_prefix=0x7f0801eb;

        public static final int lastest_version_size_prefix=0x7f0801ec;

        public static final int linkedin=0x7f0801f5;

        public static final int list_friends=0x7f0801f9;

        public static final int lockpattern_error=0x7f080206;

        public static final int lockpattern_recording_incorrect_too_short=0x7f080207;

        public static final int lockscreen_access_pattern_cell_added=0x7f080208;

        public static final int lockscreen_access_pattern_cleared=0x7f080209;

        public static final int lockscreen_access_pattern_detected=0x7f08020a;

        public static final int lockscreen_access_pattern_start=0x7f08020b;

        public static final int multi_share=0x7f080270;

        public static final int navg_input=0x7f080277;

        public static final int navg_success=0x7f080278;

        public static final int navg_validate=0x7f080279;

        public static final int neteasemicroblog=0x7f08027a;

        public static final int portrait_=0x7f0802b2;

        public static final int prompt_step1=0x7f0802b8;

        public static final int prompt_step2=0x7f0802b9;

        public static final int prompt_step3=0x7f0802ba;

        public static final int prompt_step_ready=0x7f0802bb;

        public static final int prompt_title=0x7f0802bc;

        public static final int qq=0x7f0802ce;

        public static final int qq_client_inavailable=0x7f0802cf;

        public static final int qzone=0x7f080302;

        public static final int renren=0x7f080329;

        public static final int reset=0x7f080339;

        public static final int selectFrom=0x7f080347;

        public static final int select_one_plat_at_least=0x7f080349;

        public static final int share=0x7f080365;

        public static final int share_canceled=0x7f080366;

        public static final int share_completed=0x7f080368;

        public static final int share_failed=0x7f08036b;

        public static final int share_to=0x7f08036f;

        public static final int sharing=0x7f080372;

        public static final int shortmessage=0x7f080378;

        public static final int sinaweibo=0x7f08037c;

        public static final int soft_update_title=0x7f080384;

        public static final int sohumicroblog=0x7f080388;

        public static final int take=0x7f0803d0;

        public static final int tencentweibo=0x7f0803d6;

        public static final int text_install_runtime=0x7f0803d9;

        public static final int text_runtime_on_external_storage=0x7f0803de;

        public static final int text_runtime_required=0x7f0803df;

        public static final int title_adobe_air=0x7f0803f0;

        public static final int try_again=0x7f0803fc;

        public static final int twitter=0x7f0803fd;

        public static final int video_certificate_downloadcode=0x7f08041b;

        public static final int video_certificate_prompt=0x7f08041c;

        public static final int video_certificate_setup=0x7f08041d;

        public static final int video_certificate_setup_title=0x7f08041e;

        public static final int video_certified=0x7f08041f;

        public static final int video_files=0x7f080420;

        public static final int video_final=0x7f080421;

        public static final int video_success_description=0x7f080422;

        public static final int video_success_downloadcode=0x7f080423;

        public static final int video_success_gettingcode=0x7f080424;

        public static final int video_success_nothing=0x7f080425;

        public static final int video_success_reloadcode=0x7f080426;

        public static final int video_success_title=0x7f080427;

        public static final int website=0x7f080437;

        public static final int wechat=0x7f080438;

        public static final int wechat_client_inavailable=0x7f080439;

        public static final int wechatmoments=0x7f08043a;

        public static final int weibo_oauth_regiseter=0x7f08043c;

        public static final int weibo_upload_content=0x7f08043d;

        public static final int youdao=0x7f08043f;

    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a000c;

        public static final int AppTheme=0x7f0a00a4;

        public static final int Dialog_Fullscreen=0x7f0a00e6;

        public static final int msg_dialog=0x7f0a0201;

    }
    public static final class color {

        public static final int black=0x7f0e0059;
        public static final int blue=0x7f0e0064;
        public static final int darkblue=0x7f0e0240;
        public static final int global_bankground=0x7f0e02e0;
        public static final int global_dislable_fontcolor=0x7f0e02e1;
        public static final int global_fontcolor=0x7f0e02e2;
        public static final int global_light_fontcolor=0x7f0e02e3;
        public static final int half_transparent=0x7f0e02f2;
        public static final int normal_gray_pressed_white=0x7f0e0ad4;
        public static final int opaque_blue=0x7f0e0421;
        public static final int orange=0x7f0e0422;
        public static final int red=0x7f0e04a2;
        public static final int share_bg=0x7f0e050e;
        public static final int share_bg1=0x7f0e050f;
        public static final int sliding_menu_background=0x7f0e0898;
        public static final int sliding_menu_body_background=0x7f0e0899;
        public static final int sliding_menu_item_down=0x7f0e089a;
        public static final int sliding_menu_item_release=0x7f0e089b;
        public static final int white=0x7f0e0a73;

    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f09001b;
        public static final int activity_vertical_margin=0x7f09005b;
        public static final int candidate_font_height=0x7f090001;
        public static final int candidate_vertical_padding=0x7f090002;
        public static final int d_margin_bottom=0x7f090098;
        public static final int key_height=0x7f090003;
        public static final int textSize=0x7f090184;
    }
    public static final class xml {
        public static final int config=0x7f060001;
        public static final int configuration=0x7f060002;
        public static final int qwerty=0x7f060005;
        public static final int symbols=0x7f060006;
    }
    public static final class styleable {
        public static final int[] LockPatternView = {};
    }
    public static final class menu {
        public static final int main=0x7f100000;
    }
}
