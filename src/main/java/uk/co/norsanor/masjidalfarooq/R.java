package uk.co.norsanor.masjidalfarooq;

/** Application class R. */
public final class R {
	private R() {}

	public static final class color {
		public static final int azhar_blue = 2131034141;
		public static final int black = 2131034146;
		public static final int col0 = 2131034163;
		public static final int col1 = 2131034164;
		public static final int col2 = 2131034165;
		public static final int col3 = 2131034166;
		public static final int colorPrimary = 2131034167;
		public static final int gold1 = 2131034225;
		public static final int gold2 = 2131034226;
		public static final int gold3 = 2131034227;
		public static final int green1 = 2131034228;
		public static final int ic_launcher_background = 2131034231;
		public static final int offWhite = 2131034858;
		public static final int purple1 = 2131034867;
		public static final int purple_200 = 2131034868;
		public static final int purple_500 = 2131034869;
		public static final int purple_700 = 2131034870;
		public static final int teal_200 = 2131034883;
		public static final int teal_700 = 2131034884;
		public static final int violet1 = 2131034887;
		public static final int violet2 = 2131034888;
		public static final int white = 2131034889;
		private color() {}
	}

	public static final class drawable {
		public static final int appbar_bg4 = 2131165303;
		public static final int background2 = 2131165306;
		public static final int background_splash = 2131165307;
		public static final int baseline_apps_24 = 2131165308;
		public static final int btn_donate = 2131165313;
		public static final int button_background = 2131165318;
		public static final int compass_overlay = 2131165338;
		public static final int compass_white = 2131165339;
		public static final int cross_red = 2131165340;
		public static final int donate_justgiving = 2131165350;
		public static final int example_appwidget_preview = 2131165351;
		public static final int ic_baseline_arrow_back_24 = 2131165355;
		public static final int ic_baseline_close_24 = 2131165356;
		public static final int ic_baseline_download_24 = 2131165357;
		public static final int ic_baseline_keyboard_arrow_left_24 = 2131165358;
		public static final int ic_baseline_keyboard_arrow_right_24 = 2131165359;
		public static final int ic_baseline_menu_24 = 2131165360;
		public static final int ic_baseline_refresh_24 = 2131165361;
		public static final int ic_baseline_share_24 = 2131165362;
		public static final int ic_launcher_background = 2131165366;
		public static final int ic_stat_logo = 2131165375;
		public static final int logo = 2131165376;
		public static final int logo_splash = 2131165377;
		public static final int menu_bottom_bg = 2131165399;
		public static final int menu_bottom_logo = 2131165400;
		public static final int notification_bell = 2131165440;
		public static final int octagonal_logo = 2131165452;
		public static final int pause = 2131165453;
		public static final int pay_now_button = 2131165454;
		public static final int paypal = 2131165455;
		public static final int play = 2131165456;
		public static final int push_notification = 2131165457;
		public static final int resume = 2131165458;
		public static final int stop = 2131165459;
		public static final int tick_green = 2131165461;
		public static final int warning_icon = 2131165464;
		private drawable() {}
	}

	public static final class id {
		public static final int a = 2131230734;
		public static final int a0 = 2131230735;
		public static final int a1 = 2131230736;
		public static final int a2 = 2131230737;
		public static final int address = 2131230793;
		public static final int appbar = 2131230802;
		public static final int asr = 2131230805;
		public static final int b = 2131230811;
		public static final int begins = 2131230816;
		public static final int body = 2131230818;
		public static final int bottmPanel = 2131230819;
		public static final int buttons = 2131230828;
		public static final int c = 2131230829;
		public static final int calculate = 2131230830;
		public static final int compassOverlay = 2131230849;
		public static final int cross = 2131230860;
		public static final int custom_title = 2131230863;
		public static final int d = 2131230865;
		public static final int date = 2131230867;
		public static final int day = 2131230869;
		public static final int donateButton = 2131230887;
		public static final int donate_bank = 2131230888;
		public static final int donate_intro = 2131230889;
		public static final int donate_intro2 = 2131230890;
		public static final int download = 2131230891;
		public static final int e = 2131230899;
		public static final int email = 2131230906;
		public static final int emailEdit = 2131230907;
		public static final int empty = 2131230909;
		public static final int empty_text = 2131230910;
		public static final int f = 2131230919;
		public static final int f0 = 2131230920;
		public static final int f1 = 2131230921;
		public static final int f2 = 2131230922;
		public static final int fajr = 2131230924;
		public static final int g = 2131230940;
		public static final int greg_date = 2131230946;
		public static final int h = 2131230949;
		public static final int hijri_date = 2131230952;
		public static final int i = 2131230956;
		public static final int i0 = 2131230957;
		public static final int i1 = 2131230958;
		public static final int i2 = 2131230959;
		public static final int imageView = 2131230967;
		public static final int imageViewCompass = 2131230968;
		public static final int isha = 2131230973;
		public static final int j = 2131230976;
		public static final int jamah = 2131230977;
		public static final int listView = 2131230990;
		public static final int logo = 2131230992;
		public static final int m0 = 2131230993;
		public static final int m1 = 2131230994;
		public static final int m2 = 2131230995;
		public static final int magrib = 2131230997;
		public static final int main = 2131230998;
		public static final int msgEdit = 2131231034;
		public static final int nameEdit = 2131231059;
		public static final int news_body = 2131231068;
		public static final int next_btn = 2131231069;
		public static final int nonVideoLayout = 2131231071;
		public static final int ok = 2131231078;
		public static final int pay = 2131231091;
		public static final int paypalButton = 2131231092;
		public static final int pdfView = 2131231093;
		public static final int popup_body = 2131231097;
		public static final int prev_btn = 2131231101;
		public static final int progress = 2131231102;
		public static final int refresh = 2131231108;
		public static final int reset = 2131231109;
		public static final int result = 2131231110;
		public static final int row = 2131231117;
		public static final int row1 = 2131231118;
		public static final int row2 = 2131231119;
		public static final int row3 = 2131231120;
		public static final int row4 = 2131231121;
		public static final int row5 = 2131231122;
		public static final int row6 = 2131231123;
		public static final int section1 = 2131231159;
		public static final int section2 = 2131231160;
		public static final int sensor_unavailable = 2131231164;
		public static final int share = 2131231165;
		public static final int skip = 2131231171;
		public static final int status_text = 2131231196;
		public static final int submit = 2131231200;
		public static final int sunrise = 2131231202;
		public static final int t1 = 2131231203;
		public static final int t2 = 2131231204;
		public static final int t3 = 2131231205;
		public static final int tel1 = 2131231220;
		public static final int textView2 = 2131231228;
		public static final int tick = 2131231238;
		public static final int time_heading = 2131231240;
		public static final int timetable_head = 2131231241;
		public static final int title = 2131231242;
		public static final int title1 = 2131231243;
		public static final int title10 = 2131231244;
		public static final int title2 = 2131231245;
		public static final int title3 = 2131231246;
		public static final int title4 = 2131231247;
		public static final int title5 = 2131231248;
		public static final int title6 = 2131231249;
		public static final int title7 = 2131231250;
		public static final int title8 = 2131231251;
		public static final int title9 = 2131231252;
		public static final int toolbar = 2131231256;
		public static final int topPanel = 2131231258;
		public static final int total_value = 2131231259;
		public static final int tvHeading = 2131231269;
		public static final int videoLayout = 2131231275;
		public static final int web = 2131231283;
		public static final int webView = 2131231284;
		public static final int z0 = 2131231291;
		public static final int z1 = 2131231292;
		public static final int z2 = 2131231293;
		public static final int zakat_note = 2131231294;
		public static final int zuhr = 2131231295;
		private id() {}
	}

	public static final class layout {
		public static final int activity_ask = 2131427356;
		public static final int activity_contact = 2131427357;
		public static final int activity_donate = 2131427358;
		public static final int activity_duas = 2131427359;
		public static final int activity_full_timetable = 2131427360;
		public static final int activity_grid_menu = 2131427361;
		public static final int activity_live = 2131427362;
		public static final int activity_main = 2131427363;
		public static final int activity_pdf_viewer = 2131427364;
		public static final int activity_permission_notification = 2131427365;
		public static final int activity_qibla = 2131427366;
		public static final int activity_setup_azan = 2131427367;
		public static final int activity_webview = 2131427368;
		public static final int activity_zakat = 2131427369;
		public static final int button_background = 2131427372;
		public static final int calc_result_window = 2131427373;
		public static final int custom_toolbar = 2131427375;
		public static final int prayer_times_widget = 2131427457;
		public static final int row_listview_full_time = 2131427458;
		public static final int settings_toolbar = 2131427462;
		public static final int view_loading_video = 2131427464;
		private layout() {}
	}

	public static final class menu {
		public static final int right_menu = 2131558400;
		public static final int right_menu_pdf = 2131558401;
		private menu() {}
	}

	public static final class mipmap {
		public static final int ic_launcher = 2131623936;
		public static final int ic_launcher_foreground = 2131623937;
		public static final int ic_launcher_round = 2131623938;
		private mipmap() {}
	}

	public static final class raw {
		public static final int azan_short = 2131755008;
		public static final int success = 2131755010;
		private raw() {}
	}

	public static final class string {
		public static final int action_settings = 2131820571;
		public static final int address = 2131820572;
		public static final int app_name = 2131820574;
		public static final int app_version = 2131820575;
		public static final int auto_azan = 2131820577;
		public static final int choose_email_client = 2131820587;
		public static final int client_slug = 2131820589;
		public static final int default_web_client_id = 2131820609;
		public static final int donate_bank = 2131820610;
		public static final int donate_intro = 2131820611;
		public static final int donate_intro2 = 2131820612;
		public static final int email = 2131820613;
		public static final int firebase_database_url = 2131820623;
		public static final int gcm_defaultSenderId = 2131820624;
		public static final int google_api_key = 2131820625;
		public static final int google_app_id = 2131820626;
		public static final int google_crash_reporting_api_key = 2131820627;
		public static final int google_storage_bucket = 2131820628;
		public static final int key_app_version = 2131820632;
		public static final int key_auto_azan_asr = 2131820633;
		public static final int key_auto_azan_fajr = 2131820634;
		public static final int key_auto_azan_isha = 2131820635;
		public static final int key_auto_azan_magrib = 2131820636;
		public static final int key_auto_azan_zuhr = 2131820637;
		public static final int key_rate_us = 2131820638;
		public static final int key_send_feedback = 2131820639;
		public static final int pn_message = 2131820744;
		public static final int pref_header_about = 2131820745;
		public static final int pref_title_auto_azan = 2131820746;
		public static final int privacy_policy = 2131820747;
		public static final int project_id = 2131820748;
		public static final int rate_us = 2131820749;
		public static final int summary_about = 2131820757;
		public static final int summary_asr = 2131820758;
		public static final int summary_fajr = 2131820759;
		public static final int summary_faq = 2131820760;
		public static final int summary_isha = 2131820761;
		public static final int summary_magrib = 2131820762;
		public static final int summary_support = 2131820763;
		public static final int summary_zuhr = 2131820764;
		public static final int tel1 = 2131820765;
		public static final int title_activity_settings = 2131820766;
		public static final int title_asr = 2131820767;
		public static final int title_auto_azan = 2131820768;
		public static final int title_fajr = 2131820769;
		public static final int title_faq = 2131820770;
		public static final int title_isha = 2131820771;
		public static final int title_magrib = 2131820772;
		public static final int title_rate_us = 2131820773;
		public static final int title_send_feedback = 2131820774;
		public static final int title_terms = 2131820775;
		public static final int title_version = 2131820776;
		public static final int title_zuhr = 2131820777;
		public static final int url_faq = 2131820778;
		public static final int url_privacy = 2131820779;
		public static final int url_terms = 2131820780;
		public static final int video_loading = 2131820781;
		public static final int web = 2131820782;
		public static final int zakat_note = 2131820783;
		private string() {}
	}

	public static final class style {
		public static final int DialogTheme = 2131886364;
		public static final int PopupTheme = 2131886399;
		public static final int PreferencesTheme = 2131886400;
		public static final int SplashTheme = 2131886477;
		public static final int Theme_JamiMasjidNoorani = 2131886631;
		private style() {}
	}

	public static final class xml {
		public static final int backup_rules = 2132017152;
		public static final int data_extraction_rules = 2132017153;
		public static final int file_provider_paths = 2132017154;
		public static final int prayer_times_widget_info = 2132017156;
		public static final int pref_main = 2132017157;
		private xml() {}
	}

}
