/*
 * Holds fixed integer IDs for the app's Android resources so library code can refer to views,
 * strings, layouts, drawables, dimensions, colors, styles and custom view attributes without
 * importing a generated R class. Each nested class groups one kind of resource, and callers pick
 * the group explicitly, for example ResourceIds.Strings.cancel. Every value is a hand-written
 * literal, so nothing checks it against the resources the build actually produces. If the two
 * drift apart, a lookup can reach a different resource or fail at runtime. The scalar fields are
 * compile-time constants that Java inlines into calling classes, so changing a value means
 * recompiling every class that uses it.
 */
package com.dalroro.android.common;

/**
 * 资源 ID 常量
 */
public final class ResourceIds {

	// Id 資源
	public final static class Ids {
		/**
		 * View IDs, meant for lookups such as findViewById on an inflated layout. Only the int
		 * value reaches the framework, so renaming a constant changes no behaviour as long as its
		 * value stays the same.
		 */
		public final static int ImageView_image = 0x7f0d0425;
		public final static int CropOverlayView = 0x7f0d0426;
		/**
		 * Strings and Colors also declare cancel and confirm with different values. The enclosing
		 * class is the only thing that tells them apart, so passing Ids.cancel where a string ID
		 * is expected compiles fine but looks up the wrong entry.
		 */
		public final static int cancel = 0x7f0d01b3;
		public final static int confirm = 0x7f0d0084;
		public final static int cropImage = 0x7f0d0423;
		public final static int dialogLayout = 0x7f0d0433;
		public final static int divider = 0x7f0d020a;
		public final static int img_load_success = 0x7f0d000b;
		public final static int img_load_tag = 0x7f0d000c;
		/**
		 * Field order here follows no numeric order; ok sits among values from other ranges, so a
		 * new ID can go anywhere in the class.
		 */
		public final static int ok = 0x7f0d042a;
		public final static int point = 0x7f0d0427;
		public final static int title = 0x7f0d0200;
		public final static int toast = 0x7f0d0428;
		public final static int btn_back = 0x7f0d0003;
		public final static int company = 0x7f0d0069;
		public final static int content = 0x7f0d017d;
		public final static int copyright = 0x7f0d0068;
		public final static int divider1 = 0x7f0d0429;
		public final static int explanation = 0x7f0d0067;
		public final static int fax = 0x7f0d006d;
		public final static int fill = 0x7f0d0031;
		public final static int footer = 0x7f0d0439;
		public final static int horizontal = 0x7f0d0043;
		public final static int message = 0x7f0d0438;
		public final static int negativeBtn = 0x7f0d043b;
		public final static int notificationImage = 0x7f0d0535;
		public final static int notificationPercent = 0x7f0d0536;
		public final static int notificationProgress = 0x7f0d0538;
		public final static int notificationTitle = 0x7f0d0537;
		public final static int off = 0x7f0d0033;
		public final static int on = 0x7f0d0034;
		public final static int onTouch = 0x7f0d0035;
		public final static int positiveBtn = 0x7f0d043a;
		public final static int servicephone = 0x7f0d006c;
		public final static int softNameTxt = 0x7f0d0065;
		public final static int softVersionTxt = 0x7f0d0066;
		public final static int stroke = 0x7f0d0032;
		public final static int technicalSupport = 0x7f0d006b;
		public final static int title_Layout = 0x7f0d0015;
		/**
		 * The reight spelling in these names is kept as it stands; callers refer to the fields by
		 * exactly these names.
		 */
		public final static int title_btn_left1 = 0x7f0d0017;
		public final static int title_btn_reight1 = 0x7f0d0018;
		public final static int title_btn_reight2 = 0x7f0d0019;
		public final static int title_left = 0x7f0d001d;
		public final static int title_left_LinearLayout = 0x7f0d001e;
		public final static int title_right = 0x7f0d0020;
		public final static int title_right_LinearLayout = 0x7f0d0021;
		public final static int title_text = 0x7f0d0025;
		public final static int vertical = 0x7f0d0044;
		public final static int website = 0x7f0d006a;
	}

	// String 資源
	public final static class Strings {

		/**
		 * String resource IDs, meant for calls such as getString or setText(int). Each constant is
		 * independent, so a new string needs its own literal, and nothing derives one value from
		 * another.
		 */
		public final static int app_name = 0x7f080071;
		public final static int app_sn = 0x7f080008;
		public final static int about_explanation = 0x7f080002;
		public final static int about_technicalSupport = 0x7f080005;
		public final static int about_website = 0x7f080007;
		public final static int about_company = 0x7f080000;
		public final static int about_copyright = 0x7f080001;
		public final static int about_servicephone = 0x7f080004;
		public final static int about_fax = 0x7f080003;
		public final static int about_version = 0x7f080006;
		public final static int browserKernel = 0x7f080009;
		public final static int builderNumber = 0x7f08000a;

		public final static int kernelVersion = 0x7f08001e;
		public final static int mobileResolution = 0x7f080021;

		public final static int photo_alertTitle = 0x7f080023;
		public final static int photo_chooseCamera = 0x7f080025;
		public final static int photo_chooseGrallery = 0x7f080026;
		public final static int photo_choosePhoto = 0x7f080027;
		public final static int photo_not_load_sdcard = 0x7f080028;

		public final static int pointMessage = 0x7f080029;
		public final static int progress_loadError = 0x7f08002c;
		public final static int progress_retryBtnName = 0x7f08002f;

		public final static int softwareVersion = 0x7f08003b;
		public final static int supportNetwork = 0x7f08003d;
		/**
		 * These cancel and confirm values differ from Ids.cancel and Ids.confirm. Using the view
		 * ID here would make a string lookup find some other entry or none at all.
		 */
		public final static int cancel = 0x7f0800df;
		public final static int confirm = 0x7f0800fb;

		public final static int wx_login = 0x7f0802de;
		public final static int please_wait = 0x7f080231;

		public final static int dialog_turn = 0x7f080015;
		public final static int dialog_unsupported = 0x7f080016;
		public final static int down_cancel = 0x7f080017;
		public final static int down_fail = 0x7f080018;
		public final static int down_fail_sdcard_error = 0x7f080019;
		public final static int down_sucess = 0x7f08001a;
		public final static int isTouch = 0x7f08001c;
		public final static int is_downing = 0x7f08001d;

		public final static int dialog_btn_selector = 0x7f080010;
		public final static int dialog_btn_ok = 0x7f08000e;
		/**
		 * Names such as dialog_btn_cancle and dialog_btn_colse keep their spelling; callers must
		 * use them exactly as written.
		 */
		public final static int dialog_btn_cancle = 0x7f08000b;
		public final static int dialog_btn_colse = 0x7f08000d;
		public final static int dialog_btn_checkupdate = 0x7f08000c;
		public final static int dialog_title_tip = 0x7f080013;
		public final static int dialog_title_about = 0x7f080012;
		public final static int dialog_title_update = 0x7f080014;
		public final static int dialog_btn_update = 0x7f080011;
		public final static int dialog_btn_quit = 0x7f08000f;

		public final static int needLoginTips = 0x7f080022;
		public final static int loginTimeOut = 0x7f080020;
		public final static int loginAtOtherDevice = 0x7f08001f;

		public final static int progressTip = 0x7f08002b;
		public final static int weibo_btn_send = 0x7f08003f;
		public final static int weibo_Saysomething = 0x7f08003e;
		public final static int weibo_characters = 0x7f080040;
		public final static int progress_notResult = 0x7f08002e;
		public final static int progress_netError = 0x7f08002d;
		public final static int photo_cancelName = 0x7f080024;

		public final static int popwindow_Cancel = 0x7f08002a;

		public final static int wx_interactiveTip = 0x7f080041;

		/**
		 * The pull-to-refresh labels sit together only for reading. Code gets each label through
		 * its own constant and never by offset from a neighbour, so one value can change without
		 * moving the others.
		 */
		public final static int pull_footer_hint_normal = 0x7f080031;
		public final static int pull_footer_hint_ready = 0x7f080032;
		public final static int pull_to_refresh_dateformat = 0x7f080033;
		public final static int pull_to_refresh_footer_pull_label = 0x7f080034;
		public final static int pull_to_refresh_notmore = 0x7f080035;
		public final static int pull_to_refresh_pull_label = 0x7f080036;
		public final static int pull_to_refresh_refreshing_label = 0x7f080037;
		public final static int pull_to_refresh_release_label = 0x7f080038;
		public final static int pull_to_refresh_update = 0x7f080039;

		public final static int softwareName = 0x7f08003a;
		public final static int softwareVersionCode = 0x7f08003c;

		public final static int publishChannel = 0x7f080030;
		public final static int firmwareConfiguationVersion = 0x7f08001b;

	}

	// layout 資源
	public final static class Layouts {

		/**
		 * Layout IDs, meant for inflating with LayoutInflater or setContentView. View IDs from Ids
		 * resolve only inside the layout that declares them, so a matching layout must be inflated
		 * before those lookups succeed.
		 */
		public final static int crop_activity = 0x7f0300a1;
		public final static int crop_image_view = 0x7f0300a2;
		public final static int dialog = 0x7f0300a3;
		public final static int dialog_view = 0x7f0300a8;
		public final static int dialog_radio = 0x7f0300a6;
		public final static int about = 0x7f030000;
		public final static int notification_download_item = 0x7f030107;
		public final static int app_msg = 0x7f030095;
		public final static int app_toast_msg = 0x7f030096;

	}

	// Drawalbe 資源
	public final static class Drawables {

		/**
		 * Drawable IDs, meant for calls such as setBackgroundResource or setImageResource. The
		 * selector entries are passed by ID like any other drawable, and the framework picks the
		 * state image at draw time.
		 */
		public final static int search = 0x7f020198;
		public final static int common_search_bg = 0x7f02005e;
		public final static int common_icon_close = 0x7f02005c;
		public final static int common_icon_close_p = 0x7f02005d;
		public final static int dialog_background = 0x7f020066;
		public final static int dialog_selector = 0x7f020067;
		public final static int dialog_selector_right = 0x7f020069;
		public final static int dialog_selector_left = 0x7f020068;
		public final static int stroke_dialog = 0x7f0201ce;
		public final static int stroke_dialog_down = 0x7f0201cf;
		public final static int stroke_dialog_down_left = 0x7f0201d0;
		public final static int stroke_dialog_down_right = 0x7f0201d1;
		public final static int menudialog_bottom_selector = 0x7f020129;
		public final static int menudialog_bottom2_selector = 0x7f020128;
		public final static int menudialog_center_selector = 0x7f02012a;
		public final static int menudialog_top_selector = 0x7f02012b;
		public final static int edittext_border = 0x7f02006f;
		public final static int edittext_delet = 0x7f020070;
	}

	// Dimen 資源
	public final static class Dimens {

		/**
		 * Dimension IDs, meant for getDimension or getDimensionPixelSize. The int here is an ID,
		 * not a size, so using it directly as a pixel count would give a meaningless value.
		 */
		public final static int d_title_hight = 0x7f0a000c;
		public final static int d_title_font = 0x7f0a000b;
		public final static int d_title_btn_hight = 0x7f0a0008;
		public final static int d_title_btn_font = 0x7f0a0007;
		public final static int margin100 =0x7f0a0019;
		public final static int padding20 = 0x7f0a001f;
		public final static int padding10 = 0x7f0a001d;
		public final static int d_title_btn_padding = 0x7f0a0009;
		public final static int d_title_btn_padding1 = 0x7f0a000a;
		public final static int d_avatar_imgWH = 0x7f0a0006;
		public final static int pbar_padding = 0x7f0a0020;
	}

	// Color資源
	public final static class Colors {

		/**
		 * Color resource IDs, not ARGB color values. They must be resolved first, for example
		 * through getColor, because a call such as setTextColor(int) would read the ID itself as a
		 * color and draw an arbitrary shade.
		 */
		public final static int black = 0x7f0c0011;
		public final static int white = 0x7f0c005a;
		public final static int dialogColor = 0x7f0c0028;
		public final static int white_grey = 0x7f0c005b;
		public final static int white_ligght = 0x7f0c005c;
		public final static int confirm = 0x7f0c0022;
		public final static int listGray = 0x7f0c003f;
		public final static int Gray = 0x7f0c0000;
		public final static int listItem = 0x7f0c0040;
		public final static int costNormalColor = 0x7f0c0023;
		public final static int orange = 0x7f0c0044;
		public final static int Gray_stroke = 0x7f0c0001;
		public final static int dialogTxtColor = 0x7f0c0029;
		public final static int bgColor = 0x7f0c0010;
		public final static int newsInfoList = 0x7f0c0041;
		public final static int transparent = 0x7f0c0055;

		public final static int info = 0x7f0c0037;
		public final static int green = 0x7f0c0032;
		public final static int red = 0x7f0c0048;
		public final static int alert = 0x7f0c0004;

		public final static int typeBlack = 0x7f0c0057;
		public final static int black_drak =0x7f0c0013;
		public final static int black_light =0x7f0c0014;
		public final static int translucent =0x7f0c0054;
		public final static int c_dialog_font = 0x7f0c001a;
		public final static int c_dialog_sendweibo = 0x7f0c001b;
		public final static int c_progressbarBg = 0x7f0c001d;
		 /**
		  * The modifier order public static final differs from the lines above but means the same
		  * thing in Java.
		  */
		 public static final int c_title_font =0x7f0c001f; 
	     public static final int c_title_btn_font =0x7f0c001e; 
	     
	     public static final int c_ffbd3e =0x7f0c001c; 
	     
	     public static final int c_about_font =0x7f0c0019; 
	}

	/**
	 * Style IDs, meant for places that take a style resource, such as a Dialog theme argument or a
	 * window animation style.
	 */
	public final static class Style {

		public static final int DialogStyle = 0x7f09000a;

		public static final int edittext_style = 0x7f090026;
		public static final int loading_small = 0x7f090027;
		public static final int dialogAnim = 0x7f09001d;
		public static final int TitleBtnStyle = 0x7f090015;
		public static final int TitleStyle = 0x7f090016;
		public static final int TitleTextStyle = 0x7f090017;
		public static final int divider_horizontal = 0x7f09001e;
		public static final int divider_vertical = 0x7f090023;
		public static final int AinmPopBottom = 0x7f090003;
	}

	/**
	 * Attribute arrays paired with index constants, in the shape Android's obtainStyledAttributes
	 * takes. A view passes the array in and then reads each attribute from the returned TypedArray
	 * using the matching index. Each index is a position in its own array, so reordering, adding
	 * or removing an array entry means renumbering the index constants that follow it. The arrays
	 * are not compile-time constants, so they are not inlined into callers.
	 */
	public final static class Styleable {

		/**
		 * Nine entries, indexed 0 through 8. For example, CircleFlowIndicator_activeRadius = 8
		 * reads the ninth and last entry, and CircleFlowIndicator_activeColor = 0 reads the first.
		 */
		public static final int[] CircleFlowIndicator = { 0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043 };
		public static final int CircleFlowIndicator_activeColor = 0;
		public static final int CircleFlowIndicator_inactiveColor = 1;
		public static final int CircleFlowIndicator_radiusCircle = 2;
		public static final int CircleFlowIndicator_centeredCircle = 3;
		public static final int CircleFlowIndicator_fadeOut = 4;
		public static final int CircleFlowIndicator_inactiveType = 5;
		public static final int CircleFlowIndicator_activeType = 6;
		public static final int CircleFlowIndicator_circleSeparation = 7;
		public static final int CircleFlowIndicator_activeRadius = 8;
		/**
		 * Seven entries, with indices 0 to 6 in array order. For example,
		 * CropImageView_aspectRatioX = 2 reads the third value, 0x7f01005e, and
		 * CropImageView_canResizeCrop = 6 reads the last.
		 */
		public static final int[] CropImageView = { 0x7f01005c, 0x7f01005d, 0x7f01005e, 0x7f01005f, 0x7f010060, 0x7f010061, 0x7f010062 };
		public static final int CropImageView_guidelines = 0;
		public static final int CropImageView_fixAspectRatio = 1;
		public static final int CropImageView_aspectRatioX = 2;
		public static final int CropImageView_aspectRatioY = 3;
		public static final int CropImageView_imageResource = 4;
		public static final int CropImageView_isWidthEqualsHeight = 5;
		public static final int CropImageView_canResizeCrop = 6;
		/**
		 * Four entries for attributes set on the layout itself; FlowLayout_debugDraw = 3 reads the
		 * last one.
		 */
		public static final int[] FlowLayout = { 0x7f0100b3, 0x7f0100b4, 0x7f0100b5, 0x7f0100b6 };
		public static final int FlowLayout_horizontalSpacing = 0;
		public static final int FlowLayout_verticalSpacing = 1;
		public static final int FlowLayout_orienta = 2;
		public static final int FlowLayout_debugDraw = 3;
		/**
		 * A separate array for per-child layout attributes, read against a child's attributes
		 * rather than the parent's. Its indices restart at 0, so
		 * FlowLayout_LayoutParams_layout_horizontalSpacing = 1 points here, not at FlowLayout's
		 * own horizontalSpacing entry.
		 */
		public static final int[] FlowLayout_LayoutParams = { 0x7f0100b7, 0x7f0100b8, 0x7f0100b9 };
		public static final int FlowLayout_LayoutParams_layout_newLine = 0;
		public static final int FlowLayout_LayoutParams_layout_horizontalSpacing = 1;
		public static final int FlowLayout_LayoutParams_layout_verticalSpacing = 2;
		/**
		 * The first entry has different leading digits from the rest and is read through
		 * RoundedImageView_android_scaleType = 0. The remaining five follow in order, ending at
		 * RoundedImageView_is_oval = 5.
		 */
		public static final int[] RoundedImageView = { 0x0101011d, 0x7f010117, 0x7f010118, 0x7f010119, 0x7f01011a, 0x7f01011b };
		public static final int RoundedImageView_android_scaleType = 0;
		public static final int RoundedImageView_corner_radius = 1;
		public static final int RoundedImageView_border_width = 2;
		public static final int RoundedImageView_border_color = 3;
		public static final int RoundedImageView_round_background = 4;
		public static final int RoundedImageView_is_oval = 5;
		/**
		 * A single-entry array, so ViewFlow_sidebuffer = 0 is its only valid index; reading any
		 * other index from the resulting TypedArray would go past the end.
		 */
		public static final int[] ViewFlow = { 0x7f010193 };
		public static final int ViewFlow_sidebuffer = 0;

	}

}
