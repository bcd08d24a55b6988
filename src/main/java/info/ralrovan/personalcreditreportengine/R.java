package info.ralrovan.personalcreditreportengine;

public final class R {
  public static final class anim {
    public static final int kc_pcr_slide_in_left = 0x7f050013;
    public static final int kc_pcr_slide_in_right = 0x7f050014;
    public static final int kc_pcr_slide_out_left = 0x7f050015;
    public static final int kc_pcr_slide_out_right = 0x7f050016;
  }
  public static final class attr {
    public static final int kc_pcr_additional_item_space = 0x7f0101be;
    public static final int kc_pcr_background_all = 0x7f0101b7;
    public static final int kc_pcr_background_center = 0x7f0101b8;
    public static final int kc_pcr_left_background = 0x7f0101b3;
    public static final int kc_pcr_mid_text = 0x7f0101b5;
    public static final int kc_pcr_mytextcolor = 0x7f0101b9;
    public static final int kc_pcr_mytextcolorSelect = 0x7f0101ba;
    public static final int kc_pcr_mytextsizenosel = 0x7f0101bb;
    public static final int kc_pcr_mytextsizesel = 0x7f0101bc;
    public static final int kc_pcr_offset = 0x7f0101bd;
    public static final int kc_pcr_right_background = 0x7f0101b4;
    public static final int kc_pcr_right_text = 0x7f0101b6;
  }
  public static final class color {
    public static final int kc_pcr_c_black_1 = 0x7f0c003b;
    public static final int kc_pcr_c_black_2 = 0x7f0c003c;
    public static final int kc_pcr_c_black_3 = 0x7f0c003d;
    public static final int kc_pcr_c_blue_1 = 0x7f0c003e;
    public static final int kc_pcr_c_blue_2 = 0x7f0c003f;
    public static final int kc_pcr_c_blue_3 = 0x7f0c0040;
    public static final int kc_pcr_c_blue_4 = 0x7f0c0041;
    public static final int kc_pcr_c_blue_5 = 0x7f0c0042;
    public static final int kc_pcr_c_gray_1 = 0x7f0c0043;
    public static final int kc_pcr_c_gray_1_2 = 0x7f0c0044;
    public static final int kc_pcr_c_gray_3 = 0x7f0c0045;
    public static final int kc_pcr_c_gray_4 = 0x7f0c0046;
    public static final int kc_pcr_c_green_1 = 0x7f0c0047;
    public static final int kc_pcr_c_half_transparent = 0x7f0c0048;
    public static final int kc_pcr_c_line = 0x7f0c0049;
    public static final int kc_pcr_c_red_1 = 0x7f0c004a;
    public static final int kc_pcr_c_titlebar_bg = 0x7f0c004b;
    public static final int kc_pcr_c_white_1 = 0x7f0c004c;
    public static final int kc_pcr_c_white_2 = 0x7f0c004d;
    public static final int kc_pcr_selector_blue_text = 0x7f0c009c;
    public static final int kc_pcr_selector_text = 0x7f0c009d;
  }
  public static final class dimen {
    public static final int kc_pcr_d_button_height = 0x7f08000c;
    public static final int kc_pcr_d_checkbox_26dp = 0x7f08000d;
    public static final int kc_pcr_d_code_img_height = 0x7f08000e;
    public static final int kc_pcr_d_code_img_width = 0x7f08000f;
    public static final int kc_pcr_d_header_height = 0x7f080010;
    public static final int kc_pcr_d_header_textsize = 0x7f080011;
    public static final int kc_pcr_d_height_35dp = 0x7f080012;
    public static final int kc_pcr_d_height_47dp = 0x7f080013;
    public static final int kc_pcr_d_item_height = 0x7f080014;
    public static final int kc_pcr_d_line_1 = 0x7f080015;
    public static final int kc_pcr_d_option_item_height = 0x7f080016;
    public static final int kc_pcr_d_option_item_width = 0x7f080017;
    public static final int kc_pcr_d_report_status_card_height = 0x7f080018;
    public static final int kc_pcr_d_space_0dp = 0x7f080019;
    public static final int kc_pcr_d_space_1 = 0x7f08001a;
    public static final int kc_pcr_d_space_100dp = 0x7f08001b;
    public static final int kc_pcr_d_space_105dp = 0x7f0800c9;
    public static final int kc_pcr_d_space_10dp = 0x7f08001c;
    public static final int kc_pcr_d_space_110dp = 0x7f0800ca;
    public static final int kc_pcr_d_space_12dp = 0x7f08004a;
    public static final int kc_pcr_d_space_132dp = 0x7f08001d;
    public static final int kc_pcr_d_space_13dp = 0x7f08001e;
    public static final int kc_pcr_d_space_14dp = 0x7f08001f;
    public static final int kc_pcr_d_space_15dp = 0x7f080020;
    public static final int kc_pcr_d_space_16dp = 0x7f08004b;
    public static final int kc_pcr_d_space_18dp = 0x7f080021;
    public static final int kc_pcr_d_space_2 = 0x7f080022;
    public static final int kc_pcr_d_space_200dp = 0x7f0800cb;
    public static final int kc_pcr_d_space_20dp = 0x7f080023;
    public static final int kc_pcr_d_space_24dp = 0x7f080024;
    public static final int kc_pcr_d_space_25dp = 0x7f080025;
    public static final int kc_pcr_d_space_27dp = 0x7f080026;
    public static final int kc_pcr_d_space_2dp = 0x7f080027;
    public static final int kc_pcr_d_space_3 = 0x7f080028;
    public static final int kc_pcr_d_space_37dp = 0x7f080029;
    public static final int kc_pcr_d_space_40dp = 0x7f08002a;
    public static final int kc_pcr_d_space_43dp = 0x7f08002b;
    public static final int kc_pcr_d_space_49dp = 0x7f08002c;
    public static final int kc_pcr_d_space_5dp = 0x7f08002d;
    public static final int kc_pcr_d_space_60dp = 0x7f08002e;
    public static final int kc_pcr_d_space_6dp = 0x7f0800cc;
    public static final int kc_pcr_d_space_8dp = 0x7f0800cd;
    public static final int kc_pcr_d_textsize_1 = 0x7f08002f;
    public static final int kc_pcr_d_textsize_10 = 0x7f080030;
    public static final int kc_pcr_d_textsize_12 = 0x7f08004c;
    public static final int kc_pcr_d_textsize_13 = 0x7f08004d;
    public static final int kc_pcr_d_textsize_15 = 0x7f08004e;
    public static final int kc_pcr_d_textsize_18 = 0x7f08004f;
    public static final int kc_pcr_d_textsize_2 = 0x7f080031;
    public static final int kc_pcr_d_textsize_20 = 0x7f080050;
    public static final int kc_pcr_d_textsize_23 = 0x7f080051;
    public static final int kc_pcr_d_textsize_3 = 0x7f080032;
    public static final int kc_pcr_d_textsize_30 = 0x7f080052;
    public static final int kc_pcr_d_textsize_4 = 0x7f080033;
    public static final int kc_pcr_d_textsize_5 = 0x7f080034;
    public static final int kc_pcr_d_textsize_6 = 0x7f080035;
    public static final int kc_pcr_d_textsize_7 = 0x7f080036;
    public static final int kc_pcr_d_textsize_8 = 0x7f080037;
    public static final int kc_pcr_d_textsize_9 = 0x7f080038;
    public static final int kc_pcr_fragment_hint_btn_height = 0x7f080039;
    public static final int kc_pcr_fragment_hint_header_height = 0x7f08003a;
    public static final int kc_pcr_fragment_hint_margin_left_right = 0x7f08003b;
    public static final int kc_pcr_fragment_hint_width = 0x7f08003c;
  }
  public static final class drawable {
    public static final int kc_pcr_arrow_1 = 0x7f02006c;
    public static final int kc_pcr_arrow_3 = 0x7f02006d;
    public static final int kc_pcr_arrow_delete = 0x7f02006e;
    public static final int kc_pcr_arrow_green = 0x7f02006f;
    public static final int kc_pcr_box_3 = 0x7f020070;
    public static final int kc_pcr_card = 0x7f020071;
    public static final int kc_pcr_certificate = 0x7f020072;
    public static final int kc_pcr_checkbox_normal = 0x7f020073;
    public static final int kc_pcr_checkbox_pressed = 0x7f020074;
    public static final int kc_pcr_clock = 0x7f020075;
    public static final int kc_pcr_dash_line = 0x7f020076;
    public static final int kc_pcr_gray_certificate = 0x7f020077;
    public static final int kc_pcr_help = 0x7f020078;
    public static final int kc_pcr_ic_launcher = 0x7f020079;
    public static final int kc_pcr_icon_step_1 = 0x7f02007a;
    public static final int kc_pcr_icon_step_2 = 0x7f02007b;
    public static final int kc_pcr_icon_step_3 = 0x7f02007c;
    public static final int kc_pcr_image_progressbar = 0x7f02007d;
    public static final int kc_pcr_law = 0x7f02007e;
    public static final int kc_pcr_loading = 0x7f02007f;
    public static final int kc_pcr_magnifier = 0x7f020080;
    public static final int kc_pcr_mark_green = 0x7f020081;
    public static final int kc_pcr_money = 0x7f020082;
    public static final int kc_pcr_result_1 = 0x7f020083;
    public static final int kc_pcr_result_2 = 0x7f020084;
    public static final int kc_pcr_result_3 = 0x7f020085;
    public static final int kc_pcr_search = 0x7f020086;
    public static final int kc_pcr_selector_button = 0x7f020087;
    public static final int kc_pcr_selector_button2 = 0x7f020088;
    public static final int kc_pcr_selector_iv_arrow = 0x7f020089;
    public static final int kc_pcr_selector_line = 0x7f02008a;
    public static final int kc_pcr_selector_option = 0x7f02008b;
    public static final int kc_pcr_selector_white_bg = 0x7f02008c;
    public static final int kc_pcr_shape_boder = 0x7f02008d;
    public static final int kc_pcr_shape_button = 0x7f02008e;
    public static final int kc_pcr_shape_button2 = 0x7f02008f;
    public static final int kc_pcr_shape_button_disenable = 0x7f020090;
    public static final int kc_pcr_shape_button_disenable2 = 0x7f020091;
    public static final int kc_pcr_shape_button_p = 0x7f020092;
    public static final int kc_pcr_shape_button_p2 = 0x7f020093;
    public static final int kc_pcr_shape_checkbox = 0x7f020094;
    public static final int kc_pcr_shape_dialog = 0x7f020095;
    public static final int kc_pcr_shape_line = 0x7f020096;
    public static final int kc_pcr_shape_line_p = 0x7f020097;
    public static final int kc_pcr_shape_line_repeat = 0x7f020098;
    public static final int kc_pcr_titlebar_back = 0x7f020099;
    public static final int kc_pcr_titlebar_report = 0x7f02009a;
  }
  public static final class id {
    public static final int kc_pcr_account_login = 0x7f0d02ef;
    public static final int kc_pcr_accounts = 0x7f0d02f0;
    public static final int kc_pcr_agree_protocol = 0x7f0d0324;
    public static final int kc_pcr_authentication_code = 0x7f0d02c1;
    public static final int kc_pcr_block = 0x7f0d02bd;
    public static final int kc_pcr_block_four = 0x7f0d02ba;
    public static final int kc_pcr_block_one = 0x7f0d0303;
    public static final int kc_pcr_block_one_one = 0x7f0d0304;
    public static final int kc_pcr_block_one_two = 0x7f0d0306;
    public static final int kc_pcr_block_three = 0x7f0d0291;
    public static final int kc_pcr_block_three_five = 0x7f0d02b2;
    public static final int kc_pcr_block_three_four = 0x7f0d02aa;
    public static final int kc_pcr_block_three_one = 0x7f0d0292;
    public static final int kc_pcr_block_three_three = 0x7f0d02a2;
    public static final int kc_pcr_block_three_two = 0x7f0d029a;
    public static final int kc_pcr_block_two = 0x7f0d028f;
    public static final int kc_pcr_block_two_one = 0x7f0d0307;
    public static final int kc_pcr_block_two_two = 0x7f0d0309;
    public static final int kc_pcr_checkbox = 0x7f0d0323;
    public static final int kc_pcr_civil_judgement_records = 0x7f0d02ff;
    public static final int kc_pcr_confirm_password = 0x7f0d02d8;
    public static final int kc_pcr_container = 0x7f0d028a;
    public static final int kc_pcr_content = 0x7f0d02c5;
    public static final int kc_pcr_credit_card_accounts = 0x7f0d030f;
    public static final int kc_pcr_credit_card_guarantees = 0x7f0d0311;
    public static final int kc_pcr_credit_card_holds = 0x7f0d0310;
    public static final int kc_pcr_credit_card_overdues = 0x7f0d0312;
    public static final int kc_pcr_credit_card_severity_overdues = 0x7f0d0313;
    public static final int kc_pcr_credit_status = 0x7f0d02e7;
    public static final int kc_pcr_dynamic_code = 0x7f0d02da;
    public static final int kc_pcr_enforce_records = 0x7f0d0300;
    public static final int kc_pcr_error_hint = 0x7f0d02e9;
    public static final int kc_pcr_feedback = 0x7f0d02df;
    public static final int kc_pcr_find_password = 0x7f0d02ed;
    public static final int kc_pcr_find_password_hint = 0x7f0d02db;
    public static final int kc_pcr_first_credit = 0x7f0d02ee;
    public static final int kc_pcr_group_five = 0x7f0d02b4;
    public static final int kc_pcr_group_four = 0x7f0d02ac;
    public static final int kc_pcr_group_one = 0x7f0d0294;
    public static final int kc_pcr_group_three = 0x7f0d02a4;
    public static final int kc_pcr_group_two = 0x7f0d029c;
    public static final int kc_pcr_guarantees = 0x7f0d02f3;
    public static final int kc_pcr_header = 0x7f0d028c;
    public static final int kc_pcr_header_iv_left = 0x7f0d0328;
    public static final int kc_pcr_header_iv_right = 0x7f0d0329;
    public static final int kc_pcr_header_tv_mid = 0x7f0d032a;
    public static final int kc_pcr_header_tv_right = 0x7f0d032b;
    public static final int kc_pcr_hint = 0x7f0d02bf;
    public static final int kc_pcr_holds = 0x7f0d02f1;
    public static final int kc_pcr_id_number = 0x7f0d02c0;
    public static final int kc_pcr_id_number_title = 0x7f0d02e1;
    public static final int kc_pcr_image_qrcode = 0x7f0d02cc;
    public static final int kc_pcr_img_1 = 0x7f0d030e;
    public static final int kc_pcr_img_2 = 0x7f0d0314;
    public static final int kc_pcr_img_3 = 0x7f0d031a;
    public static final int kc_pcr_img_4 = 0x7f0d031b;
    public static final int kc_pcr_img_loading_progressbar = 0x7f0d02cf;
    public static final int kc_pcr_item = 0x7f0d032f;
    public static final int kc_pcr_layout_choose_share_report = 0x7f0d031f;
    public static final int kc_pcr_layout_report_error = 0x7f0d02dc;
    public static final int kc_pcr_list_four = 0x7f0d02fd;
    public static final int kc_pcr_list_one = 0x7f0d02f6;
    public static final int kc_pcr_list_three = 0x7f0d02fb;
    public static final int kc_pcr_list_two = 0x7f0d02f9;
    public static final int kc_pcr_loan_accounts = 0x7f0d0315;
    public static final int kc_pcr_loan_guarantees = 0x7f0d0317;
    public static final int kc_pcr_loan_holds = 0x7f0d0316;
    public static final int kc_pcr_loan_overdues = 0x7f0d0318;
    public static final int kc_pcr_loan_severity_overdues = 0x7f0d0319;
    public static final int kc_pcr_login_name = 0x7f0d02d1;
    public static final int kc_pcr_login_progressbar = 0x7f0d02d0;
    public static final int kc_pcr_login_submit = 0x7f0d02eb;
    public static final int kc_pcr_logout = 0x7f0d02e5;
    public static final int kc_pcr_marital_states = 0x7f0d030c;
    public static final int kc_pcr_minutes = 0x7f0d028d;
    public static final int kc_pcr_name = 0x7f0d02e2;
    public static final int kc_pcr_name_title = 0x7f0d02e0;
    public static final int kc_pcr_new_password = 0x7f0d02d7;
    public static final int kc_pcr_next = 0x7f0d02d4;
    public static final int kc_pcr_next_progressbar = 0x7f0d0325;
    public static final int kc_pcr_obtain_dynamic_code = 0x7f0d02d9;
    public static final int kc_pcr_ok = 0x7f0d02c6;
    public static final int kc_pcr_option_five_five = 0x7f0d02b9;
    public static final int kc_pcr_option_five_four = 0x7f0d02b8;
    public static final int kc_pcr_option_five_one = 0x7f0d02b5;
    public static final int kc_pcr_option_five_three = 0x7f0d02b7;
    public static final int kc_pcr_option_five_two = 0x7f0d02b6;
    public static final int kc_pcr_option_four_five = 0x7f0d02b1;
    public static final int kc_pcr_option_four_four = 0x7f0d02b0;
    public static final int kc_pcr_option_four_one = 0x7f0d02ad;
    public static final int kc_pcr_option_four_three = 0x7f0d02af;
    public static final int kc_pcr_option_four_two = 0x7f0d02ae;
    public static final int kc_pcr_option_one_five = 0x7f0d0299;
    public static final int kc_pcr_option_one_four = 0x7f0d0298;
    public static final int kc_pcr_option_one_one = 0x7f0d0295;
    public static final int kc_pcr_option_one_three = 0x7f0d0297;
    public static final int kc_pcr_option_one_two = 0x7f0d0296;
    public static final int kc_pcr_option_three_five = 0x7f0d02a9;
    public static final int kc_pcr_option_three_four = 0x7f0d02a8;
    public static final int kc_pcr_option_three_one = 0x7f0d02a5;
    public static final int kc_pcr_option_three_three = 0x7f0d02a7;
    public static final int kc_pcr_option_three_two = 0x7f0d02a6;
    public static final int kc_pcr_option_two_five = 0x7f0d02a1;
    public static final int kc_pcr_option_two_four = 0x7f0d02a0;
    public static final int kc_pcr_option_two_one = 0x7f0d029d;
    public static final int kc_pcr_option_two_three = 0x7f0d029f;
    public static final int kc_pcr_option_two_two = 0x7f0d029e;
    public static final int kc_pcr_organization_query = 0x7f0d031c;
    public static final int kc_pcr_organization_query_total = 0x7f0d0305;
    public static final int kc_pcr_original_login_method = 0x7f0d02ec;
    public static final int kc_pcr_overdue_hint = 0x7f0d030d;
    public static final int kc_pcr_overdues = 0x7f0d02f2;
    public static final int kc_pcr_parent = 0x7f0d030a;
    public static final int kc_pcr_password = 0x7f0d02ea;
    public static final int kc_pcr_personal_query = 0x7f0d031d;
    public static final int kc_pcr_personal_query_total = 0x7f0d0308;
    public static final int kc_pcr_phone_number = 0x7f0d02d6;
    public static final int kc_pcr_progressbar = 0x7f0d02bc;
    public static final int kc_pcr_progressbar_query = 0x7f0d02c3;
    public static final int kc_pcr_punishment_records = 0x7f0d0301;
    public static final int kc_pcr_query_date = 0x7f0d032c;
    public static final int kc_pcr_query_operator = 0x7f0d032d;
    public static final int kc_pcr_query_reason = 0x7f0d032e;
    public static final int kc_pcr_question_five = 0x7f0d02b3;
    public static final int kc_pcr_question_four = 0x7f0d02ab;
    public static final int kc_pcr_question_one = 0x7f0d0293;
    public static final int kc_pcr_question_three = 0x7f0d02a3;
    public static final int kc_pcr_question_two = 0x7f0d029b;
    public static final int kc_pcr_real_name = 0x7f0d02d5;
    public static final int kc_pcr_relativeLayout1 = 0x7f0d0327;
    public static final int kc_pcr_report_date = 0x7f0d02e8;
    public static final int kc_pcr_report_number = 0x7f0d030b;
    public static final int kc_pcr_right_now_query = 0x7f0d02c2;
    public static final int kc_pcr_seconds = 0x7f0d028e;
    public static final int kc_pcr_submit = 0x7f0d02bb;
    public static final int kc_pcr_submit_progressbar = 0x7f0d0326;
    public static final int kc_pcr_tax_records = 0x7f0d02fe;
    public static final int kc_pcr_telecon_own_records = 0x7f0d0302;
    public static final int kc_pcr_text_cancel = 0x7f0d02c8;
    public static final int kc_pcr_text_ok = 0x7f0d02c7;
    public static final int kc_pcr_time_hint_one = 0x7f0d0290;
    public static final int kc_pcr_title = 0x7f0d02c4;
    public static final int kc_pcr_total_guarantees = 0x7f0d02fc;
    public static final int kc_pcr_total_overdues = 0x7f0d02f5;
    public static final int kc_pcr_total_overdues_title = 0x7f0d02f4;
    public static final int kc_pcr_total_sixty_overdues = 0x7f0d02f8;
    public static final int kc_pcr_total_sixty_overdues_total = 0x7f0d02f7;
    public static final int kc_pcr_total_timely = 0x7f0d02fa;
    public static final int kc_pcr_tv_check_report = 0x7f0d0321;
    public static final int kc_pcr_tv_export_report = 0x7f0d0322;
    public static final int kc_pcr_tv_report_error = 0x7f0d02dd;
    public static final int kc_pcr_tv_show_qrcode = 0x7f0d0320;
    public static final int kc_pcr_tv_view_notice = 0x7f0d02be;
    public static final int kc_pcr_update_report = 0x7f0d02e4;
    public static final int kc_pcr_verification_code = 0x7f0d02d2;
    public static final int kc_pcr_verification_code_img = 0x7f0d02d3;
    public static final int kc_pcr_verify_code = 0x7f0d02cd;
    public static final int kc_pcr_verify_code_img = 0x7f0d02ce;
    public static final int kc_pcr_view_report = 0x7f0d02e3;
    public static final int kc_pcr_view_schedule = 0x7f0d02e6;
    public static final int kc_pcr_view_transparent = 0x7f0d031e;
    public static final int kc_pcr_webview = 0x7f0d02de;
    public static final int progressbar = 0x7f0d028b;
    public static final int text_code_date = 0x7f0d02cb;
    public static final int text_code_scan = 0x7f0d02c9;
    public static final int text_code_search = 0x7f0d02ca;
  }
  public static final class layout {
    public static final int kc_pcr_activity = 0x7f040082;
    public static final int kc_pcr_fragment_apply_for_credit_info = 0x7f040083;
    public static final int kc_pcr_fragment_apply_for_credit_info_result = 0x7f040084;
    public static final int kc_pcr_fragment_authentication_code = 0x7f040085;
    public static final int kc_pcr_fragment_dialog_hint = 0x7f040086;
    public static final int kc_pcr_fragment_dialog_logout = 0x7f040087;
    public static final int kc_pcr_fragment_dialog_progress = 0x7f040088;
    public static final int kc_pcr_fragment_dialog_qrcode = 0x7f040089;
    public static final int kc_pcr_fragment_dialog_verify = 0x7f04008a;
    public static final int kc_pcr_fragment_find_password_first = 0x7f04008b;
    public static final int kc_pcr_fragment_find_password_fourth = 0x7f04008c;
    public static final int kc_pcr_fragment_find_password_id_number = 0x7f04008d;
    public static final int kc_pcr_fragment_find_password_second = 0x7f04008e;
    public static final int kc_pcr_fragment_find_password_succeed = 0x7f04008f;
    public static final int kc_pcr_fragment_find_password_third = 0x7f040090;
    public static final int kc_pcr_fragment_help = 0x7f040091;
    public static final int kc_pcr_fragment_logged_status_none_credit_info = 0x7f040092;
    public static final int kc_pcr_fragment_logged_status_none_report = 0x7f040093;
    public static final int kc_pcr_fragment_logged_status_report_created = 0x7f040094;
    public static final int kc_pcr_fragment_logged_status_report_creating = 0x7f040095;
    public static final int kc_pcr_fragment_logged_status_report_old = 0x7f040096;
    public static final int kc_pcr_fragment_login = 0x7f040097;
    public static final int kc_pcr_fragment_login_original = 0x7f040098;
    public static final int kc_pcr_fragment_main = 0x7f040099;
    public static final int kc_pcr_fragment_records_credit_card = 0x7f04009a;
    public static final int kc_pcr_fragment_records_loan = 0x7f04009b;
    public static final int kc_pcr_fragment_records_public = 0x7f04009c;
    public static final int kc_pcr_fragment_records_query = 0x7f04009d;
    public static final int kc_pcr_fragment_report = 0x7f04009e;
    public static final int kc_pcr_fragment_sign_in_first = 0x7f04009f;
    public static final int kc_pcr_fragment_sign_in_protocol = 0x7f0400a0;
    public static final int kc_pcr_fragment_sign_in_second = 0x7f0400a1;
    public static final int kc_pcr_fragment_sign_in_third = 0x7f0400a2;
    public static final int kc_pcr_fragment_web_engine = 0x7f0400a3;
    public static final int kc_pcr_header = 0x7f0400a4;
    public static final int kc_pcr_organization_item = 0x7f0400a5;
    public static final int kc_pcr_personal_item = 0x7f0400a6;
    public static final int kc_pcr_records_item = 0x7f0400a7;
  }
  public static final class string {
    public static final int kc_pcr_accounts = 0x7f07006b;
    public static final int kc_pcr_accounts_number = 0x7f07006c;
    public static final int kc_pcr_apply_for_credit_caution = 0x7f07006d;
    public static final int kc_pcr_apply_for_credit_information_error = 0x7f07006e;
    public static final int kc_pcr_apply_new_report = 0x7f07006f;
    public static final int kc_pcr_authentication_code = 0x7f070070;
    public static final int kc_pcr_authentication_code_error = 0x7f070071;
    public static final int kc_pcr_authentication_code_error_message = 0x7f070072;
    public static final int kc_pcr_authentication_code_overdue = 0x7f070073;
    public static final int kc_pcr_authorize_check_report = 0x7f070074;
    public static final int kc_pcr_being_processed = 0x7f070075;
    public static final int kc_pcr_can_use_original_login_method = 0x7f070076;
    public static final int kc_pcr_cancel = 0x7f070077;
    public static final int kc_pcr_canot_received_vcode = 0x7f070078;
    public static final int kc_pcr_canot_received_vcode_error = 0x7f070079;
    public static final int kc_pcr_check_report = 0x7f07007a;
    public static final int kc_pcr_civil_judgement_records = 0x7f07007b;
    public static final int kc_pcr_civil_judgement_records_number = 0x7f07007c;
    public static final int kc_pcr_civil_judgement_records_number_red = 0x7f07007d;
    public static final int kc_pcr_comfirm_password_error_message = 0x7f07007e;
    public static final int kc_pcr_confirm_password = 0x7f07007f;
    public static final int kc_pcr_connection_error = 0x7f070080;
    public static final int kc_pcr_connection_timeout = 0x7f070081;
    public static final int kc_pcr_credit_account = 0x7f070082;
    public static final int kc_pcr_credit_account_hint = 0x7f070083;
    public static final int kc_pcr_credit_card_overdue_and_loan_overdue_hint = 0x7f070084;
    public static final int kc_pcr_credit_card_overdues_title = 0x7f070085;
    public static final int kc_pcr_credit_card_records = 0x7f070086;
    public static final int kc_pcr_credit_card_sixty_overdues_title = 0x7f070087;
    public static final int kc_pcr_credit_card_timely_title = 0x7f070088;
    public static final int kc_pcr_credit_report = 0x7f070089;
    public static final int kc_pcr_currently_apply_for_fail = 0x7f07008a;
    public static final int kc_pcr_currently_apply_for_overdue = 0x7f07008b;
    public static final int kc_pcr_dynamic_code = 0x7f07008c;
    public static final int kc_pcr_dynamic_code_empty_error_message = 0x7f07008d;
    public static final int kc_pcr_dynamic_code_error = 0x7f07008e;
    public static final int kc_pcr_email = 0x7f07008f;
    public static final int kc_pcr_email_error_message = 0x7f070090;
    public static final int kc_pcr_enforce_records = 0x7f070091;
    public static final int kc_pcr_enforce_records_number = 0x7f070092;
    public static final int kc_pcr_enforce_records_number_red = 0x7f070093;
    public static final int kc_pcr_export_report = 0x7f070094;
    public static final int kc_pcr_feedback = 0x7f070095;
    public static final int kc_pcr_fill_in_sign_in_infor = 0x7f070096;
    public static final int kc_pcr_find_login_name_error = 0x7f070097;
    public static final int kc_pcr_find_password = 0x7f070098;
    public static final int kc_pcr_find_password_answer_error = 0x7f070099;
    public static final int kc_pcr_find_password_error = 0x7f07009a;
    public static final int kc_pcr_find_password_hint = 0x7f07009b;
    public static final int kc_pcr_find_password_succeed = 0x7f07009c;
    public static final int kc_pcr_found_login_name_error = 0x7f07009d;
    public static final int kc_pcr_get_activate_code_error = 0x7f07009e;
    public static final int kc_pcr_get_report_fail = 0x7f07009f;
    public static final int kc_pcr_get_report_timeout = 0x7f0700a0;
    public static final int kc_pcr_get_tel_verification_code_error = 0x7f0700a1;
    public static final int kc_pcr_guarantees = 0x7f0700a2;
    public static final int kc_pcr_guarantees_number = 0x7f0700a3;
    public static final int kc_pcr_has_been_registered = 0x7f0700a4;
    public static final int kc_pcr_has_no_checked = 0x7f0700a5;
    public static final int kc_pcr_help = 0x7f0700a6;
    public static final int kc_pcr_holds = 0x7f0700a7;
    public static final int kc_pcr_holds_number = 0x7f0700a8;
    public static final int kc_pcr_id_number_error_message = 0x7f0700a9;
    public static final int kc_pcr_id_number_or_password_error = 0x7f0700aa;
    public static final int kc_pcr_idcard_no_equal = 0x7f0700ab;
    public static final int kc_pcr_idnumber_no_phonenimber = 0x7f0700ac;
    public static final int kc_pcr_init_image_src_error = 0x7f0700ad;
    public static final int kc_pcr_input_authentication_code = 0x7f0700ae;
    public static final int kc_pcr_input_confirm_password = 0x7f0700af;
    public static final int kc_pcr_input_dynamic_code = 0x7f0700b0;
    public static final int kc_pcr_input_email = 0x7f0700b1;
    public static final int kc_pcr_input_phone_number = 0x7f0700b2;
    public static final int kc_pcr_input_phone_number2 = 0x7f0700b3;
    public static final int kc_pcr_limit_one_day = 0x7f0700b4;
    public static final int kc_pcr_loan_guarantees_title = 0x7f0700b5;
    public static final int kc_pcr_loan_overdues_title = 0x7f0700b6;
    public static final int kc_pcr_loan_records = 0x7f0700b7;
    public static final int kc_pcr_loan_timely_title = 0x7f0700b8;
    public static final int kc_pcr_locked_error = 0x7f0700b9;
    public static final int kc_pcr_login_fragment_btn_login = 0x7f0700ba;
    public static final int kc_pcr_login_fragment_error_login_name = 0x7f0700bb;
    public static final int kc_pcr_login_fragment_error_password = 0x7f0700bc;
    public static final int kc_pcr_login_fragment_find_password = 0x7f0700bd;
    public static final int kc_pcr_login_fragment_login_input_hint = 0x7f0700be;
    public static final int kc_pcr_login_fragment_login_name = 0x7f0700bf;
    public static final int kc_pcr_login_fragment_original_login = 0x7f0700c0;
    public static final int kc_pcr_login_fragment_password = 0x7f0700c1;
    public static final int kc_pcr_login_fragment_password_input_hint = 0x7f0700c2;
    public static final int kc_pcr_login_fragment_title = 0x7f0700c3;
    public static final int kc_pcr_login_fragment_verification_code = 0x7f0700c4;
    public static final int kc_pcr_login_fragment_verification_code_input_hint = 0x7f0700c5;
    public static final int kc_pcr_login_fragment_wizzard_answer_question = 0x7f0700c6;
    public static final int kc_pcr_login_fragment_wizzard_login = 0x7f0700c7;
    public static final int kc_pcr_login_fragment_wizzard_waiting_report = 0x7f0700c8;
    public static final int kc_pcr_login_name_empty_error_message = 0x7f0700c9;
    public static final int kc_pcr_login_name_error = 0x7f0700ca;
    public static final int kc_pcr_login_name_error_message = 0x7f0700cb;
    public static final int kc_pcr_login_name_existance_error = 0x7f0700cc;
    public static final int kc_pcr_login_name_nonexistance_error = 0x7f0700cd;
    public static final int kc_pcr_login_name_or_password_error = 0x7f0700ce;
    public static final int kc_pcr_login_timeout = 0x7f0700cf;
    public static final int kc_pcr_logon_failure_error = 0x7f0700d0;
    public static final int kc_pcr_logout = 0x7f0700d1;
    public static final int kc_pcr_logout_title = 0x7f0700d2;
    public static final int kc_pcr_main_fragment_first_start = 0x7f0700d3;
    public static final int kc_pcr_main_fragment_login = 0x7f0700d4;
    public static final int kc_pcr_minutes = 0x7f0700d5;
    public static final int kc_pcr_modify_password = 0x7f0700d6;
    public static final int kc_pcr_modify_password_caution = 0x7f0700d7;
    public static final int kc_pcr_modify_password_succeed = 0x7f0700d8;
    public static final int kc_pcr_modify_password_succeed_msg = 0x7f0700d9;
    public static final int kc_pcr_modify_password_succeed_msg2 = 0x7f0700da;
    public static final int kc_pcr_need_to_credit = 0x7f0700db;
    public static final int kc_pcr_net_error = 0x7f0700dc;
    public static final int kc_pcr_new_password = 0x7f0700dd;
    public static final int kc_pcr_new_password_hint = 0x7f0700de;
    public static final int kc_pcr_new_password_hint2 = 0x7f0700df;
    public static final int kc_pcr_no_login_name = 0x7f0700e0;
    public static final int kc_pcr_no_message = 0x7f0700e1;
    public static final int kc_pcr_no_reply_report = 0x7f0700e2;
    public static final int kc_pcr_non_authentication_code = 0x7f0700e3;
    public static final int kc_pcr_non_verification_code_error = 0x7f0700e4;
    public static final int kc_pcr_none_credit_info = 0x7f0700e5;
    public static final int kc_pcr_none_query_code = 0x7f0700e6;
    public static final int kc_pcr_none_report = 0x7f0700e7;
    public static final int kc_pcr_not_use = 0x7f0700e8;
    public static final int kc_pcr_notification_content = 0x7f0700e9;
    public static final int kc_pcr_obtain_credit_information_error = 0x7f0700ea;
    public static final int kc_pcr_obtain_dynamic_code = 0x7f0700eb;
    public static final int kc_pcr_obtian_authentication_code = 0x7f0700ec;
    public static final int kc_pcr_obtian_authentication_code_result = 0x7f0700ed;
    public static final int kc_pcr_ok = 0x7f0700ee;
    public static final int kc_pcr_organization_query = 0x7f0700ef;
    public static final int kc_pcr_overdues = 0x7f0700f0;
    public static final int kc_pcr_overdues_number = 0x7f0700f1;
    public static final int kc_pcr_overdues_number_red = 0x7f0700f2;
    public static final int kc_pcr_password_empty_error_message = 0x7f0700f3;
    public static final int kc_pcr_personal_credit_report = 0x7f0700f4;
    public static final int kc_pcr_personal_query = 0x7f0700f5;
    public static final int kc_pcr_phone_number = 0x7f0700f6;
    public static final int kc_pcr_phone_number_error_binded = 0x7f0700f7;
    public static final int kc_pcr_phone_number_error_massage = 0x7f0700f8;
    public static final int kc_pcr_public_records = 0x7f0700f9;
    public static final int kc_pcr_punishment_records = 0x7f0700fa;
    public static final int kc_pcr_punishment_records_number = 0x7f0700fb;
    public static final int kc_pcr_punishment_records_number_red = 0x7f0700fc;
    public static final int kc_pcr_query = 0x7f0700fd;
    public static final int kc_pcr_query_code_error = 0x7f0700fe;
    public static final int kc_pcr_query_date_title = 0x7f0700ff;
    public static final int kc_pcr_query_error = 0x7f070100;
    public static final int kc_pcr_query_explain_1 = 0x7f070101;
    public static final int kc_pcr_query_explain_2 = 0x7f070102;
    public static final int kc_pcr_query_operator_title = 0x7f070103;
    public static final int kc_pcr_query_reason_title = 0x7f070104;
    public static final int kc_pcr_query_records = 0x7f070105;
    public static final int kc_pcr_query_report_unavailable = 0x7f070106;
    public static final int kc_pcr_query_title = 0x7f070107;
    public static final int kc_pcr_question_verify = 0x7f070108;
    public static final int kc_pcr_re_apply_for_credit_info = 0x7f070109;
    public static final int kc_pcr_re_obtain_dynamic_code = 0x7f07010a;
    public static final int kc_pcr_real_name = 0x7f07010b;
    public static final int kc_pcr_real_name_error_message = 0x7f07010c;
    public static final int kc_pcr_real_name_hint = 0x7f07010d;
    public static final int kc_pcr_refresh = 0x7f07010e;
    public static final int kc_pcr_refresh_report = 0x7f07010f;
    public static final int kc_pcr_refresh_verification_code_image_error = 0x7f070110;
    public static final int kc_pcr_report_created = 0x7f070111;
    public static final int kc_pcr_report_creating = 0x7f070112;
    public static final int kc_pcr_report_data_error = 0x7f070113;
    public static final int kc_pcr_report_data_exception = 0x7f070114;
    public static final int kc_pcr_report_date = 0x7f070115;
    public static final int kc_pcr_report_id_number = 0x7f070116;
    public static final int kc_pcr_report_number = 0x7f070117;
    public static final int kc_pcr_report_real_name = 0x7f070118;
    public static final int kc_pcr_request_error = 0x7f070119;
    public static final int kc_pcr_right_new_obtain_authentication_code = 0x7f07011a;
    public static final int kc_pcr_right_now_apply_for_report = 0x7f07011b;
    public static final int kc_pcr_right_now_obtain_query_code = 0x7f07011c;
    public static final int kc_pcr_scan_qrcode = 0x7f07011d;
    public static final int kc_pcr_scan_report = 0x7f07011e;
    public static final int kc_pcr_seconds = 0x7f07011f;
    public static final int kc_pcr_send_password_to_phone = 0x7f070120;
    public static final int kc_pcr_set_password = 0x7f070121;
    public static final int kc_pcr_set_safety_error = 0x7f070122;
    public static final int kc_pcr_severity_overdues = 0x7f070123;
    public static final int kc_pcr_sign_fragment__et_id_number_hint = 0x7f070124;
    public static final int kc_pcr_sign_fragment_agree_protocol = 0x7f070125;
    public static final int kc_pcr_sign_fragment_btn_next = 0x7f070126;
    public static final int kc_pcr_sign_fragment_et_id_number = 0x7f070127;
    public static final int kc_pcr_sign_fragment_et_name = 0x7f070128;
    public static final int kc_pcr_sign_fragment_et_name_hint = 0x7f070129;
    public static final int kc_pcr_sign_fragment_notice = 0x7f07012a;
    public static final int kc_pcr_sign_fragment_password_notice = 0x7f07012b;
    public static final int kc_pcr_sign_fragment_title = 0x7f07012c;
    public static final int kc_pcr_sign_in_error = 0x7f07012d;
    public static final int kc_pcr_sign_in_protocol = 0x7f07012e;
    public static final int kc_pcr_sign_in_success = 0x7f07012f;
    public static final int kc_pcr_status_change = 0x7f070130;
    public static final int kc_pcr_submit = 0x7f070131;
    public static final int kc_pcr_submit_problem_success = 0x7f070132;
    public static final int kc_pcr_system_has_not_been_included_your_personal_info = 0x7f070133;
    public static final int kc_pcr_system_is_busy_error = 0x7f070134;
    public static final int kc_pcr_tax_records = 0x7f070135;
    public static final int kc_pcr_tax_records_number = 0x7f070136;
    public static final int kc_pcr_tax_records_number_red = 0x7f070137;
    public static final int kc_pcr_telecon_own_records = 0x7f070138;
    public static final int kc_pcr_telecon_own_records_number = 0x7f070139;
    public static final int kc_pcr_telecon_own_records_number_red = 0x7f07013a;
    public static final int kc_pcr_time_hint_one = 0x7f07013b;
    public static final int kc_pcr_time_hint_two = 0x7f07013c;
    public static final int kc_pcr_title = 0x7f07013d;
    public static final int kc_pcr_title_id_number = 0x7f07013e;
    public static final int kc_pcr_title_name = 0x7f07013f;
    public static final int kc_pcr_title_waiting = 0x7f070140;
    public static final int kc_pcr_update_apply_for_time_fail = 0x7f070141;
    public static final int kc_pcr_update_apply_for_time_out = 0x7f070142;
    public static final int kc_pcr_verification_code_error = 0x7f070143;
    public static final int kc_pcr_verification_code_image_error = 0x7f070144;
    public static final int kc_pcr_verify_error_need_restart = 0x7f070145;
    public static final int kc_pcr_verify_time_out = 0x7f070146;
    public static final int kc_pcr_view_report = 0x7f070147;
    public static final int kc_pcr_view_report_notice = 0x7f070148;
    public static final int kc_pcr_view_schedule = 0x7f070149;
    public static final int kc_pcr_view_schedule_time_out = 0x7f07014a;
    public static final int kc_pcr_wait_for_authentication_code = 0x7f07014b;
    public static final int kc_pcr_well_credit = 0x7f07014c;
  }
  public static final class style {
    public static final int kc_pcr_CustomCheckboxTheme = 0x7f090172;
    public static final int kc_pcr_dialog = 0x7f090173;
    public static final int kc_pcr_dialog_progress = 0x7f090174;
    public static final int kc_pcr_style_text_10_1 = 0x7f090175;
    public static final int kc_pcr_style_text_1_1 = 0x7f090176;
    public static final int kc_pcr_style_text_1_1_1 = 0x7f090177;
    public static final int kc_pcr_style_text_1_2 = 0x7f090178;
    public static final int kc_pcr_style_text_1_3 = 0x7f090179;
    public static final int kc_pcr_style_text_1_4 = 0x7f09017a;
    public static final int kc_pcr_style_text_2_1 = 0x7f09017b;
    public static final int kc_pcr_style_text_2_2 = 0x7f09017c;
    public static final int kc_pcr_style_text_2_3 = 0x7f09017d;
    public static final int kc_pcr_style_text_2_4 = 0x7f09017e;
    public static final int kc_pcr_style_text_2_5 = 0x7f09017f;
    public static final int kc_pcr_style_text_3_2 = 0x7f090180;
    public static final int kc_pcr_style_text_3_3 = 0x7f090181;
    public static final int kc_pcr_style_text_3_4 = 0x7f090182;
    public static final int kc_pcr_style_text_3_5 = 0x7f090183;
    public static final int kc_pcr_style_text_3_6 = 0x7f090184;
    public static final int kc_pcr_style_text_4_1 = 0x7f090185;
    public static final int kc_pcr_style_text_4_3 = 0x7f090186;
    public static final int kc_pcr_style_text_4_4 = 0x7f090187;
    public static final int kc_pcr_style_text_5_1 = 0x7f090188;
    public static final int kc_pcr_style_text_5_2 = 0x7f090189;
    public static final int kc_pcr_style_text_5_3 = 0x7f09018a;
    public static final int kc_pcr_style_text_6_1 = 0x7f09018b;
    public static final int kc_pcr_style_text_6_2 = 0x7f09018c;
    public static final int kc_pcr_style_text_7_1 = 0x7f09018d;
    public static final int kc_pcr_style_text_7_2 = 0x7f09018e;
    public static final int kc_pcr_style_text_7_3 = 0x7f09018f;
    public static final int kc_pcr_style_text_7_4 = 0x7f090190;
    public static final int kc_pcr_style_text_8_1 = 0x7f090191;
    public static final int kc_pcr_style_text_8_2 = 0x7f090192;
    public static final int kc_pcr_style_text_8_3 = 0x7f090193;
    public static final int kc_pcr_style_text_8_4 = 0x7f090194;
    public static final int kc_pcr_style_text_9_1 = 0x7f090195;
    public static final int kc_pcr_style_text_9_2 = 0x7f090196;
    public static final int kc_pcr_style_textd_2_9 = 0x7f090197;
    public static final int kc_pcr_style_titlebar_text = 0x7f090198;
  }
  public static final class styleable {
    /** Attributes that can be used with a kc_pcr_Header.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #kc_pcr_Header_kc_pcr_left_background info.ralrovan.personalcreditreportengine:kc_pcr_left_background}</code></td><td></td></tr>
           <tr><td><code>{@link #kc_pcr_Header_kc_pcr_mid_text info.ralrovan.personalcreditreportengine:kc_pcr_mid_text}</code></td><td></td></tr>
           <tr><td><code>{@link #kc_pcr_Header_kc_pcr_right_background info.ralrovan.personalcreditreportengine:kc_pcr_right_background}</code></td><td></td></tr>
           <tr><td><code>{@link #kc_pcr_Header_kc_pcr_right_text info.ralrovan.personalcreditreportengine:kc_pcr_right_text}</code></td><td></td></tr>
           </table>
           @see #kc_pcr_Header_kc_pcr_left_background
           @see #kc_pcr_Header_kc_pcr_mid_text
           @see #kc_pcr_Header_kc_pcr_right_background
           @see #kc_pcr_Header_kc_pcr_right_text
         */
    public static final int[] kc_pcr_Header = {
      0x7f0101b3, 0x7f0101b4, 0x7f0101b5, 0x7f0101b6
    };
    /**
          <p>This symbol is the offset where the {@link info.ralrovan.personalcreditreportengine.R.attr#kc_pcr_left_background}
          attribute's value can be found in the {@link #kc_pcr_Header} array.

          @attr name info.ralrovan.personalcreditreportengine:kc_pcr_left_background
        */
    public static final int kc_pcr_Header_kc_pcr_left_background = 0;
    /**
          <p>This symbol is the offset where the {@link info.ralrovan.personalcreditreportengine.R.attr#kc_pcr_mid_text}
          attribute's value can be found in the {@link #kc_pcr_Header} array.

          @attr name info.ralrovan.personalcreditreportengine:kc_pcr_mid_text
        */
    public static final int kc_pcr_Header_kc_pcr_mid_text = 2;
    /**
          <p>This symbol is the offset where the {@link info.ralrovan.personalcreditreportengine.R.attr#kc_pcr_right_background}
          attribute's value can be found in the {@link #kc_pcr_Header} array.

          @attr name info.ralrovan.personalcreditreportengine:kc_pcr_right_background
        */
    public static final int kc_pcr_Header_kc_pcr_right_background = 1;
    /**
          <p>This symbol is the offset where the {@link info.ralrovan.personalcreditreportengine.R.attr#kc_pcr_right_text}
          attribute's value can be found in the {@link #kc_pcr_Header} array.

          @attr name info.ralrovan.personalcreditreportengine:kc_pcr_right_text
        */
    public static final int kc_pcr_Header_kc_pcr_right_text = 3;
    /** Attributes that can be used with a kc_pcr_WheelView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #kc_pcr_WheelView_kc_pcr_additional_item_space info.ralrovan.personalcreditreportengine:kc_pcr_additional_item_space}</code></td><td></td></tr>
           <tr><td><code>{@link #kc_pcr_WheelView_kc_pcr_background_all info.ralrovan.personalcreditreportengine:kc_pcr_background_all}</code></td><td></td></tr>
           <tr><td><code>{@link #kc_pcr_WheelView_kc_pcr_background_center info.ralrovan.personalcreditreportengine:kc_pcr_background_center}</code></td><td></td></tr>
           <tr><td><code>{@link #kc_pcr_WheelView_kc_pcr_mytextcolor info.ralrovan.personalcreditreportengine:kc_pcr_mytextcolor}</code></td><td></td></tr>
           <tr><td><code>{@link #kc_pcr_WheelView_kc_pcr_mytextcolorSelect info.ralrovan.personalcreditreportengine:kc_pcr_mytextcolorSelect}</code></td><td></td></tr>
           <tr><td><code>{@link #kc_pcr_WheelView_kc_pcr_mytextsizenosel info.ralrovan.personalcreditreportengine:kc_pcr_mytextsizenosel}</code></td><td></td></tr>
           <tr><td><code>{@link #kc_pcr_WheelView_kc_pcr_mytextsizesel info.ralrovan.personalcreditreportengine:kc_pcr_mytextsizesel}</code></td><td></td></tr>
           <tr><td><code>{@link #kc_pcr_WheelView_kc_pcr_offset info.ralrovan.personalcreditreportengine:kc_pcr_offset}</code></td><td></td></tr>
           </table>
           @see #kc_pcr_WheelView_kc_pcr_additional_item_space
           @see #kc_pcr_WheelView_kc_pcr_background_all
           @see #kc_pcr_WheelView_kc_pcr_background_center
           @see #kc_pcr_WheelView_kc_pcr_mytextcolor
           @see #kc_pcr_WheelView_kc_pcr_mytextcolorSelect
           @see #kc_pcr_WheelView_kc_pcr_mytextsizenosel
           @see #kc_pcr_WheelView_kc_pcr_mytextsizesel
           @see #kc_pcr_WheelView_kc_pcr_offset
         */
    public static final int[] kc_pcr_WheelView = {
      0x7f0101b7, 0x7f0101b8, 0x7f0101b9, 0x7f0101ba,
      0x7f0101bb, 0x7f0101bc, 0x7f0101bd, 0x7f0101be
    };
    /**
          <p>This symbol is the offset where the {@link info.ralrovan.personalcreditreportengine.R.attr#kc_pcr_additional_item_space}
          attribute's value can be found in the {@link #kc_pcr_WheelView} array.

          @attr name info.ralrovan.personalcreditreportengine:kc_pcr_additional_item_space
        */
    public static final int kc_pcr_WheelView_kc_pcr_additional_item_space = 7;
    /**
          <p>This symbol is the offset where the {@link info.ralrovan.personalcreditreportengine.R.attr#kc_pcr_background_all}
          attribute's value can be found in the {@link #kc_pcr_WheelView} array.

          @attr name info.ralrovan.personalcreditreportengine:kc_pcr_background_all
        */
    public static final int kc_pcr_WheelView_kc_pcr_background_all = 0;
    /**
          <p>This symbol is the offset where the {@link info.ralrovan.personalcreditreportengine.R.attr#kc_pcr_background_center}
          attribute's value can be found in the {@link #kc_pcr_WheelView} array.

          @attr name info.ralrovan.personalcreditreportengine:kc_pcr_background_center
        */
    public static final int kc_pcr_WheelView_kc_pcr_background_center = 1;
    /**
          <p>This symbol is the offset where the {@link info.ralrovan.personalcreditreportengine.R.attr#kc_pcr_mytextcolor}
          attribute's value can be found in the {@link #kc_pcr_WheelView} array.

          @attr name info.ralrovan.personalcreditreportengine:kc_pcr_mytextcolor
        */
    public static final int kc_pcr_WheelView_kc_pcr_mytextcolor = 2;
    /**
          <p>This symbol is the offset where the {@link info.ralrovan.personalcreditreportengine.R.attr#kc_pcr_mytextcolorSelect}
          attribute's value can be found in the {@link #kc_pcr_WheelView} array.

          @attr name info.ralrovan.personalcreditreportengine:kc_pcr_mytextcolorSelect
        */
    public static final int kc_pcr_WheelView_kc_pcr_mytextcolorSelect = 3;
    /**
          <p>This symbol is the offset where the {@link info.ralrovan.personalcreditreportengine.R.attr#kc_pcr_mytextsizenosel}
          attribute's value can be found in the {@link #kc_pcr_WheelView} array.

          @attr name info.ralrovan.personalcreditreportengine:kc_pcr_mytextsizenosel
        */
    public static final int kc_pcr_WheelView_kc_pcr_mytextsizenosel = 4;
    /**
          <p>This symbol is the offset where the {@link info.ralrovan.personalcreditreportengine.R.attr#kc_pcr_mytextsizesel}
          attribute's value can be found in the {@link #kc_pcr_WheelView} array.

          @attr name info.ralrovan.personalcreditreportengine:kc_pcr_mytextsizesel
        */
    public static final int kc_pcr_WheelView_kc_pcr_mytextsizesel = 5;
    /**
          <p>This symbol is the offset where the {@link info.ralrovan.personalcreditreportengine.R.attr#kc_pcr_offset}
          attribute's value can be found in the {@link #kc_pcr_WheelView} array.

          @attr name info.ralrovan.personalcreditreportengine:kc_pcr_offset
        */
    public static final int kc_pcr_WheelView_kc_pcr_offset = 6;
  };
}
