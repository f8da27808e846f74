/*
 * Holds integer ids under dimension-style names as public static final fields of a final class,
 * for other code to read wherever such an id is expected. Most fields are compile-time constants,
 * which javac copies into each class that reads them. The rest are blank finals that the static
 * block sets once, when the class is initialized, so readers fetch them from this class at
 * runtime. Read in the order shown, the values rise along with the names in alphabetical order,
 * with gaps where no name is declared. Nothing changes after initialization, and no call order is
 * needed beyond the JVM's own class initialization.
 */
package app.res.dimen;

/**
 * The class is final, so it cannot be subclassed. It declares no methods or constructor, so all it
 * offers are the static fields below; callers reach them through the class name and need no
 * instance.
 */
public final class DimenIds {
  /**
   * This is a constant variable: it is static final with a literal initializer, so javac inlines
   * 2131165186 into each class that reads it. A new value here reaches only callers that are
   * recompiled. Reading it also does not trigger initialization of this class.
   */
  public static final int abc_action_bar_content_inset_material = 2131165186;

  /**
   * This id is one above the previous one (2131165186 + 1 = 2131165187). Neighbouring names in
   * this abc_ run differ by exactly one, so a value typed out of sequence stands out when reading
   * down the list.
   */
  public static final int abc_action_bar_content_inset_with_nav = 2131165187;

  public static final int abc_action_bar_default_height_material = 2131165188;

  public static final int abc_action_bar_default_padding_end_material = 2131165189;

  public static final int abc_action_bar_default_padding_start_material = 2131165190;

  public static final int abc_action_bar_elevation_material = 2131165191;

  public static final int abc_action_bar_icon_vertical_padding_material = 2131165192;

  public static final int abc_action_bar_overflow_padding_end_material = 2131165193;

  public static final int abc_action_bar_overflow_padding_start_material = 2131165194;

  /**
   * Because this is a constant expression, it may serve as a case label in a switch over an int
   * id. The ids assigned in the static block are not constant expressions and cannot be used that
   * way.
   */
  public static final int abc_action_bar_stacked_max_height = 2131165195;

  public static final int abc_action_bar_stacked_tab_max_width = 2131165196;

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

  public static final int abc_cascading_menus_min_smallest_width = 2131165208;

  public static final int abc_config_prefDialogWidth = 2131165209;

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

  /**
   * The name speaks of an alpha, but the field holds only an int id like every other field here;
   * whatever value that id refers to is not stored in this class.
   */
  public static final int abc_disabled_alpha_material_dark = 2131165225;

  public static final int abc_disabled_alpha_material_light = 2131165226;

  public static final int abc_dropdownitem_icon_width = 2131165227;

  public static final int abc_dropdownitem_text_padding_left = 2131165228;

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

  public static final int abc_search_view_preferred_height = 2131165240;

  public static final int abc_search_view_preferred_width = 2131165241;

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

  /**
   * This is the last id in the unbroken abc_ run, which climbs by one from 2131165186 to
   * 2131165263, giving 78 consecutive values.
   */
  public static final int abc_text_size_title_material_toolbar = 2131165263;

  /**
   * The ids jump by three here (2131165263 to 2131165266); 2131165264 and 2131165265 are not
   * declared in this class. Code that loops over the ids must not assume the range is contiguous.
   */
  public static final int action_bar_size = 2131165266;

  /**
   * There is a gap of twenty from the previous id (2131165266 to 2131165286), another range with
   * no names in this class.
   */
  public static final int appcompat_dialog_background_inset = 2131165286;

  public static final int cardview_compat_inset_shadow = 2131165319;

  public static final int cardview_default_elevation = 2131165320;

  public static final int cardview_default_radius = 2131165321;

  public static final int compat_button_inset_horizontal_material = 2131165342;

  public static final int compat_button_inset_vertical_material = 2131165343;

  public static final int compat_button_padding_horizontal_material = 2131165344;

  public static final int compat_button_padding_vertical_material = 2131165345;

  public static final int compat_control_corner_material = 2131165346;

  public static final int compat_notification_large_icon_max_height = 2131165347;

  public static final int compat_notification_large_icon_max_width = 2131165348;

  /**
   * Ids 2131165378 through 2131165380 have no field here. The next declared value, 2131165381, is
   * not on this line's neighbour but is assigned to design_appbar_elevation in the static block.
   */
  public static final int default_dimension = 2131165377;

  /**
   * This is a blank final, declared without a value and set in the static block to 2131165381.
   * Java requires that assignment to happen exactly once before initialization ends; dropping it
   * or adding a second one is a compile error.
   */
  public static final int design_appbar_elevation;

  /**
   * Reading a blank-final field like this one from another class triggers initialization of
   * DimenIds if it has not yet run, so the static block executes first. A read made while that
   * initialization is still in progress on the same thread, for example through a cycle of static
   * initializers, sees the default 0.
   */
  public static final int design_bottom_navigation_active_item_max_width;

  public static final int design_bottom_navigation_active_item_min_width;

  /**
   * This field is still a literal constant (2131165384) even though it sits among blank finals.
   * Its neighbours 2131165383 and 2131165385 come from the static block and from an initializer,
   * so the design_bottom_navigation ids run in sequence across both kinds of field.
   */
  public static final int design_bottom_navigation_active_text_size = 2131165384;

  public static final int design_bottom_navigation_elevation = 2131165385;

  /**
   * This blank final gets 2131165386 in the static block, one above
   * design_bottom_navigation_elevation, which keeps the run contiguous.
   */
  public static final int design_bottom_navigation_height;

  public static final int design_bottom_navigation_icon_size;

  public static final int design_bottom_navigation_item_max_width;

  public static final int design_bottom_navigation_item_min_width;

  public static final int design_bottom_navigation_margin;

  public static final int design_bottom_navigation_shadow_height;

  /**
   * The constant 2131165392 follows design_bottom_navigation_shadow_height, which the static block
   * sets to 2131165391.
   */
  public static final int design_bottom_navigation_text_size = 2131165392;

  public static final int design_bottom_sheet_elevation = 2131165393;

  public static final int design_bottom_sheet_modal_elevation = 2131165394;

  /**
   * This blank final is set to 2131165395 in the static block, which fills the slot between
   * design_bottom_sheet_modal_elevation (2131165394) and design_fab_border_width (2131165396).
   */
  public static final int design_bottom_sheet_peek_height_min;

  public static final int design_fab_border_width = 2131165396;

  public static final int design_fab_elevation = 2131165397;

  public static final int design_fab_image_size = 2131165398;

  /**
   * This and the next field are blank finals that take the adjacent values 2131165399 and
   * 2131165400 in the static block, between the constants 2131165398 and 2131165401.
   */
  public static final int design_fab_size_mini;

  public static final int design_fab_size_normal;

  public static final int design_fab_translation_z_hovered_focused = 2131165401;

  public static final int design_fab_translation_z_pressed = 2131165402;

  public static final int design_navigation_elevation = 2131165403;

  public static final int design_navigation_icon_padding = 2131165404;

  /**
   * This blank final is set to 2131165405 in the static block, between
   * design_navigation_icon_padding (2131165404) and design_navigation_item_horizontal_padding
   * (2131165406).
   */
  public static final int design_navigation_icon_size;

  public static final int design_navigation_item_horizontal_padding = 2131165406;

  public static final int design_navigation_item_icon_padding = 2131165407;

  public static final int design_navigation_max_width = 2131165408;

  public static final int design_navigation_padding_bottom = 2131165409;

  public static final int design_navigation_separator_vertical_padding;

  public static final int design_snackbar_action_inline_max_width = 2131165411;

  /**
   * Like the other alpha-named fields, this holds only an int id and not a fraction.
   */
  public static final int design_snackbar_action_text_color_alpha = 2131165412;

  public static final int design_snackbar_background_corner_radius = 2131165413;

  public static final int design_snackbar_elevation = 2131165414;

  public static final int design_snackbar_extra_spacing_horizontal = 2131165415;

  public static final int design_snackbar_max_width = 2131165416;

  public static final int design_snackbar_min_width = 2131165417;

  public static final int design_snackbar_padding_horizontal = 2131165418;

  /**
   * This field and the _2lines field below are blank finals, assigned 2131165419 and 2131165420 in
   * the static block.
   */
  public static final int design_snackbar_padding_vertical;

  public static final int design_snackbar_padding_vertical_2lines;

  public static final int design_snackbar_text_size = 2131165421;

  public static final int design_tab_max_width = 2131165422;

  public static final int design_tab_scrollable_min_width;

  public static final int design_tab_text_size = 2131165424;

  public static final int design_tab_text_size_2line;

  /**
   * This is the last design_ id, set to 2131165426 in the static block. The next declared value is
   * 2131165435, so 2131165427 through 2131165434 have no field here.
   */
  public static final int design_textinput_caption_translate_y;

  public static final int disabled_alpha_material_dark = 2131165435;

  public static final int disabled_alpha_material_light = 2131165436;

  /**
   * The three fastscroll ids are consecutive constants, 2131165477 to 2131165479, after a gap of
   * forty from 2131165436.
   */
  public static final int fastscroll_default_thickness = 2131165477;

  public static final int fastscroll_margin = 2131165478;

  public static final int fastscroll_minimum_range = 2131165479;

  public static final int highlight_alpha_material_colored = 2131165499;

  public static final int highlight_alpha_material_dark = 2131165500;

  public static final int highlight_alpha_material_light = 2131165501;

  public static final int hint_alpha_material_dark = 2131165502;

  public static final int hint_alpha_material_light = 2131165503;

  public static final int hint_pressed_alpha_material_dark = 2131165504;

  public static final int hint_pressed_alpha_material_light = 2131165505;

  /**
   * The item_touch_helper ids occupy 2131165521 to 2131165523, sixteen above the last hint_ id at
   * 2131165505.
   */
  public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165521;

  public static final int item_touch_helper_swipe_escape_max_velocity = 2131165522;

  public static final int item_touch_helper_swipe_escape_velocity = 2131165523;

  /**
   * The material_ ids start at 2131165546, continuing the upward order after the item_touch_helper
   * run.
   */
  public static final int material_emphasis_disabled = 2131165546;

  public static final int material_emphasis_high_type = 2131165547;

  public static final int material_emphasis_medium = 2131165548;

  public static final int material_text_view_test_line_height = 2131165549;

  public static final int material_text_view_test_line_height_override = 2131165550;

  /**
   * The ids jump from 2131165550 to 2131165613 here. The alert-dialog inset ids that follow run
   * consecutively up to 2131165617.
   */
  public static final int mtrl_alert_dialog_background_inset_bottom = 2131165613;

  public static final int mtrl_alert_dialog_background_inset_end = 2131165614;

  public static final int mtrl_alert_dialog_background_inset_start = 2131165615;

  public static final int mtrl_alert_dialog_background_inset_top = 2131165616;

  public static final int mtrl_alert_dialog_picker_background_inset = 2131165617;

  /**
   * The mtrl_badge ids mix kinds: five are blank finals set in the static block (2131165618 to
   * 2131165621 and 2131165623), and mtrl_badge_text_size is a literal 2131165622 in between.
   */
  public static final int mtrl_badge_horizontal_edge_offset;

  public static final int mtrl_badge_long_text_horizontal_padding;

  public static final int mtrl_badge_radius;

  public static final int mtrl_badge_text_horizontal_edge_offset;

  public static final int mtrl_badge_text_size = 2131165622;

  public static final int mtrl_badge_with_text_radius;

  /**
   * This id and mtrl_bottomappbar_fab_bottom_margin are blank finals, set to 2131165624 and
   * 2131165625. The remaining bottomappbar ids are literal constants from 2131165626 to
   * 2131165629.
   */
  public static final int mtrl_bottomappbar_fabOffsetEndMode;

  public static final int mtrl_bottomappbar_fab_bottom_margin;

  public static final int mtrl_bottomappbar_fab_cradle_margin = 2131165626;

  public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 2131165627;

  public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 2131165628;

  public static final int mtrl_bottomappbar_height = 2131165629;

  /**
   * The mtrl_btn ids are consecutive literal constants from 2131165630 to 2131165651, twenty-two
   * values.
   */
  public static final int mtrl_btn_corner_radius = 2131165630;

  public static final int mtrl_btn_dialog_btn_min_width = 2131165631;

  public static final int mtrl_btn_disabled_elevation = 2131165632;

  public static final int mtrl_btn_disabled_z = 2131165633;

  public static final int mtrl_btn_elevation = 2131165634;

  public static final int mtrl_btn_focused_z = 2131165635;

  public static final int mtrl_btn_hovered_z = 2131165636;

  public static final int mtrl_btn_icon_btn_padding_left = 2131165637;

  public static final int mtrl_btn_icon_padding = 2131165638;

  public static final int mtrl_btn_inset = 2131165639;

  public static final int mtrl_btn_letter_spacing = 2131165640;

  public static final int mtrl_btn_padding_bottom = 2131165641;

  public static final int mtrl_btn_padding_left = 2131165642;

  public static final int mtrl_btn_padding_right = 2131165643;

  public static final int mtrl_btn_padding_top = 2131165644;

  public static final int mtrl_btn_pressed_z = 2131165645;

  public static final int mtrl_btn_stroke_size = 2131165646;

  public static final int mtrl_btn_text_btn_icon_padding = 2131165647;

  public static final int mtrl_btn_text_btn_padding_left = 2131165648;

  public static final int mtrl_btn_text_btn_padding_right = 2131165649;

  public static final int mtrl_btn_text_size = 2131165650;

  public static final int mtrl_btn_z = 2131165651;

  public static final int mtrl_calendar_action_height = 2131165652;

  public static final int mtrl_calendar_action_padding = 2131165653;

  public static final int mtrl_calendar_bottom_padding = 2131165654;

  public static final int mtrl_calendar_content_padding = 2131165655;

  public static final int mtrl_calendar_day_corner = 2131165656;

  /**
   * This is the only blank final among the mtrl_calendar ids. It is set to 2131165657 in the
   * static block, between mtrl_calendar_day_corner (2131165656) and
   * mtrl_calendar_day_horizontal_padding (2131165658).
   */
  public static final int mtrl_calendar_day_height;

  public static final int mtrl_calendar_day_horizontal_padding = 2131165658;

  public static final int mtrl_calendar_day_today_stroke = 2131165659;

  public static final int mtrl_calendar_day_vertical_padding = 2131165660;

  public static final int mtrl_calendar_day_width = 2131165661;

  public static final int mtrl_calendar_days_of_week_height = 2131165662;

  public static final int mtrl_calendar_dialog_background_inset = 2131165663;

  public static final int mtrl_calendar_header_content_padding = 2131165664;

  public static final int mtrl_calendar_header_content_padding_fullscreen = 2131165665;

  public static final int mtrl_calendar_header_divider_thickness = 2131165666;

  public static final int mtrl_calendar_header_height = 2131165667;

  public static final int mtrl_calendar_header_height_fullscreen = 2131165668;

  public static final int mtrl_calendar_header_selection_line_height = 2131165669;

  public static final int mtrl_calendar_header_text_padding = 2131165670;

  public static final int mtrl_calendar_header_toggle_margin_bottom = 2131165671;

  public static final int mtrl_calendar_header_toggle_margin_top = 2131165672;

  public static final int mtrl_calendar_landscape_header_width = 2131165673;

  /**
   * The calendar ids stay contiguous through this run, from 2131165652 up to
   * mtrl_calendar_year_width at 2131165692.
   */
  public static final int mtrl_calendar_maximum_default_fullscreen_minor_axis = 2131165674;

  public static final int mtrl_calendar_month_horizontal_padding = 2131165675;

  public static final int mtrl_calendar_month_vertical_padding = 2131165676;

  public static final int mtrl_calendar_navigation_bottom_padding = 2131165677;

  public static final int mtrl_calendar_navigation_height = 2131165678;

  public static final int mtrl_calendar_navigation_top_padding = 2131165679;

  public static final int mtrl_calendar_pre_l_text_clip_padding = 2131165680;

  public static final int mtrl_calendar_selection_baseline_to_top_fullscreen = 2131165681;

  public static final int mtrl_calendar_selection_text_baseline_to_bottom = 2131165682;

  public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 2131165683;

  public static final int mtrl_calendar_selection_text_baseline_to_top = 2131165684;

  public static final int mtrl_calendar_text_input_padding_top = 2131165685;

  public static final int mtrl_calendar_title_baseline_to_top = 2131165686;

  public static final int mtrl_calendar_title_baseline_to_top_fullscreen = 2131165687;

  public static final int mtrl_calendar_year_corner = 2131165688;

  public static final int mtrl_calendar_year_height = 2131165689;

  public static final int mtrl_calendar_year_horizontal_padding = 2131165690;

  public static final int mtrl_calendar_year_vertical_padding = 2131165691;

  public static final int mtrl_calendar_year_width = 2131165692;

  /**
   * This field and mtrl_card_checked_icon_size are blank finals, set to 2131165693 and 2131165694.
   * They come right after mtrl_calendar_year_width.
   */
  public static final int mtrl_card_checked_icon_margin;

  public static final int mtrl_card_checked_icon_size;

  public static final int mtrl_card_corner_radius = 2131165695;

  public static final int mtrl_card_dragged_z = 2131165696;

  public static final int mtrl_card_elevation = 2131165697;

  public static final int mtrl_card_spacing = 2131165698;

  public static final int mtrl_chip_pressed_translation_z = 2131165699;

  public static final int mtrl_chip_text_size = 2131165700;

  /**
   * The exposed-dropdown ids alternate between blank final (2131165701), literal (2131165702) and
   * blank final (2131165703).
   */
  public static final int mtrl_exposed_dropdown_menu_popup_elevation;

  public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset = 2131165702;

  public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding;

  public static final int mtrl_extended_fab_bottom_padding = 2131165704;

  public static final int mtrl_extended_fab_corner_radius = 2131165705;

  public static final int mtrl_extended_fab_disabled_elevation = 2131165706;

  public static final int mtrl_extended_fab_disabled_translation_z = 2131165707;

  public static final int mtrl_extended_fab_elevation = 2131165708;

  public static final int mtrl_extended_fab_end_padding = 2131165709;

  public static final int mtrl_extended_fab_end_padding_icon = 2131165710;

  public static final int mtrl_extended_fab_icon_size = 2131165711;

  public static final int mtrl_extended_fab_icon_text_spacing = 2131165712;

  public static final int mtrl_extended_fab_min_height = 2131165713;

  public static final int mtrl_extended_fab_min_width = 2131165714;

  public static final int mtrl_extended_fab_start_padding = 2131165715;

  public static final int mtrl_extended_fab_start_padding_icon = 2131165716;

  public static final int mtrl_extended_fab_top_padding = 2131165717;

  public static final int mtrl_extended_fab_translation_z_base = 2131165718;

  public static final int mtrl_extended_fab_translation_z_hovered_focused = 2131165719;

  public static final int mtrl_extended_fab_translation_z_pressed = 2131165720;

  public static final int mtrl_fab_elevation = 2131165721;

  /**
   * This blank final is set to 2131165722 in the static block, between mtrl_fab_elevation
   * (2131165721) and mtrl_fab_translation_z_hovered_focused (2131165723).
   */
  public static final int mtrl_fab_min_touch_target;

  public static final int mtrl_fab_translation_z_hovered_focused = 2131165723;

  public static final int mtrl_fab_translation_z_pressed = 2131165724;

  /**
   * The ripple alpha ids are int ids like the rest; the high and low groups take 2131165725 to
   * 2131165728 and 2131165730 to 2131165733, with mtrl_large_touch_target between them.
   */
  public static final int mtrl_high_ripple_default_alpha = 2131165725;

  public static final int mtrl_high_ripple_focused_alpha = 2131165726;

  public static final int mtrl_high_ripple_hovered_alpha = 2131165727;

  public static final int mtrl_high_ripple_pressed_alpha = 2131165728;

  public static final int mtrl_large_touch_target = 2131165729;

  public static final int mtrl_low_ripple_default_alpha = 2131165730;

  public static final int mtrl_low_ripple_focused_alpha = 2131165731;

  public static final int mtrl_low_ripple_hovered_alpha = 2131165732;

  public static final int mtrl_low_ripple_pressed_alpha = 2131165733;

  public static final int mtrl_min_touch_target_size = 2131165734;

  public static final int mtrl_navigation_elevation = 2131165735;

  public static final int mtrl_navigation_item_horizontal_padding = 2131165736;

  public static final int mtrl_navigation_item_icon_padding = 2131165737;

  public static final int mtrl_navigation_item_icon_size = 2131165738;

  public static final int mtrl_navigation_item_shape_horizontal_margin = 2131165739;

  public static final int mtrl_navigation_item_shape_vertical_margin = 2131165740;

  public static final int mtrl_shape_corner_size_large_component = 2131165741;

  public static final int mtrl_shape_corner_size_medium_component = 2131165742;

  /**
   * This blank final is set to 2131165743, after the large (2131165741) and medium (2131165742)
   * corner-size constants.
   */
  public static final int mtrl_shape_corner_size_small_component;

  public static final int mtrl_snackbar_action_text_color_alpha = 2131165744;

  public static final int mtrl_snackbar_background_corner_radius;

  public static final int mtrl_snackbar_background_overlay_color_alpha = 2131165746;

  public static final int mtrl_snackbar_margin = 2131165747;

  /**
   * This blank final is set to 2131165748 in the static block, between the snackbar ids and the
   * textinput ids.
   */
  public static final int mtrl_switch_thumb_elevation;

  public static final int mtrl_textinput_box_corner_radius_medium = 2131165749;

  public static final int mtrl_textinput_box_corner_radius_small = 2131165750;

  /**
   * This field and the two stroke-width fields below are blank finals, set to 2131165751 through
   * 2131165753 in the static block.
   */
  public static final int mtrl_textinput_box_label_cutout_padding;

  public static final int mtrl_textinput_box_stroke_width_default;

  public static final int mtrl_textinput_box_stroke_width_focused;

  public static final int mtrl_textinput_end_icon_margin_start = 2131165754;

  public static final int mtrl_textinput_outline_box_expanded_padding = 2131165755;

  public static final int mtrl_textinput_start_icon_margin_end = 2131165756;

  /**
   * This is the last mtrl_ id. The next declared value, 2131165764, leaves 2131165758 through
   * 2131165763 without a field here.
   */
  public static final int mtrl_toolbar_default_height = 2131165757;

  /**
   * The notification ids are consecutive literal constants from 2131165764 to 2131165778.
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
   * This id is 2131165837, a gap of fifty-nine above notification_top_pad_large_text.
   */
  public static final int test_mtrl_calendar_day_cornerSize = 2131165837;

  /**
   * The tooltip ids run consecutively from 2131165860 to 2131165867.
   */
  public static final int tooltip_corner_radius = 2131165860;

  public static final int tooltip_horizontal_padding = 2131165861;

  public static final int tooltip_margin = 2131165862;

  public static final int tooltip_precise_anchor_extra_offset = 2131165863;

  public static final int tooltip_precise_anchor_threshold = 2131165864;

  public static final int tooltip_vertical_padding = 2131165865;

  public static final int tooltip_y_offset_non_touch = 2131165866;

  /**
   * This is the largest value in the class, 2131165867. Because the fields are ordered by name and
   * value, a new id placed after this one keeps that order only if it is larger.
   */
  public static final int tooltip_y_offset_touch = 2131165867;

  // Assigned at class initialization, so these ids are not compile-time constants.
  static {
    // Each line here sets one blank final declared above. A new blank-final id needs both a
    // declaration and exactly one line in this block, or the class does not compile.
    design_appbar_elevation = 2131165381;
    design_bottom_navigation_active_item_max_width = 2131165382;
    design_bottom_navigation_active_item_min_width = 2131165383;
    design_bottom_navigation_height = 2131165386;
    design_bottom_navigation_icon_size = 2131165387;
    design_bottom_navigation_item_max_width = 2131165388;
    design_bottom_navigation_item_min_width = 2131165389;
    design_bottom_navigation_margin = 2131165390;
    design_bottom_navigation_shadow_height = 2131165391;
    // This value fills the one slot left among the design_bottom_sheet and design_fab constants,
    // between 2131165394 and 2131165396.
    design_bottom_sheet_peek_height_min = 2131165395;
    design_fab_size_mini = 2131165399;
    design_fab_size_normal = 2131165400;
    design_navigation_icon_size = 2131165405;
    design_navigation_separator_vertical_padding = 2131165410;
    design_snackbar_padding_vertical = 2131165419;
    design_snackbar_padding_vertical_2lines = 2131165420;
    design_tab_scrollable_min_width = 2131165423;
    design_tab_text_size_2line = 2131165425;
    design_textinput_caption_translate_y = 2131165426;
    // The values jump from 2131165426 to 2131165618 because the ids between them belong to literal
    // constants declared above.
    mtrl_badge_horizontal_edge_offset = 2131165618;
    mtrl_badge_long_text_horizontal_padding = 2131165619;
    mtrl_badge_radius = 2131165620;
    mtrl_badge_text_horizontal_edge_offset = 2131165621;
    mtrl_badge_with_text_radius = 2131165623;
    mtrl_bottomappbar_fabOffsetEndMode = 2131165624;
    mtrl_bottomappbar_fab_bottom_margin = 2131165625;
    // This is the only mtrl_calendar value set here, completing the contiguous calendar run.
    mtrl_calendar_day_height = 2131165657;
    mtrl_card_checked_icon_margin = 2131165693;
    mtrl_card_checked_icon_size = 2131165694;
    mtrl_exposed_dropdown_menu_popup_elevation = 2131165701;
    mtrl_exposed_dropdown_menu_popup_vertical_padding = 2131165703;
    // This value sits between the fab elevation and translation constants.
    mtrl_fab_min_touch_target = 2131165722;
    mtrl_shape_corner_size_small_component = 2131165743;
    mtrl_snackbar_background_corner_radius = 2131165745;
    mtrl_switch_thumb_elevation = 2131165748;
    mtrl_textinput_box_label_cutout_padding = 2131165751;
    mtrl_textinput_box_stroke_width_default = 2131165752;
    // This is the last of the thirty-eight assignments. When it completes, class initialization
    // ends and every blank final holds its value.
    mtrl_textinput_box_stroke_width_focused = 2131165753;
  }
}
