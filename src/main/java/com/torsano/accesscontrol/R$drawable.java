/*
 * Maps each name to a distinct int constant. The values rise strictly down the list, from
 * 2131230726 to 2131232377, but skip numbers in several places.
 */
package com.torsano.accesscontrol;

/**
 * Every field is a static final int with a constant initializer, so javac copies its value into
 * each class that reads it. A changed value reaches a caller only once that caller is recompiled.
 */
final class drawable {

	/**
	 * This is the first and smallest value. From here through abc_vector_test the values step by
	 * exactly 1 over 84 entries: 2131230726 + 83 = 2131230809.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;
	
	public static final int abc_action_bar_item_background_material = 2131230727;
	
	public static final int abc_btn_borderless_material = 2131230728;
	
	public static final int abc_btn_check_material = 2131230729;
	
	public static final int abc_btn_check_to_on_mtrl_000 = 2131230730;
	
	public static final int abc_btn_check_to_on_mtrl_015 = 2131230731;
	
	public static final int abc_btn_colored_material = 2131230732;
	
	public static final int abc_btn_default_mtrl_shape = 2131230733;
	
	public static final int abc_btn_radio_material = 2131230734;
	
	public static final int abc_btn_radio_to_on_mtrl_000 = 2131230735;
	
	public static final int abc_btn_radio_to_on_mtrl_015 = 2131230736;
	
	public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230737;
	
	public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230738;
	
	public static final int abc_cab_background_internal_bg = 2131230739;
	
	public static final int abc_cab_background_top_material = 2131230740;
	
	public static final int abc_cab_background_top_mtrl_alpha = 2131230741;
	
	public static final int abc_control_background_material = 2131230742;
	
	public static final int abc_dialog_material_background = 2131230743;
	
	public static final int abc_edit_text_material = 2131230744;
	
	public static final int abc_ic_ab_back_material = 2131230745;
	
	public static final int abc_ic_arrow_drop_right_black_24dp = 2131230746;
	
	public static final int abc_ic_clear_material = 2131230747;
	
	public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230748;
	
	public static final int abc_ic_go_search_api_material = 2131230749;
	
	public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230750;
	
	public static final int abc_ic_menu_cut_mtrl_alpha = 2131230751;
	
	public static final int abc_ic_menu_overflow_material = 2131230752;
	
	public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230753;
	
	public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230754;
	
	public static final int abc_ic_menu_share_mtrl_alpha = 2131230755;
	
	public static final int abc_ic_search_api_material = 2131230756;
	
	public static final int abc_ic_star_black_16dp = 2131230757;
	
	public static final int abc_ic_star_black_36dp = 2131230758;
	
	public static final int abc_ic_star_black_48dp = 2131230759;
	
	public static final int abc_ic_star_half_black_16dp = 2131230760;
	
	public static final int abc_ic_star_half_black_36dp = 2131230761;
	
	public static final int abc_ic_star_half_black_48dp = 2131230762;
	
	public static final int abc_ic_voice_search_api_material = 2131230763;
	
	public static final int abc_item_background_holo_dark = 2131230764;
	
	public static final int abc_item_background_holo_light = 2131230765;
	
	public static final int abc_list_divider_material = 2131230766;
	
	public static final int abc_list_divider_mtrl_alpha = 2131230767;
	
	public static final int abc_list_focused_holo = 2131230768;
	
	public static final int abc_list_longpressed_holo = 2131230769;
	
	public static final int abc_list_pressed_holo_dark = 2131230770;
	
	public static final int abc_list_pressed_holo_light = 2131230771;
	
	public static final int abc_list_selector_background_transition_holo_dark = 2131230772;
	
	public static final int abc_list_selector_background_transition_holo_light = 2131230773;
	
	public static final int abc_list_selector_disabled_holo_dark = 2131230774;
	
	public static final int abc_list_selector_disabled_holo_light = 2131230775;
	
	public static final int abc_list_selector_holo_dark = 2131230776;
	
	public static final int abc_list_selector_holo_light = 2131230777;
	
	public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230778;
	
	public static final int abc_popup_background_mtrl_mult = 2131230779;
	
	public static final int abc_ratingbar_indicator_material = 2131230780;
	
	public static final int abc_ratingbar_material = 2131230781;
	
	public static final int abc_ratingbar_small_material = 2131230782;
	
	public static final int abc_scrubber_control_off_mtrl_alpha = 2131230783;
	
	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230784;
	
	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230785;
	
	public static final int abc_scrubber_primary_mtrl_alpha = 2131230786;
	
	public static final int abc_scrubber_track_mtrl_alpha = 2131230787;
	
	public static final int abc_seekbar_thumb_material = 2131230788;
	
	public static final int abc_seekbar_tick_mark_material = 2131230789;
	
	public static final int abc_seekbar_track_material = 2131230790;
	
	public static final int abc_spinner_mtrl_am_alpha = 2131230791;
	
	public static final int abc_spinner_textfield_background_material = 2131230792;
	
	public static final int abc_switch_thumb_material = 2131230793;
	
	public static final int abc_switch_track_mtrl_alpha = 2131230794;
	
	public static final int abc_tab_indicator_material = 2131230795;
	
	public static final int abc_tab_indicator_mtrl_alpha = 2131230796;
	
	public static final int abc_text_cursor_material = 2131230797;
	
	public static final int abc_text_select_handle_left_mtrl_dark = 2131230798;
	
	public static final int abc_text_select_handle_left_mtrl_light = 2131230799;
	
	public static final int abc_text_select_handle_middle_mtrl_dark = 2131230800;
	
	public static final int abc_text_select_handle_middle_mtrl_light = 2131230801;
	
	public static final int abc_text_select_handle_right_mtrl_dark = 2131230802;
	
	public static final int abc_text_select_handle_right_mtrl_light = 2131230803;
	
	public static final int abc_textfield_activated_mtrl_alpha = 2131230804;
	
	public static final int abc_textfield_default_mtrl_alpha = 2131230805;
	
	public static final int abc_textfield_search_activated_mtrl_alpha = 2131230806;
	
	public static final int abc_textfield_search_default_mtrl_alpha = 2131230807;
	
	public static final int abc_textfield_search_material = 2131230808;
	
	public static final int abc_vector_test = 2131230809;
	
	/**
	 * The step of 1 ends here. abc_vector_test is 2131230809 and this is 2131230817, a gap of 8,
	 * so no code may derive one constant by adding an offset to another.
	 */
	public static final int arrow_right = 2131230817;
	
	public static final int avd_hide_password = 2131230821;
	
	public static final int avd_show_password = 2131230822;
	
	public static final int backgroud_default_dialog = 2131230824;
	
	public static final int badge = 2131230828;
	
	public static final int bottombar_bg = 2131230862;
	
	public static final int brvah_sample_footer_loading = 2131230864;
	
	public static final int brvah_sample_footer_loading_progress = 2131230865;
	
	public static final int carmera_hang_selector = 2131230882;
	
	public static final int cbase_shape_confirm_dialog_bg = 2131230883;
	
	public static final int cbase_shape_sms_verify_code_edittext_dialog_bg = 2131230884;
	
	public static final int class_zero_background = 2131230890;
	
	public static final int combined_shape = 2131230894;
	
	public static final int cwidget_selector_white_bg_8_corners = 2131230924;
	
	public static final int design_bottom_navigation_item_background = 2131230926;
	
	public static final int design_fab_background = 2131230927;
	
	public static final int design_ic_visibility = 2131230928;
	
	public static final int design_ic_visibility_off = 2131230929;
	
	public static final int design_password_eye = 2131230930;
	
	public static final int design_snackbar_background = 2131230931;
	
	public static final int header_refresh = 2131230964;
	
	/**
	 * Because the values are distinct compile-time constants, any of them can serve as a case
	 * label, and no two can clash in one switch.
	 */
	public static final int ic_launcher = 2131231012;
	
	public static final int ic_mtrl_chip_checked_black = 2131231019;
	
	public static final int ic_mtrl_chip_checked_circle = 2131231020;
	
	public static final int ic_mtrl_chip_close_circle = 2131231021;
	
	public static final int ic_no_data = 2131231022;
	
	public static final int ic_oe_app = 2131231023;
	
	public static final int ic_oe_notify = 2131231024;
	
	public static final int ic_preview_back = 2131231028;
	
	public static final int icon_camera = 2131231063;
	
	public static final int icon_camera_call = 2131231064;
	
	public static final int icon_camera_hang = 2131231065;
	
	public static final int icon_camera_hang_select = 2131231066;
	
	public static final int icon_camera_open = 2131231067;
	
	public static final int icon_camera_reopen = 2131231068;
	
	public static final int icon_camera_speaker = 2131231069;
	
	public static final int icon_camera_speaker_on = 2131231070;
	
	public static final int icon_funsdk = 2131231072;
	
	public static final int icon_head_big = 2131231073;
	
	public static final int icon_rotate = 2131231079;
	
	public static final int icon_sure = 2131231080;
	
	public static final int icon_tailoring = 2131231081;
	
	public static final int ig_plubin_camera_del_focused = 2131231082;
	
	public static final int ig_plugin_camera_bottom_bar = 2131231083;
	
	public static final int ig_plugin_camera_del_state = 2131231084;
	
	public static final int ig_plugin_camera_del_unfocused = 2131231085;
	
	/**
	 * This is the largest gap in the table. ig_plugin_camera_del_unfocused is 2131231085 and this
	 * is 2131231880, 795 apart, although the two sit next to each other in the source.
	 */
	public static final int item_default_image = 2131231880;
	
	public static final int iv_no_state = 2131231893;
	
	public static final int iv_return = 2131231897;
	
	public static final int iv_return_bg = 2131231898;
	
	public static final int light_blue_background = 2131231905;
	
	public static final int live_return = 2131231910;
	
	public static final int load_pull_down = 2131231911;
	
	public static final int load_refresh = 2131231912;
	
	public static final int mis_action_btn = 2131231913;
	
	public static final int mis_asv = 2131231914;
	
	public static final int mis_asy = 2131231915;
	
	public static final int mis_btn_back = 2131231916;
	
	public static final int mis_btn_selected = 2131231917;
	
	public static final int mis_btn_unselected = 2131231918;
	
	public static final int mis_default_check = 2131231919;
	
	public static final int mis_default_check_s = 2131231920;
	
	public static final int mis_default_error = 2131231921;
	
	public static final int mis_ic_menu_back = 2131231922;
	
	public static final int mis_selector_indicator = 2131231923;
	
	public static final int mis_text_indicator = 2131231924;
	
	public static final int mobileav_app_icon = 2131231925;
	
	public static final int more_down_dir = 2131231927;
	
	public static final int mtrl_snackbar_background = 2131231930;
	
	public static final int mtrl_tabs_default_indicator = 2131231931;
	
	public static final int navigation_empty_icon = 2131231932;
	
	public static final int notification_action_background = 2131231934;
	
	public static final int notification_bg = 2131231935;
	
	public static final int notification_bg_low = 2131231936;
	
	public static final int notification_bg_low_normal = 2131231937;
	
	public static final int notification_bg_low_pressed = 2131231938;
	
	public static final int notification_bg_normal = 2131231939;
	
	public static final int notification_bg_normal_pressed = 2131231940;
	
	public static final int notification_icon_background = 2131231941;
	
	public static final int notification_template_icon_bg = 2131231942;
	
	public static final int notification_template_icon_low_bg = 2131231943;
	
	public static final int notification_tile_bg = 2131231944;
	
	public static final int notify_panel_notification_icon_bg = 2131231945;
	
	public static final int open_door_permision_uncheck = 2131231949;
	
	/**
	 * open_door_permision_uncheck is 2131231949 and this is 2131231951, so 2131231950 matches no
	 * name here. A lookup by that number finds nothing in this class.
	 */
	public static final int opendoor_permision_bg = 2131231951;
	
	public static final int progress_larg = 2131231973;
	
	public static final int progress_larges = 2131231974;
	
	public static final int progressbar = 2131231975;
	
	public static final int ptr_rotate_arrow = 2131231976;
	
	public static final int refresh_icon_1 = 2131231979;
	
	public static final int refresh_icon_2 = 2131231980;
	
	public static final int refresh_icon_3 = 2131231981;
	
	public static final int refresh_icon_4 = 2131231982;
	
	public static final int refresh_icon_5 = 2131231983;
	
	public static final int seekbar_progress = 2131231999;
	
	public static final int select_pic_camera = 2131232000;
	
	public static final int selector_arrow_right = 2131232011;
	
	public static final int selector_bg_while = 2131232020;
	
	public static final int selector_bg_while_angle = 2131232021;
	
	public static final int selector_checkbox_checked = 2131232026;
	
	public static final int selector_checkbox_checked2 = 2131232027;
	
	public static final int selector_checkbox_checked3 = 2131232028;
	
	public static final int selector_checkbox_normal = 2131232029;
	
	public static final int selector_empty_photo = 2131232036;
	
	public static final int selector_green_bg = 2131232043;
	
	public static final int selector_green_btn = 2131232044;
	
	public static final int selector_light_red_bg = 2131232054;
	
	public static final int selector_list_item_bg = 2131232056;
	
	public static final int selector_oriange_bg = 2131232060;
	
	public static final int selector_pickerview_btn = 2131232065;
	
	public static final int selector_red_bg = 2131232067;
	
	public static final int selector_red_btn = 2131232068;
	
	public static final int selector_white_bg = 2131232072;
	
	public static final int selector_white_btn = 2131232073;
	
	public static final int shap_gray_bg = 2131232079;
	
	/**
	 * shap_gray_bg is 2131232079 and this is 2131232206, 127 higher. Entries that are neighbours
	 * in the list need not be close in value.
	 */
	public static final int shape_opendoor_bg = 2131232206;
	
	public static final int shape_opendoor_iv_bg = 2131232208;
	
	public static final int shape_progress_bg = 2131232221;
	
	public static final int shape_rect_input_verify_code = 2131232234;
	
	public static final int small_launcher = 2131232269;
	
	public static final int thumb = 2131232303;
	
	public static final int tooltip_frame_dark = 2131232304;
	
	public static final int tooltip_frame_light = 2131232305;
	
	/**
	 * The next 23 entries take the consecutive values 2131232321 through 2131232343, and every
	 * umeng_ name falls inside that run.
	 */
	public static final int umeng_common_gradient_orange = 2131232321;
	
	public static final int umeng_common_gradient_red = 2131232322;
	
	public static final int umeng_update_btn_check_off_focused_holo_light = 2131232323;
	
	public static final int umeng_update_btn_check_off_holo_light = 2131232324;
	
	public static final int umeng_update_btn_check_off_pressed_holo_light = 2131232325;
	
	public static final int umeng_update_btn_check_on_focused_holo_light = 2131232326;
	
	public static final int umeng_update_btn_check_on_holo_light = 2131232327;
	
	public static final int umeng_update_btn_check_on_pressed_holo_light = 2131232328;
	
	public static final int umeng_update_button_cancel_bg_focused = 2131232329;
	
	public static final int umeng_update_button_cancel_bg_normal = 2131232330;
	
	public static final int umeng_update_button_cancel_bg_selector = 2131232331;
	
	public static final int umeng_update_button_cancel_bg_tap = 2131232332;
	
	public static final int umeng_update_button_check_selector = 2131232333;
	
	public static final int umeng_update_button_close_bg_selector = 2131232334;
	
	public static final int umeng_update_button_ok_bg_focused = 2131232335;
	
	public static final int umeng_update_button_ok_bg_normal = 2131232336;
	
	public static final int umeng_update_button_ok_bg_selector = 2131232337;
	
	public static final int umeng_update_button_ok_bg_tap = 2131232338;
	
	public static final int umeng_update_close_bg_normal = 2131232339;
	
	public static final int umeng_update_close_bg_tap = 2131232340;
	
	public static final int umeng_update_dialog_bg = 2131232341;
	
	public static final int umeng_update_title_bg = 2131232342;
	
	public static final int umeng_update_wifi_disable = 2131232343;
	
	/**
	 * The values 2131232365 through 2131232374 run without a gap across the ten vpi__, wheel_ and
	 * white_ entries.
	 */
	public static final int vpi__tab_indicator = 2131232365;
	
	public static final int vpi__tab_selected_focused_holo = 2131232366;
	
	public static final int vpi__tab_selected_holo = 2131232367;
	
	public static final int vpi__tab_selected_pressed_holo = 2131232368;
	
	public static final int vpi__tab_unselected_focused_holo = 2131232369;
	
	public static final int vpi__tab_unselected_holo = 2131232370;
	
	public static final int vpi__tab_unselected_pressed_holo = 2131232371;
	
	public static final int wheel_bg = 2131232372;
	
	public static final int wheel_val = 2131232373;
	
	public static final int white_background = 2131232374;
	
	/**
	 * This is the last and largest value, 2131232377. It and every other constant stay below
	 * Integer.MAX_VALUE, 2147483647, so none overflows int.
	 */
	public static final int xlistview_arrow = 2131232377;

	/**
	 * The private constructor stops the class from being instantiated. Because the class is also
	 * final and package-private, its fields are reachable only as static constants from within
	 * com.torsano.accesscontrol.
	 */
	private drawable() {}
}
