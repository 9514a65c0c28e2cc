/*
 * Maps drawable resource names to their integer IDs through named static constants, so other code
 * can refer to each image or background by field name instead of a raw number. Nothing is computed
 * and no state changes: every field is a fixed int, and the final class cannot be subclassed. All
 * fields but tt_ad_logo are compile-time constants that javac copies into any class that reads
 * them. tt_ad_logo is set in the static initializer at the end and is read from this class at run
 * time, which first triggers class initialization. Values increase strictly down the file, so no
 * two fields share an ID.
 */
package app.res.drawable;

/**
 * Drawable资源ID常量类
 */
public final class Drawables {



    /**
     * The first block runs from 2131230737 to 2131230822 in declaration order but has a few holes.
     * Never derive one ID by adding an offset to another; always read the named field.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230737;


    public static final int abc_action_bar_item_background_material = 2131230738;


    public static final int abc_btn_borderless_material = 2131230739;


    public static final int abc_btn_check_material = 2131230740;


    /**
     * 2131230741 is not declared in this class. abc_btn_check_material above is 2131230740 and
     * this field is 2131230742, so the step here is two, not one.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230742;


    public static final int abc_btn_check_to_on_mtrl_015 = 2131230743;


    public static final int abc_btn_colored_material = 2131230744;


    public static final int abc_btn_default_mtrl_shape = 2131230745;


    public static final int abc_btn_radio_material = 2131230746;


    /**
     * This is the same kind of hole as above. abc_btn_radio_material is 2131230746 and this field
     * is 2131230748, so 2131230747 is not declared here.
     */
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230748;


    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230749;


    /**
     * From this field on, the first block has no further holes. Each value is exactly one more
     * than the one before, from 2131230750 through abc_vector_test at 2131230822, which is 73
     * fields for 73 numbers.
     */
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
     * This is the last ID of the first block, 2131230822, and the next field jumps to 2131231423,
     * a difference of 601. A range test running from the first to the last field of this class
     * would also accept the many undeclared numbers between the blocks.
     */
    public static final int abc_vector_test = 2131230822;


    /**
     * The second block holds twelve contiguous IDs, 2131231423 through
     * notify_panel_notification_icon_bg at 2131231434, each one more than the last.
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


    /**
     * This field ends the second block. The next declared value, tooltip_frame_dark, is
     * 2131231575, so 2131231435 through 2131231574 are not declared in this class.
     */
    public static final int notify_panel_notification_icon_bg = 2131231434;


    /**
     * These two IDs, 2131231575 and 2131231576, lie directly before the third block. As a result,
     * tooltip_frame_light and tt_ad_backup_bg_top_right hold adjacent numbers even though their
     * name prefixes differ.
     */
    public static final int tooltip_frame_dark = 2131231575;


    public static final int tooltip_frame_light = 2131231576;


    /**
     * The third block runs from 2131231577 up to 2131231700 with no holes, 124 values in all. Only
     * 2131231586 is not written beside its field, because it comes from the static block at the
     * bottom.
     */
    public static final int tt_ad_backup_bg_top_right = 2131231577;


    public static final int tt_ad_backup_bk = 2131231578;


    public static final int tt_ad_backup_bk2 = 2131231579;


    public static final int tt_ad_closed_background_300_250 = 2131231580;


    public static final int tt_ad_closed_background_320_50 = 2131231581;


    public static final int tt_ad_closed_logo_red = 2131231582;


    public static final int tt_ad_cover_btn_begin_bg = 2131231583;


    public static final int tt_ad_cover_btn_draw_begin_bg = 2131231584;


    /**
     * The field declared right after this one, tt_ad_logo, has no initializer. Its value
     * 2131231586 is assigned at the bottom of the class, which keeps the run of IDs unbroken
     * between 2131231585 here and 2131231587 below.
     */
    public static final int tt_ad_download_progress_bar_horizontal = 2131231585;


    // 在静态块中赋值，不作为编译期常量内联
    public static final int tt_ad_logo;


    /**
     * tt_ad_logo, declared just above, is a blank final and therefore not a constant expression.
     * Unlike this field and the others, it cannot appear as a switch case label or an annotation
     * element value. A change to its value also reaches callers without recompiling them, since
     * they read it through this class instead of holding a copied literal.
     */
    public static final int tt_ad_logo_background = 2131231587;


    public static final int tt_ad_logo_new = 2131231588;


    public static final int tt_ad_logo_reward_full = 2131231589;


    public static final int tt_ad_skip_btn_bg = 2131231590;


    public static final int tt_back_video = 2131231591;


    public static final int tt_backup_btn_1 = 2131231592;


    public static final int tt_backup_btn_2 = 2131231593;


    public static final int tt_browser_download_selector = 2131231594;


    public static final int tt_browser_progress_style = 2131231595;


    public static final int tt_circle_solid_mian = 2131231596;


    public static final int tt_close_move_detail = 2131231597;


    public static final int tt_close_move_details_normal = 2131231598;


    public static final int tt_close_move_details_pressed = 2131231599;


    public static final int tt_comment_tv = 2131231600;


    public static final int tt_custom_dialog_bg = 2131231601;


    public static final int tt_detail_video_btn_bg = 2131231602;


    public static final int tt_dislike_bottom_seletor = 2131231603;


    public static final int tt_dislike_cancle_bg_selector = 2131231604;


    public static final int tt_dislike_dialog_bg = 2131231605;


    public static final int tt_dislike_icon = 2131231606;


    public static final int tt_dislike_icon2 = 2131231607;


    public static final int tt_dislike_middle_seletor = 2131231608;


    public static final int tt_dislike_top_bg = 2131231609;


    public static final int tt_dislike_top_seletor = 2131231610;


    public static final int tt_download_corner_bg = 2131231611;


    public static final int tt_draw_back_bg = 2131231612;


    public static final int tt_enlarge_video = 2131231613;


    public static final int tt_forward_video = 2131231614;


    public static final int tt_install_bk = 2131231615;


    public static final int tt_install_btn_bk = 2131231616;


    public static final int tt_leftbackbutton_titlebar_photo_preview = 2131231617;


    public static final int tt_leftbackicon_selector = 2131231618;


    public static final int tt_leftbackicon_selector_for_dark = 2131231619;


    public static final int tt_lefterbackicon_titlebar = 2131231620;


    public static final int tt_lefterbackicon_titlebar_for_dark = 2131231621;


    public static final int tt_lefterbackicon_titlebar_press = 2131231622;


    public static final int tt_lefterbackicon_titlebar_press_for_dark = 2131231623;


    /**
     * Like every field here with an initializer, this value is inlined into the bytecode of
     * classes that read it. If the numbers in this file change, classes compiled against the old
     * values keep the old numbers until they are rebuilt.
     */
    public static final int tt_mute = 2131231624;


    public static final int tt_mute_btn_bg = 2131231625;


    public static final int tt_new_pause_video = 2131231626;


    public static final int tt_new_pause_video_press = 2131231627;


    public static final int tt_new_play_video = 2131231628;


    public static final int tt_normalscreen_loading = 2131231629;


    public static final int tt_pangle_ad_banner_logo_bg = 2131231630;


    public static final int tt_pangle_ad_close_btn_bg = 2131231631;


    public static final int tt_pangle_ad_close_drawable = 2131231632;


    public static final int tt_pangle_ad_logo_bg = 2131231633;


    public static final int tt_pangle_ad_mute_btn_bg = 2131231634;


    public static final int tt_pangle_ad_ratingbar_style = 2131231635;


    public static final int tt_pangle_banner_btn_bg = 2131231636;


    public static final int tt_pangle_btn_bg = 2131231637;


    public static final int tt_pangle_close_icon = 2131231638;


    public static final int tt_pangle_logo_white = 2131231639;


    public static final int tt_pangle_star_empty_bg = 2131231640;


    public static final int tt_pangle_star_full_bg = 2131231641;


    public static final int tt_play_movebar_textpage = 2131231642;


    public static final int tt_playable_btn_bk = 2131231643;


    public static final int tt_playable_progress_style = 2131231644;


    public static final int tt_privacy_back_icon = 2131231645;


    public static final int tt_privacy_bg = 2131231646;


    public static final int tt_privacy_btn_bg = 2131231647;


    public static final int tt_privacy_webview_bg = 2131231648;


    public static final int tt_refreshing_video_textpage = 2131231649;


    public static final int tt_refreshing_video_textpage_normal = 2131231650;


    public static final int tt_refreshing_video_textpage_pressed = 2131231651;


    public static final int tt_reward_countdown_bg = 2131231652;


    public static final int tt_reward_dislike_icon = 2131231653;


    public static final int tt_reward_full_new_bar_bg = 2131231654;


    public static final int tt_reward_full_new_bar_btn_bg = 2131231655;


    public static final int tt_reward_full_video_backup_btn_bg = 2131231656;


    public static final int tt_reward_video_download_btn_bg = 2131231657;


    /**
     * The tt_seek_thumb fields from here on occupy consecutive IDs 2131231659 through 2131231664
     * in the same order as their declarations. A caller that needs several of them still has to
     * name each field, since nothing in the class groups or lists them.
     */
    public static final int tt_seek_progress = 2131231658;


    public static final int tt_seek_thumb = 2131231659;


    public static final int tt_seek_thumb_fullscreen = 2131231660;


    public static final int tt_seek_thumb_fullscreen_press = 2131231661;


    public static final int tt_seek_thumb_fullscreen_selector = 2131231662;


    public static final int tt_seek_thumb_normal = 2131231663;


    public static final int tt_seek_thumb_press = 2131231664;


    public static final int tt_shadow_btn_back = 2131231665;


    public static final int tt_shadow_btn_back_withoutnight = 2131231666;


    public static final int tt_shadow_fullscreen_top = 2131231667;


    public static final int tt_shadow_lefterback_titlebar = 2131231668;


    public static final int tt_shadow_lefterback_titlebar_press = 2131231669;


    public static final int tt_shadow_lefterback_titlebar_press_withoutnight = 2131231670;


    public static final int tt_shadow_lefterback_titlebar_withoutnight = 2131231671;


    public static final int tt_shrink_fullscreen = 2131231672;


    public static final int tt_shrink_video = 2131231673;


    public static final int tt_skip_text_bg = 2131231674;


    public static final int tt_splash_mute = 2131231675;


    public static final int tt_splash_unmute = 2131231676;


    public static final int tt_star = 2131231677;


    public static final int tt_star_empty_bg = 2131231678;


    public static final int tt_star_full_bg = 2131231679;


    public static final int tt_star_thick = 2131231680;


    public static final int tt_stop_movebar_textpage = 2131231681;


    public static final int tt_suggestion_logo = 2131231682;


    public static final int tt_titlebar_close = 2131231683;


    public static final int tt_titlebar_close_drawable = 2131231684;


    public static final int tt_titlebar_close_for_dark = 2131231685;


    public static final int tt_titlebar_close_press = 2131231686;


    public static final int tt_titlebar_close_press_for_dark = 2131231687;


    public static final int tt_titlebar_close_seletor = 2131231688;


    public static final int tt_titlebar_close_seletor_for_dark = 2131231689;


    public static final int tt_unmute = 2131231690;


    public static final int tt_user = 2131231691;


    public static final int tt_video_black_desc_gradient = 2131231692;


    public static final int tt_video_close = 2131231693;


    public static final int tt_video_close_drawable = 2131231694;


    public static final int tt_video_loading_progress_bar = 2131231695;


    public static final int tt_video_progress = 2131231696;


    public static final int tt_video_progress_drawable = 2131231697;


    public static final int tt_video_traffic_continue_play_bg = 2131231698;


    public static final int tt_white_lefterbackicon_titlebar = 2131231699;


    /**
     * This is the last and largest value in the class, 2131231700, which closes the third block
     * that began at 2131231577.
     */
    public static final int tt_white_lefterbackicon_titlebar_press = 2131231700;


    static {
        // Java requires a blank static final to be assigned exactly once, here in the static
        // initializer. Removing this line would fail compilation, and so would a second assignment
        // anywhere. The assignment runs during class initialization, and an ordinary read of
        // tt_ad_logo from another class triggers that initialization first, so such a read gets
        // 2131231586 rather than the default 0.
        tt_ad_logo = 2131231586;
    }

}
