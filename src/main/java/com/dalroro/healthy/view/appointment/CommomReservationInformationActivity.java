/*
 * Shows a two-week grid of days for booking with one doctor or one department, loads that schedule
 * from the server and lets the user pick a slot. onCreate binds the views, reads the doctor or
 * department from the intent, builds the padded day list and only then requests the schedule. The
 * response is cut down to bookable entries, and each entry is attached to the day whose date
 * string contains its schedule date. Tapping a day with a single schedule opens
 * ReservationfrimGHWActivity at once, while a day with several opens a bottom-half dialog of
 * choices. A broadcast with the order close action finishes the activity.
 */
package com.dalroro.healthy.view.appointment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.common.widget.RoundedImageView;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.widget.material.MaterialTextView;
import com.dalroro.healthy.bean.CommomAttending;
import com.dalroro.healthy.bean.CommomDepartments;
import com.dalroro.healthy.bean.CommomPB;
import com.dalroro.healthy.bean.CommomPbHy;
import com.dalroro.healthy.bean.ReservationPBShow;
import com.dalroro.healthy.net.BasicsHttpClient;
import com.dalroro.healthy.net.OpenApiHttpClient;
import com.dalroro.healthy.utils.CalendarUtils;
import com.dalroro.healthy.view.adapter.ReservationAdapter;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.widget.MyGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CommomReservationInformationActivity extends BaseActivity{
	LinearLayout titleLayout;
	private ImageView arrowImage;
	/**
	 * Each header click flips this flag, and setupTitle resets it to true.
	 */
	private boolean isExpanded=true;
	TextView headerText;
	TextView dateRangeText;
	MyGridView dayGrid;
	GridView timeGrid;
	LinearLayout optionsLayout;
	LinearLayout emptyLayout;
	TextView emptyText;
	RelativeLayout headerLayout;
	TextView dialogTitle;
	private RoundedImageView avatarImage;
	Button backButton;
	MaterialTextView firstOption;
	MaterialTextView thirdOption;
	MaterialTextView secondOption;
	String deptId;
	String doctorId;
	String hospitalName;
	ProgressBar progressBar;
	ReservationAdapter adapter;
	String reservationTime;//预约时间
	String  selectedDate;
	/**
	 * Schedule id of the chosen slot, sent to the confirmation screen as the "schId" extra.
	 */
	String selectedSchId;
	String currentTime;
	String endDate;
	SimpleDateFormat fullFormat=CalendarUtils.setSimpleDateFormat("yyyyMMddHHmmss");
	SimpleDateFormat dateFormat=CalendarUtils.setSimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat shortDateFormat=CalendarUtils.setSimpleDateFormat("MM.dd");
	SimpleDateFormat monthDayFormat=CalendarUtils.setSimpleDateFormat("MM-dd");
	SimpleDateFormat timeFormat=new SimpleDateFormat("hh:mm");
	/**
	 * Number of days in the grid. initDates reads index dayCount - 1, so CalendarUtils must return
	 * at least this many calendars.
	 */
	int dayCount=14;
	/**
	 * Holds the last schedule result. removeUnavailable deletes entries from this same list in
	 * place.
	 */
	List<CommomPB> pbList=new ArrayList<CommomPB>();
	/**
	 * Only the real days, without padding. The same day objects also sit in slotShows, so
	 * schedules attached through one list show up in the other.
	 */
	List<ReservationPBShow> dayShows=new ArrayList<ReservationPBShow>();
	/**
	 * Padded list the adapter shows after a load. Schedules are appended to the getCommompb() list
	 * of its day entries.
	 */
	List<ReservationPBShow> slotShows=new ArrayList<ReservationPBShow>();
	List<Calendar> calendars=new ArrayList<Calendar>();
	Dialog timeDialog;
	List<CommomPbHy> hyPbList=new ArrayList<CommomPbHy>();
	private CommomDepartments commonDepartments;
	private CommomAttending attending;
	/**
	 * Day tapped last, kept so the tag 22 handler can reopen the dialog for it when loadState is
	 * 2.
	 */
	ReservationPBShow selectedShow;
	private int loadState=0;//1：已打开时段选择对话框
	private int queryType=0;//0：表示不正确，1表示医生排班，2：科室排班
	int entryType=0;//0:表示无意义，1表示按医生入口，2表示按科室入口
	/**
	 * Passed as the message argument of every fetchData call.
	 */
	private final String fallbackMessage="未找到相关数据";

	/**
	 * Maps the schedule's time flag "1" to "4" onto morning, afternoon, evening and whole-day
	 * labels. Any other code gives an empty string, so the option text just has no period.
	 */
	private String formatPeriod(String timeFlag){
		if (timeFlag.equals("1")) {
			return "上午";
		}else if (timeFlag.equals("2")) {
			return "下午";
		}else if (timeFlag.equals("3")) {
			return "晚上";
		}else if (timeFlag.equals("4")) {
			return "全天";
		}else {
			return "";
		}
	}
	/**
	 * Builds a new dialog on each call and points the shared view fields at its views.
	 * fillTimeOptions and the tag 22 handler in fetchData then work on the most recently opened
	 * dialog.
	 */
	private void showTimeDialog(ReservationPBShow mShow){
		timeDialog=new Dialog(context, R.style.Dialog_Fullscreen);
		timeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		timeDialog.setContentView(R.layout.reservation_time_dialog);
		timeGrid=(GridView)timeDialog.findViewById(R.id.show_gridview);
		dialogTitle=(TextView)timeDialog.findViewById(R.id.tv_title);
		optionsLayout=(LinearLayout)timeDialog.findViewById(R.id.layout1);
		emptyLayout=(LinearLayout)timeDialog.findViewById(R.id.layout2);
		firstOption=(MaterialTextView)timeDialog.findViewById(R.id.delect);
		thirdOption=(MaterialTextView)timeDialog.findViewById(R.id.night);
		secondOption=(MaterialTextView)timeDialog.findViewById(R.id.cancel);
		emptyText=(TextView)timeDialog.findViewById(R.id.show_tv);//无号源时出现
		backButton=(Button)timeDialog.findViewById(R.id.btn_back);
		progressBar=(ProgressBar)timeDialog.findViewById(R.id.msgprogress);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				timeDialog.dismiss();
			}
		});
		// This title is only temporary, because fillTimeOptions replaces it with the tapped day's
		// date.
		dialogTitle.setText(reservationTime);
		// Starts with the options hidden; fillTimeOptions shows them again only when the day has
		// more than one schedule.
		optionsLayout.setVisibility(View.GONE);
		fillTimeOptions(mShow);
		Animation animation=AnimationUtils.loadAnimation(context, R.anim.in_translate_top);
		timeGrid.startAnimation(animation);
		// The window is sized to the full display and then overridden to the bottom half. For a
		// 1920-pixel-tall display, y = 960 and height = 960, anchored at the top-left.
		Display d=getWindowManager().getDefaultDisplay();
		timeDialog.getWindow().setLayout(d.getWidth(), d.getHeight());
		Window window = timeDialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setGravity(Gravity.LEFT | Gravity.TOP);
		wl.x = 0;// 设置左上角的坐标
		wl.y = (int) (d.getHeight() * 0.5);
		wl.width = d.getWidth();
		wl.height = d.getHeight() / 2;
		window.setAttributes(wl);
		timeDialog.show();
	}

	/**
	 * A non-empty list shows the slot grid; a null or empty list hides the grid and the options
	 * and shows the no-slot text. This needs showTimeDialog to have run first, since these views
	 * come from the dialog.
	 */
	private void updateSlotVisibility(ArrayList<CommomPbHy> hyList) {
		if (hyList != null && hyList.size() > 0) {
			timeGrid.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		} else {
			optionsLayout.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
			timeGrid.setVisibility(View.GONE);
		}
	}

	/**
	 * Attaches each schedule to the padded day entries and sets one fee type on all of them, then
	 * shows the title layout and reloads the adapter. A null list skips the attaching but still
	 * refreshes the grid with the bare days.
	 */
	private void onPbListLoaded(List<CommomPB> list) {
		int schType = 0;
		if (list != null) {
			for (CommomPB pb : list) {
				String dateKey = pb.getSchDate();
				// For a yyyy-MM-dd key, characters 5 to 10 are the MM-dd part used as the display
				// time; shorter keys are kept whole.
				if (dateKey.length() >= 10) {
					pb.setTime(dateKey.substring(5, 10));
				} else {
					pb.setTime(dateKey);
				}
				int slotCount = slotShows.size();
				for (int index = 0; index < slotCount; index++) {
					// Padding entries have a null date and are skipped. A day matches when its
					// yyyy-MM-dd string contains the schedule date, so a schedule date carrying a
					// time part attaches to no day.
					if (slotShows.get(index).getDate() != null && slotShows.get(index).getDate().contains(dateKey)) {
						slotShows.get(index).getCommompb().add(pb);
					}
				}
				// If any schedule has a non-zero registration or treatment fee, every day entry
				// gets type 1; otherwise all stay at 0.
				if (pb.getRegFee() > 0 || pb.getTreatFee() > 0) {
					schType = 1;
				}
			}
			for (ReservationPBShow mShow : slotShows) {
				mShow.setType(schType);
			}
		}
		switchHeader(2);
		refreshSlots();
	}

	/**
	 * Type 1 sets up a doctor query with the doctor's id and details, and type 2 a department
	 * query with the department name. For any other type, queryType stays 0 and both ids stay null
	 * when loadPbList runs.
	 */
	private void loadIntentData() {
		attending=(CommomAttending)getIntent().getSerializableExtra("bean");
		commonDepartments=(CommomDepartments)getIntent().getSerializableExtra("dept");
		entryType = getIntent().getIntExtra("type", 0);
		hospitalName = getIntent().getStringExtra("hosname");

		if (entryType==1) {//按医生预约
			queryType=1;
			doctorId=attending.getDocId();
			setText(R.id.name, attending.getDocName());
			// Gender "1" shows male and "2" female; any other value leaves the sex field as laid
			// out.
			if (attending.getGender()!=null&&"1".equals(attending.getGender())) {
				setText(R.id.sex, "男");
			}else if (attending.getGender()!=null&&"2".equals(attending.getGender())) {
				setText(R.id.sex, "女");
			}
			setText(R.id.address, attending.getJobTitle());
			setText(R.id.tv, attending.getGoodat());
			// The department is optional here, so a doctor entry without one queries with a null
			// deptId.
			if (commonDepartments!=null) {
				deptId=commonDepartments.getDeptId();
			}
		} else if(entryType==2){	//按科室预约					
			queryType=2;
			if (commonDepartments!=null) {
				deptId=commonDepartments.getDeptId();
				setText(R.id.name, commonDepartments.getDeptName());
			}
		}		
	}
	/**
	 * With two or more schedules it fills the first two options, plus a third only when there are
	 * exactly three, so any fourth schedule is not offered. With zero or one schedule it shows the
	 * empty layout instead.
	 */
	private void fillTimeOptions(final ReservationPBShow show){
		selectedDate=show.getDate();
		dialogTitle.setText(selectedDate);
		int primaryFee;
		int optionFee;
		if (show.getCommompb().size()>1) {
			optionsLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			// The price is registration fee plus treatment fee, passed as-is in the "money" extra.
			primaryFee=show.getCommompb().get(0).getRegFee()+show.getCommompb().get(0).getTreatFee();

			// The shown amount is the fee divided by 100 with integer division, so a fee of 2550
			// shows as ￥25.
			firstOption.setText("预约:"+show.getDate()+" "+formatPeriod(show.getCommompb().get(0).getTimeFlag())+" ￥"+primaryFee/100);
			// A slot is bookable only with remaining quota and status 0. Otherwise the option is
			// marked full and its click only shows a toast.
			if (show.getCommompb().get(0).getHasRes()>0&&show.getCommompb().get(0).getSchStatus()==0) {
				firstOption.setOnClickListener(new OnClickListener() {				
					@Override
					public void onClick(View v) {
						emptyLayout.setVisibility(View.GONE);
						// The schedule id is read at click time, from the same list this option
						// was built from.
						selectedSchId=show.getCommompb().get(0).getSchId();
						timeDialog.dismiss();
						Intent intent=new Intent(context, ReservationfrimGHWActivity.class);
						intent.putExtra("mAttending", attending);
						intent.putExtra("dept", commonDepartments);
						intent.putExtra("type", entryType);
						intent.putExtra("yytime", reservationTime);
						intent.putExtra("commomtype", 1);
						intent.putExtra("schId", selectedSchId);
						intent.putExtra("hosname", hospitalName);
						intent.putExtra("money", primaryFee);
						startActivity(intent);
					}
				});
			}else {
				// Same text as above with a full marker appended.
				firstOption.setText("预约:"+show.getDate()+" "+formatPeriod(show.getCommompb().get(0).getTimeFlag())+" ￥"+primaryFee/100+"  (满)");
				firstOption.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showToast("该时段号源已经约完");
					}
				});
			}
			
			optionFee=show.getCommompb().get(1).getRegFee()+show.getCommompb().get(1).getTreatFee();
			secondOption.setText("预约:"+show.getDate()+" "+formatPeriod(show.getCommompb().get(1).getTimeFlag())+" ￥"+optionFee/100);
			if (show.getCommompb().get(1).getHasRes()>0&&show.getCommompb().get(1).getSchStatus()==0) {
				secondOption.setOnClickListener(new OnClickListener() {				
					@Override
					public void onClick(View v) {
						emptyLayout.setVisibility(View.GONE);
						selectedSchId=show.getCommompb().get(1).getSchId();
						timeDialog.dismiss();
						Intent intent=new Intent(context, ReservationfrimGHWActivity.class);
						intent.putExtra("mAttending", attending);
						intent.putExtra("dept", commonDepartments);
						intent.putExtra("type", entryType);
						intent.putExtra("yytime", reservationTime);
						intent.putExtra("commomtype", 1);
						intent.putExtra("schId", selectedSchId);
						intent.putExtra("hosname", hospitalName);
						intent.putExtra("money", optionFee);
						startActivity(intent);
					}
				});
			}else {
				secondOption.setText("预约:"+show.getDate()+" "+formatPeriod(show.getCommompb().get(1).getTimeFlag())+" ￥"+optionFee/100+"  (满)");
				secondOption.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showToast("该时段号源已经约完");
					}
				});
			}
			
			// The third option is hidden rather than cleared, so its old text and listener stay in
			// place but out of sight.
			if (show.getCommompb().size()==3) {
				thirdOption.setVisibility(View.VISIBLE);
				int thirdOptClinicFee=show.getCommompb().get(2).getRegFee()+show.getCommompb().get(2).getTreatFee();
				thirdOption.setText("预约:"+show.getDate()+" "+formatPeriod(show.getCommompb().get(2).getTimeFlag())+" ￥"+thirdOptClinicFee/100);
				if (show.getCommompb().get(2).getHasRes()>0&&show.getCommompb().get(2).getSchStatus()==0) {
					thirdOption.setOnClickListener(new OnClickListener() {				
						@Override
						public void onClick(View v) {
							emptyLayout.setVisibility(View.GONE);
							selectedSchId=show.getCommompb().get(2).getSchId();
							timeDialog.dismiss();
							Intent intent=new Intent(context, ReservationfrimGHWActivity.class);
							intent.putExtra("mAttending", attending);
							intent.putExtra("dept", commonDepartments);
							intent.putExtra("type", entryType);
							intent.putExtra("yytime", reservationTime);
							intent.putExtra("commomtype", 1);
							intent.putExtra("schId", selectedSchId);
							intent.putExtra("hosname", hospitalName);
							intent.putExtra("money", thirdOptClinicFee);
							startActivity(intent);
						}
					});
				}else {
					thirdOption.setText("预约:"+show.getDate()+" "+formatPeriod(show.getCommompb().get(2).getTimeFlag())+" ￥"+thirdOptClinicFee/100+"  (满)");
					thirdOption.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showToast("该时段号源已经约完");
						}
					});
				}
				
			}else {
				thirdOption.setVisibility(View.GONE);
			}
			
		}else {
			// Reached for a day with zero or one schedule; the options area stays hidden.
			emptyLayout.setVisibility(View.VISIBLE);
			optionsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 移除无号源或不可预约的排班
	 */
	private void removeUnavailable(List<CommomPB> list){
		// Removing at i and then stepping i back makes the loop check the element that slid into
		// slot i. For example, in [bookable, full, X], removing the full entry at 1 brings X to 1,
		// and X is checked next. Only hasRes exactly 1 with status 0 is kept.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getHasRes()==1&&list.get(i).getSchStatus()==0) {
				//可预约，保留
			}else {
				list.remove(i);
				i--;
			}
		}
		// Filtering feeds straight into attaching, so it must only be called with the final server
		// list.
		onPbListLoaded(list);
	}
	/**
	 * Sets up the back button and title, and starts with isExpanded true.
	 */
	private void setupTitle(){
		onCreateBack();
		setTitle("预约时间");
		isExpanded=true;
	}

	private void bindViews() {
		avatarImage = (RoundedImageView) $(R.id.avatar);
		arrowImage = (ImageView) $(R.id.imageview1);
		titleLayout = (LinearLayout) $(R.id.layout_title);
		headerText= (TextView)$(R.id.textview);
		dateRangeText = (TextView)$(R.id.date);
		dayGrid = (MyGridView) $(R.id.mygridview);
		headerLayout = (RelativeLayout) $(R.id.relativelayout1);



		// Going from true to false shows titleLayout with the account_hide arrow; going back to
		// true hides it with the arrow_right arrow.
		headerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isExpanded) {
					isExpanded = false;
					boolean collapse=! Boolean.valueOf(isExpanded); 
					arrowImage.setImageResource(!collapse ? R.drawable.arrow_right: R.drawable.account_hide);
					titleLayout.setVisibility(View.VISIBLE);

				} else { 
					isExpanded = true;
					arrowImage.setImageResource(!Boolean.valueOf(!isExpanded) ? R.drawable.arrow_right: R.drawable.account_hide);
					titleLayout.setVisibility(View.GONE);

				}

			}
		});
		// A transparent selector removes the grid's default press highlight.
		dayGrid.setSelector(new ColorDrawable(0));
		// Starts empty; buildDayList fills it, and bindItemClick needs it to exist before adding
		// the click listener.
		adapter=new ReservationAdapter(context, new ArrayList<ReservationPBShow>());
		dayGrid.setAdapter(adapter);
	}

	/**
	 * A day with more than one schedule opens the choice dialog and sets loadState to 1. Otherwise
	 * the first schedule is booked at once, with its id, date and combined fee sent to
	 * ReservationfrimGHWActivity.
	 */
	private void bindItemClick() {
		adapter.setOnItemPartClick(new OnListItemPartClickListener() {

			@Override
			public void onListItemPartClick(View paramView, Object objData,
											int paramInt) {

				ReservationPBShow mShow=(ReservationPBShow)objData;
				selectedShow=mShow;
				if (mShow.getCommompb().size()>1) {
					reservationTime=mShow.getCommompb().get(0).getSchDate();
					showTimeDialog(mShow);
					loadState=1;
				}else {
					selectedSchId=mShow.getCommompb().get(0).getSchId();
					reservationTime=mShow.getCommompb().get(0).getSchDate();
					int price=0;
					price=mShow.getCommompb().get(0).getRegFee()+mShow.getCommompb().get(0).getTreatFee();
					Intent intent=new Intent(context, ReservationfrimGHWActivity.class);
					intent.putExtra("mAttending", attending);
					intent.putExtra("dept", commonDepartments);
					intent.putExtra("type", entryType);
					intent.putExtra("yytime", reservationTime);
					intent.putExtra("commomtype", 1);
					intent.putExtra("schId", selectedSchId);
					intent.putExtra("hosname", hospitalName);
					intent.putExtra("money", price);
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * Builds the day range from today's date, keeps the current time and the last day's full
	 * timestamp, and writes the range as MM.dd - MM.dd before building the grid.
	 */
	private void initDates() {
		currentTime = fullFormat.format(new Date());
		calendars = CalendarUtils.theTimeRetards(dateFormat.format(new Date()), dayCount);
		endDate = fullFormat.format(calendars.get(dayCount - 1).getTime());
		dateRangeText.setText(shortDateFormat.format(calendars.get(0).getTime()) + " - " + shortDateFormat.format(calendars.get(dayCount - 1).getTime()));
		buildDayList();
	}

	/**
	 * Builds one entry per calendar day with its date, short date and week value, then puts blank
	 * entries in front. It fills the adapter, seeds slotShows with the padded list and shows the
	 * title layout.
	 */
	private void buildDayList() {
		dayShows.clear();
		for (Calendar calendar : calendars) {
			ReservationPBShow show = new ReservationPBShow();
			show.setDate(dateFormat.format(calendar.getTime()));
			show.setMonthAndDay(shortDateFormat.format(calendar.getTime()));
			show.setWeek(CalendarUtils.countNeedHowMuchEmpety(calendar));
			show.setMcalendar(calendar);
			dayShows.add(show);
		}
		// The count CalendarUtils.countNeedHowMuchEmpety gives for the first day is the number of
		// blank entries put before the days.
		int leadingEmpty = CalendarUtils.countNeedHowMuchEmpety(dayShows.get(0).getMcalendar());
		List<ReservationPBShow> pad = new ArrayList<ReservationPBShow>();
		for (int index = 0; index < leadingEmpty; index++) {
			pad.add(new ReservationPBShow());
		}
		pad.addAll(dayShows);
		adapter.clearItems();
		adapter.addItems(pad);
		// slotShows is appended to, not cleared, so it relies on this running once per activity.
		slotShows.addAll(pad);
		switchHeader(2);
	}

	/**
	 * Replaces the adapter's items with slotShows, which now carry the attached schedules.
	 */
	private void refreshSlots() {
		adapter.clearItems();
		adapter.addItems(slotShows);
	}

	/**
	 * Sets the page counter, then starts a request through getData for the given client class. The
	 * int passed in, 21 for the schedule query, comes back on the result's tag, and the callback
	 * branches on that tag and the callback's own int.
	 */
	@SuppressWarnings("unchecked")
	public <U extends BasicsHttpClient> U fetchData(boolean paramBoolean,
			int paramInt, String paramString, Class<U> paramClass)
	{
		// True moves to the next page; false restarts at page 1.
		if(paramBoolean)
			page++;
		else
			page = 1;
		return getData(new BaseActivity.OnDataLoadedListener() {

			@Override
			public void onDataLoaded(ALDBaseHttpClient paramALDBaseHttpClient,
					AldHttpRequest.ResponseMeta paramResponseMeta,
					int paramInt, ALDResult paramALDResult, String obj) {
				HideEmptyView();
				dismissProgressDialog();
				hasNext = paramALDResult.isHasNext();
				
				// A successful schedule result is filtered when non-empty, and an empty or null
				// list is shown as a grid with no schedules.
				if (paramInt == 1 && paramALDResult.getTag() == 21) {//排班查询
					pbList = (ArrayList<CommomPB>) paramALDResult.getObj();
					if (pbList != null && pbList.size() > 0) {
						removeUnavailable(pbList);						
					} else {
						onPbListLoaded(null);
					}
				} else if(paramInt == 1 &&  paramALDResult.getTag() == 22){
					ArrayList<CommomPbHy> list = (ArrayList<CommomPbHy>)paramALDResult.getObj();
					if (loadState==1) {
						progressBar.setVisibility(View.GONE);	
						optionsLayout.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.VISIBLE);
						updateSlotVisibility(list);
					} else if(loadState==2){
						showTimeDialog(selectedShow);
						updateSlotVisibility(list);
					}
				}else {
					// Any other outcome shows a no-schedule toast. A failed schedule query still
					// renders the bare day grid, and it also restores the options area if the
					// dialog is open.
					showToast("暂无排班!");
					if (paramInt==0&&paramALDResult.getTag() == 21) {
						onPbListLoaded(null);
						if (loadState==1) {
							progressBar.setVisibility(View.GONE);	
							optionsLayout.setVisibility(View.VISIBLE);
							emptyLayout.setVisibility(View.GONE);
						}
					}
				}
			}

		}, paramInt, paramClass);
	}

	
	/**
	 * Uses doctorId, deptId and queryType from loadIntentData, so the intent must be read before
	 * this runs.
	 */
	public  void loadPbList(){//加载排班
		showProgressDialog(R.string.down);
		fetchData(false, 21, fallbackMessage, OpenApiHttpClient.class).HttpGetCommomPB(doctorId,deptId,queryType);
	}



	/**
	 * 1 shows the plain header text and 2 shows the title layout; other values change nothing.
	 */
	void switchHeader(int selected) {
		if (selected==1) {
			headerText.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.GONE);
		}else if(selected==2){
			headerText.setVisibility(View.GONE);
			titleLayout.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * The order matters: bindViews creates the adapter that bindItemClick and buildDayList use,
	 * and initDates fills slotShows before loadPbList's result is attached to it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation);
		bindViews();
		setupTitle();
		loadIntentData();
		bindItemClick();
		initDates();
		loadPbList();
		// Any broadcast of this action closes the screen, for example after a booking completes
		// elsewhere.
		IntentFilter filter = new IntentFilter(); 
		filter.addAction("com.dalroro.android.doctor.view.order.close");
		registerReceiver(closeReceiver, filter);
	}
	@Override
	protected void onDestroy() {	
		super.onDestroy();
		// Pairs with the registration in onCreate; both must stay so the receiver is not left
		// registered after the activity is gone.
		unregisterReceiver(closeReceiver);
	}
	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {  
        @Override  
        public void onReceive(final Context context, Intent intent) {  
        	if ("com.dalroro.android.doctor.view.order.close".equals(intent.getAction())) {
        		finish();
			}
        }  

	};
	

}
