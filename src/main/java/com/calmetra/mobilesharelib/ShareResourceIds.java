/*
 * Holds integer resource ids as public static final int fields, one per name, grouped by name
 * prefix. Most fields get their value inline, which makes them compile-time constants that javac
 * copies into every class that reads them. The remaining 22 fields are blank finals that the
 * static block at the end assigns when the class is initialized, so readers load those values at
 * run time. Nothing in the class computes or changes a value. The table covers 0x7f060000 through
 * 0x7f060132, and no two fields share a value.
 */
package com.calmetra.mobilesharelib;

/**
 * The class is final and every member is static, so callers read fields as ShareResourceIds.name
 * without creating an instance.
 */
public final class ShareResourceIds {

    /**
     * This first block holds the highest values in the table, 0x7f06011a through 0x7f060132, yet
     * it is declared before the lowest ones; declaration order never affects a value. Changing an
     * inline value here means recompiling every class that reads it, because javac has already
     * copied the old number into them.
     */
    public static final int terms_label_accept=0x7f06011a;
    public static final int terms_label_reject=0x7f06011b;
    public static final int terms_text_rejected_terms=0x7f06011c;
    /**
     * From toolbar_logo_type at 0x7f06011d the next value is 0x7f06011f on the following line, so
     * no field in the class holds 0x7f06011e.
     */
    public static final int toolbar_logo_type=0x7f06011d;
    public static final int undotoast_upload_canceled=0x7f06011f;
    public static final int undotoast_uploading_file=0x7f060120;
    /**
     * The user_account_ fields take five consecutive values, 0x7f060121 to 0x7f060125, and the
     * user_info_ run continues directly at 0x7f060126.
     */
    public static final int user_account_button_continue=0x7f060121;
    public static final int user_account_button_jump_this_step=0x7f060122;
    public static final int user_account_placeholder_email=0x7f060123;
    public static final int user_account_text_description=0x7f060124;
    public static final int user_account_text_info_button=0x7f060125;
    /**
     * The user_info_ fields run without a gap from 0x7f060126 to 0x7f060132: 0x132 minus 0x126 is
     * 12, plus one gives the 13 fields declared here.
     */
    public static final int user_info_button_continue=0x7f060126;
    public static final int user_info_button_save=0x7f060127;
    public static final int user_info_label_account=0x7f060128;
    public static final int user_info_label_image_info=0x7f060129;
    public static final int user_info_placeholder_first_name=0x7f06012a;
    public static final int user_info_placeholder_last_name=0x7f06012b;
    public static final int user_info_text_first_name_required=0x7f06012c;
    public static final int user_info_text_info=0x7f06012d;
    public static final int user_info_text_invalid_account=0x7f06012e;
    public static final int user_info_text_invalid_photo=0x7f06012f;
    public static final int user_info_text_not_possible_pick_picture=0x7f060130;
    public static final int user_info_text_saved_changes_sucess=0x7f060131;
    public static final int user_info_text_saved_changes_sucess_validating_user=0x7f060132;
    /**
     * The abc_ fields start the table at 0x7f060000 and run to 0x7f060012; 0x12 plus one gives the
     * 19 consecutive fields in this run.
     */
    public static final int abc_action_bar_home_description=0x7f060000;
    public static final int abc_action_bar_home_description_format=0x7f060001;
    public static final int abc_action_bar_home_subtitle_description_format=0x7f060002;
    public static final int abc_action_bar_up_description=0x7f060003;
    public static final int abc_action_menu_overflow_description=0x7f060004;
    public static final int abc_action_mode_done=0x7f060005;
    public static final int abc_activity_chooser_view_see_all=0x7f060006;
    public static final int abc_activitychooserview_choose_application=0x7f060007;
    public static final int abc_capital_off=0x7f060008;
    public static final int abc_capital_on=0x7f060009;
    public static final int abc_search_hint=0x7f06000a;
    public static final int abc_searchview_description_clear=0x7f06000b;
    public static final int abc_searchview_description_query=0x7f06000c;
    public static final int abc_searchview_description_search=0x7f06000d;
    public static final int abc_searchview_description_submit=0x7f06000e;
    public static final int abc_searchview_description_voice=0x7f06000f;
    public static final int abc_shareactionprovider_share_with=0x7f060010;
    public static final int abc_shareactionprovider_share_with_application=0x7f060011;
    public static final int abc_toolbar_collapse_description=0x7f060012;
    /**
     * This field continues the abc_ run at 0x7f060013. The next two values, 0x7f060014 and
     * 0x7f060015, belong to search_menu_title and status_bar_notification_info_overflow, which are
     * declared far apart further down.
     */
    public static final int common_google_play_services_unknown_issue=0x7f060013;
    /**
     * The leak_canary_ run begins at 0x7f060017, so no field holds 0x7f060016. It ends at
     * 0x7f06002b: 0x2b minus 0x17 is 20, plus one gives its 21 fields.
     */
    public static final int leak_canary_analysis_failed=0x7f060017;
    public static final int leak_canary_class_has_leaked=0x7f060018;
    public static final int leak_canary_could_not_save_text=0x7f060019;
    public static final int leak_canary_could_not_save_title=0x7f06001a;
    public static final int leak_canary_delete=0x7f06001b;
    public static final int leak_canary_delete_all=0x7f06001c;
    public static final int leak_canary_display_activity_label=0x7f06001d;
    public static final int leak_canary_excluded_row=0x7f06001e;
    public static final int leak_canary_failure_report=0x7f06001f;
    public static final int leak_canary_leak_excluded=0x7f060020;
    public static final int leak_canary_leak_list_title=0x7f060021;
    public static final int leak_canary_no_leak_text=0x7f060022;
    public static final int leak_canary_no_leak_title=0x7f060023;
    public static final int leak_canary_notification_message=0x7f060024;
    public static final int leak_canary_permission_notification_text=0x7f060025;
    public static final int leak_canary_permission_notification_title=0x7f060026;
    public static final int leak_canary_share_heap_dump=0x7f060027;
    public static final int leak_canary_share_leak=0x7f060028;
    public static final int leak_canary_share_with=0x7f060029;
    public static final int leak_canary_storage_permission_activity_label=0x7f06002a;
    public static final int leak_canary_toast_heap_dump=0x7f06002b;
    /**
     * This field has a lower value, 0x7f060015, than the leak_canary_ fields above it, so value
     * order and declaration order differ here.
     */
    public static final int status_bar_notification_info_overflow=0x7f060015;
    /**
     * From here to the end, fields are declared in alphabetical name order and their values rise
     * with that order, except search_menu_title. This run continues directly from 0x7f06002b, and
     * 0x37 minus 0x2c plus one gives its 12 fields.
     */
    public static final int abc_font_family_body_1_material=0x7f06002c;
    public static final int abc_font_family_body_2_material=0x7f06002d;
    public static final int abc_font_family_button_material=0x7f06002e;
    public static final int abc_font_family_caption_material=0x7f06002f;
    public static final int abc_font_family_display_1_material=0x7f060030;
    public static final int abc_font_family_display_2_material=0x7f060031;
    public static final int abc_font_family_display_3_material=0x7f060032;
    public static final int abc_font_family_display_4_material=0x7f060033;
    public static final int abc_font_family_headline_material=0x7f060034;
    public static final int abc_font_family_menu_material=0x7f060035;
    public static final int abc_font_family_subhead_material=0x7f060036;
    public static final int abc_font_family_title_material=0x7f060037;
    /**
     * The analytics_action_ run covers 0x7f060038 to 0x7f060042. Its last two fields are blank
     * finals whose values, 0x7f060041 and 0x7f060042, are assigned in the static block.
     */
    public static final int analytics_action_camera=0x7f060038;
    public static final int analytics_action_gallery=0x7f060039;
    public static final int analytics_action_gopro=0x7f06003a;
    public static final int analytics_action_music=0x7f06003b;
    public static final int analytics_action_photo=0x7f06003c;
    public static final int analytics_action_rename_stb=0x7f06003d;
    public static final int analytics_action_search=0x7f06003e;
    public static final int analytics_action_sync=0x7f06003f;
    public static final int analytics_action_update=0x7f060040;
    /**
     * A blank final like this has no initializer, and Java requires the static block to assign it
     * exactly once, or the class does not compile. Because it is not a constant variable, it
     * cannot be used as a switch case label or an annotation element value.
     */
    public static final int analytics_action_validate_email;
    public static final int analytics_action_validate_msisdn;
    /**
     * The analytics_category_ run takes 0x7f060043 to 0x7f060048 inline, and its last field,
     * analytics_category_validate_account, gets 0x7f060049 from the static block.
     */
    public static final int analytics_category_application=0x7f060043;
    public static final int analytics_category_contacts=0x7f060044;
    public static final int analytics_category_localplay=0x7f060045;
    public static final int analytics_category_network=0x7f060046;
    public static final int analytics_category_profile=0x7f060047;
    public static final int analytics_category_share=0x7f060048;
    public static final int analytics_category_validate_account;
    /**
     * Both analytics_label_ fields are blank finals; the static block gives them 0x7f06004a and
     * 0x7f06004b, which fill the gap before analytics_screen_camera_share at 0x7f06004c.
     */
    public static final int analytics_label_fail;
    public static final int analytics_label_success;
    /**
     * The analytics_screen_ fields run from 0x7f06004c to 0x7f06005a; 0x5a minus 0x4c is 14, plus
     * one gives the 15 fields here.
     */
    public static final int analytics_screen_camera_share=0x7f06004c;
    public static final int analytics_screen_contacts=0x7f06004d;
    public static final int analytics_screen_gopro_share=0x7f06004e;
    public static final int analytics_screen_help=0x7f06004f;
    public static final int analytics_screen_localplay_gallery=0x7f060050;
    public static final int analytics_screen_localplay_share_music=0x7f060051;
    public static final int analytics_screen_localplay_share_photo=0x7f060052;
    public static final int analytics_screen_profile=0x7f060053;
    public static final int analytics_screen_share_history_detail=0x7f060054;
    public static final int analytics_screen_share_history_list=0x7f060055;
    public static final int analytics_screen_splashscreen=0x7f060056;
    public static final int analytics_screen_terms_and_conditions=0x7f060057;
    public static final int analytics_screen_user_account=0x7f060058;
    public static final int analytics_screen_user_preferences=0x7f060059;
    public static final int analytics_screen_video_gallery=0x7f06005a;
    /**
     * The analytics_variable_ run covers 0x7f06005b to 0x7f060068 across 14 fields. Only
     * analytics_variable_detect_gopro (0x7f06005c) and analytics_variable_get_mediaserver_node
     * (0x7f06005f) are compile-time constants; the other twelve come from the static block.
     */
    public static final int analytics_variable_check_for_app_update;
    public static final int analytics_variable_detect_gopro=0x7f06005c;
    public static final int analytics_variable_get_configurations;
    public static final int analytics_variable_get_help_file;
    public static final int analytics_variable_get_mediaserver_node=0x7f06005f;
    public static final int analytics_variable_get_terms_and_conditions;
    public static final int analytics_variable_get_whitelist;
    public static final int analytics_variable_preparing_local_share_files;
    public static final int analytics_variable_register_new_token;
    public static final int analytics_variable_share_contacts;
    public static final int analytics_variable_synchronize_contacts;
    public static final int analytics_variable_update_profile;
    public static final int analytics_variable_update_vodafone_account;
    public static final int analytics_variable_validate_token;
    /**
     * The value after app_brand at 0x7f060069 is 0x7f06006b, so no field holds 0x7f06006a.
     */
    public static final int app_brand=0x7f060069;
    public static final int application_name=0x7f06006b;
    /**
     * The two auth_ fields take 0x7f06006c and 0x7f06006d. The common_alert_ run starts at
     * 0x7f06006f, so no field holds 0x7f06006e.
     */
    public static final int auth_google_play_services_client_facebook_display_name=0x7f06006c;
    public static final int auth_google_play_services_client_google_display_name=0x7f06006d;
    /**
     * The common_ run covers 0x7f06006f to 0x7f06007d across 15 fields.
     * common_internet_connection_message is the only blank final in the run and gets 0x7f060073 in
     * the static block.
     */
    public static final int common_alert_button_cancel=0x7f06006f;
    public static final int common_alert_button_close=0x7f060070;
    public static final int common_alert_button_ok=0x7f060071;
    public static final int common_alert_title_error=0x7f060072;
    public static final int common_internet_connection_message;
    public static final int common_label_resource_image=0x7f060074;
    public static final int common_percentage=0x7f060075;
    public static final int common_text_hour=0x7f060076;
    public static final int common_text_hours=0x7f060077;
    public static final int common_text_minute=0x7f060078;
    public static final int common_text_minutes=0x7f060079;
    public static final int common_text_seconds=0x7f06007a;
    public static final int common_toast_quit=0x7f06007b;
    public static final int common_toast_quit_application=0x7f06007c;
    public static final int common_toast_retry=0x7f06007d;
    /**
     * The connection_error_ run covers 0x7f06007e to 0x7f060083. Four of its six fields are blank
     * finals, and only the two 400 messages at 0x7f06007f and 0x7f060080 are inline.
     */
    public static final int connection_error_generic_message;
    public static final int connection_error_message_400_contacts_limit_exceeded=0x7f06007f;
    public static final int connection_error_message_400_contacts_timeframe_exceeded=0x7f060080;
    public static final int connection_error_message_splashscreen;
    public static final int connection_error_message_upload_file;
    public static final int connection_error_timeout;
    /**
     * The contacts_list_ fields run from 0x7f060084 to 0x7f06009f; 0x9f minus 0x84 is 27, plus one
     * gives the 28 fields declared here.
     */
    public static final int contacts_list_choose_contacts=0x7f060084;
    public static final int contacts_list_dialog_placeholder_input_name=0x7f060085;
    public static final int contacts_list_label_my_account=0x7f060086;
    public static final int contacts_list_label_my_box=0x7f060087;
    public static final int contacts_list_label_no_box_found=0x7f060088;
    public static final int contacts_list_label_no_box_found_name=0x7f060089;
    public static final int contacts_list_label_numbers_header=0x7f06008a;
    public static final int contacts_list_label_recent_contacts=0x7f06008b;
    public static final int contacts_list_placeholder_search=0x7f06008c;
    public static final int contacts_list_text_camera_share=0x7f06008d;
    public static final int contacts_list_text_empty_contacts=0x7f06008e;
    public static final int contacts_list_text_empty_search=0x7f06008f;
    public static final int contacts_list_text_invalid_email_for_tv_box=0x7f060090;
    public static final int contacts_list_text_invalid_number_for_tv_box=0x7f060091;
    public static final int contacts_list_text_select_some_contacts=0x7f060092;
    public static final int contacts_list_text_selected_max_contacts_reached=0x7f060093;
    public static final int contacts_list_text_selected_tv_and_contact_warning=0x7f060094;
    public static final int contacts_list_text_share_camera_with_box_warning=0x7f060095;
    public static final int contacts_list_text_start_share_button=0x7f060096;
    public static final int contacts_list_text_stb_name_not_valid=0x7f060097;
    public static final int contacts_list_text_stb_name_not_valid_reserved=0x7f060098;
    public static final int contacts_list_text_valid_email_for_tv_box=0x7f060099;
    public static final int contacts_list_text_valid_number_for_tv_box=0x7f06009a;
    public static final int contacts_list_text_validating_tv_box=0x7f06009b;
    public static final int contacts_list_text_video_share=0x7f06009c;
    public static final int contacts_list_title_choose_share_type=0x7f06009d;
    public static final int contacts_list_title_edit_stb_name=0x7f06009e;
    public static final int contacts_list_title_select_contact=0x7f06009f;
    /**
     * custom_default_stb_name takes 0x7f0600a0, and the five dateutils_ fields follow at
     * 0x7f0600a1 to 0x7f0600a5.
     */
    public static final int custom_default_stb_name=0x7f0600a0;
    public static final int dateutils_hours=0x7f0600a1;
    public static final int dateutils_minutes=0x7f0600a2;
    public static final int dateutils_seconds=0x7f0600a3;
    public static final int dateutils_today=0x7f0600a4;
    public static final int dateutils_yesterday=0x7f0600a5;
    /**
     * The error_, extra_font_ and font_ fields form one run of seven values, 0x7f0600a6 to
     * 0x7f0600ac.
     */
    public static final int error_unsupported_architecture=0x7f0600a6;
    public static final int extra_font_bold=0x7f0600a7;
    public static final int extra_font_regular=0x7f0600a8;
    public static final int font_bold=0x7f0600a9;
    public static final int font_light=0x7f0600aa;
    public static final int font_regular=0x7f0600ab;
    public static final int font_semibold=0x7f0600ac;
    /**
     * The month labels follow alphabetical rather than calendar order, so the ids cannot be found
     * by adding an offset to the january field. For example, gallery_label_january is 0x7f0600b1,
     * and 0x7f0600b1 + 1 is 0x7f0600b2, which is gallery_label_july, not february.
     */
    public static final int gallery_label_april=0x7f0600ad;
    public static final int gallery_label_august=0x7f0600ae;
    public static final int gallery_label_december=0x7f0600af;
    public static final int gallery_label_february=0x7f0600b0;
    public static final int gallery_label_january=0x7f0600b1;
    public static final int gallery_label_july=0x7f0600b2;
    public static final int gallery_label_june=0x7f0600b3;
    public static final int gallery_label_march=0x7f0600b4;
    public static final int gallery_label_may=0x7f0600b5;
    public static final int gallery_label_november=0x7f0600b6;
    public static final int gallery_label_october=0x7f0600b7;
    public static final int gallery_label_september=0x7f0600b8;
    /**
     * The gallery_text_ fields and gallery_title_label continue from 0x7f0600b9 to 0x7f0600c4, so
     * the gallery_ prefix as a whole spans 24 consecutive values.
     */
    public static final int gallery_text_cannot_send_file_max_size=0x7f0600b9;
    public static final int gallery_text_cannot_send_file_no_space_available=0x7f0600ba;
    public static final int gallery_text_grid_empty_videos=0x7f0600bb;
    public static final int gallery_text_select_a_music=0x7f0600bc;
    public static final int gallery_text_select_a_picture=0x7f0600bd;
    public static final int gallery_text_select_a_video=0x7f0600be;
    public static final int gallery_text_unplayable_music_extension=0x7f0600bf;
    public static final int gallery_text_unplayable_picture_extension=0x7f0600c0;
    public static final int gallery_text_unplayable_video_duration=0x7f0600c1;
    public static final int gallery_text_unplayable_video_extension=0x7f0600c2;
    public static final int gallery_text_unplayable_video_max_duration=0x7f0600c3;
    public static final int gallery_title_label=0x7f0600c4;
    public static final int help_text_info=0x7f0600c5;
    /**
     * The localplay_ fields run from 0x7f0600c6 to 0x7f0600d6; 0xd6 minus 0xc6 is 16, plus one
     * gives 17 fields, directly after help_text_info at 0x7f0600c5.
     */
    public static final int localplay_gallery_images_title_label=0x7f0600c6;
    public static final int localplay_gallery_music_title_label=0x7f0600c7;
    public static final int localplay_gallery_text_grid_empty_music=0x7f0600c8;
    public static final int localplay_gallery_text_grid_empty_picture=0x7f0600c9;
    public static final int localplay_gallery_text_grid_empty_videos=0x7f0600ca;
    public static final int localplay_gallery_title_label=0x7f0600cb;
    public static final int localplay_share_dialog_placeholder_input_code=0x7f0600cc;
    public static final int localplay_share_dialog_text_error_sharing=0x7f0600cd;
    public static final int localplay_share_dialog_text_key_must_have_8_digits=0x7f0600ce;
    public static final int localplay_share_dialog_text_lost_connection=0x7f0600cf;
    public static final int localplay_share_dialog_text_manual_pair_description=0x7f0600d0;
    public static final int localplay_share_dialog_text_wait_for_accept_share=0x7f0600d1;
    public static final int localplay_share_dialog_text_wait_for_share=0x7f0600d2;
    public static final int localplay_share_dialog_text_wrong_key=0x7f0600d3;
    public static final int localplay_share_dialog_title_manual_pair=0x7f0600d4;
    public static final int localplay_share_dialog_title_sharing=0x7f0600d5;
    public static final int localplay_share_music_text_unknown=0x7f0600d6;
    /**
     * The notifications_ fields take 11 consecutive values, 0x7f0600d7 to 0x7f0600e1.
     */
    public static final int notifications_state_canceled=0x7f0600d7;
    public static final int notifications_state_delivered=0x7f0600d8;
    public static final int notifications_state_fail=0x7f0600d9;
    public static final int notifications_state_pending=0x7f0600da;
    public static final int notifications_state_sent=0x7f0600db;
    public static final int notifications_ticker_uploaded_video=0x7f0600dc;
    public static final int notifications_ticker_uploading_video=0x7f0600dd;
    public static final int notifications_uploaded_video_title_multiple=0x7f0600de;
    public static final int notifications_uploaded_video_title_single=0x7f0600df;
    public static final int notifications_uploading_video_title_multiple=0x7f0600e0;
    public static final int notifications_uploading_video_title_single=0x7f0600e1;
    /**
     * The permissions_, progress_info_ and progress_ fields form one run from 0x7f0600e2 to
     * 0x7f0600ea, nine values in all.
     */
    public static final int permissions_error_message_app_initialization=0x7f0600e2;
    public static final int progress_info_label_access_contacts=0x7f0600e3;
    public static final int progress_info_label_check_updates=0x7f0600e4;
    public static final int progress_info_label_get_confs=0x7f0600e5;
    public static final int progress_info_label_register_guest_account=0x7f0600e6;
    public static final int progress_info_label_sync_contacts=0x7f0600e7;
    public static final int progress_info_label_terms_and_conditions=0x7f0600e8;
    public static final int progress_info_label_validate_token=0x7f0600e9;
    public static final int progress_preparing_content=0x7f0600ea;
    /**
     * This is the one field in the alphabetical part whose value, 0x7f060014, is far below its
     * neighbours 0x7f0600ea and 0x7f0600eb, because its position follows its name.
     */
    public static final int search_menu_title=0x7f060014;
    /**
     * The share_ fields run from 0x7f0600eb to 0x7f060100; 0x100 minus 0xeb is 21, plus one gives
     * the 22 fields here.
     */
    public static final int share_error_title_stopped_share=0x7f0600eb;
    public static final int share_label_closing_camera=0x7f0600ec;
    public static final int share_label_initiate_camera=0x7f0600ed;
    public static final int share_label_sharing_video_with_friends=0x7f0600ee;
    public static final int share_label_touch_to_play=0x7f0600ef;
    public static final int share_text_couldnt_connect_to_server=0x7f0600f0;
    public static final int share_text_error_cannot_share_selected_content=0x7f0600f1;
    public static final int share_text_error_capture_device_not_avalilable=0x7f0600f2;
    public static final int share_text_error_connection_lost=0x7f0600f3;
    public static final int share_text_error_could_not_check_who_is_watching=0x7f0600f4;
    public static final int share_text_error_could_not_share_video=0x7f0600f5;
    public static final int share_text_error_could_not_share_video_in_bg=0x7f0600f6;
    public static final int share_text_error_insufficient_connection_quality=0x7f0600f7;
    public static final int share_text_error_low_bandwidth=0x7f0600f8;
    public static final int share_text_error_max_share_time_reached=0x7f0600f9;
    public static final int share_text_no_one_started_watching=0x7f0600fa;
    public static final int share_text_no_one_wants_to_watch=0x7f0600fb;
    public static final int share_text_no_one_watching=0x7f0600fc;
    public static final int share_text_not_enough_bandwidth=0x7f0600fd;
    public static final int share_text_poor_connection=0x7f0600fe;
    public static final int share_text_service_not_available=0x7f0600ff;
    public static final int share_title_error_connect_lost=0x7f060100;
    /**
     * The shares_history_ fields run from 0x7f060101 to 0x7f060110, 16 consecutive values.
     */
    public static final int shares_history_details_actions_label=0x7f060101;
    public static final int shares_history_details_duration_label=0x7f060102;
    public static final int shares_history_details_filename_label=0x7f060103;
    public static final int shares_history_details_label=0x7f060104;
    public static final int shares_history_details_shred_with_label=0x7f060105;
    public static final int shares_history_details_text_transcoding_content=0x7f060106;
    public static final int shares_history_details_text_upload_canceled=0x7f060107;
    public static final int shares_history_details_text_upload_delivered=0x7f060108;
    public static final int shares_history_details_text_upload_fail=0x7f060109;
    public static final int shares_history_details_text_upload_success=0x7f06010a;
    public static final int shares_history_details_text_uploading_file=0x7f06010b;
    public static final int shares_history_details_text_waiting=0x7f06010c;
    public static final int shares_history_details_text_waiting_connection=0x7f06010d;
    public static final int shares_history_list_empty_list=0x7f06010e;
    public static final int shares_history_list_header_in_progress=0x7f06010f;
    public static final int shares_history_list_header_shares=0x7f060110;
    /**
     * The sidebar_ fields take 0x7f060111 to 0x7f060116, and the splashscreen_ fields take
     * 0x7f060117 to 0x7f060119.
     */
    public static final int sidebar_default_title=0x7f060111;
    public static final int sidebar_text_edit_profile=0x7f060112;
    public static final int sidebar_title_contacts=0x7f060113;
    public static final int sidebar_title_help=0x7f060114;
    public static final int sidebar_title_history=0x7f060115;
    public static final int sidebar_title_terms=0x7f060116;
    public static final int splashscreen_alert_button_install=0x7f060117;
    public static final int splashscreen_alert_title_app_udpate=0x7f060118;
    /**
     * This field's value, 0x7f060119, is followed by terms_label_accept at 0x7f06011a in the first
     * block. So 0x7f060000 to 0x7f060132 spans 307 values, and the four that no field holds (0x16,
     * 0x6a, 0x6e and 0x11e at the low end) leave exactly the 303 fields declared.
     */
    public static final int splashscreen_app_name=0x7f060119;

    static {
        // This block runs once, when the class is initialized and before any other code can read
        // these fields. It assigns each of the 22 blank finals exactly once; a missing or repeated
        // assignment fails compilation.
        analytics_action_validate_email=0x7f060041;
        analytics_action_validate_msisdn=0x7f060042;
        analytics_category_validate_account=0x7f060049;
        analytics_label_fail=0x7f06004a;
        analytics_label_success=0x7f06004b;
        analytics_variable_check_for_app_update=0x7f06005b;
        analytics_variable_get_configurations=0x7f06005d;
        analytics_variable_get_help_file=0x7f06005e;
        analytics_variable_get_terms_and_conditions=0x7f060060;
        analytics_variable_get_whitelist=0x7f060061;
        analytics_variable_preparing_local_share_files=0x7f060062;
        analytics_variable_register_new_token=0x7f060063;
        analytics_variable_share_contacts=0x7f060064;
        analytics_variable_synchronize_contacts=0x7f060065;
        analytics_variable_update_profile=0x7f060066;
        analytics_variable_update_vodafone_account=0x7f060067;
        analytics_variable_validate_token=0x7f060068;
        // No assignment here reads another field, so the order of these lines has no effect on any
        // value.
        common_internet_connection_message=0x7f060073;
        connection_error_generic_message=0x7f06007e;
        connection_error_message_splashscreen=0x7f060081;
        connection_error_message_upload_file=0x7f060082;
        connection_error_timeout=0x7f060083;
    }

}
