package com.jalnelix.android.wdb.calsanix;

public final class R {

    public static final class anim {
        public static final int wdb_person_homepage_menu_popup_enter = 0x6b010000;
        public static final int wdb_person_homepage_menu_popup_exit = 0x6b010001;
    }

    public static final class attr {
        public static final int wdb_person_homepage_maxImgSize = 0x6b020000;
        public static final int wdb_person_homepage_showTag = 0x6b020001;
        public static final int wdb_person_homepage_singleImageSize = 0x6b020002;
        public static final int wdb_person_homepage_spaceSize = 0x6b020003;
    }

    public static final class color {
        public static final int wdb_person_homepage_666 = 0x6b030000;
        public static final int wdb_person_homepage_background01 = 0x6b030001;
        public static final int wdb_person_homepage_favour_color_selector_content = 0x6b030002;
        public static final int wdb_person_homepage_favour_color_selector_stroke = 0x6b030003;
        public static final int wdb_person_homepage_gray00 = 0x6b030004;
        public static final int wdb_person_homepage_gray01 = 0x6b030005;
        public static final int wdb_person_homepage_group_card_text = 0x6b030006;
        public static final int wdb_person_homepage_placeholder_color = 0x6b030007;
        public static final int wdb_person_homepage_red00 = 0x6b030008;
        public static final int wdb_person_homepage_red01 = 0x6b030009;
        public static final int wdb_person_homepage_text_red_selector = 0x6b03000a;
    }

    public static final class drawable {
        public static final int wdb_person_homepage_bg_circle_shop_talent = 0x6b040000;
        public static final int wdb_person_homepage_bg_sc_add = 0x6b040001;
        public static final int wdb_person_homepage_btn_back = 0x6b040002;
        public static final int wdb_person_homepage_btn_red = 0x6b040003;
        public static final int wdb_person_homepage_buyer_experience_shadow_bg = 0x6b040004;
        public static final int wdb_person_homepage_buyer_privacy = 0x6b040005;
        public static final int wdb_person_homepage_des_edit_ic = 0x6b040006;
        public static final int wdb_person_homepage_empty = 0x6b040007;
        public static final int wdb_person_homepage_favour_layout_bg = 0x6b040008;
        public static final int wdb_person_homepage_flexbox_divider = 0x6b040009;
        public static final int wdb_person_homepage_follow_grey = 0x6b04000a;
        public static final int wdb_person_homepage_follow_red = 0x6b04000b;
        public static final int wdb_person_homepage_follow_white = 0x6b04000c;
        public static final int wdb_person_homepage_head_bg = 0x6b04000d;
        public static final int wdb_person_homepage_ic_emtpy = 0x6b04000e;
        public static final int wdb_person_homepage_icon_arrow_right = 0x6b04000f;
        public static final int wdb_person_homepage_icon_collect = 0x6b040010;
        public static final int wdb_person_homepage_icon_collected = 0x6b040011;
        public static final int wdb_person_homepage_icon_delete_black = 0x6b040012;
        public static final int wdb_person_homepage_icon_edit_black = 0x6b040013;
        public static final int wdb_person_homepage_icon_edit_black_small = 0x6b040014;
        public static final int wdb_person_homepage_icon_gender_female = 0x6b040015;
        public static final int wdb_person_homepage_icon_gender_man = 0x6b040016;
        public static final int wdb_person_homepage_icon_more_black_btn = 0x6b040017;
        public static final int wdb_person_homepage_icon_praise = 0x6b040018;
        public static final int wdb_person_homepage_icon_privacy = 0x6b040019;
        public static final int wdb_person_homepage_icon_shop = 0x6b04001a;
        public static final int wdb_person_homepage_icon_talent_star = 0x6b04001b;
        public static final int wdb_person_homepage_icon_unpraise = 0x6b04001c;
        public static final int wdb_person_homepage_icon_vip_black = 0x6b04001d;
        public static final int wdb_person_homepage_icon_vip_common = 0x6b04001e;
        public static final int wdb_person_homepage_icon_vip_gold = 0x6b04001f;
        public static final int wdb_person_homepage_icon_vip_silver = 0x6b040020;
        public static final int wdb_person_homepage_im_black = 0x6b040021;
        public static final int wdb_person_homepage_im_white = 0x6b040022;
        public static final int wdb_person_homepage_indicate_red_bg = 0x6b040023;
        public static final int wdb_person_homepage_indicate_red_selector = 0x6b040024;
        public static final int wdb_person_homepage_pop_window_bg = 0x6b040025;
        public static final int wdb_person_homepage_praise_selector = 0x6b040026;
        public static final int wdb_person_homepage_rec_tag_bg = 0x6b040027;
        public static final int wdb_person_homepage_red_btn_bg = 0x6b040028;
        public static final int wdb_person_homepage_red_dot = 0x6b040029;
        public static final int wdb_person_homepage_red_shape_bg = 0x6b04002a;
        public static final int wdb_person_homepage_selector_collect = 0x6b04002b;
        public static final int wdb_person_homepage_shadow_circle = 0x6b04002c;
        public static final int wdb_person_homepage_shadow_for_rec_user = 0x6b04002d;
        public static final int wdb_person_homepage_shadow_for_red_btn = 0x6b04002e;
        public static final int wdb_person_homepage_shop_icon_blue = 0x6b04002f;
        public static final int wdb_person_homepage_shop_icon_cap = 0x6b040030;
        public static final int wdb_person_homepage_shop_icon_crown = 0x6b040031;
        public static final int wdb_person_homepage_shop_icon_red = 0x6b040032;
        public static final int wdb_person_homepage_zan_bg = 0x6b040033;
    }

    public static final class id {
        public static final int adapter = 0x6b050000;
        public static final int btn_back = 0x6b050001;
        public static final int btn_collect = 0x6b050002;
        public static final int btn_ok = 0x6b050003;
        public static final int btn_write = 0x6b050004;
        public static final int btn_write_buytip = 0x6b050005;
        public static final int btn_write_note = 0x6b050006;
        public static final int container = 0x6b050007;
        public static final int container_person_homepage_fragment_content = 0x6b050008;
        public static final int empty_content = 0x6b050009;
        public static final int fans_layout = 0x6b05000a;
        public static final int guideline = 0x6b05000b;
        public static final int head_indicate = 0x6b05000c;
        public static final int image = 0x6b05000d;
        public static final int img_arrow = 0x6b05000e;
        public static final int img_creator_photo = 0x6b05000f;
        public static final int img_privacy = 0x6b050010;
        public static final int index_1 = 0x6b050011;
        public static final int index_2 = 0x6b050012;
        public static final int index_3 = 0x6b050013;
        public static final int indicator_container = 0x6b050014;
        public static final int iv_back_user_favour = 0x6b050015;
        public static final int iv_back_user_shop_logo = 0x6b050016;
        public static final int iv_buyer_experience_item_main = 0x6b050017;
        public static final int iv_buyer_experience_item_person_head = 0x6b050018;
        public static final int iv_buyer_experience_item_privacy_or_praise = 0x6b050019;
        public static final int iv_goto_person_setting_page = 0x6b05001a;
        public static final int iv_goto_person_setting_page_notice = 0x6b05001b;
        public static final int iv_im = 0x6b05001c;
        public static final int iv_more = 0x6b05001d;
        public static final int iv_person_profile_head_gender = 0x6b05001e;
        public static final int layout_back_user_favour = 0x6b05001f;
        public static final int layout_back_user_shop = 0x6b050020;
        public static final int layout_buyer_experience_item_content = 0x6b050021;
        public static final int layout_buyer_experience_item_privacy_or_praise = 0x6b050022;
        public static final int layout_creator = 0x6b050023;
        public static final int layout_daren_tag = 0x6b050024;
        public static final int layout_goto_person_setting_page = 0x6b050025;
        public static final int layout_head_photo = 0x6b050026;
        public static final int load_progress = 0x6b050027;
        public static final int loading = 0x6b050028;
        public static final int loading_view = 0x6b050029;
        public static final int loadinglayout = 0x6b05002a;
        public static final int loadingparent = 0x6b05002b;
        public static final int menu_iv = 0x6b05002c;
        public static final int menu_tv = 0x6b05002d;
        public static final int my_homepage_head = 0x6b05002e;
        public static final int new_shop_notice = 0x6b05002f;
        public static final int nine_iv_back_user = 0x6b050030;
        public static final int noitem_tv = 0x6b050031;
        public static final int normal = 0x6b050032;
        public static final int pager_strip = 0x6b050033;
        public static final int person_head_divider = 0x6b050034;
        public static final int person_homepage_fragment_loading_view_top = 0x6b050035;
        public static final int ptr_recycler_view = 0x6b050036;
        public static final int recycler_view = 0x6b050037;
        public static final int rv_back_user_saying_list = 0x6b050038;
        public static final int rv_buyer_experience = 0x6b050039;
        public static final int scroll_view = 0x6b05003a;
        public static final int scrollableLayout = 0x6b05003b;
        public static final int shop_img1 = 0x6b05003c;
        public static final int shop_img2 = 0x6b05003d;
        public static final int shop_img3 = 0x6b05003e;
        public static final int shop_img4 = 0x6b05003f;
        public static final int shop_items = 0x6b050040;
        public static final int shop_name1 = 0x6b050041;
        public static final int shop_name2 = 0x6b050042;
        public static final int shop_name3 = 0x6b050043;
        public static final int shop_name4 = 0x6b050044;
        public static final int shopnews = 0x6b050045;
        public static final int status = 0x6b050046;
        public static final int subitem1 = 0x6b050047;
        public static final int subitem2 = 0x6b050048;
        public static final int subitem3 = 0x6b050049;
        public static final int subitem4 = 0x6b05004a;
        public static final int text = 0x6b05004b;
        public static final int text_title = 0x6b05004c;
        public static final int title_container = 0x6b05004d;
        public static final int title_divider = 0x6b05004e;
        public static final int titlebar = 0x6b05004f;
        public static final int titleparent = 0x6b050050;
        public static final int tv_back_user_content = 0x6b050051;
        public static final int tv_back_user_content_more = 0x6b050052;
        public static final int tv_back_user_date = 0x6b050053;
        public static final int tv_back_user_favour = 0x6b050054;
        public static final int tv_back_user_shop_name = 0x6b050055;
        public static final int tv_buyer_experience_item_desc = 0x6b050056;
        public static final int tv_buyer_experience_item_person_name = 0x6b050057;
        public static final int tv_buyer_experience_item_title = 0x6b050058;
        public static final int tv_buyer_experience_praise_count = 0x6b050059;
        public static final int tv_category_name = 0x6b05005a;
        public static final int tv_creator_name = 0x6b05005b;
        public static final int tv_person_homepage_fragment_noitem = 0x6b05005c;
        public static final int tv_person_intro = 0x6b05005d;
        public static final int tv_person_name_mark = 0x6b05005e;
        public static final int tv_shop_num = 0x6b05005f;
        public static final int tv_span = 0x6b050060;
        public static final int tv_zan = 0x6b050061;
        public static final int tx_title = 0x6b050062;
        public static final int txt_des = 0x6b050063;
        public static final int txt_fans = 0x6b050064;
        public static final int txt_fans_num = 0x6b050065;
        public static final int txt_follow = 0x6b050066;
        public static final int txt_name = 0x6b050067;
        public static final int txt_relation = 0x6b050068;
        public static final int txt_zan = 0x6b050069;
        public static final int view_div_left = 0x6b05006a;
        public static final int view_div_right = 0x6b05006b;
        public static final int view_dot_fans = 0x6b05006c;
        public static final int view_dot_follow = 0x6b05006d;
        public static final int view_dot_zan = 0x6b05006e;
        public static final int viewpager = 0x6b05006f;
        public static final int wdb_indicator_layout = 0x6b050070;
        public static final int wdiv_person_profile_head_logo = 0x6b050071;
        public static final int wdiv_shop_logo = 0x6b050072;
    }

    public static final class layout {
        public static final int wdb_person_homepage_activity = 0x6b060000;
        public static final int wdb_person_homepage_activity_fans_feed = 0x6b060001;
        public static final int wdb_person_homepage_autoloading_view = 0x6b060002;
        public static final int wdb_person_homepage_back_user_fragment = 0x6b060003;
        public static final int wdb_person_homepage_back_user_item = 0x6b060004;
        public static final int wdb_person_homepage_backuser_empty_head_view = 0x6b060005;
        public static final int wdb_person_homepage_base_tab_fragment = 0x6b060006;
        public static final int wdb_person_homepage_buyer_experience_empty_head_view = 0x6b060007;
        public static final int wdb_person_homepage_buyer_experience_fragment = 0x6b060008;
        public static final int wdb_person_homepage_buyer_experience_item = 0x6b060009;
        public static final int wdb_person_homepage_collect_shop_item = 0x6b06000a;
        public static final int wdb_person_homepage_collect_shops_fragment = 0x6b06000b;
        public static final int wdb_person_homepage_dialog_zan = 0x6b06000c;
        public static final int wdb_person_homepage_fans_card = 0x6b06000d;
        public static final int wdb_person_homepage_follow_header_view = 0x6b06000e;
        public static final int wdb_person_homepage_head_view = 0x6b06000f;
        public static final int wdb_person_homepage_like_empty_head_view = 0x6b060010;
        public static final int wdb_person_homepage_liked_collect_fragment = 0x6b060011;
        public static final int wdb_person_homepage_liked_collect_fragments = 0x6b060012;
        public static final int wdb_person_homepage_menu_item = 0x6b060013;
        public static final int wdb_person_homepage_mine_loading = 0x6b060014;
        public static final int wdb_person_homepage_pager_navigator_layout = 0x6b060015;
        public static final int wdb_person_homepage_rec_users_section = 0x6b060016;
        public static final int wdb_person_homepage_recuser_view = 0x6b060017;
        public static final int wdb_person_homepage_shopgroup_empty_head_view = 0x6b060018;
    }

    public static final class string {
        public static final int wdb_person_homepage_app_name = 0x6b070000;
        public static final int wdb_person_homepage_cancel = 0x6b070001;
        public static final int wdb_person_homepage_ok = 0x6b070002;
    }

    public static final class style {
        public static final int wdb_person_homepage_DialogStyle = 0x6b080000;
        public static final int wdb_person_homepage_Indicate_TextView = 0x6b080001;
        public static final int wdb_person_homepage_Menu_Animation = 0x6b080002;
        public static final int wdb_person_homepage_TitleBar = 0x6b080003;
    }

    public static final class styleable {
        public static final int[] wdb_person_homepage_NineImgView = {
                0x6b020000, 0x6b020001, 0x6b020002, 0x6b020003
        };

        public static final int wdb_person_homepage_NineImgView_wdb_person_homepage_maxImgSize = 0;
        public static final int wdb_person_homepage_NineImgView_wdb_person_homepage_showTag = 1;
        public static final int wdb_person_homepage_NineImgView_wdb_person_homepage_singleImageSize = 2;
        public static final int wdb_person_homepage_NineImgView_wdb_person_homepage_spaceSize = 3;
    }
}
