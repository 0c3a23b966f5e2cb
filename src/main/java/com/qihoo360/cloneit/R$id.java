/*
 * Supplies a flat table of named int constants and nothing else: there is no logic, no instance
 * state, and no value changes at run time. Other code reads a constant by its name, for example
 * R$id.btn_ok, and gets back a fixed number, 2131558700 in that case. Each field is static, final
 * and set from a literal, so under Java's rules for constant variables the value is copied into
 * the code of any class that uses it. A changed value here therefore reaches callers only once
 * they are recompiled. Fields are sorted by name, with uppercase before lowercase, and their
 * values follow a separate numbering, so a field's position tells nothing about its value.
 */
package com.qihoo360.cloneit;

/**
 * The class is final and only holds static members, so it works purely as a namespace. Members are
 * reached through the class name rather than through an instance.
 */
public final class R$id {
	/**
	 * The public no-argument constructor does nothing. Since the class has no instance fields, an
	 * instance offers nothing beyond what static access through the class name already gives.
	 */
	public R$id() {
	}

	/**
	 * FILL and fill (2131558461) are two separate constants, because Java names are
	 * case-sensitive. Their values differ by 35, so picking the wrong case silently refers to a
	 * different id and raises no error.
	 */
	public static final int FILL = 2131558426;
	/**
	 * RelativeLayout01 sits between FILL and STROKE only because uppercase names sort first. Its
	 * value, 2131558909, is nowhere near theirs (2131558426 and 2131558427), which shows that
	 * neighbouring declarations need not have neighbouring values.
	 */
	public static final int RelativeLayout01 = 2131558909;
	/**
	 * STROKE follows FILL by exactly one (2131558426, then 2131558427). The lowercase pair fill
	 * and stroke is also consecutive, at 2131558461 and 2131558462. Mixing up the case of either
	 * pair swaps in the other pair's value.
	 */
	public static final int STROKE = 2131558427;
	/**
	 * The account_ prefix does not keep values together. account_display_name is 2131558463 and
	 * account_selected_image is 2131558464, but account_list_frame and account_list jump to
	 * 2131558478 and 2131558479, and account_information and account_mode_frame lie further still.
	 */
	public static final int account_display_name = 2131558463;
	public static final int account_information = 2131558495;
	public static final int account_list = 2131558479;
	public static final int account_list_frame = 2131558478;
	public static final int account_mode_frame = 2131558489;
	public static final int account_selected_image = 2131558464;
	/**
	 * The actionbar_ constants span 2131558790 to 2131558799 in a different order from their
	 * names. left_imageview is 790, left_textview 791, right_second_imageview 792, center_layout
	 * 793, center_textview 794, right_imageview_relativelayout 795 and right_layout 796. Then come
	 * view at 797 (declared far below), right_textview_top_image at 798 and right_textview at 799.
	 */
	public static final int actionbar_center_layout = 2131558793;
	public static final int actionbar_center_textview = 2131558794;
	public static final int actionbar_left_imageview = 2131558790;
	public static final int actionbar_left_textview = 2131558791;
	public static final int actionbar_right_imageview_relativelayout = 2131558795;
	public static final int actionbar_right_layout = 2131558796;
	public static final int actionbar_right_second_imageview = 2131558792;
	public static final int actionbar_right_textview = 2131558799;
	public static final int actionbar_right_textview_top_image = 2131558798;
	/**
	 * The ad_ values run from 2131558748 to 2131558758, interleaved with differently named
	 * constants. adv_layout is 747; ad_image 748, ad_title 749, ad_rating 750, ad_icon 751,
	 * ad_desc 752, ad_btn_desc 753 and ad_btn_name 754 follow. facebook_click_master takes 755,
	 * ad_gp_root 756, linearLayout 757 and ad_tag 758.
	 */
	public static final int ad_btn_desc = 2131558753;
	public static final int ad_btn_name = 2131558754;
	public static final int ad_desc = 2131558752;
	public static final int ad_gp_root = 2131558756;
	public static final int ad_icon = 2131558751;
	public static final int ad_image = 2131558748;
	public static final int ad_rating = 2131558750;
	public static final int ad_tag = 2131558758;
	public static final int ad_title = 2131558749;
	public static final int address = 2131558715;
	public static final int adjust_height = 2131558414;
	public static final int adjust_width = 2131558415;
	public static final int adv_layout = 2131558747;
	public static final int adv_note = 2131558562;
	public static final int adv_title = 2131558558;
	public static final int alertTitle = 2131559004;
	/**
	 * android_pay (2131558460) is not next to android_pay_dark, android_pay_light and
	 * android_pay_light_with_border (451, 452 and 453). Between them lie classic 454, the three
	 * google_wallet_ constants 455 to 457, grayscale 458 and monochrome 459. The plain dark and
	 * light constants are separate again, at 432 and 433.
	 */
	public static final int android_pay = 2131558460;
	public static final int android_pay_dark = 2131558451;
	public static final int android_pay_light = 2131558452;
	public static final int android_pay_light_with_border = 2131558453;
	/**
	 * apk starts a run of five consecutive values: apk 646, apkname 647, apknumber 648,
	 * apkiconview 649 and apkprogress 650. Right after come similar runs of six for other (651 to
	 * 655 plus otherdivision), contact (656 to 661), sms (662 to 667) and the call log constants
	 * (668 to 673).
	 */
	public static final int apk = 2131558646;
	public static final int apkiconview = 2131558649;
	public static final int apkname = 2131558647;
	public static final int apknumber = 2131558648;
	public static final int apkprogress = 2131558650;
	public static final int app = 2131558998;
	public static final int app_flash = 2131558881;
	public static final int app_gridview = 2131558973;
	public static final int app_icon = 2131558999;
	public static final int app_item = 2131558575;
	public static final int app_title = 2131559000;
	public static final int appflash_checkbox = 2131558882;
	public static final int appicon = 2131558770;
	public static final int area = 2131558499;
	public static final int area_title = 2131558497;
	public static final int audio_item = 2131558582;
	public static final int auto = 2131558431;
	public static final int back_view = 2131558529;
	public static final int backgroud = 2131558530;
	public static final int backgroud_text = 2131558536;
	public static final int background_circle = 2131558991;
	public static final int bank_info = 2131558492;
	public static final int beedbackcontent = 2131558961;
	public static final int book_now = 2131558444;
	public static final int bottom = 2131558411;
	public static final int bottom_bar = 2131558699;
	public static final int bottom_root = 2131558627;
	public static final int bottom_text = 2131558614;
	public static final int bottom_text_tuijian = 2131558619;
	public static final int brand_model = 2131558519;
	public static final int brand_model_other = 2131558517;
	public static final int btnRefresh = 2131558906;
	public static final int btn_basic_answer_1 = 2131558471;
	public static final int btn_basic_answer_2 = 2131558472;
	public static final int btn_erase = 2131558586;
	public static final int btn_installallapp = 2131558645;
	public static final int btn_left = 2131558851;
	public static final int btn_next_step = 2131558476;
	public static final int btn_ok = 2131558700;
	public static final int btn_right = 2131558852;
	public static final int btn_root_ok = 2131558977;
	public static final int btn_send = 2131558692;
	public static final int btn_share_install_connected_next_step = 2131558727;
	public static final int btn_share_install_connected_ssid_image = 2131558724;
	public static final int btn_share_install_fun_bluetooth_send = 2131558721;
	public static final int btn_what_is_safe_recycle = 2131558494;
	public static final int btns_bar = 2131558850;
	public static final int buffer = 2131558401;
	public static final int bundlecontent = 2131558606;
	public static final int but = 2131558527;
	public static final int button = 2131558528;
	public static final int button1 = 2131558605;
	public static final int button2 = 2131558607;
	public static final int button3 = 2131558608;
	public static final int button4 = 2131558609;
	public static final int buttonPanel = 2131559012;
	public static final int button_completed = 2131558516;
	public static final int button_frame = 2131558526;
	public static final int button_panel_view_id = 2131559011;
	public static final int button_submit_order = 2131558506;
	public static final int buttonsContainer = 2131558924;
	public static final int buyButton = 2131558440;
	public static final int buy_now = 2131558445;
	public static final int buy_with = 2131558446;
	public static final int buy_with_google = 2131558447;
	/**
	 * The call log run mixes two spellings: callogdivision (668) and callogname (670) use the
	 * callog prefix, while calllog (669), calllognumber (671), calllogiconview (672) and
	 * calllogprogress (673) use calllog. A search on one prefix misses the others.
	 */
	public static final int calllog = 2131558669;
	public static final int calllog_item = 2131558578;
	public static final int calllogiconview = 2131558672;
	public static final int calllognumber = 2131558671;
	public static final int calllogprogress = 2131558673;
	public static final int callogdivision = 2131558668;
	public static final int callogname = 2131558670;
	public static final int cancel_button = 2131558898;
	/**
	 * cast_notification_id holds 2131558400, and buffer, determinate, indeterminate, query, none
	 * and slide continue upward from it one by one, up to 2131558406.
	 */
	public static final int cast_notification_id = 2131558400;
	public static final int category_img_select = 2131558891;
	public static final int center = 2131558412;
	public static final int center_circle = 2131558994;
	public static final int center_layout = 2131558731;
	public static final int change_layout = 2131558617;
	public static final int chevron = 2131558981;
	public static final int classic = 2131558454;
	public static final int clear = 2131558535;
	public static final int closeButton = 2131559005;
	/**
	 * Within the contact run, the divider constant comes first (contactdivision 656) and the bare
	 * name second (contact 657), followed by name 658, number 659, iconview 660 and progress 661.
	 * The sms and call log runs use the same order, so code that steps through the values by
	 * offset relies on this layout.
	 */
	public static final int contact = 2131558657;
	public static final int contact_item = 2131558577;
	public static final int contactdivision = 2131558656;
	public static final int contacticonview = 2131558660;
	public static final int contactname = 2131558658;
	public static final int contactnumber = 2131558659;
	public static final int contactprogress = 2131558661;
	public static final int content = 2131558600;
	public static final int contentPanel = 2131559008;
	public static final int contentview = 2131558553;
	public static final int coolcloud_coolsync_item_driver_line = 2131558785;
	public static final int coolcloud_dialed_calllog_tv = 2131558861;
	public static final int coolcloud_netdisk_action_bar_id = 2131558789;
	public static final int coolcloud_received_calllog_tv = 2131558862;
	public static final int coolcloud_sync_progress_dialog_progressbar = 2131558833;
	public static final int coolcloud_sync_progress_summary = 2131558834;
	public static final int coolcloud_title_calllog_tv = 2131558860;
	public static final int custom = 2131559010;
	public static final int customPanel = 2131559009;
	public static final int dark = 2131558432;
	public static final int data_transfer_guide = 2131558691;
	public static final int desc_tv1 = 2131558848;
	public static final int desktop_settings = 2131558820;
	public static final int determinate = 2131558402;
	public static final int dialog_factory_content = 2131558901;
	public static final int dialog_factory_msg = 2131558849;
	public static final int dialog_factory_msg2 = 2131558853;
	public static final int dialog_factory_title = 2131558854;
	public static final int diffuse_ring = 2131558625;
	public static final int divider_line = 2131559006;
	public static final int dixian = 2131558870;
	public static final int document_item = 2131558583;
	public static final int donate_with = 2131558448;
	public static final int donate_with_google = 2131558449;
	/**
	 * doubleRipple (2131558424) and simpleRipple (2131558425) are adjacent values even though
	 * their names are far apart in the file. touch (422) and wave (423) come just before them, and
	 * oval (420) and rectangle (421) before those.
	 */
	public static final int doubleRipple = 2131558424;
	public static final int down_listView = 2131558567;
	public static final int down_view = 2131558533;
	public static final int down_view_new = 2131558534;
	public static final int downloadbutton = 2131558869;
	public static final int downview_content = 2131558538;
	public static final int edit_account = 2131558503;
	public static final int edit_name = 2131558501;
	public static final int erase_button = 2131558741;
	public static final int erase_layout = 2131558584;
	public static final int erase_list_item_category_textview = 2131558873;
	public static final int erase_list_item_count_textview = 2131558875;
	public static final int erase_list_item_hint_textview = 2131558874;
	public static final int erase_listview = 2131558574;
	public static final int erase_progress_bg_cover_view = 2131558570;
	public static final int erase_progress_slide_view = 2131558571;
	public static final int erase_scrollview = 2131558573;
	public static final int erase_see_detail_button = 2131558740;
	public static final int erase_success_total_textview = 2131558984;
	public static final int erase_total_item = 2131558572;
	public static final int errorMessage = 2131558879;
	public static final int errorTips = 2131558880;
	public static final int error_View = 2131558876;
	public static final int erweima_wifi_imageview = 2131558730;
	public static final int expenda_root = 2131558839;
	public static final int extend_layout = 2131558838;
	public static final int external_circle = 2131558987;
	public static final int facebook_click_master = 2131558755;
	public static final int feedback_email = 2131558959;
	public static final int feedback_homepage = 2131558958;
	public static final int feedback_phone = 2131558960;
	public static final int file_explorer = 2131558887;
	public static final int file_explorer_text = 2131558888;
	public static final int file_item_layout = 2131558871;
	public static final int filename_text = 2131558549;
	public static final int fill = 2131558461;
	public static final int fl_category_img_select = 2131558894;
	public static final int fl_dlg_loading_icon = 2131558855;
	public static final int fl_hint_icon = 2131558877;
	public static final int fl_more_navigationbar_line = 2131558745;
	public static final int fl_more_question = 2131558475;
	public static final int fl_root_dlg_icon = 2131558974;
	public static final int flowVendors = 2131558968;
	public static final int frame = 2131558407;
	public static final int gallery_gridview = 2131558885;
	public static final int gallery_img = 2131558890;
	public static final int gallery_title = 2131558895;
	public static final int google_wallet_classic = 2131558455;
	public static final int google_wallet_grayscale = 2131558456;
	public static final int google_wallet_monochrome = 2131558457;
	public static final int googledev = 2131558557;
	public static final int grayscale = 2131558458;
	public static final int grid_view_item_cover_textView_layout = 2131558805;
	public static final int grid_view_item_imageView = 2131558801;
	public static final int grid_view_item_imageView_1 = 2131558802;
	public static final int grid_view_item_imageView_2 = 2131558804;
	public static final int grid_view_item_image_layout = 2131558803;
	public static final int grid_view_item_relativelayout = 2131558800;
	public static final int grid_view_item_textView_1 = 2131558808;
	public static final int grid_view_item_textView_left = 2131558806;
	public static final int grid_view_item_textView_right = 2131558807;
	public static final int gridview = 2131558532;
	public static final int group_item_text = 2131558920;
	public static final int guide_root_layout = 2131558640;
	public static final int guide_root_layout_iv = 2131558641;
	public static final int guide_root_layout_tv = 2131558642;
	public static final int guide_root_layout_tv1 = 2131558883;
	public static final int guide_root_layout_tv2 = 2131558884;
	public static final int hint = 2131558468;
	public static final int hint_information = 2131558493;
	/**
	 * holo_dark and holo_light (434 and 435) are distinct from the plain dark and light constants
	 * (432 and 433). All four exist side by side, so a lookup must use the exact name.
	 */
	public static final int holo_dark = 2131558434;
	public static final int holo_light = 2131558435;
	/**
	 * horizontal (2131558409) and vertical (2131558410) are consecutive. horizontal_progress
	 * (2131558902) is unrelated to either despite the shared prefix.
	 */
	public static final int horizontal = 2131558409;
	public static final int horizontal_progress = 2131558902;
	public static final int huan_app = 2131558971;
	public static final int huan_title = 2131558970;
	public static final int hybrid = 2131558416;
	public static final int i_know_btn = 2131558737;
	public static final int icon = 2131558865;
	public static final int icon_only = 2131558428;
	public static final int iconview = 2131558872;
	public static final int image = 2131558841;
	public static final int image_item = 2131558580;
	public static final int imagecheck = 2131558907;
	/**
	 * The numbered img constants are not consecutive: img is 708, img1 712, img2 714 and img3 717.
	 * Code must not derive img2 by adding to img1, since the gap here is 2 and other constants
	 * fill the values in between.
	 */
	public static final int img = 2131558708;
	public static final int img1 = 2131558712;
	public static final int img2 = 2131558714;
	public static final int img3 = 2131558717;
	public static final int imgError = 2131558904;
	public static final int imgHint = 2131558903;
	public static final int img_not = 2131558551;
	public static final int img_wrapper = 2131558889;
	public static final int include = 2131558554;
	public static final int indeterminate = 2131558403;
	public static final int input_number = 2131558963;
	public static final int internal_circle = 2131558988;
	public static final int internal_line_p_t = 2131558990;
	public static final int internal_line_t_p = 2131558989;
	public static final int invite_install_layout = 2131558631;
	public static final int invite_install_tips_btn = 2131558632;
	public static final int itemContainer = 2131558978;
	public static final int itemCount = 2131558980;
	public static final int item_grid_image_checked = 2131558564;
	public static final int item_idx = 2131558836;
	public static final int item_layout = 2131558919;
	public static final int ivDownloadLogo = 2131558766;
	public static final int iv_arrow = 2131558490;
	public static final int iv_dlg_loading_icon = 2131558856;
	public static final int iv_gallery_gridview_loading = 2131558886;
	public static final int iv_hint_icon = 2131558878;
	public static final int iv_loading = 2131558602;
	public static final int iv_more_soft_new = 2131558616;
	public static final int iv_more_tuijian_new = 2131558620;
	public static final int iv_net_error = 2131558604;
	public static final int iv_receive_soft_loading = 2131558643;
	public static final int iv_root_dlg = 2131558975;
	public static final int iv_share_install_fun_bluetooth_first_step = 2131558719;
	public static final int iv_two_step = 2131558706;
	public static final int layout_all = 2131558929;
	public static final int light = 2131558433;
	public static final int linearLayout = 2131558757;
	public static final int list = 2131558675;
	public static final int listSearchs = 2131558934;
	public static final int listVendors = 2131558935;
	public static final int listview = 2131558555;
	public static final int listview_imageview_line = 2131558819;
	public static final int listview_item_checkbox = 2131558818;
	public static final int listview_item_download_status = 2131558811;
	public static final int listview_item_imageview_photo = 2131558810;
	public static final int listview_item_img_btn = 2131558816;
	public static final int listview_item_linearlayout = 2131558813;
	public static final int listview_item_main_layout = 2131558809;
	public static final int listview_item_progress = 2131558817;
	public static final int listview_item_textview_fileSize = 2131558815;
	public static final int listview_item_textview_name = 2131558812;
	public static final int listview_item_textview_phone_num = 2131558814;
	public static final int ll_basic_info = 2131558467;
	public static final int ll_basic_question = 2131558470;
	public static final int ll_erase_new_tips = 2131558736;
	public static final int ll_install_soft_tips = 2131558738;
	public static final int ll_more_question = 2131558473;
	public static final int ll_net_error_layout = 2131558603;
	public static final int ll_receive_contact_none = 2131558635;
	public static final int ll_receive_soft_listview = 2131558638;
	public static final int ll_receive_soft_none = 2131558637;
	public static final int ll_share_install_text = 2131558728;
	public static final int ll_top_title = 2131558674;
	public static final int loading_layout = 2131558601;
	public static final int loading_text = 2131558566;
	public static final int log_checkbox = 2131558962;
	public static final int logo_only = 2131558450;
	public static final int lv_receive_soft = 2131558636;
	public static final int lv_send_finished_list = 2131558701;
	public static final int main = 2131558678;
	public static final int maincontent = 2131558556;
	/**
	 * match_parent (2131558442) and wrap_content (2131558443) are ordinary positive ids in this
	 * table. They are not the negative sentinel values -1 and -2 that ViewGroup.LayoutParams uses
	 * for sizing, so passing one of these where a dimension is expected gives a large positive
	 * number.
	 */
	public static final int match_parent = 2131558442;
	public static final int match_view = 2131558419;
	public static final int max_price = 2131558521;
	public static final int message = 2131558835;
	public static final int model = 2131558520;
	public static final int monochrome = 2131558459;
	public static final int msg = 2131558864;
	public static final int name = 2131558484;
	public static final int need_time_textview = 2131558505;
	public static final int negativeButton = 2131558677;
	public static final int netdisk_upload_bottom_layout = 2131558832;
	public static final int netdisk_upload_select_layout_customActionBar = 2131558825;
	public static final int netdisk_upload_select_layout_listview = 2131558828;
	public static final int netdisk_upload_select_layout_loading = 2131558829;
	public static final int netdisk_upload_select_layout_progressbar_loading = 2131558830;
	public static final int netdisk_upload_select_layout_textview_loading = 2131558831;
	public static final int new_phone_imageview = 2131558628;
	public static final int new_phone_layout = 2131558735;
	public static final int new_phone_textview = 2131558629;
	public static final int next_desc1 = 2131558513;
	public static final int next_desc2 = 2131558514;
	public static final int nmDownload = 2131558768;
	public static final int none = 2131558405;
	public static final int normal = 2131558408;
	public static final int note = 2131558544;
	public static final int note_close = 2131558552;
	public static final int note_one_mi = 2131558550;
	public static final int number = 2131558900;
	public static final int ok_button = 2131558899;
	public static final int old_phone_imageview = 2131558693;
	public static final int old_phone_layout = 2131558734;
	public static final int old_phone_textview = 2131558694;
	/**
	 * option1 is 2131558840, but option2 only comes at 843, because image (841) and option_text
	 * (842) fall in between. option3 to option6 then run without gaps from 844 to 847.
	 */
	public static final int option1 = 2131558840;
	public static final int option2 = 2131558843;
	public static final int option3 = 2131558844;
	public static final int option4 = 2131558845;
	public static final int option5 = 2131558846;
	public static final int option6 = 2131558847;
	public static final int option_text = 2131558842;
	public static final int order_ok = 2131558508;
	public static final int other = 2131558523;
	public static final int other_item = 2131558579;
	public static final int otherdivision = 2131558651;
	public static final int othericonview = 2131558654;
	public static final int othername = 2131558652;
	public static final int othernumber = 2131558653;
	public static final int otherprogress = 2131558655;
	public static final int oval = 2131558420;
	public static final int parentPanel = 2131559001;
	public static final int pay_way_text = 2131558491;
	public static final int persent = 2131558866;
	public static final int phone_check_btn = 2131558621;
	public static final int phone_evaluation_btn = 2131558610;
	public static final int phone_model = 2131558481;
	public static final int phone_num_input = 2131558485;
	public static final int phone_number_info = 2131558483;
	public static final int phone_price = 2131558482;
	public static final int phone_price_info = 2131558480;
	public static final int phone_type = 2131558543;
	public static final int pic_count = 2131558896;
	public static final int popup_menu_list = 2131558821;
	/**
	 * positiveButton (676) sits one below negativeButton (677). The upgrade dialog constants
	 * follow the same order, with upgradepositiveButton at 764 and upgradenegativeButton at 765,
	 * after upgradetitle 761, upgradeVersion 762 and upgrademessage 763.
	 */
	public static final int positiveButton = 2131558676;
	/**
	 * Some numbered pairs run backwards: progressinfo is 2131558548 but progressinfo2 is
	 * 2131558547. The suffix says nothing about order.
	 */
	public static final int present_two = 2131558561;
	public static final int presentview = 2131558545;
	public static final int pro_arrow = 2131558498;
	public static final int production = 2131558436;
	public static final int progress = 2131558863;
	public static final int progressLayout = 2131558546;
	public static final int progress_circle = 2131558993;
	public static final int progress_image_view = 2131558992;
	public static final int progress_num_textview = 2131558996;
	public static final int progressbar = 2131558868;
	public static final int progressinfo = 2131558548;
	public static final int progressinfo2 = 2131558547;
	public static final int progressview = 2131558541;
	/**
	 * The qihoo_fc_ constants fill 2131558939 to 2131558956 in an order unrelated to their names.
	 * input_number starts at 939 and phone_number ends at 956. The unprefixed input_number
	 * constant is separate, at 2131558963.
	 */
	public static final int qihoo_fc_RefreshLayout = 2131558945;
	public static final int qihoo_fc_back = 2131558946;
	public static final int qihoo_fc_bottom_bar = 2131558941;
	public static final int qihoo_fc_contact_avatar = 2131558954;
	public static final int qihoo_fc_contact_check = 2131558953;
	public static final int qihoo_fc_contact_list = 2131558943;
	public static final int qihoo_fc_contact_name = 2131558955;
	public static final int qihoo_fc_fragment_container = 2131558940;
	public static final int qihoo_fc_group_header = 2131558949;
	public static final int qihoo_fc_guide_title = 2131558947;
	public static final int qihoo_fc_header_text = 2131558951;
	public static final int qihoo_fc_input_number = 2131558939;
	public static final int qihoo_fc_invite_friend = 2131558948;
	public static final int qihoo_fc_letter_select_bar = 2131558944;
	public static final int qihoo_fc_phone_number = 2131558956;
	public static final int qihoo_fc_root_layout = 2131558950;
	public static final int qihoo_fc_selected_count = 2131558942;
	public static final int qihoo_fc_share_sms_content = 2131558952;
	public static final int qpath_box_layout = 2131558827;
	public static final int qpath_hscroll_view = 2131558826;
	public static final int qpath_item = 2131558822;
	public static final int query = 2131558404;
	public static final int queryDevice = 2131558930;
	public static final int receive_found_list_layout = 2131558858;
	public static final int receive_found_list_listview = 2131558859;
	public static final int rectangle = 2131558421;
	public static final int recvsoft_huan_app = 2131558972;
	public static final int recvsoft_tuijian_app = 2131558969;
	public static final int refser = 2131558531;
	public static final int rest_time_tv = 2131558997;
	public static final int rest_time_tv_two = 2131558560;
	public static final int rigtview = 2131558910;
	public static final int rington_layout = 2131558776;
	public static final int rington_select = 2131558778;
	public static final int rington_textview = 2131558777;
	public static final int rl_cloud_data = 2131558611;
	public static final int rl_contact_history = 2131558622;
	public static final int rl_help_introduction = 2131558596;
	public static final int rl_help_notes = 2131558598;
	public static final int rl_help_problem = 2131558597;
	public static final int rl_img_layout = 2131558759;
	public static final int rl_more_feedback = 2131558591;
	public static final int rl_more_help = 2131558624;
	public static final int rl_more_problem = 2131558589;
	public static final int rl_more_soft = 2131558612;
	public static final int rl_more_wifiinvite = 2131558623;
	public static final int rl_province_select = 2131558496;
	public static final int rl_send_main_bottom = 2131558687;
	public static final int rl_send_main_middle = 2131558683;
	public static final int rl_send_main_top = 2131558679;
	public static final int rl_share_install_friend_other = 2131558707;
	public static final int rl_share_install_fun_bluetooth = 2131558713;
	public static final int rl_share_install_fun_message = 2131558716;
	public static final int rl_share_install_fun_no_flow = 2131558711;
	public static final int rl_transfer_bottom = 2131558733;
	public static final int root = 2131558465;
	public static final int rootView = 2131558525;
	public static final int sale_info = 2131558486;
	public static final int sale_name_input = 2131558488;
	/**
	 * sandbox (437), strict_sandbox (438), production (436) and test (439) form one consecutive
	 * block of four, with production lowest.
	 */
	public static final int sandbox = 2131558437;
	public static final int satellite = 2131558417;
	public static final int scan_delete_layout = 2131558569;
	/**
	 * Three constants differ only in spelling or case: scorll_View (2131558524), scrollview
	 * (2131558537) and scrollView (2131558539). Each holds its own value, so they cannot be
	 * swapped for one another.
	 */
	public static final int scorll_View = 2131558524;
	public static final int scrollView = 2131558539;
	public static final int scrollview = 2131558537;
	public static final int search = 2131558933;
	public static final int select_btn = 2131558775;
	public static final int select_image = 2131558771;
	public static final int select_number = 2131558774;
	public static final int selectall_layout = 2131558639;
	public static final int selectallapp = 2131558644;
	public static final int selectionDetails = 2131558441;
	public static final int selector = 2131558931;
	public static final int send_btn = 2131558964;
	public static final int send_finish_activity_xml = 2131558695;
	public static final int send_finish_count_textview = 2131558697;
	public static final int send_finish_icon = 2131558696;
	public static final int send_finish_textview = 2131558698;
	public static final int share_friend_view = 2131558702;
	public static final int share_install_connected_ssid_layout = 2131558723;
	public static final int sideBar = 2131558936;
	public static final int simpleRipple = 2131558425;
	public static final int slide = 2131558406;
	public static final int smash_progress_view = 2131558986;
	public static final int sms = 2131558663;
	public static final int sms_item = 2131558576;
	public static final int smsdivision = 2131558662;
	public static final int smsiconview = 2131558666;
	public static final int smsname = 2131558664;
	public static final int smsnumber = 2131558665;
	public static final int smsprogress = 2131558667;
	public static final int speed = 2131558867;
	public static final int standard = 2131558429;
	public static final int strict_sandbox = 2131558438;
	public static final int stroke = 2131558462;
	public static final int submit_btn_container = 2131558504;
	public static final int subtitle = 2131558979;
	public static final int sure = 2131558515;
	public static final int tableView = 2131558540;
	public static final int tabwidget_imageview = 2131558926;
	public static final int tabwidget_item_layout = 2131558925;
	public static final int tabwidget_new = 2131558927;
	public static final int tabwidget_textview = 2131558928;
	public static final int tag = 2131558897;
	public static final int tag_icon = 2131558772;
	public static final int tag_txt = 2131558773;
	/**
	 * The task_ constants run from 913 to 918 in this order: img, name_tv, status_tv, speed, pb,
	 * action_btn. The tabwidget_ group follows a similar pattern, with item_layout 925, imageview
	 * 926, new 927 and textview 928.
	 */
	public static final int task_action_btn = 2131558918;
	public static final int task_img = 2131558913;
	public static final int task_name_tv = 2131558914;
	public static final int task_pb = 2131558917;
	public static final int task_speed = 2131558916;
	public static final int task_status_tv = 2131558915;
	public static final int terrain = 2131558418;
	public static final int test = 2131558439;
	/**
	 * text1 (2131558823) is far from text2 and text3 (911 and 912), so the numeric suffixes form
	 * no run.
	 */
	public static final int text1 = 2131558823;
	public static final int text2 = 2131558911;
	public static final int text3 = 2131558912;
	public static final int textView1 = 2131558615;
	public static final int text_account = 2131558502;
	public static final int text_linearlayout = 2131558893;
	public static final int text_name = 2131558500;
	public static final int textview = 2131558908;
	/**
	 * tip1 and tip2 are consecutive (982, 983), but tip3 is 985, because
	 * erase_success_total_textview takes 984.
	 */
	public static final int tip1 = 2131558982;
	public static final int tip2 = 2131558983;
	public static final int tip3 = 2131558985;
	public static final int tips = 2131558512;
	public static final int title = 2131558507;
	public static final int title_bar_name = 2131558922;
	public static final int title_desc = 2131558837;
	/**
	 * A block from 2131558001 upward in the last three digits, 1001 to 1012, holds parentPanel
	 * 1001, topPanel 1002, title_template 1003, alertTitle 1004, closeButton 1005 and divider_line
	 * 1006. uac_titleDividerTop 1007 comes next, then contentPanel 1008, customPanel 1009, custom
	 * 1010, button_panel_view_id 1011 and buttonPanel 1012.
	 */
	public static final int title_template = 2131559003;
	public static final int title_text = 2131558518;
	public static final int title_two = 2131558559;
	public static final int title_type = 2131558522;
	public static final int top = 2131558413;
	public static final int topPanel = 2131559002;
	public static final int top_layout = 2131558542;
	public static final int top_ring = 2131558732;
	public static final int top_ring_needle = 2131558742;
	public static final int top_view = 2131558587;
	public static final int topbar = 2131558824;
	public static final int touch = 2131558422;
	public static final int transfer_arrow_animation = 2131558626;
	public static final int transfer_erase_ring = 2131558739;
	public static final int tvDownloadProcess = 2131558769;
	public static final int tvDownloadTitle = 2131558767;
	public static final int tv_about_clause = 2131558594;
	public static final int tv_about_copyright = 2131558593;
	public static final int tv_about_policy = 2131558595;
	public static final int tv_basic_question = 2131558469;
	public static final int tv_del_file = 2131558565;
	public static final int tv_dlg_loading = 2131558857;
	public static final int tv_install_app = 2131558709;
	public static final int tv_line = 2131558921;
	public static final int tv_more_feedback = 2131558592;
	public static final int tv_more_maillog = 2131558599;
	public static final int tv_more_problem = 2131558590;
	public static final int tv_more_question = 2131558474;
	public static final int tv_more_soft = 2131558613;
	public static final int tv_more_tuijian = 2131558618;
	public static final int tv_name = 2131558760;
	public static final int tv_one_step = 2131558704;
	public static final int tv_operate = 2131558703;
	public static final int tv_order_price = 2131558509;
	public static final int tv_order_tips = 2131558511;
	public static final int tv_order_yuan = 2131558510;
	public static final int tv_root_dlg = 2131558976;
	public static final int tv_sale_name = 2131558487;
	public static final int tv_share_install_connected_ssid = 2131558726;
	public static final int tv_share_install_description = 2131558725;
	public static final int tv_share_install_fun_bluetooth_first_step = 2131558720;
	public static final int tv_title = 2131558477;
	public static final int tv_title_tips = 2131558634;
	public static final int tv_two_step = 2131558705;
	public static final int tv_versionName = 2131558588;
	public static final int txtHeader = 2131558965;
	public static final int txtHeaderTextView = 2131558966;
	public static final int txtHeaderdivider = 2131558967;
	public static final int txtHint = 2131558905;
	public static final int txtIndex = 2131558937;
	/**
	 * The uac_ constants sit at the top of the numbering but are not one run. uac_titleDividerTop
	 * is 1007, while edit_dialog, tip_text, edit_layout, dialog_edit and list_item_simple_view_tv
	 * take 1013 to 1017 in that order.
	 */
	public static final int uac_dialog_edit = 2131559016;
	public static final int uac_edit_dialog = 2131559013;
	public static final int uac_edit_layout = 2131559015;
	public static final int uac_list_item_simple_view_tv = 2131559017;
	public static final int uac_tip_text = 2131559014;
	public static final int uac_titleDividerTop = 2131559007;
	public static final int ui_container = 2131558585;
	public static final int upgradeVersion = 2131558762;
	public static final int upgrademessage = 2131558763;
	public static final int upgradenegativeButton = 2131558765;
	public static final int upgradepositiveButton = 2131558764;
	public static final int upgradetitle = 2131558761;
	public static final int upload_btn = 2131558787;
	public static final int upload_path_parent_view = 2131558786;
	public static final int upload_path_prompt_tv = 2131558788;
	public static final int uri_tv = 2131558729;
	public static final int valuation_button = 2131558743;
	public static final int vertical = 2131558410;
	public static final int video_icon = 2131558892;
	public static final int video_item = 2131558581;
	public static final int view = 2131558797;
	public static final int viewPager = 2131558563;
	public static final int viewsContainer = 2131558923;
	/**
	 * wallpaper_, rington_ and wifi_ share one pattern: layout at n, textview at n+1 and select at
	 * n+2. rington takes 776 to 778, wallpaper 779 to 781 and wifi 782 to 784.
	 */
	public static final int wallpaper_layout = 2131558779;
	public static final int wallpaper_select = 2131558781;
	public static final int wallpaper_textview = 2131558780;
	public static final int wave = 2131558423;
	public static final int why_smash_web = 2131558746;
	public static final int wide = 2131558430;
	public static final int wifi_distance_tips = 2131558630;
	public static final int wifi_layout = 2131558782;
	public static final int wifi_select = 2131558784;
	public static final int wifi_textview = 2131558783;
	public static final int wipe_anim_view = 2131558995;
	public static final int wrap_content = 2131558443;
	/**
	 * The xuiic_ values interleave with rl_send_main_ constants. rl_send_main_top 679 is followed
	 * by contact 680, message 681, call_records 682, rl_send_main_middle 683, setting 684, image
	 * 685, video 686, rl_send_main_bottom 687, app 688, music 689 and bookmarks 690.
	 */
	public static final int xuiic_app = 2131558688;
	public static final int xuiic_bookmarks = 2131558690;
	public static final int xuiic_call_records = 2131558682;
	public static final int xuiic_contact = 2131558680;
	public static final int xuiic_image = 2131558685;
	public static final int xuiic_message = 2131558681;
	public static final int xuiic_music = 2131558689;
	public static final int xuiic_setting = 2131558684;
	public static final int xuiic_video = 2131558686;
	/**
	 * The xuinb constants share a prefix but not a range. They run from xuinb at 2131558466 up to
	 * xuinb_share_install_message at 2131558938, with other constants filling the values in
	 * between.
	 */
	public static final int xuinb = 2131558466;
	public static final int xuinb_feedback = 2131558957;
	public static final int xuinb_help = 2131558568;
	public static final int xuinb_receive_soft = 2131558633;
	public static final int xuinb_share_install = 2131558710;
	public static final int xuinb_share_install_connected = 2131558722;
	public static final int xuinb_share_install_fun_bluetooth = 2131558718;
	public static final int xuinb_share_install_message = 2131558938;
	public static final int xuinb_why_smash = 2131558744;
	/**
	 * xxx (2131558932) sits between selector (931) and search (933) by value, though its name
	 * sorts last. As the last field, it closes the list of 618 declarations that runs from FILL
	 * onward.
	 */
	public static final int xxx = 2131558932;
}
