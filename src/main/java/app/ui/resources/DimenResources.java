/*
 * Holds named int identifiers for dimension resources, such as action-bar and dialog sizes, text
 * sizes, alpha levels, and notification and tooltip metrics. Each field holds one fixed value.
 * Most fields get their value in the declaration. A few are declared blank and assigned once in
 * the static block at the end. Across both parts, the abc_ group covers every value from
 * 2131165186 to 2131165263 exactly once. The value ranges of the later groups are not consecutive.
 */
package app.ui.resources;

/**
 * A final holder with only static fields and no methods, so lookups are plain field reads and
 * nothing changes after class initialization.
 */
public final class DimenResources {

    public static final int abc_action_bar_stacked_max_height;
    public static final int abc_action_bar_stacked_tab_max_width;
    public static final int abc_cascading_menus_min_smallest_width;
    public static final int abc_config_prefDialogWidth;

    /**
     * Values rise by one per line in declaration order. The run holds only where no blank field
     * sits between two lines. For example, the nine lines from here run 2131165186 to 2131165194
     * with no gap.
     */
    public static final int abc_action_bar_content_inset_material = 2131165186;
    public static final int abc_action_bar_content_inset_with_nav = 2131165187;
    public static final int abc_action_bar_default_height_material = 2131165188;
    public static final int abc_action_bar_default_padding_end_material = 2131165189;
    public static final int abc_action_bar_default_padding_start_material = 2131165190;
    public static final int abc_action_bar_elevation_material = 2131165191;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131165192;
    public static final int abc_action_bar_overflow_padding_end_material = 2131165193;
    public static final int abc_action_bar_overflow_padding_start_material = 2131165194;
    /**
     * This value is 2131165197, not 2131165195. The two skipped values go to
     * abc_action_bar_stacked_max_height and abc_action_bar_stacked_tab_max_width in the static
     * block, so a new id cannot be slotted in here without clashing.
     */
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165197;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131165198;
    public static final int abc_action_button_min_height_material = 2131165199;
    public static final int abc_action_button_min_width_material = 2131165200;
    public static final int abc_action_button_min_width_overflow_material = 2131165201;
    public static final int abc_alert_dialog_button_bar_height = 2131165202;
    public static final int abc_alert_dialog_button_dimen = 2131165203;
    public static final int abc_button_inset_horizontal_material = 2131165204;
    public static final int abc_button_inset_vertical_material = 2131165205;
    public static final int abc_button_padding_horizontal_material = 2131165206;
    public static final int abc_button_padding_vertical_material = 2131165207;
    /**
     * The jump from 2131165207 to 2131165210 is filled by abc_cascading_menus_min_smallest_width
     * (2131165208) and abc_config_prefDialogWidth (2131165209), set in the static block.
     */
    public static final int abc_control_corner_material = 2131165210;
    public static final int abc_control_inset_material = 2131165211;
    public static final int abc_control_padding_material = 2131165212;
    public static final int abc_dialog_corner_radius_material = 2131165213;
    public static final int abc_dialog_fixed_height_major = 2131165214;
    public static final int abc_dialog_fixed_height_minor = 2131165215;
    public static final int abc_dialog_fixed_width_major = 2131165216;
    public static final int abc_dialog_fixed_width_minor = 2131165217;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165218;
    public static final int abc_dialog_list_padding_top_no_title = 2131165219;
    public static final int abc_dialog_min_width_major = 2131165220;
    public static final int abc_dialog_min_width_minor = 2131165221;
    public static final int abc_dialog_padding_material = 2131165222;
    public static final int abc_dialog_padding_top_material = 2131165223;
    public static final int abc_dialog_title_divider_material = 2131165224;
    public static final int abc_disabled_alpha_material_dark = 2131165225;
    public static final int abc_disabled_alpha_material_light = 2131165226;
    public static final int abc_dropdownitem_icon_width;
    public static final int abc_dropdownitem_text_padding_left;
    public static final int abc_dropdownitem_text_padding_right = 2131165229;
    public static final int abc_edit_text_inset_bottom_material = 2131165230;
    public static final int abc_edit_text_inset_horizontal_material = 2131165231;
    public static final int abc_edit_text_inset_top_material = 2131165232;
    public static final int abc_floating_window_z = 2131165233;
    public static final int abc_list_item_height_large_material = 2131165234;
    public static final int abc_list_item_height_material = 2131165235;
    public static final int abc_list_item_height_small_material = 2131165236;
    public static final int abc_list_item_padding_horizontal_material = 2131165237;
    public static final int abc_panel_menu_list_width = 2131165238;
    public static final int abc_progress_bar_height_material = 2131165239;
    /**
     * Blank again. The static block supplies 2131165240 and 2131165241, between the progress-bar
     * height at 2131165239 and the seekbar height at 2131165242.
     */
    public static final int abc_search_view_preferred_height;
    public static final int abc_search_view_preferred_width;
    public static final int abc_seekbar_track_background_height_material = 2131165242;
    public static final int abc_seekbar_track_progress_height_material = 2131165243;
    public static final int abc_select_dialog_padding_start_material = 2131165244;
    public static final int abc_switch_padding = 2131165245;
    public static final int abc_text_size_body_1_material = 2131165246;
    public static final int abc_text_size_body_2_material = 2131165247;
    public static final int abc_text_size_button_material = 2131165248;
    public static final int abc_text_size_caption_material = 2131165249;
    public static final int abc_text_size_display_1_material = 2131165250;
    public static final int abc_text_size_display_2_material = 2131165251;
    public static final int abc_text_size_display_3_material = 2131165252;
    public static final int abc_text_size_display_4_material = 2131165253;
    public static final int abc_text_size_headline_material = 2131165254;
    public static final int abc_text_size_large_material = 2131165255;
    public static final int abc_text_size_medium_material = 2131165256;
    public static final int abc_text_size_menu_header_material = 2131165257;
    public static final int abc_text_size_menu_material = 2131165258;
    public static final int abc_text_size_small_material = 2131165259;
    public static final int abc_text_size_subhead_material = 2131165260;
    public static final int abc_text_size_subtitle_material_toolbar = 2131165261;
    public static final int abc_text_size_title_material = 2131165262;
    public static final int abc_text_size_title_material_toolbar = 2131165263;
    /**
     * The values jump from 2131165263 to 2131165342. Nothing here holds the values in between, so
     * an id cannot be worked out by adding an offset to a neighbour from another group.
     */
    public static final int compat_button_inset_horizontal_material = 2131165342;
    public static final int compat_button_inset_vertical_material = 2131165343;
    public static final int compat_button_padding_horizontal_material = 2131165344;
    public static final int compat_button_padding_vertical_material = 2131165345;
    public static final int compat_control_corner_material = 2131165346;
    public static final int compat_notification_large_icon_max_height = 2131165347;
    public static final int compat_notification_large_icon_max_width = 2131165348;
    /**
     * A separate pair, 2131165435 and 2131165436, not next to the compat group that ends at
     * 2131165348.
     */
    public static final int disabled_alpha_material_dark = 2131165435;
    public static final int disabled_alpha_material_light = 2131165436;
    /**
     * The highlight and hint alpha constants form one consecutive run from 2131165499 to
     * 2131165505.
     */
    public static final int highlight_alpha_material_colored = 2131165499;
    public static final int highlight_alpha_material_dark = 2131165500;
    public static final int highlight_alpha_material_light = 2131165501;
    public static final int hint_alpha_material_dark = 2131165502;
    public static final int hint_alpha_material_light = 2131165503;
    public static final int hint_pressed_alpha_material_dark = 2131165504;
    public static final int hint_pressed_alpha_material_light = 2131165505;
    /**
     * Fifteen consecutive values, 2131165764 through 2131165778, all set inline.
     */
    public static final int notification_action_icon_size = 2131165764;
    public static final int notification_action_text_size = 2131165765;
    public static final int notification_big_circle_margin = 2131165766;
    public static final int notification_content_margin_start = 2131165767;
    public static final int notification_large_icon_height = 2131165768;
    public static final int notification_large_icon_width = 2131165769;
    public static final int notification_main_column_padding_top = 2131165770;
    public static final int notification_media_narrow_margin = 2131165771;
    public static final int notification_right_icon_size = 2131165772;
    public static final int notification_right_side_padding_top = 2131165773;
    public static final int notification_small_icon_background_padding = 2131165774;
    public static final int notification_small_icon_size_as_large = 2131165775;
    public static final int notification_subtext_size = 2131165776;
    public static final int notification_top_pad = 2131165777;
    public static final int notification_top_pad_large_text = 2131165778;
    /**
     * The tooltip group spans 2131165860 to 2131165867. Five of its eight fields are blank finals
     * filled in the static block: the two precise-anchor values (2131165863, 2131165864) and the
     * two y offsets (2131165866, 2131165867). Only padding and margin values are inline.
     */
    public static final int tooltip_corner_radius = 2131165860;
    public static final int tooltip_horizontal_padding = 2131165861;
    public static final int tooltip_margin = 2131165862;
    public static final int tooltip_precise_anchor_extra_offset;
    public static final int tooltip_precise_anchor_threshold;
    public static final int tooltip_vertical_padding = 2131165865;
    public static final int tooltip_y_offset_non_touch;
    public static final int tooltip_y_offset_touch;

    static {
        // Runs once, when the class is first initialized. The compiler requires each blank final
        // above to be assigned exactly once on every path. If one is missed or assigned twice, the
        // class fails to compile. The compiler does not check that values are unique, so a copied
        // value would silently alias two names.
        abc_action_bar_stacked_max_height = 2131165195;
        abc_action_bar_stacked_tab_max_width = 2131165196;
        abc_cascading_menus_min_smallest_width = 2131165208;
        abc_config_prefDialogWidth = 2131165209;
        abc_dropdownitem_icon_width = 2131165227;
        abc_dropdownitem_text_padding_left = 2131165228;
        abc_search_view_preferred_height = 2131165240;
        abc_search_view_preferred_width = 2131165241;
        tooltip_precise_anchor_extra_offset = 2131165863;
        tooltip_precise_anchor_threshold = 2131165864;
        // The tooltip y offsets take the two values after tooltip_vertical_padding (2131165865),
        // which closes the last gap in this table.
        tooltip_y_offset_non_touch = 2131165866;
        tooltip_y_offset_touch = 2131165867;
    }
}
