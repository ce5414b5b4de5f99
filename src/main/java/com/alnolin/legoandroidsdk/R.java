package com.alnolin.legoandroidsdk;

public final class R {
	public static final class attr {
		public static final int metaButtonBarButtonStyle = 2130772009;
		public static final int metaButtonBarStyle = 2130772008;
	}

	public static final class color {
		public static final int black_overlay = 2131492880;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 2131230787;
		public static final int activity_vertical_margin = 2131230836;
	}

	public static final class drawable {
		public static final int ic_launcher = 2130837756;
		public static final int legoidicon = 2130837763;
		public static final int parentalgate_roundbutton = 2130837858;
	}

	public static final class id {
		public static final int LEGOSDKWebViewWrapper = 2131558487;
		public static final int action_browserBack = 2131558676;
		public static final int action_close = 2131558677;
		public static final int action_settings = 2131558678;
		public static final int btnCalcDone = 2131558486;
		public static final int imageView = 2131558483;
		public static final int lblCalculationString = 2131558484;
		public static final int progressBarWaitSpinner = 2131558488;
		public static final int scrollView = 2131558454;
		public static final int txtanswerInput = 2131558485;
	}

	public static final class layout {
		public static final int activity_legosdkparental_gate = 2130968601;
		public static final int activity_legosdkwebview = 2130968602;
	}

	public static final class menu {
		public static final int legosdkwebviewmenu = 2131623936;
		public static final int menu_legosdkage_gate = 2131623937;
	}

	public static final class string {
		public static final int action_settings = 2131165258;
		public static final int app_name = 2131165333;
		public static final int dummy_button = 2131165339;
		public static final int dummy_content = 2131165340;
		public static final int hello_world = 2131165286;
		public static final int parental_gate_checkmark = 2131165344;
		public static final int parentalgate_image = 2131165345;
		public static final int privacy_csCZ = 2131165346;
		public static final int privacy_daDK = 2131165347;
		public static final int privacy_deDE = 2131165348;
		public static final int privacy_enGB = 2131165349;
		public static final int privacy_enUS = 2131165350;
		public static final int privacy_esAR = 2131165351;
		public static final int privacy_esES = 2131165352;
		public static final int privacy_fiFI = 2131165353;
		public static final int privacy_frBE = 2131165354;
		public static final int privacy_frFR = 2131165355;
		public static final int privacy_huHU = 2131165356;
		public static final int privacy_itIT = 2131165357;
		public static final int privacy_jaJP = 2131165358;
		public static final int privacy_koKR = 2131165359;
		public static final int privacy_nbNO = 2131165360;
		public static final int privacy_nlBE = 2131165361;
		public static final int privacy_nlNL = 2131165362;
		public static final int privacy_plPL = 2131165363;
		public static final int privacy_ruRU = 2131165364;
		public static final int privacy_svSE = 2131165365;
		public static final int privacy_zhCN = 2131165366;
		public static final int title_activity_legosdkparentale_gate = 2131165391;
		public static final int title_activity_legosdkweb_view = 2131165392;
	}

	public static final class style {
		public static final int AppBaseTheme = 2131296259;
		public static final int AppTheme = 2131296381;
		public static final int ButtonBar = 2131296427;
		public static final int ButtonBarButton = 2131296428;
		public static final int FullscreenActionBarStyle = 2131296273;
		public static final int FullscreenTheme = 2131296274;
	}

	public static final class styleable {
		public static final int[] ButtonBarContainerTheme = { 2130772008, 2130772009 };
		public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle = 1;
		public static final int ButtonBarContainerTheme_metaButtonBarStyle = 0;
	}
}
