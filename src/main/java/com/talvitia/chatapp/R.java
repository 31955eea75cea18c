package com.talvitia.chatapp;

public final class R {

    private R() {
    }

    public static final class id {
        public static int root_layout = 0x7f08017a;
        public static int fragment_container = 0x7f0800c7;
        public static int bottom_nav = 0x7f080059;
        public static int tab_home = 0x7f0801b8;
        public static int tab_profile = 0x7f0801b9;
        public static int tv_title = 0x7f0801f4;
        public static int edit_message = 0x7f0800aa;
        public static int bottom_input = 0x7f080058;
        public static int msg_container = 0x7f080124;
        public static int rv_messages = 0x7f08017d;
        public static int space_left = 0x7f0801a0;
        public static int space_right = 0x7f0801a1;
        public static int tv_message = 0x7f0801eb;
        public static int heart_progress_1 = 0x7f0800d3;
        public static int btn_settings = 0x7f080065;
        public static int recycler_lang = 0x7f080173;
        public static int btn_close = 0x7f08005b;
        public static int btn_start_using = 0x7f080067;
        public static int tv_lang_name = 0x7f0801ea;
        public static int view_divider = 0x7f0801fb;
        public static int tv_terms_title = 0x7f0801f2;
        public static int tv_terms_content = 0x7f0801f1;
        public static int cb_terms_agree = 0x7f08006c;
        public static int et_nickname = 0x7f0800b5;
        public static int tv_tip = 0x7f0801f3;
        public static int btn_confirm = 0x7f08005c;
        public static int img_avatar = 0x7f0800e3;
        public static int layout_ai_header = 0x7f0800f3;
        public static int layout_profile_actions = 0x7f0800f7;
        public static int heart_progress_2 = 0x7f0800d4;
        public static int layout_heart_bar_1 = 0x7f0800f4;
        public static int layout_heart_bar_2 = 0x7f0800f5;
        public static int layout_nickname_zone = 0x7f0800f6;
        public static int tv_nickname_title = 0x7f0801ee;
        public static int tv_nickname_status = 0x7f0801ed;
        public static int tv_nickname_cooldown = 0x7f0801ec;
        public static int btn_submit_nickname = 0x7f080068;
        public static int tv_nickname_warning = 0x7f0801ef;
        public static int tv_website = 0x7f0801f5;
        public static int tv_privacy = 0x7f0801f0;
        public static int btn_logout = 0x7f080061;
        public static int guideline_75 = 0x7f0800d1;
        public static int wheel_container = 0x7f080204;
        public static int btn_single = 0x7f080066;
        public static int btn_not_single = 0x7f080062;
        public static int btn_invite = 0x7f08005f;
        public static int edit_nickname = 0x7f0800ab;
        public static int nickname_form = 0x7f080145;
        public static int btn_confirm_nickname = 0x7f08005d;
        public static int tv_ai_nickname = 0x7f0801e9;
        public static int edit_phone = 0x7f0800ac;
        public static int edit_code = 0x7f0800a9;
        public static int btn_send_code = 0x7f080064;
        public static int login_form = 0x7f080100;
        public static int btn_login = 0x7f080060;
        public static int imageWelcome = 0x7f0800e2;
        public static int btn_go_survey = 0x7f08005e;
        public static int iv_gift_2_back = 0x7f0800ed;
        public static int iv_gift_1 = 0x7f0800ec;
        public static int btn_send = 0x7f080063;
        public static int iv_gift_2_front = 0x7f0800ee;
        public static int btn_update = 0x7f080069;

        private id() {
        }
    }

    public static final class layout {
        public static int fragment_chat = 0x7f0b0036;
        public static int activity_language_select = 0x7f0b001d;
        public static int activity_login = 0x7f0b001e;
        public static int activity_main = 0x7f0b001f;
        public static int activity_nickname = 0x7f0b0020;
        public static int activity_register = 0x7f0b0021;
        public static int activity_single_status = 0x7f0b0022;
        public static int activity_terms_of_service = 0x7f0b0023;
        public static int activity_welcome = 0x7f0b0024;
        public static int dialog_survey_promo = 0x7f0b0035;
        public static int fragment_profile = 0x7f0b0037;
        public static int item_language_choice = 0x7f0b003a;
        public static int item_message = 0x7f0b003b;
        public static int item_message_ai = 0x7f0b003c;
        public static int item_message_user = 0x7f0b003d;
        public static int activity_force_update = 0x7f0b001c;

        private layout() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f10001e;
        public static int save = 0x7f100112;
        public static int cancel = 0x7f10002e;
        public static int notification_permission_title = 0x7f100102;
        public static int notification_permission_message = 0x7f100101;
        public static int allow = 0x7f10001c;
        public static int deny = 0x7f10003a;

        public static int login = 0x7f100055;
        public static int logon = 0x7f100056;
        public static int invite = 0x7f10004f;
        public static int privacy_policy = 0x7f10010e;
        public static int home = 0x7f100048;
        public static int my = 0x7f1000f5;
        public static int language = 0x7f100054;
        public static int btn_send = 0x7f100026;
        public static int terms_title = 0x7f10012e;
        public static int terms_agree = 0x7f10012b;
        public static int terms_start_using = 0x7f10012d;
        public static int terms_content = 0x7f10012c;
        public static int nickname_title = 0x7f1000fd;
        public static int nickname_warning_once = 0x7f1000fe;
        public static int nickname_success = 0x7f1000fc;
        public static int nickname_already_set = 0x7f1000f8;
        public static int nickname_error_empty = 0x7f1000f9;
        public static int nickname_error_taken = 0x7f1000fb;
        public static int nickname_error_generic = 0x7f1000fa;
        public static int input_phone = 0x7f10004e;
        public static int input_code = 0x7f10004c;
        public static int get_code = 0x7f100046;
        public static int code = 0x7f100037;
        public static int nickname = 0x7f1000f7;
        public static int lang_zh = 0x7f100052;
        public static int lang_en = 0x7f100051;
        public static int lang_zh_tw = 0x7f100053;
        public static int first_time_login = 0x7f100042;
        public static int ai_name_with_emoji = 0x7f10001b;

        public static int logout = 0x7f100057;
        public static int input_nickname = 0x7f10004d;


        /** * 强制更新弹窗标题 */
        public static int force_update_title = 0x7f100045;
        /** * 强制更新弹窗内容 */
        public static int force_update_message = 0x7f100044;
        /** * 强制更新弹窗按钮 */
        public static int force_update_button = 0x7f100043;

        /** * 选项更新弹窗标题 */
        public static int optional_update_title = 0x7f100108;
        /** * 选项更新弹窗内容 */
        public static int optional_update_message = 0x7f100106;
        /** * 选项更新弹窗“立即更新”按钮 */
        public static int optional_update_now = 0x7f100107;
        /** * 选项更新弹窗“稍后”按钮 */
        public static int optional_update_later = 0x7f100105;

        public static int ok = 0x7f100104;

        public static int yes = 0x7f100131;
        public static int no =         0x7f1000ff;

        public static int survey_tip_title =        0x7f100124;
        public static int survey_tip_week1_not_ready =     0x7f100126;
        public static int survey_tip_week1_expired =    0x7f100125;
        public static int survey_tip_week2_not_ready =      0x7f100127;
        public static int single_prompt =    0x7f10011b;
        public static int survey_go_to =   0x7f100120;
        public static int survey_promo_message =     0x7f100123;
        public static int survey_menu_1 =    0x7f100121;
        public static int survey_menu_2 =      0x7f100122;
        public static int official_website =         0x7f100103;

        public static int clean =  0x7f100033;
        public static int change_avatar =  0x7f10002f;
        public static int setting = 0x7f100118;
        public static int profile =  0x7f10010f;
        public static int edit_message =    0x7f10003c;

        private string() {
        }
    }

    public static final class drawable {
        public static int rounded_edittext_bg = 0x7f0700f5;
        public static int welcome_bg = 0x7f0700f9;
        public static int wheel_mask_bottom = 0x7f0700fa;
        public static int wheel_mask_top = 0x7f0700fb;
        public static int bottom_nav_bg = 0x7f070082;
        public static int ic_gift = 0x7f070099;
        public static int ic_home = 0x7f07009a;
        public static int ic_launcher_background = 0x7f07009c;
        public static int ic_launcher_foreground = 0x7f07009d;
        public static int ic_profile = 0x7f0700a5;
        public static int ic_send = 0x7f0700a8;
        public static int ic_settings = 0x7f0700a9;
        public static int ic_share = 0x7f0700aa;
        public static int ic_splash_background = 0x7f0700ab;
        public static int bg_message_ai = 0x7f07007d;
        public static int bg_message_user = 0x7f07007e;
        public static int bg_lang_circle = 0x7f07007c;
        public static int ic_roundavatar = 0x7f0700a6;

        public static int bg_nickname_box = 0x7f070081;

        public static int bg_button_blue = 0x7f07007a;
        public static int bg_button_whiteblue = 0x7f07007b;

        public static int bg_msg_left = 0x7f07007f;
        public static int bg_msg_right = 0x7f070080;

        public static int rounded_avatar_bg = 0x7f0700f4;

        private drawable() {
        }
    }

    public static final class mipmap {

        public static int ic_launcher_round = 0x7f0e0002;

        public static int ic_splash = 0x7f0e0003;
        public static int ic_splash_foreground = 0x7f0e0004;
        public static int ic_splash_round = 0x7f0e0005;
        public static int welcome_bg = 0x7f0e0006;
        public static int welcome_bg_round = 0x7f0e0008;
        public static int ic_launcher_foreground = 0x7f0e0001;
        public static int ic_launcher = 0x7f0e0000;
        public static int welcome_bg_foreground = 0x7f0e0007;

        private mipmap() {
        }
    }

    public static final class xml {
        public static int data_extraction_rules = 0x7f130001;
        public static int backup_rules = 0x7f130000;

        private xml() {
        }
    }

    public static final class dimen {
        public static int lang_item_height = 0x7f06009d;

        private dimen() {
        }
    }

    public static final class color {
        public static int purple_200 = 0x7f0502f8;
        public static int teal_200 = 0x7f050307;
        public static int purple_500 = 0x7f0502f9;
        public static int teal_700 = 0x7f050308;
        public static int purple_700 = 0x7f0502fa;
        public static int black = 0x7f050021;
        public static int white = 0x7f05030d;
        public static int nav_icon_selector = 0x7f0502ec;
        public static int nav_item_color_state = 0x7f0502ed;
        public static int input_bg = 0x7f050060;

        private color() {
        }
    }

    public static final class menu {
        public static int bottom_nav_menu = 0x7f0d0000;

        private menu() {
        }
    }

    public static final class style {
        public static int ProfileButton = 0x7f110149;
        public static int Theme_Chatapp = 0x7f110227;

        private style() {
        }
    }
}
