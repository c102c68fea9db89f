package cn.com.zentador.xinhaijiaoyu;

/** ==============================================
 *     This <code>R</code> class is the class for the resource data that 
 * we use in the project.
 * ==============================================
 */
public final class R {

	/** ==============================================
	 *     This <code>drawable</code> class is to defind the drawable object.
	 * ==============================================
	 */
	public static final class drawable {
		public static final int record_animate_02 = 0x7f020164;
		public static final int record_animate_03 = 0x7f020165;
		public static final int record_animate_04 = 0x7f020166;
		public static final int record_animate_05 = 0x7f020167;
		public static final int record_animate_06 = 0x7f020168;
		public static final int record_animate_07 = 0x7f020169;
		public static final int record_animate_08 = 0x7f02016a;
		public static final int record_animate_09 = 0x7f02016b;
		public static final int record_animate_10 = 0x7f02016c;
		public static final int record_animate_11 = 0x7f02016d;
		public static final int record_animate_12 = 0x7f02016e;
		public static final int record_animate_13 = 0x7f02016f;
		public static final int record_animate_14 = 0x7f020170;
		public static final int record_bg = 0x7f020171;
		public static final int renma = 0x7f020172;
		public static final int return_home = 0x7f020173;
		public static final int row_item_single_normal = 0x7f020174;
		public static final int sc_exclamation_mark = 0x7f020175;
		public static final int score_bad = 0x7f020176;
		public static final int score_excellent = 0x7f020177;
		public static final int score_ordinary = 0x7f020178;
		public static final int score_well = 0x7f020179;
		public static final int screenshots_cancel = 0x7f02017a;
		public static final int selector_group = 0x7f02017b;
		public static final int selector_myyy_order_arrow_btn = 0x7f02017c;
		public static final int set = 0x7f02017d;
		public static final int setting = 0x7f02017e;
		public static final int shake_icon_people_hl = 0x7f02017f;
		public static final int shape_bg_listview = 0x7f020180;
		public static final int shouye_login = 0x7f020181;
		public static final int status_input_box = 0x7f020182;
		public static final int stripes = 0x7f020183;
		public static final int syllabus_bottom_green = 0x7f020184;
		public static final int syllabus_glay = 0x7f020185;
		public static final int syllabus_green = 0x7f020186;
		public static final int tab_address_normal = 0x7f020187;
		public static final int tab_address_pressed = 0x7f020188;
		public static final int tab_bg = 0x7f020189;
		public static final int tab_find_frd_normal = 0x7f02018a;
		public static final int tab_find_frd_pressed = 0x7f02018b;
		public static final int tab_settings_pressed = 0x7f02018c;
		public static final int tab_weixin_normal = 0x7f02018d;
		public static final int tab_weixin_pressed = 0x7f02018e;
		public static final int tag_delete = 0x7f02018f;
		public static final int tel = 0x7f020190;
		public static final int tel2 = 0x7f020191;
		public static final int text_input_box = 0x7f020192;
		public static final int tiledstripes = 0x7f020193;
		public static final int time_line_henggang = 0x7f020194;
		public static final int time_line_tianjia = 0x7f020195;
		public static final int timer_list_selector = 0x7f020196;
		public static final int title_arr_back = 0x7f020197;
		public static final int title_function_bg = 0x7f020198;
		public static final int tongxunlu = 0x7f020199;
		public static final int tongzhitonggao = 0x7f02019a;
		public static final int top_bg = 0x7f02019b;
		public static final int top_return = 0x7f02019c;
		public static final int umeng_socialize_action_back = 0x7f02019d;
		public static final int umeng_socialize_action_back_normal = 0x7f02019e;
		public static final int umeng_socialize_action_back_selected = 0x7f02019f;
		public static final int umeng_socialize_action_comment_normal = 0x7f0201a0;
		public static final int umeng_socialize_action_comment_selected = 0x7f0201a1;
		public static final int umeng_socialize_action_item_bg = 0x7f0201a2;
		public static final int umeng_socialize_action_personal_icon = 0x7f0201a3;
		public static final int umeng_socialize_action_personal_normal = 0x7f0201a4;
		public static final int umeng_socialize_action_personal_selected = 0x7f0201a5;
		public static final int umeng_socialize_action_share_icon = 0x7f0201a6;
		public static final int umeng_socialize_action_share_normal = 0x7f0201a7;
		public static final int umeng_socialize_action_share_selected = 0x7f0201a8;
		public static final int umeng_socialize_action_unlike = 0x7f0201a9;
		public static final int umeng_socialize_actionbar_bg = 0x7f0201aa;
		public static final int umeng_socialize_at_button = 0x7f0201ab;
		public static final int umeng_socialize_at_label_bg = 0x7f0201ac;
		public static final int umeng_socialize_at_normal = 0x7f0201ad;
		public static final int umeng_socialize_at_search_bg = 0x7f0201ae;
		public static final int umeng_socialize_at_selected = 0x7f0201af;
		public static final int umeng_socialize_bind_bg = 0x7f0201b0;
		public static final int umeng_socialize_bind_bt = 0x7f0201b1;
		public static final int umeng_socialize_bind_select_bg = 0x7f0201b2;
		public static final int umeng_socialize_button_blue = 0x7f0201b3;
		public static final int umeng_socialize_button_grey = 0x7f0201b4;
		public static final int umeng_socialize_button_grey_blue = 0x7f0201b5;
		public static final int umeng_socialize_button_login = 0x7f0201b6;
		public static final int umeng_socialize_button_login_normal = 0x7f0201b7;
		public static final int umeng_socialize_button_login_pressed = 0x7f0201b8;
		public static final int umeng_socialize_button_red = 0x7f0201b9;
		public static final int umeng_socialize_button_red_blue = 0x7f0201ba;
		public static final int umeng_socialize_button_white = 0x7f0201bb;
		public static final int umeng_socialize_button_white_blue = 0x7f0201bc;
		public static final int umeng_socialize_checked = 0x7f0201bd;
		public static final int umeng_socialize_comment_bg = 0x7f0201be;
		public static final int umeng_socialize_comment_icon = 0x7f0201bf;
		public static final int umeng_socialize_comment_item_bg_shape = 0x7f0201c0;
		public static final int umeng_socialize_comment_normal = 0x7f0201c1;
		public static final int umeng_socialize_comment_selected = 0x7f0201c2;
		public static final int umeng_socialize_commnet_header_bg = 0x7f0201c3;
		public static final int umeng_socialize_default_avatar = 0x7f0201c4;
		public static final int umeng_socialize_divider_line = 0x7f0201c5;
		public static final int umeng_socialize_douban_off = 0x7f0201c6;
		public static final int umeng_socialize_douban_on = 0x7f0201c7;
		public static final int umeng_socialize_facebook = 0x7f0201c8;
		public static final int umeng_socialize_facebook_close = 0x7f0201c9;
		public static final int umeng_socialize_facebook_off = 0x7f0201ca;
		public static final int umeng_socialize_fetch_image = 0x7f0201cb;
		public static final int umeng_socialize_fetch_image_disabled = 0x7f0201cc;
		public static final int umeng_socialize_fetch_location = 0x7f0201cd;
		public static final int umeng_socialize_fetch_location_disabled = 0x7f0201ce;
		public static final int umeng_socialize_follow_check = 0x7f0201cf;
		public static final int umeng_socialize_follow_off = 0x7f0201d0;
		public static final int umeng_socialize_follow_on = 0x7f0201d1;
		public static final int umeng_socialize_gmail = 0x7f0201d2;
		public static final int umeng_socialize_gmail_off = 0x7f0201d3;
		public static final int umeng_socialize_google = 0x7f0201d4;
		public static final int umeng_socialize_google_off = 0x7f0201d5;
		public static final int umeng_socialize_input_bar = 0x7f0201d6;
		public static final int umeng_socialize_light_bar_bg = 0x7f0201d7;
		public static final int umeng_socialize_light_bar_bg_pad = 0x7f0201d8;
		public static final int umeng_socialize_location_grey = 0x7f0201d9;
		public static final int umeng_socialize_location_ic = 0x7f0201da;
		public static final int umeng_socialize_location_mark = 0x7f0201db;
		public static final int umeng_socialize_location_off = 0x7f0201dc;
		public static final int umeng_socialize_location_on = 0x7f0201dd;
		public static final int umeng_socialize_nav_bar_bg = 0x7f0201de;
		public static final int umeng_socialize_nav_bar_bg_pad = 0x7f0201df;
		public static final int umeng_socialize_oauth_check = 0x7f0201e0;
		public static final int umeng_socialize_oauth_check_off = 0x7f0201e1;
		public static final int umeng_socialize_oauth_check_on = 0x7f0201e2;
		public static final int umeng_socialize_pulltorefresh_arrow = 0x7f0201e3;
		public static final int umeng_socialize_pv = 0x7f0201e4;
		public static final int umeng_socialize_qq_login = 0x7f0201e5;
		public static final int umeng_socialize_qq_off = 0x7f0201e6;
		public static final int umeng_socialize_qq_on = 0x7f0201e7;
		public static final int umeng_socialize_qzone_off = 0x7f0201e8;
		public static final int umeng_socialize_qzone_on = 0x7f0201e9;
		public static final int umeng_socialize_refersh = 0x7f0201ea;
		public static final int umeng_socialize_renren_off = 0x7f0201eb;
		public static final int umeng_socialize_renren_on = 0x7f0201ec;
		public static final int umeng_socialize_search_icon = 0x7f0201ed;
		public static final int umeng_socialize_shape_bt = 0x7f0201ee;
		public static final int umeng_socialize_shape_cyan = 0x7f0201ef;
		public static final int umeng_socialize_shape_hollow_grey = 0x7f0201f0;
		public static final int umeng_socialize_shape_red = 0x7f0201f1;
		public static final int umeng_socialize_shape_solid_black = 0x7f0201f2;
		public static final int umeng_socialize_shape_solid_grey = 0x7f0201f3;
		public static final int umeng_socialize_shape_yellow = 0x7f0201f4;
		public static final int umeng_socialize_share_music = 0x7f0201f5;
		public static final int umeng_socialize_share_pic = 0x7f0201f6;
		public static final int umeng_socialize_share_to_button = 0x7f0201f7;
		public static final int umeng_socialize_share_transparent_corner = 0x7f0201f8;
		public static final int umeng_socialize_share_video = 0x7f0201f9;
		public static final int umeng_socialize_shareboard_item_background = 0x7f0201fa;
		public static final int umeng_socialize_sidebar_normal = 0x7f0201fb;
		public static final int umeng_socialize_sidebar_selected = 0x7f0201fc;
		public static final int umeng_socialize_sidebar_selector = 0x7f0201fd;
		public static final int umeng_socialize_sina_off = 0x7f0201fe;
		public static final int umeng_socialize_sina_on = 0x7f0201ff;
		public static final int umeng_socialize_slate_bg = 0x7f020200;
		public static final int umeng_socialize_sms = 0x7f020201;
		public static final int umeng_socialize_sms_off = 0x7f020202;
		public static final int umeng_socialize_switchbutton_bottom = 0x7f020203;
		public static final int umeng_socialize_switchbutton_btn_pressed = 0x7f020204;
		public static final int umeng_socialize_switchbutton_btn_unpressed = 0x7f020205;
		public static final int umeng_socialize_switchbutton_frame = 0x7f020206;
		public static final int umeng_socialize_switchbutton_mask = 0x7f020207;
		public static final int umeng_socialize_switchimage_choose = 0x7f020208;
		public static final int umeng_socialize_switchimage_unchoose = 0x7f020209;
		public static final int umeng_socialize_title_back_bt = 0x7f02020a;
		public static final int umeng_socialize_title_back_bt_normal = 0x7f02020b;
		public static final int umeng_socialize_title_back_bt_selected = 0x7f02020c;
		public static final int umeng_socialize_title_right_bt = 0x7f02020d;
		public static final int umeng_socialize_title_right_bt_normal = 0x7f02020e;
		public static final int umeng_socialize_title_right_bt_selected = 0x7f02020f;
		public static final int umeng_socialize_title_tab_button_left = 0x7f020210;
		public static final int umeng_socialize_title_tab_button_right = 0x7f020211;
		public static final int umeng_socialize_title_tab_left_normal = 0x7f020212;
		public static final int umeng_socialize_title_tab_left_pressed = 0x7f020213;
		public static final int umeng_socialize_title_tab_right_normal = 0x7f020214;
		public static final int umeng_socialize_title_tab_right_pressed = 0x7f020215;
		public static final int umeng_socialize_twitter = 0x7f020216;
		public static final int umeng_socialize_twitter_off = 0x7f020217;
		public static final int umeng_socialize_tx_off = 0x7f020218;
		public static final int umeng_socialize_tx_on = 0x7f020219;
		public static final int umeng_socialize_ucenter_hbg = 0x7f02021a;
		public static final int umeng_socialize_wechat = 0x7f02021b;
		public static final int umeng_socialize_wechat_gray = 0x7f02021c;
		public static final int umeng_socialize_window_shadow_pad = 0x7f02021d;
		public static final int umeng_socialize_wxcircle = 0x7f02021e;
		public static final int umeng_socialize_wxcircle_gray = 0x7f02021f;
		public static final int umeng_socialize_x_button = 0x7f020220;
		public static final int virtual_qchong_btn_clear = 0x7f020221;
		public static final int voice_rcd_btn_nor = 0x7f020222;
		public static final int voice_rcd_btn_pressed = 0x7f020223;
		public static final int voice_to_short = 0x7f020224;
		public static final int wodehaoyou = 0x7f020225;
		public static final int wodeshoucang = 0x7f020226;
		public static final int wodeshoucang2 = 0x7f020227;
		public static final int wodexiangce2 = 0x7f020228;
		public static final int wofk_help_border = 0x7f020229;
		public static final int woman = 0x7f02022a;
		public static final int work_help_optin_popup = 0x7f02022b;
		public static final int xiaohei = 0x7f02022c;
		public static final int xin = 0x7f02022d;
		public static final int xinliceshi = 0x7f02022e;
		public static final int xinlitiaojie = 0x7f02022f;
		public static final int xinlizhuangtai = 0x7f020230;
		public static final int xinlizixun = 0x7f020231;
		public static final int xlcs = 0x7f020232;
		public static final int xlistview_arrow = 0x7f020233;
		public static final int xljz_loading = 0x7f020234;
		public static final int xljz_login_03 = 0x7f020235;
		public static final int xljz_tips1 = 0x7f020236;
		public static final int xljz_tips2 = 0x7f020237;
		public static final int xljz_tips3 = 0x7f020238;
		public static final int xljz_tips4 = 0x7f020239;
		public static final int xlw_xinliceshi_02 = 0x7f02023a;
		public static final int xlw_xinliceshi_03 = 0x7f02023b;
		public static final int xlw_xinlizixun_zixunjieguo = 0x7f02023c;
		public static final int xlw_xinlizixun_zixunjieguo_03 = 0x7f02023d;
		public static final int xlw_xinlizixun_zixunjieguo_05 = 0x7f02023e;
		public static final int xlw_xinlizixun_zixunjieguo_07 = 0x7f02023f;
		public static final int xlw_xinlizixun_zixunjieguo_13 = 0x7f020240;
		public static final int xlw_xinlizixun_zixunjieguo_13_02 = 0x7f020241;
		public static final int xlw_xinlizixun_zixunjieguo_13_03 = 0x7f020242;
		public static final int xlw_xinlizixun_zixunjieguo_zixunjieguoxiangqing = 0x7f020243;
		public static final int xlw_zuoyeqiuzhu_03 = 0x7f020244;
		public static final int xlw_zuoyeqiuzhu_06 = 0x7f020245;
		public static final int xlzt = 0x7f020246;
		public static final int xlzx = 0x7f020247;
		public static final int xuexijindu = 0x7f020248;
		public static final int xxxh_ic_launcher = 0x7f020249;
		public static final int yiguanbi = 0x7f02024a;
		public static final int yijiejue = 0x7f02024b;
		public static final int zaotui = 0x7f02024c;
		public static final int zhuanjiashijiao = 0x7f02024d;
		public static final int ziyuanzhongxin = 0x7f02024e;
		public static final int zjzy = 0x7f02024f;
		public static final int zjzy_new = 0x7f020250;
	}
	
	/** ==============================================
	 *     This <code>id</code> class is to defind the view object.
	 * ==============================================
	 */
	public static final class id {
		
		public static final int action_settings = 0x7f0b02c6;
		
		public static final int chat_rl_bottom = 0x7f0b0052;
		
		public static final int chat_image_expression = 0x7f0b0050;
		
		public static final int et_sendmessage = 0x7f0b0051;
		
		public static final int btn_send = 0x7f0b004f;
		
		public static final int chat_grid_view = 0x7f0b0053;
		
		public static final int grid_chat_image = 0x7f0b01aa;
		
		public static final int image_icon = 0x7f0b01ae;
		
		public static final int image = 0x7f0b01ab;
		
		public static final int image_delete = 0x7f0b01ac;
		
		public static final int icon = 0x7f0b019a;
		
		public static final int layout = 0x7f0b01b2;
		
		public static final int iv_friend_circle = 0x7f0b01a3;
		public static final int imgv_loading = 0x7f0b00a8;
		public static final int edit_title = 0x7f0b00a5;
		public static final int edit_content = 0x7f0b00a6;
		public static final int but_fabutongzhigonggao = 0x7f0b0022;
		public static final int date_picker = 0x7f0b006d;
		public static final int cancel = 0x7f0b006c;
		public static final int exit_layout = 0x7f0b0072;
		public static final int exitBtn0 = 0x7f0b0073;
		public static final int exitBtn1 = 0x7f0b0074;
		public static final int exit_layout2 = 0x7f0b0075;
		
		public static final int header = 0x7f0b0262;
		
		public static final int cbl_ll_id = 0x7f0b0082;
		public static final int cbl_ll_nackname = 0x7f0b0080;
		public static final int cbl_ll_sex = 0x7f0b0086;
		public static final int cbl_ll_image = 0x7f0b0088;
		public static final int cbl_ll_loginname = 0x7f0b00d7;
		
		public static final int bu_setTime = 0x7f0b0214;
	    public static final int cb_monday = 0x7f0b0215;
	    public static final int cb_tuesday = 0x7f0b0216;
	    public static final int cb_wednesday = 0x7f0b0217;
	    public static final int cb_thursday = 0x7f0b0218;
	    public static final int cb_friday = 0x7f0b0219;
	    public static final int cb_saturday = 0x7f0b021a;
	    public static final int cb_sunday = 0x7f0b021b;
	    
	    public static final int linearLayout1 = 0x7f0b01d6;
	    public static final int consult_button = 0x7f0b01d5;
	    public static final int image_status = 0x7f0b01e5;
	    public static final int bt_add_friend = 0x7f0b01d8;
	    public static final int image_work_help_list = 0x7f0b01c8;
	    public static final int button_work_help_list_rob = 0x7f0b01c9;
	    public static final int head = 0x7f0b01d9;
	    public static final int iv_sex = 0x7f0b01da;
	    public static final int et_alias = 0x7f0b0210;
	    public static final int et_tag = 0x7f0b020e;
	    public static final int end_time = 0x7f0b021d;
	    public static final int et_name = 0x7f0b00b4;
	    public static final int child_id = 0x7f0b00b5;
	    public static final int class_name = 0x7f0b00b6;
	    public static final int list_delete = 0x7f0b0067;
	    public static final int image_face = 0x7f0b0060;
	    public static final int iv_add_friend = 0x7f0b0004;
	    public static final int iv_head_icon = 0x7f0b007f;
	    public static final int iv_head_image = 0x7f0b0089;
	    
	    public static final int act_account_right_btn = 0x7f0b00d5;
	    public static final int et_input_nackname = 0x7f0b0009;
	    
	    public static final int iv_head = 0x7f0b01a0;
	    public static final int iv_login = 0x7f0b003c;
	    public static final int frameLayout1 = 0x7f0b02a7;
	    
	    public static final int init = 0x7f0b0207;
	    
	    public static final int et_new_password = 0x7f0b004a;
	    public static final int bt_register = 0x7f0b0041;
	    
	    public static final int bt_begin = 0x7f0b02ac;
	    public static final int iv_select = 0x7f0b01bd;
	    
	    public static final int bt_history = 0x7f0b0031;
	    public static final int image_chengzhang_dot = 0x7f0b00c7;
	    
	    public static final int View21 = 0x7f0b01b7;
	    public static final int exp_consult = 0x7f0b00dc;
	    
	    public static final int goutong_zuoyeqiuzhu = 0x7f0b0056;
	    public static final int goutong_tongxueshuliang = 0x7f0b0058;
	    public static final int goutong_jiaoshi = 0x7f0b005a;
	    public static final int goutong_haoyoushuliang = 0x7f0b005b;
	    public static final int imageView_zuoyeqiuzhu = 0x7f0b0055;
	    public static final int image_goutong_dot = 0x7f0b00ca;
	    public static final int image_permitview = 0x7f0b01df;
	    public static final int gridView = 0x7f0b01a5;
	    public static final int list_consult = 0x7f0b005e;
	    public static final int image_qingchu = 0x7f0b0152;
	    public static final int et_yuan_xi = 0x7f0b0153;
	    public static final int iv_tel = 0x7f0b01dd;
	    public static final int imageview_1 = 0x7f0b014a;
	    public static final int imageview_2 = 0x7f0b014b;
	    public static final int imageview_3 = 0x7f0b014c;
	    public static final int imageview_4 = 0x7f0b014d;
	    public static final int imageview_5 = 0x7f0b014e;
	    public static final int bt_compile = 0x7f0b015a;
	    public static final int bt_appeal = 0x7f0b0168;
	    public static final int dialog_img = 0x7f0b020c;
	    public static final int layout_root = 0x7f0b020d;
	    public static final int et_tel = 0x7f0b001c;
	    public static final int iv_reply = 0x7f0b0167;
	    public static final int bt_zan = 0x7f0b0169;
	    public static final int bt_qiangdan = 0x7f0b016d;
	    
	    public static final int iv_accomplish = 0x7f0b01ed;
	    public static final int imgButton_reply = 0x7f0b01a7;
	    public static final int imgButton_btn_close = 0x7f0b01a8;
	    public static final int et_input_name = 0x7f0b01fb;
	    
	    public static final int iv_jishitongxin = 0x7f0b01db;
	    
	    public static final int img_tab_now = 0x7f0b00c3;
	    
	    public static final int iv_userhead = 0x7f0b0199;
	    public static final int iv_other_userhead = 0x7f0b0196;
	    
	    public static final int iv_big = 0x7f0b02a8;
	    public static final int iv_three = 0x7f0b02aa;
	    public static final int image_button = 0x7f0b02ab;
	    
	    public static final int iv_load = 0x7f0b02c0;

	    public static final int add_picture = 0x7f0b02b8;
	    public static final int button_submit = 0x7f0b02bc;
		
		public static final int bt_ok = 0x7f0b0012;
		public static final int bt_child_delete = 0x7f0b0015;
		public static final int et_child_id = 0x7f0b0068;
		public static final int et_child_name = 0x7f0b0069;
		public static final int et_class_number = 0x7f0b006a;
		public static final int bt_UnbindChild = 0x7f0b0014;
		public static final int bt_select_ok = 0x7f0b0030;
		public static final int bt_add_child = 0x7f0b0013;
		public static final int bt_see_history = 0x7f0b0032;
		public static final int bt_favoritearticle = 0x7f0b01b3;
		
		public static final int et_old_password = 0x7f0b0048;
		public static final int et_comfirm_password = 0x7f0b004c;
		
		public static final int cb_rem_psd = 0x7f0b0042;
		public static final int cb_auto_login = 0x7f0b0043;
		public static final int forget_passwd = 0x7f0b0044;
		
		public static final int listView = 0x7f0b0242;
		
		public static final int btn_addfriend = 0x7f0b008f;
		
		public static final int btn_finished = 0x7f0b008e;
		
		public static final int iv_circle = 0x7f0b0094;
		public static final int et_code = 0x7f0b00b1;

		public static final int date_day = 0x7f0b0229;
		public static final int date_month = 0x7f0b022a;
		
		public static final int checkbox = 0x7f0b01f2;
		
		public static final int edit_name = 0x7f0b0046;

		public static final int act_photo1 = 0x7f0b0224;
		public static final int act_photo2 = 0x7f0b0225;
		public static final int acti_content = 0x7f0b0220;
		public static final int acti_time = 0x7f0b0228;
		public static final int bt_alias = 0x7f0b0211;
		public static final int bt_favorite = 0x7f0b01ea;
		public static final int bt_publish_image = 0x7f0b0093;
		public static final int bt_tag = 0x7f0b020f;
		public static final int bt_update = 0x7f0b01fe;
		public static final int bt_write = 0x7f0b0091;
		public static final int button = 0x7f0b010f;
		public static final int button_issue_inform = 0x7f0b00a7;
		public static final int button_send = 0x7f0b0092;
		public static final int button_send2 = 0x7f0b0018;
		public static final int calendar = 0x7f0b0227;
		public static final int checkBox1 = 0x7f0b00e3;
		public static final int class_number = 0x7f0b0155;
		public static final int elv_home_work = 0x7f0b00a4;
		public static final int et_author = 0x7f0b001b;
		public static final int imageView1 = 0x7f0b0098;
		public static final int imageView3 = 0x7f0b0057;
		public static final int imageView4 = 0x7f0b0099;
		public static final int imageView5 = 0x7f0b0096;
		public static final int imageView6 = 0x7f0b009b;
		public static final int imageView7 = 0x7f0b009d;
		public static final int imageView8 = 0x7f0b009f;
		public static final int imageView_pengyouquan_gengxin = 0x7f0b005c;
		public static final int image_record = 0x7f0b01ee;
		public static final int image_show_picture = 0x7f0b02bb;
		public static final int image_show_picture_big = 0x7f0b016c;
		public static final int image_xuexi_dot = 0x7f0b00c5;
		public static final int img_ceshi = 0x7f0b00f5;
		public static final int img_chengzhang = 0x7f0b00c6;
		public static final int img_cidian = 0x7f0b00f2;
		public static final int img_goutong = 0x7f0b00c8;
		public static final int img_tupian = 0x7f0b00f3;
		public static final int img_xinli = 0x7f0b00f4;
		public static final int img_xuexi = 0x7f0b00c4;
		public static final int iv_comment = 0x7f0b0076;
		public static final int iv_help = 0x7f0b0166;
		public static final int iv_homework = 0x7f0b010d;
		public static final int iv_note = 0x7f0b01dc;
		public static final int jieshou = 0x7f0b0110;
		public static final int list_psych_encyclpye = 0x7f0b01bc;
}
}
