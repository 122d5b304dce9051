/*
 * Holds fixed integer identifiers sorted by kind into nested holder classes: view ids, animations,
 * colors, drawables, integers, booleans, layouts, strings, dimensions and styles, plus Styleable,
 * which pairs int arrays with index constants. There are no methods and no instance state, and
 * every field is public static final. Each int field is set from a literal, so it is a
 * compile-time constant that javac copies into any class reading it; a changed value reaches those
 * classes only when they are recompiled. Only the Styleable arrays are created at run time, when
 * that holder is initialized.
 */
package com.app.resources;

/** * Stores references for resource identifiers. */
public final class ResourceIds {

  /**
   * Declaration order here carries no meaning and values are not sorted: search (2131559439) is
   * declared after loading (2131559443). Because each field is a constant expression, these ids
   * may serve as switch case labels. Two labels with equal values in one switch would not compile.
   */
  public static final class Id {
      public static final int refresh_layout = 2131559741;
      public static final int fl_inner = 2131559738;
      /**
       * This run of five ends at new_color_panel (2131559474) and starts at color_picker_view
       * (2131559470), which is declared last of the five.
       */
      public static final int text_hex_wrapper = 2131559471;
      public static final int hex_val = 2131559472;
      public static final int old_color_panel = 2131559473;
      public static final int new_color_panel = 2131559474;
      public static final int color_picker_view = 2131559470;
      public static final int custom_image = 2131559437;
      public static final int isbooms = 2131559438;
      /**
       * device_name (2131559440) is a different field from deviceName below (2131559430). They
       * differ only in naming style, so using the wrong one still compiles and yields an unrelated
       * id.
       */
      public static final int device_name = 2131559440;
      public static final int device_dvtype = 2131559441;
      public static final int device_bttype = 2131559442;
      public static final int loading = 2131559443;
      public static final int search = 2131559439;	
      /**
       * error_frame, error_x, success_frame, mask_right and mask_left run from 2131559444 to
       * 2131559448 in declaration order. success_tick and warning_frame continue that run at
       * 2131559449 and 2131559450, but they are declared near the end of the holder.
       */
      public static final int error_frame = 2131559444;
      public static final int error_x = 2131559445;
      public static final int success_frame = 2131559446;
      public static final int mask_right = 2131559447;
      public static final int mask_left = 2131559448;
      public static final int txt_msg =2131559726;
      public static final int txt_title =2131559725;
      /**
       * These six camelCase device ids hold one increasing sequence, 2131559430 to 2131559435, in
       * declaration order. Nothing here links them, so each is still read by its own name.
       */
      public static final int deviceName=2131559430;
      public static final int deviceIcon=2131559431;
      public static final int deviceDesc=2131559432;
      public static final int deviceState=2131559433;
      public static final int deviceServices=2131559434;
      public static final int deviceAddress=2131559435;
      public static final int xian = 2131559436;
      public static final int img_load_success = 2131558411;
      public static final int img_load_tag = 2131558412;
      public static final int gridview = 2131558410;
      public static final int scrollview = 2131558418;
      public static final int title_Layout = 2131558421;
      public static final int title_btn_left1 = 2131558423;
      public static final int title_btn_reight1 = 2131558424;
      public static final int title_btn_reight2 = 2131558425;
      public static final int title_left = 2131558429;
      public static final int title_left_LinearLayout = 2131558430;
      public static final int title_right = 2131558432;
      public static final int title_right_LinearLayout = 2131558433;
      public static final int title_text = 2131558437;
      public static final int webview = 2131558438;
      public static final int softNameTxt = 2131558501;
      public static final int softVersionTxt = 2131558502;
      public static final int explanation = 2131558503;
      public static final int copyright = 2131558504;
      public static final int company = 2131558505;
      public static final int website = 2131558506;
      public static final int technicalSupport = 2131558507;
      public static final int servicephone = 2131558508;
      public static final int fax = 2131558509;
      public static final int listview = 2131558529;
      public static final int confirm = 2131558532;

      /**
       * btn1 to btn3 hold 2131559604, 2131559605 and 2131559606. The class does not enforce that
       * these values are consecutive, so computing one from another instead of naming it breaks
       * silently if a value changes.
       */
      public static final int btn1=2131559604;
      public static final int btn2=2131559605;
      public static final int btn3=2131559606;
      
      public static final int button_sendGMD=2131559731;
      public static final int button_sendTOK = 2131559732;
      public static final int notificationPercent = 2131559734;
	  public static final int notificationTitle = 2131559735;
	  public static final int notificationProgress = 2131559736;
	  public static final int notificationImage = 2131559733;
	  public static final int noticeLinearLayout = 2131559710;
	  public static final int linkface_return_btn = 2131559711;
	  public static final int linkface_sound_play_btn = 2131559712;
	  public static final int image_mask = 2131559709;
	  
	  public static final int anim_frame = 2131559713;
	  public static final int start_frame = 2131559718;
	  public static final int start_button = 2131559719;
	  public static final int surfaceViewCamera = 2131559720;
	  public static final int surfaceViewOverlap = 2131559721;
	  public static final int overlapFragment = 2131559708;
	  public static final int noticeView = 2131559722;
	  public static final int noteText = 2131559714;
	  public static final int time_view = 2131559716;
	  public static final int viewGroup = 2131559717;
	  
	  
	  /**
	   * btn_neg (2131559727), img_line (2131559728), btn_pos (2131559729) and in (2131559730) form
	   * one run of values, although they are declared far apart.
	   */
	  public static final int btn_neg = 2131559727;
		/**
		 * in is not a reserved word in Java, so it is a legal field name, read as Id.in. The same
		 * holds for on and off below.
		 */
		public static final int in = 2131559730;
		 public static final int lLayout_bg = 2131559724;
		 public static final int noteText1 = 2131559723;
		 /**
		  * The fields from both to onTouch share Id's namespace with the widget ids above.
		  * disabled here (2131558480) is unrelated to String.disabled (2131231018) despite the
		  * shared name.
		  */
		 public static final int both = 2131558479;
		 
		 public static final int manualOnly = 2131558481;
		 public static final int disabled = 2131558480;
		 public static final int pullDownFromTop = 2131558482;
		 public static final int pullFromEnd = 2131558483;
		 public static final int pullFromStart = 2131558484;
		 public static final int pullUpFromBottom = 2131558485;
		 public static final int rotate = 2131558487;
		 public static final int flip = 2131558486;
		 public static final int horizontal = 2131558467;
		 public static final int vertical = 2131558468;
		 public static final int fill = 2131558449;
		 public static final int stroke = 2131558450;
		 public static final int off = 2131558451;
		 public static final int on = 2131558452;
		 public static final int onTouch = 2131558453;
		 
		 
		 public static final int title = 2131558912;
		 public static final int divider = 2131558922;
		 
		 public static final int searchBox = 2131559454;
		 public static final int btn_sub = 2131559456;
	
		 
		 public static final int content_text = 2131559451;
		 public static final int hope = 2131559452;

		 /**
		  * Id.cancel (2131558835) and String.cancel (2131230943) share a simple name. If both
		  * holders' members were static-imported on demand, an unqualified cancel would be
		  * ambiguous and the compiler would reject it.
		  */
		 public static final int cancel=2131558835; 

		 public static final int dialogLayout = 2131559475;
		 public static final int image = 2131558640;

		 public static final int btnSearchDevices=2131559453;//搜索
		 
		 public static final int rl = 2131559455;
		 /**
		  * The trailing digits in layout1, textview1, textview2 and text1 belong to the names
		  * only: textview2 (2131559002) is not textview1 (2131558998) plus one.
		  */
		 public static final int layout1 = 2131559292;
		 public static final int textview2 = 2131559002;
		 public static final int textview1 = 2131558998;
		 
		 public static final int layout2 = 2131559250;
		 public static final int text1 = 2131559154;
		 
		 public static final int divider1 = 2131559465;
		 public static final int toast = 2131559464;
		 public static final int point = 2131559463;
		 public static final int ok = 2131559466;
	 
		 public static final int ImageView_image =2131559461;
		 public static final int btn_back = 2131558403;
		 
		 /**
		  * Inside Id, the simple name CropOverlayView denotes this int field. Java gives a
		  * variable precedence over a type of the same name, so a type called CropOverlayView
		  * would need its qualified name in this scope.
		  */
		 public static final int CropOverlayView =2131559462; 
		 	
		 public static final int cropImage = 2131559459;

		 public static final int btn_pos = 2131559729;
		 public static final int content = 2131558781;
		 public static final int footer = 2131559481;
		 public static final int img_line = 2131559728;
		 /**
		  * The menu ids are listed by name, not by value: menu_filter_other (2131559771) is
		  * declared before menu_filter_uncategorized (2131559770) and menu_filter_wearable
		  * (2131559769). menu_settings here (2131559756) differs from String.menu_settings
		  * (2131231155).
		  */
		 public static final int menu_clear_terminal = 2131559758;
		 public static final int menu_close_terminal = 2131559759;
		 public static final int menu_copy_terminal = 2131559757;
		 public static final int menu_enable_bt = 2131559752;
		 public static final int menu_filter_av = 2131559760;
		 public static final int menu_filter_computer = 2131559761;
		 public static final int menu_filter_health = 2131559762;
		 public static final int menu_filter_imaging = 2131559764;
		 public static final int menu_filter_misc = 2131559763;
		 public static final int menu_filter_networking = 2131559765;
		 public static final int menu_filter_other = 2131559771;
		 public static final int menu_filter_peripheral = 2131559766;
		 public static final int menu_filter_phone = 2131559767;
		 public static final int menu_filter_toy = 2131559768;
		 public static final int menu_filter_uncategorized = 2131559770;
		 public static final int menu_filter_wearable = 2131559769;
		 public static final int menu_settings = 2131559756;
		 public static final int menu_show_without_services = 2131559772;
		 public static final int menu_sort_by_bonded_state = 2131559755;
		 public static final int menu_sort_by_name = 2131559753;
		 public static final int menu_sort_by_type = 2131559754;
		 /**
		  * Id.message (2131559480) and Layout.message (2130903302) are separate fields with
		  * unrelated values.
		  */
		 public static final int message = 2131559480;
		 public static final int negativeBtn = 2131559483;
		 public static final int positiveBtn = 2131559482;
		 public static final int pull_to_refresh_image = 2131559739;
		 public static final int pull_to_refresh_progress = 2131559740;
		 public static final int pull_to_refresh_sub_text = 2131559743;
		 public static final int pull_to_refresh_text = 2131559742;
		 /**
		  * Id.stop (2131559751) is unrelated to String.stop (2131231374).
		  */
		 public static final int stop = 2131559751;
		 public static final int success_tick = 2131559449;
		 public static final int test = 2131559715;
		 public static final int warning_frame = 2131559450;
}

  /**
   * Pairs named for opposite moves hold separate values: slide_in_from_top is 2130968602 and
   * slide_out_to_top is 2130968604. dialog_dismiss (2130968579) is one below dialog_show
   * (2130968580). Only the names pair them; no field is derived from another.
   */
  public static final class Anim{
	  public static final int slide_in_from_top = 2130968602;
	  public static final int slide_out_to_top = 2130968604;
	  
	  public static final int alpha1 = 2130968576;
	  public static final int alpha2 = 2130968577;
	  public static final int dialog_show = 2130968580;
	  public static final int dialog_dismiss = 2130968579;
	  public static final int slide_in_from_bottom = 2130968601;
	  public static final int slide_out_to_bottom = 2130968603;
	  public static final int dialog_alpha = 2130968578;
	  public static final int pop_push_bottom_in = 2130968591;
	  public static final int pop_push_bottom_out = 2130968592;
	
	  public static final int modal_in = 2130968588;
	  public static final int modal_out = 2130968589;

	  public static final int error_frame_in = 2130968581;
	  public static final int error_x_in = 2130968582;
	  
	  public static final int success_bow_roate=2130968605;
	  public static final int success_mask_layout =2130968606;
  }
  
  /**
   * Color ids, declared in no numeric order. The first field, actionsheet_blue, is 2131492867,
   * while Gray, declared much later, is 2131492864.
   */
  public static final class Color2{
	  	public static final int actionsheet_blue = 2131492867;
	  	public static final int blue_500 = 2131492885;
	  	public static final int transparent = 2131492949;
		public static final int backgroud_color = 2131492877;
		public static final int listGray = 2131492927;
		public static final int newsInfoList = 2131492929;
		public static final int black = 2131492881;
		public static final int c_title_font = 2131492895;
		public static final int dialogTxtColor = 2131492905;
		public static final int sweet_dialog_bg_color = 2131492941;
		public static final int blue_btn_bg_pressed_color = 2131492887;
		public static final int white = 2131492954;
		public static final int gray_btn_bg_pressed_color = 2131492913;
		public static final int Gray_stroke = 2131492865;
		public static final int red_btn_bg_color = 2131492937;
		public static final int bgColor = 2131492880;
		/**
		 * Java identifiers are case-sensitive, so darkgray (2131492901) and darkGray (2131492900)
		 * are distinct fields, as are lightGray (2131492920) and lightgray (2131492923). A
		 * one-letter case slip still compiles and silently picks the other value.
		 */
		public static final int darkgray = 2131492901;
		public static final int blue_btn_bg_color = 2131492886;
		public static final int title_bar_background = 2131492946;
		public static final int black_light = 2131492884;
		public static final int error_stroke_color = 2131492908;
		public static final int translucent = 2131492948;
		public static final int green_corner = 2131492915;
		public static final int warning_stroke_color = 2131492953;
		public static final int trans_success_stroke_color = 2131492947;
		public static final int text_color = 2131492943;
		public static final int Gray = 2131492864;
		public static final int success_stroke_color = 2131492940;
		public static final int green = 2131492914;
		public static final int c_about_font = 2131492889;
		public static final int red = 2131492936;
		public static final int c_progressbarBg = 2131492893;
		public static final int listItem = 2131492928;
		public static final int alert = 2131492868;
		public static final int alertdialog_line = 2131492869;
		public static final int black_drak = 2131492883;
		public static final int button_text_color = 2131492888;
		public static final int c_dialog_font = 2131492890;
		public static final int c_dialog_sendweibo = 2131492891;
		public static final int c_ffbd3e = 2131492892;
		public static final int c_title_btn_font = 2131492894;
		public static final int confirm = 2131492898;
		public static final int costNormalColor = 2131492899;
		public static final int darkGray = 2131492900;
		public static final int dialogColor = 2131492904;
		public static final int float_transparent = 2131492909;
		public static final int gray_background = 2131492911;
		public static final int gray_btn_bg_color = 2131492912;
		public static final int info = 2131492919;
		public static final int lightGray = 2131492920;
		public static final int lightGreen = 2131492921;
		public static final int lightYellow = 2131492922;
		public static final int lightgray = 2131492923;
		public static final int orange = 2131492932;
		public static final int orange2 = 2131492933;
		public static final int red_btn_bg_pressed_color = 2131492938;
		public static final int text_background = 2131492942;
		public static final int typeBlack = 2131492951;
		public static final int white_grey = 2131492955;
		public static final int white_ligght = 2131492956;
	  
  }

  /**
   * Drawable ids. A name shared with another holder does not share its value: search here is
   * 2130837912, while Id.search is 2131559439.
   */
  public static final class Drawable2{
	  
	  public static final int green_gray_button_right_p = 2130837641;
	  public static final int corners_bg = 2130837601;
	  public static final int green_gray_button_p = 2130837639;
	  public static final int dialog_background = 2130837606;
	  public static final int search = 2130837912;
	  public static final int green_gray_button_left_p = 2130837637;
	  public static final int bigbut_button_right = 2130837539;
	  public static final int round_button = 2130837909;
	  public static final int green_gray_button_right_n = 2130837640;
	  public static final int red_corners_p = 2130837863;
	  public static final int green_gray_button_left_n = 2130837636;
	  public static final int dialog_selector = 2130837607;
	  public static final int bigbut_button_left = 2130837538;
	  public static final int dialog_selector_right = 2130837609;
	  public static final int green_gray_button_n = 2130837638;
	  public static final int bigbut_button = 2130837537;
	  public static final int dialog_selector_left = 2130837608;
	  public static final int ic_launcher = 2130837651;

	  		public static final int bigbut_red = 2130837541;
	  		public static final int bigbut_red2 = 2130837542;
	  
	  /**
	   * The numbered pic fields are not ordered by their number word: pic_one is 2130837737,
	   * pic_two 2130837747 and pic_three 2130837745. A sequence from one to ten must list the
	   * fields by name rather than step a value.
	   */
	  public static final int linkface_pic_five=2130837731;
	  public static final int linkface_pic_six=2130837741;
	  public static final int linkface_pic_seven=2130837739;
	  public static final int linkface_pic_eight=2130837729;	
	  public static final int linkface_pic_nine=2130837735;	
	  
	  public static final int linkface_pic_one=2130837737;	
	  public static final int linkface_pic_two=2130837747;	
	  public static final int linkface_pic_three=2130837745;	
	  public static final int linkface_pic_four=2130837733;	
	  public static final int linkface_pic_ten=2130837743;

	  /**
	   * Each solid variant is one more than its plain counterpart above, e.g. pic_five 2130837731
	   * and pic_fivesolid 2130837732, or pic_ten 2130837743 and pic_tensolid 2130837744. This
	   * holds for all ten pairs as listed, but the class does not enforce it.
	   */
	  public static final int linkface_pic_fivesolid=2130837732;
	  public static final int linkface_pic_sixsolid=2130837742;
	  public static final int linkface_pic_sevensolid=2130837740;
	  public static final int linkface_pic_eightsolid=2130837730;	
	  public static final int linkface_pic_ninesolid=2130837736;	
	  
	  public static final int linkface_pic_onesolid=2130837738;	
	  public static final int linkface_pic_twosolid=2130837748;	
	  public static final int linkface_pic_threesolid=2130837746;	
	  public static final int linkface_pic_foursolid=2130837734;	
	  public static final int linkface_pic_tensolid=2130837744;
		  
	  public static final int bluetooth_progress = 2130837547;
	  public static final int bluetooth_progress_img_9 = 2130837548;
	  public static final int bluetooth_pb = 2130837546;
	  
			  public static final int ic_white_line = 2130837652;

			  //对话框
			  public static final int stroke_dialog_down = 2130837967;
			  /**
			   * stroke_dialog (2130837966) and stroke_dialog_down (2130837967) continue with
			   * stroke_dialog_down_left (2130837968) and stroke_dialog_down_right (2130837969).
			   * These four form one run of values, split across the holder.
			   */
			  public static final int stroke_dialog = 2130837966;
			  public static final int default_ptr_flip = 2130837603;
			  public static final int default_ptr_rotate = 2130837604;
			
			  /**
			   * With red_corners_p declared earlier (2130837863), the four red_corners fields run
			   * from 2130837861 to 2130837864, in the order n, n1, p, p1.
			   */
			  public static final int red_corners_n = 2130837861;
			  public static final int red_corners_p1 = 2130837864;
			  public static final int red_corners_n1 = 2130837862;

			  public static final int edittext_delet = 2130837616;
			  public static final int edittext_border = 2130837615;
			  public static final int bh_progress=2130837536;
			  
			  public static final int common_search_bg = 2130837598;
			
			  public static final int liveness_icon = 2130837761;

			  	public static final int ic_clear = 2130837650;   
			  	public static final int indicator_arrow = 2130837690;
				public static final int indicator_bg_bottom = 2130837691;
				public static final int indicator_bg_top = 2130837692;
				public static final int icocomputer=2130837664;
				public static final int icoperipheral=2130837685;
				public static final int icolaptop=2130837666;
				public static final int icohealth=2130837665;
				public static final int icoloudspeakerdisplay=2130837667;
				public static final int icomisc=2130837668;
				public static final int icoportable=2130837686;
				
				/**
				 * The four menudialog selectors are declared top, center, bottom, bottom2, which
				 * is descending value order, from 2130837803 down to 2130837800.
				 */
				public static final int menudialog_top_selector= 2130837803;
				public static final int menudialog_center_selector= 2130837802;
				public static final int menudialog_bottom_selector= 2130837801;
				public static final int menudialog_bottom2_selector= 2130837800;
				public static final int icosmart= 2130837687;
				//  进度条的颜色
				public static final int progress_color = 2130837837;
				
				public static final int linkface_trans_bg = 2130837751;
				public static final int linkface_round_shape = 2130837750;
				public static final int linkface_round_button = 2130837749;
				/**
				 * The nod frames hold 2130837723 to 2130837728 but are declared from nod5 down to
				 * nod, opposite to value order. The mouth frames (2130837720 to 2130837722) and
				 * blink frames (2130837712 to 2130837714) below use the same descending layout.
				 */
				public static final int linkface_nod5 = 2130837728;
				public static final int linkface_nod4 = 2130837727;
				public static final int linkface_nod3 = 2130837726;
				public static final int linkface_nod2 = 2130837725;
				public static final int linkface_nod1 = 2130837724;
				public static final int linkface_nod = 2130837723;
				public static final int linkface_mask_background = 2130837719;
				public static final int linkface_mouth2 = 2130837722;
				public static final int linkface_mouth1 = 2130837721;
				public static final int linkface_mouth = 2130837720;
				public static final int linkface_main_bg = 2130837718;
				public static final int linkface_icon_return = 2130837716;
				public static final int linkface_icon_voice = 2130837717;
				public static final int linkface_icon_novoice = 2130837715;
				public static final int linkface_blink2 = 2130837714;
				public static final int linkface_blink1 = 2130837713;
				public static final int linkface_blink = 2130837712;

				
						public static final int linkface_alertdialog_right_selector = 2130837710;
						public static final int linkface_alertdialog_left_selector = 2130837709;
				public static final int linkface_alertdialog_single_selector = 2130837711;

				public static final int common_icon_close = 2130837596;
				public static final int common_icon_close_p = 2130837597;
				public static final int error_center_x = 2130837618;
				public static final int error_circle = 2130837619;
				public static final int linkface_alert_bg = 2130837705;
				public static final int linkface_alert_btn_left_pressed = 2130837706;
				public static final int linkface_alert_btn_right_pressed = 2130837707;
				public static final int linkface_alert_btn_single_pressed = 2130837708;
				/**
				 * Unlike the nod, mouth and blink frames above, the yaw frames are declared in
				 * ascending order, from 2130837752 for the unnumbered one to 2130837757 for yaw5.
				 */
				public static final int linkface_yaw = 2130837752;
				public static final int linkface_yaw1 = 2130837753;
				public static final int linkface_yaw2 = 2130837754;
				public static final int linkface_yaw3 = 2130837755;
				public static final int linkface_yaw4 = 2130837756;
				public static final int linkface_yaw5 = 2130837757;
				public static final int stroke_dialog_down_left = 2130837968;
				public static final int stroke_dialog_down_right = 2130837969;
				public static final int success_bow = 2130837971;
				public static final int success_circle = 2130837972;
				public static final int warning_circle = 2130838012;
				public static final int warning_sigh = 2130838013;
	
}
  
  
  /**
   * Inside ResourceIds, including every sibling holder, the simple name Integer now means this
   * holder rather than java.lang.Integer. A call such as Integer.parseInt written here would not
   * compile without the java.lang prefix.
   */
  public static final class Integer	{
	  public static final int connection=2131099648;
	  public static final int dataresult=2131099649;
  }
  
  /**
   * Despite the holder's name, both fields are int, so Bool.isCustom (2131427329) cannot be used
   * directly as a condition; Java rejects an int where a boolean is required.
   */
  public static final class Bool{
	  public static final int isCustom=2131427329;
	  public static final int isCustom_healthy=2131427330;
  }
  
  /**
   * Layout ids. message here (2130903302) differs from Id.message (2131559480), and
   * dialog_color_picker here (2130903205) differs from String.dialog_color_picker (2131231016).
   */
  public static final class Layout{
	  public static final int main = 2130903301;
	  
	  public static final int crop_activity = 2130903201;
	  public static final int crop_image_view = 2130903202;
	  
	  public static final int connectivity_bluetooth_dialog = 2130903200;
	  
	  public static final int dialog_radio = 2130903206;
	  public static final int dialog_view = 2130903208;
	  public static final int notification_download_item = 2130903303;

	  public static final int dialog = 2130903203;
	  public static final int app_msg = 2130903189;
	  public static final int app_toast_msg = 2130903190;
	  
	  public static final int message = 2130903302;
	  public static final int search_show_alert = 2130903311;
	  public static final int dialog_color_picker = 2130903205;
	  //蓝牙
	  public static final int bluetooth_binding_item = 2130903192;
	  public static final int bluetooth_binding_list_admon = 2130903194;
	  public static final int bluetooth_binding_list = 2130903193;
	  public static final int bluetooth_chooses_sur_item = 2130903195;
	  public static final int bluetooth_register_item = 2130903197;
	  public static final int bluetooth_register_list = 2130903198;
	  public static final int bluetooth_remove_binding_list = 2130903199;
	public static final int linkface_view_alertdialog = 2130903300;
	public static final int linkface_activity_liveness = 2130903297;
	public static final int linkface_fragment_camera_overlap = 2130903298;
	public static final int linkface_layout_open_mouth_anim = 2130903299;
	  
	  /**
	   * The three pull_to_refresh_header layouts hold 2130903305 (horizontal), 2130903306
	   * (vertical) and 2130903307 (vertical_custom), whatever order they are declared in.
	   */
	  public static final int pull_to_refresh_header_vertical_custom = 2130903307;
	  
	  public static final int goodluck = 2130903232;
	  
	  public static final int pull_to_refresh_header_vertical = 2130903306;
	  public static final int pull_to_refresh_header_horizontal = 2130903305;

	  public static final int about = 2130903040;
	  public static final int binding_item = 2130903191;
	  public static final int bluetooth_idcard_dialog = 2130903196;
  }
  /**
   * Inside ResourceIds, including every sibling holder, the simple name String now means this
   * holder, not java.lang.String. A text field or a main method written in ResourceIds would need
   * java.lang.String spelled out. Every field here is an int, not text.
   */
  public static final class String{
//======================  关于对话框    ======================
		public static final int dialog_title_about = 2131230738;
		public static final int dialog_btn_update = 2131230737;
		public static final int dialog_btn_quit = 2131230735;
		public static final int about_technicalSupport = 2131230725;
		public static final int about_website = 2131230727;
		public static final int about_copyright = 2131230721;
		public static final int about_fax = 2131230723;
		public static final int about_explanation = 2131230722;
//======================  检查更新对话框    ======================
		// 检查更新对话框
		public static final int dialog_title_update = 2131230740;
		public static final int dialog_btn_selector = 2131230736;
		public static final int dialog_btn_ok = 2131230734;
		public static final int dialog_btn_cancle = 2131230731;
		public static final int dialog_btn_checkupdate = 2131230732;
		public static final int dialog_title_tip = 2131230739;
		public static final int dialog_btn_colse = 2131230733;
		//******************     download
		public static final int is_downing = 2131230749;
		public static final int down_sucess = 2131230746;
		public static final int down_fail = 2131230744;
		public static final int down_fail_sdcard_error = 2131230745;
		public static final int down_cancel = 2131230743;
		public static final int linkface_failure_dialog_title = 2131231123;
		
		public static final int app_sn = 2131230728;
		public static final int softwareName = 2131230778;
		public static final int softwareVersionCode = 2131230780;
		public static final int softwareVersion = 2131230779;
		public static final int supportNetwork = 2131230781;
		public static final int firmwareConfiguationVersion = 2131230747;
		public static final int mobileResolution = 2131230753;
		public static final int builderNumber = 2131230730;
		public static final int browserKernel = 2131230729;
		public static final int isTouch = 2131230748;
		public static final int kernelVersion = 2131230750;
		public static final int loginTimeOut = 2131230752;
		public static final int pointMessage = 2131230761;
		public static final int loginAtOtherDevice = 2131230751;
		public static final int publishChannel = 2131230768;
		public static final int needLoginTips = 2131230754;
//======================  图片获取    ======================
		public static final int photo_cancelName = 2131230756;
		public static final int photo_choosePhoto = 2131230759;
		public static final int photo_chooseCamera = 2131230757;
		public static final int photo_chooseGrallery = 2131230758;
		public static final int photo_alertTitle = 2131230755;
		public static final int progressTip = 2131230763;
		public static final int progress_loadError = 2131230764;
		public static final int progress_retryBtnName = 2131230767;
		public static final int progress_notResult = 2131230766;
		public static final int progress_netError = 2131230765;
		public static final int weibo_Saysomething = 2131230782;
		public static final int weibo_btn_send = 2131230783;
		public static final int weibo_characters	= 2131230784;
		//======================  微信     ======================	 
		public static final int wx_interactiveTip = 2131230785;
		public static final int please_wait=2131231281;
		//======================  蓝牙     ======================	 
		public static final int dialog_color_picker = 2131231016;
		
		/**
		 * blink, mouth, nod and yaw here are String ids (blink is 2131230917). The Drawable2
		 * fields with similar names, such as the blink frame at 2130837712, are separate values.
		 */
		public static final int blink = 2131230917;
		public static final int mouth = 2131231166;
		public static final int nod = 2131231193;
		public static final int yaw = 2131231457;
		
		/**
		 * The note fields fill 2131231198 to 2131231204. note_cancel and note_done_detect,
		 * declared further down, take 2131231199 and 2131231200 within that range.
		 */
		public static final int note_wink = 2131231204;
		public static final int note_mouth = 2131231201;
		public static final int note_nod = 2131231202;
		public static final int note_01 = 2131231198;
		public static final int note_shakehead = 2131231203;
		
		public static final int cancel = 2131230943;
		public static final int result_note = 2131231316;
		public static final int note_done_detect = 2131231200;
		public static final int note_cancel = 2131231199;
		
		public static final int wx_login = 2131231454;
		
		/**
		 * The four computer strings run from 2131230967 (desktop) to 2131230970 (server), but they
		 * are declared server, laptop, desktop, palm_pda.
		 */
		public static final int computer_server = 2131230970;
        public static final int computer_laptop = 2131230968;
        public static final int computer_desktop = 2131230967;
        public static final int computer_palm_pda = 2131230969;
        
        public static final int phone_cellular = 2131231234;
        public static final int phone_smart = 2131231236;
        public static final int phone_cordless = 2131231235;
        
        
        public static final int av_uncategorized = 2131230907;
        public static final int av_display_loudspeaker = 2131230902;
        public static final int av_headset = 2131230904;
        public static final int av_portable = 2131230906;
        public static final int av_loudspeaker = 2131230905;
        public static final int av_handsfree = 2131230903;
        
        public static final int imaging = 2131231104;
        public static final int toy = 2131231406;
        public static final int wearable = 2131231441;
        public static final int peripheral = 2131231228;
        public static final int health = 2131231087;
        public static final int uncategorized = 2131231423;
        
        public static final int misc = 2131231157;
        public static final int none = 2131231194;		
		
		public static final int restart_preview = 2131231315;
		
		public static final int empty_device_name = 2131231037;
		public static final int error_adding_device = 2131231048;
		public static final int search_for_devices = 2131231324;
		public static final int searching = 2131231325;
		public static final int device_name_to_search = 2131231015;
		
		public static final int no_services = 2131231191;
		public static final int no_services_string = 2131231192;
		
		public static final int sort_by_name = 2131231367;
		public static final int sort_by_type = 2131231369;
		public static final int sort_by_bonded_state = 2131231366;
		public static final int sort_by_services = 2131231368;
		
		public static final int enable_bt = 2131231038;
		public static final int menu_settings = 2131231155;
		public static final int menu_copy_terminal = 2131231153;
		public static final int menu_clear_terminal = 2131231151;
		public static final int menu_close_terminal = 2131231152;
		
		
		public static final int bt_devices_to_connect = 2131230930;
		public static final int settings = 2131231352;
		public static final int device_name_label = 2131231014;
		public static final int device_address_label = 2131231010;
		public static final int device_major_class_label = 2131231013;
		
		public static final int brightness_control = 2131230929;
		public static final int speed_control = 2131231370;
		
		
		/**
		 * The filter strings are split: filter_uncategorized, declared much further down, holds
		 * 2131231064, between filter_toy (2131231063) and filter_wearable (2131231065).
		 */
		public static final int filter_phone = 2131231062;
		public static final int filter_toy = 2131231063;
		public static final int filter_wearable = 2131231065;
		public static final int filter_other = 2131231060;
		public static final int filter_misc = 2131231058;
		public static final int device_class_label = 2131231011;
		public static final int filter_imaging = 2131231057;
		public static final int filter_health = 2131231056;
		public static final int filter_peripheral = 2131231061;
		public static final int filter_networking = 2131231059;
		public static final int filter_av = 2131231054;
		public static final int filter_computer = 2131231055;
		public static final int no_bt_support = 2131231185;
			
			// PullToRefresh 加载更多
			public static final int pull_to_refresh_dateformat = 2131230771;
			public static final int pull_footer_hint_ready = 2131230770;
			public static final int pull_footer_hint_normal = 2131230769;
			public static final int pull_to_refresh_notmore = 2131230773;
			public static final int pull_to_refresh_footer_pull_label = 2131230772;
			
			public static final int pull_to_refresh_pull_label = 2131230774;
			public static final int pull_to_refresh_release_label = 2131230776;
			public static final int pull_to_refresh_refreshing_label = 2131230775;
			
			public static final int pull_to_refresh_update = 2131230777;
			
			public static final int pull_to_refresh_from_bottom_pull_label = 2131231289;
			public static final int pull_to_refresh_from_bottom_release_label = 2131231291;
			
			public static final int time_out_dialog_title = 2131231401;
			public static final int time_out_dialog_msg = 2131231400;
			public static final int track_missed_dialog_title = 2131231408;
			public static final int track_missed_dialog_msg = 2131231407;
			
			/**
			 * This refreshing label (2131231290) lies between the from-bottom pull label
			 * (2131231289) and release label (2131231291) declared above. Its place in the file
			 * has no effect on its value.
			 */
			public static final int pull_to_refresh_from_bottom_refreshing_label = 2131231290;
			
			
			
			public static final int lf = 2131231122;

			/**
			 * From here to the end of the holder, fields are declared in alphabetical order by
			 * name. The values are mostly but not strictly ascending; dialog_turn (2131230741)
			 * comes after device_info (2131231012). A new entry's position therefore tells nothing
			 * about its value.
			 */
			public static final int about_company = 2131230720;
			public static final int about_servicephone = 2131230724;
			public static final int about_version = 2131230726;
			public static final int app_name = 2131230833;
			public static final int bluetooth_terminal = 2131230920;
			public static final int bonded = 2131230921;
			public static final int bonded_device_background = 2131230922;
			public static final int bonding_state_label = 2131230923;
			public static final int bt_not_enabled_leaving = 2131230931;
			public static final int button_message = 2131230933;
			public static final int collect_devices_statistics = 2131230956;
			public static final int colors = 2131230957;
			public static final int command_to_send = 2131230960;
			public static final int confirm = 2131230971;
			public static final int connect = 2131230976;
			public static final int connected_to = 2131230979;
			public static final int connecting_to = 2131230980;
			public static final int connection_was_lost = 2131230982;
			public static final int cr = 2131230989;
			public static final int crlf = 2131230990;
			public static final int device = 2131231009;
			public static final int device_info = 2131231012;
			public static final int dialog_turn = 2131230741;
			public static final int dialog_unsupported = 2131230742;
			public static final int disabled = 2131231018;
			public static final int disconnect = 2131231019;
			public static final int enabled = 2131231039;
			public static final int filter_uncategorized = 2131231064;
			public static final int is_not_connected = 2131231114;
			public static final int liveDetect = 2131231124;
			public static final int liveface = 2131231125;
			public static final int log_dlg_title = 2131231134;
			public static final int menu_copy_to_clipboard = 2131231154;
			public static final int multiImg = 2131231168;
			public static final int networking = 2131231177;
			public static final int no_color = 2131231187;
			public static final int ok = 2131231206;
			public static final int open_terminal = 2131231214;
			public static final int other = 2131231220;
			public static final int photo_not_load_sdcard = 2131230760;
			public static final int popwindow_Cancel = 2131230762;
			public static final int press_color_to_apply = 2131231286;
			public static final int received_command_ending_char = 2131231304;
			public static final int received_message_color = 2131231305;
			public static final int rssi = 2131231317;
			public static final int rssi_label = 2131231318;
			public static final int save_settings = 2131231322;
			public static final int send = 2131231330;
			public static final int sensetime_app_name = 2131231335;
			public static final int sent_command_ending_char = 2131231336;
			public static final int sent_message_color = 2131231337;
			public static final int services = 2131231342;
			public static final int set_command_using_long_tap = 2131231348;
			public static final int settings_saved = 2131231353;
			public static final int show_datetime_label = 2131231356;
			public static final int show_log = 2131231357;
			public static final int singleImg = 2131231364;
			public static final int start_button = 2131231372;
			public static final int start_note = 2131231373;
			public static final int stop = 2131231374;
			public static final int successfully_connected_to = 2131231379;
			public static final int terminal_cleared = 2131231395;
			public static final int terminal_copied = 2131231396;
			public static final int timestamp_label = 2131231402;
			public static final int unable_connect_to = 2131231421;
			public static final int unbonded = 2131231422;
			public static final int unknown = 2131231424;
			public static final int vendor_label = 2131231432;
  
  }
  
  /**
   * Dimension ids. The numbers in padding10, padding20 and margin100 are part of the names only:
   * padding10 holds 2131361821 and padding20 holds 2131361823, so no size can be read from a field
   * here.
   */
  public static final class Dimen{
	  
	  		public static final int indicator_internal_padding = 2131361810;
	  		public static final int indicator_right_padding = 2131361811;

		  	
		  	public static final int notice_size=2131361820;
		  	public static final int padding10=2131361821;
		  	public static final int padding20=2131361823;

		  	
		  	public static final int text_size=2131361831;
		  	public static final int text_small_size=2131361832;
		  	
		  	public static final int pbar_padding=2131361824;
		  	public static final int linkface_note_title=2131361816;
		  	
		  	  public static final int d_avatar_imgWH = 2131361798;
			  public static final int d_title_btn_padding = 2131361801;
			  
			  public static final int d_title_btn_padding1 = 2131361802;
			  
			  	public static final int button_gap = 2131361795;
			  	public static final int button_margin = 2131361796;
			  	public static final int button_stroke_width = 2131361797;
			  
		 public static final int linkface_dialog_notice_dimen = 2131361815;
		  
		  public static final int d_title_btn_font = 2131361799;
		  public static final int activity_vertical_margin = 2131361794;
		  public static final int header_footer_left_right_padding = 2131361807;
		  public static final int d_title_hight = 2131361804;
		  public static final int header_footer_top_bottom_padding = 2131361808;
		  public static final int d_title_font = 2131361803;
		  public static final int activity_horizontal_margin = 2131361792;
		  public static final int d_title_btn_hight = 2131361800;
		  public static final int fab_margin = 2131361806;
		  public static final int indicator_corner_radius = 2131361809;
		  public static final int margin100 = 2131361817;
		  
  }
  
/**
 * Style ids, declared in no numeric order. alertDialogTheme2 (2131296257) is lower than
 * alertDialogTheme (2131296281) and lower than every other field in this holder.
 */
public static final class Style{
	public static final int AinmPopBottom = 2131296259;
public static final int AlertDialogStyle = 2131296260;
public static final int divider_horizontal = 2131296286;
public static final int divider_vertical = 2131296291;
public static final int TitleBtnStyle = 2131296277;
public static final int TitleStyle = 2131296278;
public static final int TitleTextStyle = 2131296279;
public static final int loading_small = 2131296295;

public static final int edittext_style = 2131296294;

public static final int dialogAnim = 2131296285;
public static final int DialogStyle = 2131296266;


public static final int alertDialogTheme = 2131296281;
public static final int alertDialogTheme2 = 2131296257;

}
  
/**
 * Each int[] lists attribute ids, and the int constants after it, named Array_attr, give that
 * attribute's position in the array, so Array[Array_attr] yields the id. Positions start at 0 and
 * must stay below the array length. Inserting an element anywhere but the end shifts every later
 * position, so the affected index constants must be renumbered with it. Only the array reference
 * is final; the elements are shared by all readers.
 */
public static final class Styleable{
	
	
	
/**
 * Seven ids, indexed by the constants below, which are written in hex as 0x00000000 to 0x00000006
 * but equal 0 to 6. CircleTimeView_text_redus (6) selects the last element, 2130772042.
 */
public static final int[]	CircleTimeView = new int[]{ 2130772036, 2130772037, 2130772038, 2130772039, 2130772040, 2130772041, 2130772042 };
	public static final int CircleTimeView_circle_width = 0x00000000;
	public static final int CircleTimeView_circle_color = 0x00000001;
	public static final int CircleTimeView_max_time = 0x00000002;
	public static final int CircleTimeView_text_size = 0x00000003;
	public static final int CircleTimeView_text_color = 0x00000004;
	public static final int CircleTimeView_redus_color = 0x00000005;
	public static final int CircleTimeView_text_redus = 0x00000006;
	//-------自定义圆点的属性
	public static final int[]	CircleFlowIndicator = new int[]{
		2130772027, 2130772028, 2130772029, 2130772030, 2130772031,
		2130772032, 2130772033, 2130772034, 2130772035
	};
/**
 * These positions, 0 to 8, cover the nine CircleFlowIndicator elements in declaration order.
 * CircleFlowIndicator_activeRadius (8) selects 2130772035, the last one.
 */
public static final int CircleFlowIndicator_activeColor = 0;
public static final int CircleFlowIndicator_inactiveColor = 1;
public static final int CircleFlowIndicator_radiusCircle = 2;
public static final int CircleFlowIndicator_centeredCircle = 3;
public static final int CircleFlowIndicator_fadeOut = 4;
public static final int CircleFlowIndicator_inactiveType = 5;
public static final int CircleFlowIndicator_activeType = 6;
public static final int CircleFlowIndicator_circleSeparation = 7;
public static final int CircleFlowIndicator_activeRadius = 8;
//--------- 拍照裁剪-----
public static final int[]	CropImageView = new int[]{
		2130772060, 2130772061, 2130772062, 2130772063, 2130772064,
		2130772065, 2130772066
	};
	/**
	 * CropImageView has seven elements. CropImageView_guidelines (0) selects 2130772060, and
	 * CropImageView_canResizeCrop (6) selects 2130772066.
	 */
	public static final int CropImageView_guidelines = 0;
	public static final int CropImageView_fixAspectRatio = 1;
	public static final int CropImageView_aspectRatioX = 2;
	public static final int CropImageView_aspectRatioY = 3;
	public static final int CropImageView_imageResource = 4;
	public static final int CropImageView_isWidthEqualsHeight = 5;
	public static final int CropImageView_canResizeCrop = 6;
	/**
	 * Four elements, indexed 0 to 3 below. FlowLayout_debugDraw (3) selects 2130772150.
	 */
	public static final int[]	FlowLayout = new int[]{
		2130772147, 2130772148, 2130772149, 2130772150
	};
public static final int FlowLayout_horizontalSpacing = 0;
public static final int FlowLayout_verticalSpacing = 1;
public static final int FlowLayout_orienta = 2;
public static final int FlowLayout_debugDraw = 3;

/**
 * This is a separate array, so its positions restart at 0.
 * FlowLayout_LayoutParams_layout_horizontalSpacing (1) selects 2130772152 here, while the
 * similarly named FlowLayout_horizontalSpacing (0) indexes the FlowLayout array instead.
 */
public static final int[]	FlowLayout_LayoutParams = new int[]{
		2130772151, 2130772152, 2130772153
	};
public static final int FlowLayout_LayoutParams_layout_newLine = 0;
public static final int FlowLayout_LayoutParams_layout_horizontalSpacing = 1;
public static final int FlowLayout_LayoutParams_layout_verticalSpacing = 2;

/**
 * Nineteen elements in rows of 5, 5, 5 and 4, with indices 0 to 18 in declaration order.
 * PullToRefresh_ptrMode (4) selects 2130772201, and PullToRefresh_ptrDrawableBottom (18) selects
 * 2130772215, the last element.
 */
public static final int[]	PullToRefresh = new int[]{
		2130772197, 2130772198, 2130772199, 2130772200, 2130772201,
		2130772202, 2130772203, 2130772204, 2130772205, 2130772206,
		2130772207, 2130772208, 2130772209, 2130772210, 2130772211,
		2130772212, 2130772213, 2130772214, 2130772215
	};
public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
public static final int PullToRefresh_ptrHeaderBackground = 1;
public static final int PullToRefresh_ptrHeaderTextColor = 2;
public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
public static final int PullToRefresh_ptrMode = 4;
public static final int PullToRefresh_ptrShowIndicator = 5;
public static final int PullToRefresh_ptrDrawable = 6;
public static final int PullToRefresh_ptrDrawableStart = 7;
public static final int PullToRefresh_ptrDrawableEnd = 8;
public static final int PullToRefresh_ptrOverScroll = 9;
public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
public static final int PullToRefresh_ptrAnimationStyle = 12;
public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
/**
 * ptrDrawableTop (17) and ptrDrawableBottom (18) come after ptrAdapterViewBackground (16), not
 * next to ptrDrawableStart (7) and ptrDrawableEnd (8). Each constant follows its array position,
 * not how names group.
 */
public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
public static final int PullToRefresh_ptrAdapterViewBackground = 16;
public static final int PullToRefresh_ptrDrawableTop = 17;
public static final int PullToRefresh_ptrDrawableBottom = 18;
/**
 * A one-element array, so its only valid index is ViewFlow_sidebuffer (0), which selects
 * 2130772371.
 */
public static final int[]	ViewFlow = new int[]{ 2130772371 };
public static final int ViewFlow_sidebuffer = 0;
/**
 * Six elements, indexed 0 to 5. The first element, 16843037, is outside the 2130772247 to
 * 2130772251 run used by the other five. Its index constant, RoundedImageView_android_scaleType
 * (0), is declared last; a constant's value, not its place in the file, decides which element it
 * selects. RoundedImageView_is_oval (5) selects 2130772251.
 */
public static final int[]	RoundedImageView = new int[]{
		16843037, 2130772247, 2130772248, 2130772249, 2130772250,
		2130772251
	};
public static final int RoundedImageView_corner_radius = 1;
public static final int RoundedImageView_border_width = 2;
public static final int RoundedImageView_border_color = 3;
public static final int RoundedImageView_round_background = 4;
public static final int RoundedImageView_is_oval = 5;
public static final int RoundedImageView_android_scaleType = 0;


}

 
}
