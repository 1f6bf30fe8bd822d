/*
 * Lists animation resource IDs as public static final int constants, one per animation name. Each
 * is a compile-time constant, so Java copies its value into every class that reads it, and a
 * changed value here reaches only classes that are recompiled.
 */
package com.lantavo.intlapp.dpviews;

/**
 * 资源ID：动画
 */
public final class AnimRes {
    /**
     * Values rise with each entry but skip some numbers (alpha_out 2130771989 is followed by
     * 2130771992), so an ID cannot be worked out from an entry's position. Each one must be read
     * by name.
     */
    public final static int abc_fade_in = 2130771968;
    public final static int abc_fade_out = 2130771969;
    public final static int abc_grow_fade_in_from_bottom = 2130771970;
    public final static int abc_popup_enter = 2130771971;
    public final static int abc_popup_exit = 2130771972;
    public final static int abc_shrink_fade_out_from_bottom = 2130771973;
    public final static int abc_slide_in_bottom = 2130771974;
    public final static int abc_slide_in_top = 2130771975;
    public final static int abc_slide_out_bottom = 2130771976;
    public final static int abc_slide_out_top = 2130771977;
    public final static int abc_tooltip_enter = 2130771978;
    public final static int abc_tooltip_exit = 2130771979;
    public final static int activity_close_enter = 2130771980;
    public final static int activity_close_exit = 2130771981;
    public final static int activity_open_enter = 2130771982;
    public final static int activity_open_exit = 2130771983;
    public final static int activity_pop_down_enter = 2130771984;
    public final static int activity_pop_down_exit = 2130771985;
    public final static int activity_push_up_enter = 2130771986;
    public final static int activity_push_up_exit = 2130771987;
    public final static int alpha_in = 2130771988;
    public final static int alpha_out = 2130771989;
    public final static int btn_checkbox_to_checked_box_inner_merged_animation = 2130771992;
    public final static int btn_checkbox_to_checked_box_outer_merged_animation = 2130771993;
    public final static int btn_checkbox_to_checked_icon_null_animation = 2130771994;
    public final static int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771995;
    public final static int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771996;
    public final static int btn_checkbox_to_unchecked_icon_null_animation = 2130771997;
    public final static int btn_radio_to_off_mtrl_dot_group_animation = 2130771998;
    public final static int btn_radio_to_off_mtrl_ring_outer_animation = 2130771999;
    public final static int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130772000;
    public final static int btn_radio_to_on_mtrl_dot_group_animation = 2130772001;
    public final static int btn_radio_to_on_mtrl_ring_outer_animation = 2130772002;
    public final static int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130772003;
    public final static int design_bottom_sheet_slide_in = 2130772004;
    public final static int design_bottom_sheet_slide_out = 2130772005;
    public final static int design_snackbar_in = 2130772006;
    public final static int design_snackbar_out = 2130772007;
    public final static int dialog_bubble_in = 2130772008;
    public final static int dialog_bubble_out = 2130772009;
    public final static int dialog_pop_down_exit = 2130772010;
    public final static int dialog_push_up_enter = 2130772011;
    public final static int dialog_scale_in = 2130772012;
    public final static int dialog_scale_out = 2130772013;
    public final static int dpviews_alpha_in_short = 2130772014;
    public final static int dpviews_alpha_out_short = 2130772015;
    public final static int fragment_fast_out_extra_slow_in = 2130772017;
    public final static int fragment_up_in = 2130772018;
    public final static int fragment_up_out = 2130772019;
    public final static int mtrl_bottom_sheet_slide_in = 2130772021;
    public final static int mtrl_bottom_sheet_slide_out = 2130772022;
    public final static int mtrl_card_lowers_interpolator = 2130772023;
    public final static int pickerview_dialog_scale_in = 2130772026;
    public final static int pickerview_dialog_scale_out = 2130772027;
    public final static int pickerview_slide_in_bottom = 2130772028;
    public final static int pickerview_slide_out_bottom = 2130772029;
}
