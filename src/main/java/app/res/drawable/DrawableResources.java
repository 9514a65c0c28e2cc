/*
 * Holds a flat table of int identifiers for drawable resources, exposed as public static final
 * fields so other code can name an image instead of writing its number. There are no methods and
 * no instance state. Every field is set once when the class is initialized and never changes
 * afterwards. 164 fields get literal values in their declarations, which makes them compile-time
 * constants. The two fast-scroll thumb fields are blank finals instead, assigned in the static
 * block at the end. Values rise strictly in field order, so no two fields share a number, though
 * the sequence skips numbers in several places.
 */
package app.res.drawable;

/**
 * The class is final, so no subclass can add or shadow these fields. All its members are static,
 * so they are read through the class name, as in DrawableResources.ic_file_save, with no instance
 * needed.
 */
public final class DrawableResources {

	/**
	 * A literal initializer makes this a constant expression, so code compiled against it stores
	 * 2131230737 itself. Changing the value here without recompiling the code that reads it leaves
	 * that code holding the old number.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 2131230737;
	public static final int abc_action_bar_item_background_material = 2131230738;
	public static final int abc_btn_borderless_material = 2131230739;
	public static final int abc_btn_check_material = 2131230740;
	/**
	 * The sequence skips a value here: the previous field holds 2131230740 and this one
	 * 2131230742, so no field in this class holds 2131230741. The same happens between 2131230746
	 * and 2131230748 below.
	 */
	public static final int abc_btn_check_to_on_mtrl_000 = 2131230742;
	public static final int abc_btn_check_to_on_mtrl_015 = 2131230743;
	public static final int abc_btn_colored_material = 2131230744;
	public static final int abc_btn_default_mtrl_shape = 2131230745;
	public static final int abc_btn_radio_material = 2131230746;
	public static final int abc_btn_radio_to_on_mtrl_000 = 2131230748;
	public static final int abc_btn_radio_to_on_mtrl_015 = 2131230749;
	public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230750;
	public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230751;
	public static final int abc_cab_background_internal_bg = 2131230752;
	public static final int abc_cab_background_top_material = 2131230753;
	public static final int abc_cab_background_top_mtrl_alpha = 2131230754;
	public static final int abc_control_background_material = 2131230755;
	public static final int abc_dialog_material_background = 2131230756;
	public static final int abc_edit_text_material = 2131230757;
	public static final int abc_ic_ab_back_material = 2131230758;
	public static final int abc_ic_arrow_drop_right_black_24dp = 2131230759;
	public static final int abc_ic_clear_material = 2131230760;
	public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230761;
	public static final int abc_ic_go_search_api_material = 2131230762;
	public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230763;
	public static final int abc_ic_menu_cut_mtrl_alpha = 2131230764;
	public static final int abc_ic_menu_overflow_material = 2131230765;
	public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230766;
	public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230767;
	public static final int abc_ic_menu_share_mtrl_alpha = 2131230768;
	public static final int abc_ic_search_api_material = 2131230769;
	public static final int abc_ic_star_black_16dp = 2131230770;
	public static final int abc_ic_star_black_36dp = 2131230771;
	public static final int abc_ic_star_black_48dp = 2131230772;
	public static final int abc_ic_star_half_black_16dp = 2131230773;
	public static final int abc_ic_star_half_black_36dp = 2131230774;
	public static final int abc_ic_star_half_black_48dp = 2131230775;
	public static final int abc_ic_voice_search_api_material = 2131230776;
	public static final int abc_item_background_holo_dark = 2131230777;
	public static final int abc_item_background_holo_light = 2131230778;
	public static final int abc_list_divider_material = 2131230779;
	public static final int abc_list_divider_mtrl_alpha = 2131230780;
	public static final int abc_list_focused_holo = 2131230781;
	public static final int abc_list_longpressed_holo = 2131230782;
	public static final int abc_list_pressed_holo_dark = 2131230783;
	public static final int abc_list_pressed_holo_light = 2131230784;
	public static final int abc_list_selector_background_transition_holo_dark = 2131230785;
	public static final int abc_list_selector_background_transition_holo_light = 2131230786;
	public static final int abc_list_selector_disabled_holo_dark = 2131230787;
	public static final int abc_list_selector_disabled_holo_light = 2131230788;
	public static final int abc_list_selector_holo_dark = 2131230789;
	public static final int abc_list_selector_holo_light = 2131230790;
	public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230791;
	public static final int abc_popup_background_mtrl_mult = 2131230792;
	public static final int abc_ratingbar_indicator_material = 2131230793;
	public static final int abc_ratingbar_material = 2131230794;
	public static final int abc_ratingbar_small_material = 2131230795;
	public static final int abc_scrubber_control_off_mtrl_alpha = 2131230796;
	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230797;
	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230798;
	public static final int abc_scrubber_primary_mtrl_alpha = 2131230799;
	public static final int abc_scrubber_track_mtrl_alpha = 2131230800;
	public static final int abc_seekbar_thumb_material = 2131230801;
	public static final int abc_seekbar_tick_mark_material = 2131230802;
	public static final int abc_seekbar_track_material = 2131230803;
	public static final int abc_spinner_mtrl_am_alpha = 2131230804;
	public static final int abc_spinner_textfield_background_material = 2131230805;
	public static final int abc_switch_thumb_material = 2131230806;
	public static final int abc_switch_track_mtrl_alpha = 2131230807;
	public static final int abc_tab_indicator_material = 2131230808;
	public static final int abc_tab_indicator_mtrl_alpha = 2131230809;
	public static final int abc_text_cursor_material = 2131230810;
	public static final int abc_text_select_handle_left_mtrl_dark = 2131230811;
	public static final int abc_text_select_handle_left_mtrl_light = 2131230812;
	public static final int abc_text_select_handle_middle_mtrl_dark = 2131230813;
	public static final int abc_text_select_handle_middle_mtrl_light = 2131230814;
	public static final int abc_text_select_handle_right_mtrl_dark = 2131230815;
	public static final int abc_text_select_handle_right_mtrl_light = 2131230816;
	public static final int abc_textfield_activated_mtrl_alpha = 2131230817;
	public static final int abc_textfield_default_mtrl_alpha = 2131230818;
	public static final int abc_textfield_search_activated_mtrl_alpha = 2131230819;
	public static final int abc_textfield_search_default_mtrl_alpha = 2131230820;
	public static final int abc_textfield_search_material = 2131230821;
	/**
	 * This ends the first dense block of values; the next field jumps by 45, from 2131230822 to
	 * 2131230867.
	 */
	public static final int abc_vector_test = 2131230822;
	public static final int avd_hide_password = 2131230867;
	public static final int avd_show_password = 2131230868;
	/**
	 * This value has a gap on each side: 77 above it (from 2131230868) and 96 below it (up to
	 * 2131231041).
	 */
	public static final int btn_base = 2131230945;
	public static final int design_bottom_navigation_item_background = 2131231041;
	public static final int design_fab_background = 2131231042;
	public static final int design_ic_visibility = 2131231043;
	public static final int design_ic_visibility_off = 2131231044;
	public static final int design_password_eye = 2131231045;
	public static final int design_snackbar_background = 2131231046;
	public static final int drawer_item_icon_selector = 2131231052;
	public static final int drawer_item_text_selector = 2131231053;
	/**
	 * This field has no initializer, so it is a blank final, and the compiler requires the static
	 * block at the end to assign it exactly once. It is not a constant expression, so readers
	 * fetch it at run time instead of inlining it, and it cannot be used as a switch case label.
	 */
	public static final int fastscroll_thumb_default;
	/**
	 * This field follows the same blank-final pattern as the one above. Its value, 2131231055, is
	 * one more than that field's and keeps the ascending order between 2131231053 and 2131231125.
	 */
	public static final int fastscroll_thumb_pressed;
	/**
	 * The ascending order resumes with a gap of 70 after the two fast-scroll values. Within this
	 * group 2131231128 is skipped, so the last field holds 2131231129.
	 */
	public static final int ic2_facebook = 2131231125;
	public static final int ic2_instagram = 2131231126;
	public static final int ic2_twitter = 2131231127;
	public static final int ic2_whatsapp = 2131231129;
	public static final int ic_drawer_app_rate = 2131231183;
	public static final int ic_drawer_buy_ultimate = 2131231184;
	public static final int ic_drawer_insert_color = 2131231185;
	public static final int ic_drawer_read_only = 2131231186;
	public static final int ic_drawer_right = 2131231187;
	public static final int ic_drawer_settings = 2131231188;
	public static final int ic_drawer_syntax_highlight = 2131231189;
	public static final int ic_drawer_templates = 2131231190;
	public static final int ic_drawer_textures = 2131231191;
	public static final int ic_drawer_validator = 2131231192;
	/**
	 * Three numbers after 2131231192 go unused. From here, ten values run consecutively up to
	 * 2131231205.
	 */
	public static final int ic_edit_copy = 2131231196;
	public static final int ic_edit_cut = 2131231197;
	public static final int ic_edit_delete_line = 2131231198;
	public static final int ic_edit_duplicate_line = 2131231199;
	public static final int ic_edit_paste = 2131231200;
	public static final int ic_edit_redo = 2131231201;
	public static final int ic_edit_select_all = 2131231202;
	public static final int ic_edit_select_line = 2131231203;
	public static final int ic_edit_selection_line = 2131231204;
	public static final int ic_edit_undo = 2131231205;
	public static final int ic_fexplorer_document = 2131231207;
	public static final int ic_fexplorer_fab_document = 2131231208;
	public static final int ic_fexplorer_fab_folder = 2131231209;
	public static final int ic_fexplorer_folder = 2131231210;
	/**
	 * This follows a jump of four from 2131231210, and the five values from here to 2131231218 are
	 * consecutive.
	 */
	public static final int ic_file_close = 2131231214;
	public static final int ic_file_new = 2131231215;
	public static final int ic_file_open = 2131231216;
	public static final int ic_file_properties = 2131231217;
	public static final int ic_file_save = 2131231218;
	public static final int ic_launcher_background = 2131231237;
	public static final int ic_launcher_foreground = 2131231238;
	public static final int ic_menu_edit = 2131231243;
	public static final int ic_menu_file = 2131231244;
	/**
	 * These three fields hold consecutive values, 2131231253 to 2131231255, after a gap of nine.
	 */
	public static final int ic_mtrl_chip_checked_black = 2131231253;
	public static final int ic_mtrl_chip_checked_circle = 2131231254;
	public static final int ic_mtrl_chip_close_circle = 2131231255;
	public static final int ic_notification_default = 2131231262;
	/**
	 * This follows a gap of 50, from 2131231262 to 2131231312. The next three values are
	 * consecutive.
	 */
	public static final int ic_search_find = 2131231312;
	public static final int ic_search_goto_line = 2131231313;
	public static final int ic_search_replace = 2131231314;
	public static final int ic_shortcut_file_explorer = 2131231319;
	public static final int ic_shortcut_settings = 2131231320;
	public static final int ic_tab_close = 2131231325;
	/**
	 * This follows a jump of 86 from 2131231325.
	 */
	public static final int mtrl_tabs_default_indicator = 2131231411;
	public static final int navigation_empty_icon = 2131231419;
	/**
	 * From here to 2131231434, twelve fields in a row hold consecutive values.
	 */
	public static final int notification_action_background = 2131231423;
	public static final int notification_bg = 2131231424;
	public static final int notification_bg_low = 2131231425;
	public static final int notification_bg_low_normal = 2131231426;
	public static final int notification_bg_low_pressed = 2131231427;
	public static final int notification_bg_normal = 2131231428;
	public static final int notification_bg_normal_pressed = 2131231429;
	public static final int notification_icon_background = 2131231430;
	public static final int notification_template_icon_bg = 2131231431;
	public static final int notification_template_icon_low_bg = 2131231432;
	public static final int notification_tile_bg = 2131231433;
	public static final int notify_panel_notification_icon_bg = 2131231434;
	/**
	 * This follows a gap of exactly 100 after 2131231434, and this group of six then runs
	 * consecutively to 2131231539.
	 */
	public static final int share_bg_fb = 2131231534;
	public static final int share_bg_more = 2131231535;
	public static final int share_bg_twitter = 2131231536;
	public static final int share_bg_whatsapp = 2131231537;
	public static final int share_bg_white = 2131231538;
	public static final int share_icon_more = 2131231539;
	/**
	 * These last two fields are consecutive, and 2131231576 is the largest value in the class. Any
	 * new field placed after them must be larger still to keep the ascending order.
	 */
	public static final int tooltip_frame_dark = 2131231575;
	public static final int tooltip_frame_light = 2131231576;

	static {
		// This block runs once, during class initialization, and gives both blank finals their
		// only values. Omitting either assignment, or adding a second one, is a compile error. The
		// value 2131231054 sits right after drawer_item_text_selector at 2131231053, so the
		// ascending order holds across the two declaration styles.
		fastscroll_thumb_default = 2131231054;
		fastscroll_thumb_pressed = 2131231055;
	}
}
