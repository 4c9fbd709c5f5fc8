package platform.social;

public final class R {
    public static final class attr {
        public static final int align=0x7f010096;
        public static final int first_drawable=0x7f0101af;
        public static final int layoutManager=0x7f010227;
        public static final int resourceId=0x7f0101ae;
        public static final int reverseLayout=0x7f010229;
        public static final int spanCount=0x7f010228;
        public static final int stackFromEnd=0x7f01022a;
    }
    public static final class color {
        public static final int black20=0x7f0e005a;
        public static final int common_bg=0x7f0e01bc;
        public static final int deepness_divide=0x7f0e024d;
        public static final int share_icon_bg=0x7f0e0511;
        public static final int share_roll_content_color=0x7f0e0512;
        public static final int share_roll_important_color=0x7f0e0513;
        public static final int share_roll_title_color=0x7f0e0514;
        public static final int share_text_color=0x7f0e0515;
        public static final int skin_333333=0x7f0e0596;
        public static final int skin_63A965=0x7f0e05bb;
        public static final int skin_A5A2A2=0x7f0e0605;
        public static final int skin_EA4149=0x7f0e0646;
        public static final int skin_ff3c5e=0x7f0e0708;
        public static final int skin_F4F6F7=0x7f0e064c;
        public static final int skin_common_bg_color=0x7f0e0684;
        public static final int skin_common_green=0x7f0e0691;
        public static final int skin_common_grey=0x7f0e0693;
        public static final int skin_common_line=0x7f0e0698;
        public static final int skin_common_red=0x7f0e06a8;
        public static final int skin_quo_name_color=0x7f0e07c4;
        public static final int skin_quo_stock_desc=0x7f0e07d2;
        public static final int skin_quo_stock_top=0x7f0e07d4;
        public static final int skin_quo_sub_font=0x7f0e07d6;
        public static final int skin_share_top_bg=0x7f0e082b;
        public static final int transparent=0x7f0e0a1f;
    }
    public static final class animator {
        public static final int activity_fade_in=0x7f050000;
        public static final int activity_fade_out=0x7f050001;
        public static final int activity_zoom_in=0x7f050002;
        public static final int activity_zoom_out=0x7f050003;
        public static final int anim_no=0x7f050004;
        public static final int push_bottom_in=0x7f050007;
        public static final int push_bottom_out=0x7f050008;
    }
    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f09013f;
        public static final int item_touch_helper_swipe_escape_max_velocity=0x7f090140;
        public static final int item_touch_helper_swipe_escape_velocity=0x7f090141;
    }
    public static final class drawable {
        public static final int about_us_logo=0x7f020054;
        public static final int author_clumn_introduce1=0x7f0200b5;
        public static final int bg_bankuai_share=0x7f0200c4;
        public static final int icon_logo_name=0x7f020344;
        public static final int icon_save_pic_new=0x7f02035b;
        public static final int icon_share_bottom_2=0x7f02035c;
        public static final int icon_share_ciclre_new=0x7f02035d;
        public static final int icon_share_copy_new=0x7f02035e;
        public static final int icon_share_interact=0x7f02035f;
        public static final int icon_share_qq_new=0x7f020360;
        public static final int icon_share_qzone=0x7f020361;
        public static final int icon_share_shot_bottom=0x7f020362;
        public static final int icon_share_sina_new=0x7f020363;
        public static final int icon_share_system_new=0x7f020364;
        public static final int icon_share_tele=0x7f020365;
        public static final int icon_share_top=0x7f020366;
        public static final int icon_share_weixin_new=0x7f020367;
        public static final int loading_icon=0x7f0203ab;
        public static final int picturesharing_title=0x7f020460;
        public static final int quo_detail_item_master_tag=0x7f020482;
        public static final int quo_sticky_sort_default=0x7f020492;
        public static final int shape_list_tele=0x7f020575;
        public static final int shape_share_content_bg=0x7f0205a9;
        public static final int shape_tele_line=0x7f0205b3;
        public static final int shape_topic_word_share_bg=0x7f0205cb;
        public static final int share_default_icon=0x7f0205da;
        public static final int share_shadow=0x7f0205db;
        public static final int share_shadow_bg=0x7f0205dc;
        public static final int share_tele_ad_bg=0x7f0205dd;
        public static final int social_share_background_white=0x7f0205eb;
        public static final int tele_share_erweima=0x7f020647;
        public static final int top_name_tag_icon=0x7f02065b;
    }
    public static final class id {
        public static final int center=0x7f0f0073;
        public static final int erweima=0x7f0f07e1;
        public static final int flow_layout=0x7f0f07db;
        public static final int flow_layout_telegraph_title=0x7f0f07ee;
        public static final int imaget_share=0x7f0f074b;
        public static final int interact_erweima=0x7f0f07eb;
        public static final int item_touch_helper_previous_elevation=0x7f0f002a;
        public static final int iv_interact_bottom=0x7f0f07ec;
        public static final int iv_show_pic=0x7f0f027f;
        public static final int layout_root_share=0x7f0f074a;
        public static final int left=0x7f0f0052;
        public static final int ll_bottom=0x7f0f0280;
        public static final int ll_line1=0x7f0f0281;
        public static final int ll_line2=0x7f0f0286;
        public static final int quo_stock_item_desc=0x7f0f08cf;
        public static final int quo_stock_item_line=0x7f0f08d0;
        public static final int right=0x7f0f0053;
        public static final int rl_context=0x7f0f027e;
        public static final int rl_interact_content=0x7f0f07e3;
        public static final int rl_interact_text=0x7f0f07e5;
        public static final int rl_tele_content=0x7f0f07d7;
        public static final int siv_ad=0x7f0f07ed;
        public static final int siv_interact=0x7f0f07e4;
        public static final int siv_tele=0x7f0f07d8;
        public static final int social_share_cancel=0x7f0f028a;
        public static final int social_share_ciclre=0x7f0f0283;
        public static final int social_share_copy=0x7f0f0288;
        public static final int social_share_qq=0x7f0f0284;
        public static final int social_share_save=0x7f0f0287;
        public static final int social_share_sina=0x7f0f0285;
        public static final int social_share_system=0x7f0f0289;
        public static final int social_share_weixin=0x7f0f0282;
        public static final int squo_stock_item_view=0x7f0f0989;
        public static final int stock_layout=0x7f0f062b;
        public static final int stock_layout_telegraph_title=0x7f0f07f0;
        public static final int stock_left=0x7f0f07df;
        public static final int stock_left_telegraph_title=0x7f0f07f1;
        public static final int stock_right=0x7f0f07e0;
        public static final int stock_right_telegraph_title=0x7f0f07f2;
        public static final int sv=0x7f0f07d6;
        public static final int tele_bottom=0x7f0f07e2;
        public static final int tele_content=0x7f0f07da;
        public static final int telegraph_body_image=0x7f0f07de;
        public static final int telegraph_body_image_telegraph_title=0x7f0f07ef;
        public static final int tv_ask=0x7f0f07e6;
        public static final int tv_flexboxt_share=0x7f0f074c;
        public static final int tv_interact_time=0x7f0f07ea;
        public static final int tv_question=0x7f0f06a2;
        public static final int tv_reply=0x7f0f07e7;
        public static final int tv_reply_contanst=0x7f0f07e8;
        public static final int tv_reply_content=0x7f0f07e9;
        public static final int tv_tele_content=0x7f0f07dd;
        public static final int tv_tele_time=0x7f0f07d9;
        public static final int tv_tele_title=0x7f0f07dc;
        public static final int tv_title=0x7f0f0147;
        public static final int web_click=0x7f0f028b;
        public static final int webview=0x7f0f004f;
        public static final int widget_quo_master_counts=0x7f0f0a7f;
        public static final int widget_quo_stock_marketValue=0x7f0f0a80;
        public static final int widget_quo_stock_name=0x7f0f0a7c;
        public static final int widget_quo_stock_price=0x7f0f0a7d;
        public static final int widget_quo_stock_radio=0x7f0f0a7e;
    }
    public static final class layout {
        public static final int activity_share=0x7f03005a;
        public static final int activity_share_pic=0x7f03005b;
        public static final int item_topic_words_share=0x7f0301ad;
        public static final int layout_to_pic_share=0x7f0301d6;
        public static final int layout_to_pic_share_interact=0x7f0301d7;
        public static final int layout_to_pic_tele_ad=0x7f0301d8;
        public static final int squo_stock_list_item=0x7f030258;
        public static final int widget_quo_detail_list_item=0x7f0302bd;
    }
    public static final class string {
        public static final int app_name=0x7f0800fe;
        public static final int stock_name_chg=0x7f080394;
        public static final int stock_name_chg_up=0x7f080395;
        public static final int stock_no_data=0x7f080396;
    }
    public static final class style {
        public static final int AnimBottom=0x7f0a009e;
        public static final int BaseDialog=0x7f0a00df;
        public static final int CustomAlertDialogStyle=0x7f0a00e5;
        public static final int MyTransparent=0x7f0a00f2;
        public static final int ShareActivityStyle=0x7f0a00fa;
        public static final int Translucent_NoTitle=0x7f0a019a;
        public static final int quotation_sticky_image_style=0x7f0a020d;
        public static final int quotation_sticky_linear_style=0x7f0a020e;
        public static final int quotation_sticky_text_style=0x7f0a020f;
    }
    public static final class styleable {
        public static final int[] AlignTextView={
            0x7f010096
        };
        public static final int AlignTextView_align=0;
        public static final int[] ImageSpannableTextView={
            0x7f0101ae, 0x7f0101af
        };
        public static final int ImageSpannableTextView_first_drawable=1;
        public static final int ImageSpannableTextView_resourceId=0;
        public static final int[] RecyclerView={
            0x010100c4, 0x010100f1, 0x7f010227, 0x7f010228,
            0x7f010229, 0x7f01022a, 0x7f01022b, 0x7f01022c,
            0x7f01022d, 0x7f01022e, 0x7f01022f
        };
        public static final int RecyclerView_android_descendantFocusability=1;
        public static final int RecyclerView_android_orientation=0;
        public static final int RecyclerView_layoutManager=2;
        public static final int RecyclerView_reverseLayout=4;
        public static final int RecyclerView_spanCount=3;
        public static final int RecyclerView_stackFromEnd=5;
    };
}
