package com.priretor.doctrackerapp;

public final class R {

    private R() {
    }

    public static final class attr {
        public static final int calendar = 2130903175;
        public static final int endIconMode = 2130903415;
        public static final int isDecimal = 2130903562;
        public static final int isNumeric = 2130903567;
        public static final int maskSpecs_animationDuration = 2130903708;
        public static final int maskSpecs_dropOff = 2130903709;
        public static final int maskSpecs_intensity = 2130903710;
        public static final int maskSpecs_maskColor = 2130903711;
        public static final int maskSpecs_maskMode = 2130903712;
        public static final int maskSpecs_startDelayed = 2130903713;
        public static final int startAnimation = 2130903974;
        public static final int startIconDrawable = 2130903977;

        private attr() {
        }
    }

    public static final class color {
        public static final int app_logo_background = 2131034141;
        public static final int background = 2131034142;
        public static final int black = 2131034147;
        public static final int black_a25 = 2131034148;
        public static final int black_a38 = 2131034149;
        public static final int black_a50 = 2131034150;
        public static final int black_a75 = 2131034151;
        public static final int error = 2131034206;
        public static final int grey = 2131034211;
        public static final int grey_2 = 2131034212;
        public static final int grey_a50 = 2131034213;
        public static final int primary = 2131034704;
        public static final int primary_dark = 2131034705;
        public static final int primary_light = 2131034708;
        public static final int primary_light_a50 = 2131034709;
        public static final int secondary = 2131034718;
        public static final int secondary_dark = 2131034719;
        public static final int secondary_light = 2131034720;
        public static final int success = 2131034725;
        public static final int transparent = 2131034734;
        public static final int white = 2131034735;
        public static final int white_a25 = 2131034736;
        public static final int white_a50 = 2131034737;
        public static final int white_a75 = 2131034738;

        private color() {
        }
    }

    public static final class drawable {
        public static final int app_logo = 2131165297;
        public static final int icon_add = 2131165322;
        public static final int icon_back = 2131165323;
        public static final int icon_checkpoint = 2131165324;
        public static final int icon_dashboard = 2131165325;
        public static final int icon_delivery = 2131165326;
        public static final int icon_document = 2131165327;
        public static final int icon_folder_create = 2131165328;
        public static final int icon_light_off = 2131165329;
        public static final int icon_light_on = 2131165330;
        public static final int icon_logout = 2131165331;
        public static final int icon_menu = 2131165332;
        public static final int icon_qr = 2131165333;
        public static final int icon_search = 2131165334;
        public static final int icon_warehouse = 2131165335;
        public static final int icon_warning = 2131165336;
        public static final int shimmer_app_logo = 2131165405;
        public static final int trail_divider = 2131165409;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_button = 2131230778;
        public static final int add_item_button = 2131230792;
        public static final int app_logo = 2131230802;
        public static final int app_status = 2131230803;
        public static final int app_version = 2131230804;
        public static final int auto_complete_text_view = 2131230812;
        public static final int back_button = 2131230813;
        public static final int card_view = 2131230829;
        public static final int check_in_user_name = 2131230839;
        public static final int check_point = 2131230840;
        public static final int check_point_card = 2131230841;
        public static final int check_point_location = 2131230842;
        public static final int check_point_scan = 2131230843;
        public static final int company = 2131230854;
        public static final int credit_note = 2131230867;
        public static final int datetime = 2131230873;
        public static final int divider = 2131230893;
        public static final int document_date = 2131230894;
        public static final int document_info = 2131230895;
        public static final int document_no = 2131230896;
        public static final int document_track = 2131230897;
        public static final int document_type = 2131230898;
        public static final int drawer_layout = 2131230907;
        public static final int dropdown = 2131230908;
        public static final int folio_creation = 2131230937;
        public static final int footer_layout = 2131230938;
        public static final int footer_text = 2131230939;
        public static final int fragment_container = 2131230941;
        public static final int general_group = 2131230945;
        public static final int general_title = 2131230946;
        public static final int header_layout = 2131230956;
        public static final int image_card = 2131230969;
        public static final int infrared_button = 2131230974;
        public static final int input_layout = 2131230975;
        public static final int location_name = 2131230992;
        public static final int login_card = 2131230993;
        public static final int logout = 2131230994;
        public static final int logout_group = 2131230995;
        public static final int manual_input = 2131230996;
        public static final int message = 2131231020;
        public static final int multiply = 2131231053;
        public static final int navigation_view = 2131231061;
        public static final int no_item_frame = 2131231067;
        public static final int no_item_text = 2131231068;
        public static final int password = 2131231087;
        public static final int profile_email = 2131231097;
        public static final int profile_image = 2131231098;
        public static final int profile_name = 2131231099;
        public static final int progress_frame = 2131231101;
        public static final int recycler_view = 2131231106;
        public static final int scan_button = 2131231118;
        public static final int scan_date = 2131231119;
        public static final int scan_document_card = 2131231120;
        public static final int scan_document_count = 2131231121;
        public static final int scan_document_count_title = 2131231122;
        public static final int scanned = 2131231123;
        public static final int screen = 2131231124;
        public static final int search = 2131231130;
        public static final int search_button = 2131231133;
        public static final int search_document_title = 2131231135;
        public static final int sign_in_button = 2131231151;
        public static final int src_atop = 2131231169;
        public static final int src_in = 2131231170;
        public static final int submit_button = 2131231183;
        public static final int subtitle = 2131231184;
        public static final int text_input_edit_text = 2131231207;
        public static final int text_input_layout = 2131231210;
        public static final int title = 2131231219;
        public static final int toolbar = 2131231223;
        public static final int toolbar_layout = 2131231224;
        public static final int torch_button = 2131231227;
        public static final int total = 2131231228;
        public static final int username = 2131231243;
        public static final int warehouse_receiving_scan = 2131231253;
        public static final int zxing_barcode_scanner = 2131231264;
        public static final int zxing_barcode_surface = 2131231265;
        public static final int zxing_status_view = 2131231274;
        public static final int zxing_viewfinder_view = 2131231275;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_document_trail = 2131427356;
        public static final int activity_infrared_receiving_scan = 2131427357;
        public static final int activity_login = 2131427358;
        public static final int activity_main = 2131427359;
        public static final int activity_qr_receiving_scan = 2131427360;
        public static final int activity_scan_track = 2131427361;
        public static final int activity_splash = 2131427362;
        public static final int custom_scanner = 2131427364;
        public static final int dialog_manual_input = 2131427380;
        public static final int dialog_select_freight = 2131427381;
        public static final int dialog_select_location = 2131427382;
        public static final int dialog_select_scan_type = 2131427383;
        public static final int dialog_simple = 2131427384;
        public static final int fragment_bottom_sheet_document_list = 2131427385;
        public static final int fragment_bottom_sheet_invoice_list = 2131427386;
        public static final int fragment_check_point = 2131427387;
        public static final int fragment_dashboard = 2131427388;
        public static final int fragment_document_track = 2131427389;
        public static final int fragment_folio_creation = 2131427390;
        public static final int fragment_scan = 2131427391;
        public static final int fragment_warehouse_receiving = 2131427392;
        public static final int list_document = 2131427393;
        public static final int list_document_trail = 2131427394;
        public static final int list_document_trail_divider = 2131427395;
        public static final int list_invoice = 2131427396;
        public static final int material_dropdown = 2131427408;
        public static final int material_edit_text = 2131427409;
        public static final int navigation_header = 2131427447;

        private layout() {
        }
    }

    public static final class menu {
        public static final int navigation_menu = 2131558400;
        public static final int toolbar_menu = 2131558401;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int app_logo = 2131623936;
        public static final int app_logo_foreground = 2131623937;
        public static final int app_logo_round = 2131623938;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int action_title = 2131820571;
        public static final int app_logo = 2131820573;
        public static final int app_name = 2131820574;
        public static final int app_path = 2131820575;
        public static final int app_status = 2131820576;
        public static final int app_version = 2131820577;
        public static final int back_tooltip = 2131820579;
        public static final int bottom_sheet_folio_document_title = 2131820581;
        public static final int bottom_sheet_scan_document_title = 2131820582;
        public static final int camera = 2131820588;
        public static final int cancel = 2131820589;
        public static final int check_point_scan_title = 2131820593;
        public static final int checkpoint = 2131820594;
        public static final int companies = 2131820596;
        public static final int company_hint = 2131820597;
        public static final int confirm = 2131820598;
        public static final int create = 2131820599;
        public static final int create_folio_subtitle = 2131820600;
        public static final int create_folio_title = 2131820601;
        public static final int dialog_infrared_input_title = 2131820603;
        public static final int dialog_manual_input_title = 2131820604;
        public static final int dialog_select_freight = 2131820605;
        public static final int dialog_select_location_title = 2131820606;
        public static final int dialog_select_scan_type = 2131820607;
        public static final int dialog_submission_title = 2131820608;
        public static final int dialog_warning_title = 2131820609;
        public static final int divider_desc = 2131820610;
        public static final int document_already_scanned = 2131820611;
        public static final int document_in_folio = 2131820612;
        public static final int document_not_found = 2131820613;
        public static final int document_number_hint = 2131820614;
        public static final int document_track_title = 2131820615;
        public static final int document_trail_title = 2131820616;
        public static final int double_back_message = 2131820617;
        public static final int empty_company_error = 2131820618;
        public static final int empty_password_error = 2131820619;
        public static final int empty_username_error = 2131820620;
        public static final int folio_creation_title = 2131820626;
        public static final int freight = 2131820627;
        public static final int general_title = 2131820628;
        public static final int infrared = 2131820631;
        public static final int infrared_tooltip = 2131820632;
        public static final int invoice_already_scanned = 2131820633;
        public static final int invoice_already_scanned_with_number = 2131820634;
        public static final int invoice_not_in_freight = 2131820635;
        public static final int invoice_not_in_freight_with_number = 2131820636;
        public static final int iso_8601 = 2131820637;
        public static final int location_hint = 2131820648;
        public static final int login_subtitle = 2131820649;
        public static final int login_title = 2131820650;
        public static final int logo_shared_element_name = 2131820651;
        public static final int no = 2131820739;
        public static final int no_document = 2131820740;
        public static final int no_document_found = 2131820741;
        public static final int no_document_message = 2131820742;
        public static final int no_document_number_error = 2131820743;
        public static final int no_item = 2131820744;
        public static final int no_location_error = 2131820745;
        public static final int no_record = 2131820746;
        public static final int no_scan_type_error = 2131820747;
        public static final int ok = 2131820748;
        public static final int password_hint = 2131820749;
        public static final int permission_message = 2131820755;
        public static final int placeholder_dash = 2131820756;
        public static final int retrieving_data = 2131820757;
        public static final int scan_qr_code = 2131820758;
        public static final int scan_track_message = 2131820759;
        public static final int scan_type = 2131820760;
        public static final int scan_type_hint = 2131820761;
        public static final int scanned = 2131820762;
        public static final int scanned_document_count = 2131820763;
        public static final int scanned_document_list_title = 2131820764;
        public static final int search_button_desc = 2131820765;
        public static final int search_document_subtitle = 2131820766;
        public static final int search_document_title = 2131820767;
        public static final int search_freight_subtitle = 2131820768;
        public static final int search_freight_title = 2131820769;
        public static final int server_api = 2131820771;
        public static final int server_url = 2131820772;
        public static final int session_token = 2131820773;
        public static final int shared_preference = 2131820774;
        public static final int show_doc = 2131820775;
        public static final int sign_in_button = 2131820776;
        public static final int sign_out_message = 2131820777;
        public static final int sign_out_title = 2131820778;
        public static final int sqlite = 2131820779;
        public static final int submit = 2131820781;
        public static final int torch_tooltip = 2131820782;
        public static final int total = 2131820783;
        public static final int track_location = 2131820784;
        public static final int user = 2131820785;
        public static final int user_id_hint = 2131820786;
        public static final int warehouse_receiving_title = 2131820787;
        public static final int welcome_message = 2131820788;
        public static final int yes = 2131820789;

        private string() {
        }
    }

    public static final class style {
        public static final int AlertDialog_App_Title_Text = 2131886080;
        public static final int AlertDialog_App_Title_Text_Warning = 2131886081;
        public static final int TextAppearance_App_Caption = 2131886450;
        public static final int ThemeOverlay_App_AlertDialog = 2131886670;
        public static final int ThemeOverlay_App_AlertDialog_Warning = 2131886671;
        public static final int ThemeOverlay_App_Calendar = 2131886672;
        public static final int Theme_App_BottomSheetDialog = 2131886568;
        public static final int Theme_App_NoActionBar = 2131886569;
        public static final int Theme_PCartFramework = 2131886669;
        public static final int Widget_App_BottomSheet_Modal = 2131886780;
        public static final int Widget_App_BottomSheet_Modal_Card = 2131886781;
        public static final int Widget_App_BottomSheet_Modal_Card_ShapeAppearanceOverlay = 2131886782;
        public static final int Widget_App_Button = 2131886783;
        public static final int Widget_App_Button_Icon = 2131886784;
        public static final int Widget_App_Button_Negative = 2131886785;
        public static final int Widget_App_Button_Positive = 2131886786;
        public static final int Widget_App_CardView = 2131886787;
        public static final int Widget_App_CardView_TopCornered = 2131886788;
        public static final int Widget_App_TextButton = 2131886789;
        public static final int Widget_App_TextInputLayout = 2131886790;
        public static final int Widget_App_TextInputLayout_ExposedDropdownMenu = 2131886791;

        private style() {
        }
    }

    public static final class styleable {
        public static final int MaterialDropdown_android_enabled = 0;
        public static final int MaterialDropdown_android_hint = 5;
        public static final int MaterialDropdown_android_text = 4;
        public static final int MaterialDropdown_android_textColor = 3;
        public static final int MaterialDropdown_android_textSize = 1;
        public static final int MaterialDropdown_android_textStyle = 2;
        public static final int MaterialEditText_android_enabled = 0;
        public static final int MaterialEditText_android_hint = 5;
        public static final int MaterialEditText_android_imeOptions = 8;
        public static final int MaterialEditText_android_inputType = 7;
        public static final int MaterialEditText_android_maxLines = 6;
        public static final int MaterialEditText_android_text = 4;
        public static final int MaterialEditText_android_textColor = 3;
        public static final int MaterialEditText_android_textSize = 1;
        public static final int MaterialEditText_android_textStyle = 2;
        public static final int MaterialEditText_calendar = 9;
        public static final int MaterialEditText_endIconMode = 10;
        public static final int MaterialEditText_isDecimal = 11;
        public static final int MaterialEditText_isNumeric = 12;
        public static final int MaterialEditText_startIconDrawable = 13;
        public static final int ShimmerImageView_maskSpecs_animationDuration = 0;
        public static final int ShimmerImageView_maskSpecs_dropOff = 1;
        public static final int ShimmerImageView_maskSpecs_intensity = 2;
        public static final int ShimmerImageView_maskSpecs_maskColor = 3;
        public static final int ShimmerImageView_maskSpecs_maskMode = 4;
        public static final int ShimmerImageView_maskSpecs_startDelayed = 5;
        public static final int ShimmerImageView_startAnimation = 6;
        public static final int[] MaterialDropdown = {16842766, 16842901, 16842903, 16842904, 16843087, 16843088};
        public static final int[] MaterialEditText = {
                16842766,
                16842901,
                16842903,
                16842904,
                16843087,
                16843088,
                16843091,
                16843296,
                16843364,
                2130903175,
                2130903415,
                2130903562,
                2130903567,
                2130903977,
        };
        public static final int[] ShimmerImageView = {
                2130903708,
                2130903709,
                2130903710,
                2130903711,
                2130903712,
                2130903713,
                2130903974,
        };

        private styleable() {
        }
    }

    public static final class xml {
        public static final int data_extraction_rules = 2132017152;
        public static final int provider_paths = 2132017153;

        private xml() {
        }
    }
}
