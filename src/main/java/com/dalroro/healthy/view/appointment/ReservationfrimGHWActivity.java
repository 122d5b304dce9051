/*
 * Shows a booking confirmation screen: it reads the booking details from the launching Intent and
 * the cached user, displays them, and fetches the schedule with task 26. It then lets the user
 * pick a time slot, a visit group and a card type from bottom dialogs, and submits the booking
 * with task 28. onCreate runs the steps in a fixed order: initViews, then loadIntentData, then
 * showReservationInfo, then the schedule request, then the listener binding. showReservationInfo
 * reads fields that loadIntentData fills. The fields schedule, selectedTime, visitMode, ghwPlugins
 * and selectedCardType are written by showSchedule, showPluginGroup and the dialog item clicks,
 * and the confirm click reads them to build the submit call. A broadcast receiver registered in
 * onCreate and unregistered in onDestroy finishes the screen when the close action is sent.
 */
package com.dalroro.healthy.view.appointment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.JsonUtils;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.Utils;
import com.dalroro.basics.widget.material.MaterialLinearLayout;
import com.dalroro.basics.widget.material.MaterialRelativeLayout;
import com.dalroro.healthy.bean.Attending;
import com.dalroro.healthy.bean.BaseBean;
import com.dalroro.healthy.bean.CommomAttending;
import com.dalroro.healthy.bean.CommomDepartments;
import com.dalroro.healthy.bean.CommomPbHy;
import com.dalroro.healthy.bean.FirstSubsequentVisit;
import com.dalroro.healthy.bean.PatientIdCard;
import com.dalroro.healthy.bean.SchedulingSemicolon;
import com.dalroro.healthy.bean.SchedulingTime;
import com.dalroro.healthy.bean.SubmitGhw;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.net.BasicsHttpClient;
import com.dalroro.healthy.net.OpenApiHttpClient;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.MainTabActivity;
import com.dalroro.healthy.view.adapter.CardTypeAdapter;
import com.dalroro.healthy.view.adapter.GroupCommentAdapter;
import com.dalroro.healthy.view.adapter.SchedulingTimeAdapter;
import com.dalroro.healthy.view.base.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 预约详情确认界面
 */
public class ReservationfrimGHWActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * These three beans come from Intent extras and are read only when commonType is 1.
	 */
	CommomAttending commonAttending;
	CommomDepartments commonDepartments;
	CommomPbHy commonPbHy;
	/**
	 * Read when commonType is 0; showReservationInfo then calls getEMPLNAME on it directly.
	 */
	Attending attending;
	UsersBean userInfo;
	/**
	 * commonType picks which source fills the header rows, and registerType picks the layout
	 * inside type 1 (1 shows the doctor row, 2 puts the time into that row).
	 */
	int commonType;
	int registerType;
	String hospitalName;
	String doctorName;
	String department;
	String time;
	String date;
	String hospitalId;
	String appointTime;
	String pbId;
	/**
	 * Treated as hundredths of the currency unit: 2550 is shown as 25.5 through BaseBean.getPrice,
	 * and 0 shows the fallback text.
	 */
	int price;

	private String extraInfo;
	private EditText remarkInput;// 备注
	private String regExp;// 正则表达式
	/**
	 * showVisitGroup sets 0, showPluginGroup sets 1 and showSchedule sets 999 when no group
	 * exists; onClick passes the last value to the submit call.
	 */
	private int visitMode = 0;// 0:复诊，1:初诊，999:无分组
	private String pluginId;// 带正则表达式的插件id
	/**
	 * Rebuilt from the first plugin with props of the first first-visit group each time the
	 * card-type dialog opens.
	 */
	List<PatientIdCard.CardType> cardTypes;
	/**
	 * One SubmitGhw per plugin of the chosen first-visit group; set to null when a return-visit
	 * group is picked, so the submit then sends no plugins.
	 */
	List<SubmitGhw> ghwPlugins;
	private PatientIdCard.CardType selectedCardType;// 当前选择的证件类型
	/**
	 * Taken from the "schId" extra and used both for the schedule request and for the submit call.
	 */
	String schedulingId;
	private final String notFoundMessage = "未找到相关数据";
	SchedulingSemicolon schedule;

	int counter = 0;
	String searchText = "";

	/**
	 * Defaults to the first slot in showSchedule and is replaced by a pick in the time dialog; it
	 * stays null when the schedule has no slot list.
	 */
	SchedulingTime selectedTime;
	FirstSubsequentVisit selectedGroup;
	/**
	 * Cleared by showVisitGroup and read from remarkInput at the end of showPluginGroup.
	 */
	String remark;
// 五个点击区域
	MaterialRelativeLayout layoutGroup, layoutPlugin1, layoutPlugin2,
			layoutCard;
	MaterialLinearLayout layoutTime;
	View viewGroup1, viewGroup2, viewGroup3, viewGroup4, viewSchedule, viewCard;

	Dialog dialog;
	ListView listView;

	GroupCommentAdapter groupAdapter;
	CardTypeAdapter cardTypeAdapter;
	SchedulingTimeAdapter timeAdapter;
	LayoutInflater inflater;
	/**
	 * Parallel arrays: the text plugin at index i (only i below 2) gets its title in titleIds[i],
	 * and at confirm its value is read from the EditText at textIds[i].
	 */
	int[] titleIds = { R.id.titleName, R.id.cardTitle };
	int[] textIds = { R.id.text9, R.id.text5 };

	/**
	 * 加载数据
	 */
	private void loadIntentData() {
		// A missing extra gives null for strings and beans, and the default 0 for the int extras.
		attending = (Attending) getIntent().getSerializableExtra("doc");
		time = getIntent().getStringExtra("times");
		date = getIntent().getStringExtra("date");
		department = getIntent().getStringExtra("ks");
		pbId = getIntent().getStringExtra("pbid");
		if (attending != null)
			doctorName = attending.getEMPLNAME();

		hospitalId = getIntent().getStringExtra("hosid");

		commonAttending = (CommomAttending) getIntent().getSerializableExtra(
				"mAttending");
		commonDepartments = (CommomDepartments) getIntent().getSerializableExtra("dept");
		commonPbHy = (CommomPbHy) getIntent().getSerializableExtra("commompbhy");
		commonType = getIntent().getIntExtra("commomtype", 0);
		registerType = getIntent().getIntExtra("type", 0);
		hospitalName = getIntent().getStringExtra("hosname");
		appointTime = getIntent().getStringExtra("yytime");

		this.schedulingId = getIntent().getStringExtra("schId");
		price = getIntent().getIntExtra("money", 0);
		// showReservationInfo reads title, idcard and mobile from this cached user, and the submit
		// sends it as well.
		userInfo = CacheManager.getInstance().readCacheUserInfo(context);
	}

	/**
	 * Switches the form to return-visit mode: the plugin rows are hidden and the card choice and
	 * remark are reset, so a later first-visit pick starts again from the first card type.
	 */
	private void showVisitGroup(FirstSubsequentVisit group) {
		visitMode = 0;
		selectedCardType = null;
		this.remark = "";
		setText(R.id.text3, group.getGroupComment());
		layoutGroup.setVisibility(View.VISIBLE);
		layoutPlugin1.setVisibility(View.GONE);
		layoutPlugin2.setVisibility(View.GONE);
		viewGroup1.setVisibility(View.VISIBLE);
		viewGroup2.setVisibility(View.GONE);
		viewGroup3.setVisibility(View.GONE);
		viewGroup4.setVisibility(View.VISIBLE);
	}

	private void showSchedule(SchedulingSemicolon schedule) {
		// 线条显示
		viewSchedule.setVisibility(View.VISIBLE);

		// The loop keeps the last group seen. The first type-0 group stops it with flag 1;
		// otherwise each group sets flag 2. For example, groups [type1, type0] give flag 1 with
		// the type0 group, and [type1, type1] give flag 2 with the second group. An empty or null
		// group list leaves flag 0.
		int flag = 0;// 0:什么都没有， 1:复诊， 2:初诊
		FirstSubsequentVisit group = null;// 复诊或初诊

		// A null schedule hides the rows and returns before the confirm button is made visible.
		if (schedule != null) {
			showConfirmButton();
			if (schedule.getGroups() != null) {
				// 0是复诊，1是初诊
				for (FirstSubsequentVisit g : schedule.getGroups()) {
					group = g;
					if (g.getGroupType() == 0) {
						flag = 1;
						break;
					} else {
						flag = 2;
					}
				}
			}
		} else {
			hideAllViews();
			return;
		}

		// The time row prefers the first slot of the list, which is also the slot booked unless
		// another is picked, and falls back to getGetTime. If neither has a value, the row is
		// hidden.
		if (schedule.getList() != null && schedule.getList().size() > 0) {
			selectedTime = schedule.getList().get(0);
			layoutTime.setVisibility(View.VISIBLE);
			setText(R.id.text2, schedule.getList().get(0).getSchTime());
		} else {
			if (schedule.getGetTime() != null
					&& !"".equals(schedule.getGetTime())) {
				layoutTime.setVisibility(View.VISIBLE);
				setText(R.id.text2, schedule.getGetTime());
			} else {
				layoutTime.setVisibility(View.GONE);
			}
		}
		// The address text is written only when the schedule carries a non-empty address;
		// otherwise the layout's own text stays.
		if(schedule.getGetAddress()!=null&&!"".equals(schedule.getGetAddress())){
			setText(R.id.register_address,"地　　址 :　"+schedule.getGetAddress());
		}

		if (flag == 1) {// 复诊
			showVisitGroup(group);
		} else {
			if (flag == 2) {// 初诊
				showPluginGroup(group);
			} else {
				// 999 is sent unchanged as visitMode on submit.
				visitMode = 999;
				if (schedule.getList() != null && schedule.getList().size() > 0) {
					selectedTime = schedule.getList().get(0);
					layoutTime.setVisibility(View.VISIBLE);
					setText(R.id.text2, schedule.getList().get(0).getSchTime());
				} else {
					if (schedule.getGetTime() != null
							&& !"".equals(schedule.getGetTime())) {
						layoutTime.setVisibility(View.VISIBLE);
						setText(R.id.text2, schedule.getGetTime());
					}
				}
			}
		}
	}

	/**
	 * A new Dialog is built on every open and stored in the dialog field, so the footer and the
	 * item-click listeners dismiss the one currently shown. The type selects the list: 1 for time
	 * slots, 2 for groups, 3 for card types.
	 */
	private void showSelectDialog(SchedulingSemicolon schedule, int type) {
		dialog = new Dialog(context, R.style.Dialog_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.reservationfrim_ghw_dialog);
		listView = (ListView) dialog.findViewById(R.id.listview);
		showDialogList(schedule, type);

		AnimationUtils.loadAnimation(context, R.anim.in_translate_top);

// 控制对话框的显示位置和大小
		Display display = getWindowManager().getDefaultDisplay();
		dialog.getWindow().setLayout(display.getWidth(), display.getHeight());
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// The window is pinned to the top-left corner and pushed down by 62% of the screen height,
		// with 38% as its height, so it fills the bottom of the screen. On a 1920-pixel-tall
		// display, y is 1190 and the height is 729.
		window.setGravity(Gravity.LEFT | Gravity.TOP);
		params.x = 0;
		params.y = (int) ((double) display.getHeight() * 0.62);
		params.width = display.getWidth();
		params.height = (int) (display.getHeight() * 0.38);
		window.setAttributes(params);
		dialog.show();
	}

	/**
	 * Writes the value into every entry of ghwPlugins whose plugin id matches the given plugin;
	 * nothing happens when the list is null or empty.
	 */
	private void updatePluginValue(String value, SubmitGhw plugin) {
		if (ghwPlugins != null && ghwPlugins.size() > 0) {
			for (SubmitGhw p : ghwPlugins) {
				if (plugin.getPluginId() == p.getPluginId()) {
					p.setPluginValue(value);
				}
			}
		}
	}

	/**
	 * 显示预约信息
	 */
	private void showReservationInfo() {
		// Example: a price of 1500 becomes 15.0 before it is formatted behind the currency sign.
		if (price != 0) {
			setText(R.id.register_expenses,
					"￥ " + new BaseBean().getPrice(((double) price / 100)));
		} else {
			setText(R.id.register_expenses, "以医院实际为准");
		}

		if (commonType == 0) {
			setText(R.id.hospital_name, "示例诊疗所");
			setText(R.id.registration_recollections, department);
			setText(R.id.doctor_name, attending.getEMPLNAME());
			setText(R.id.outpatient_time, date + " " + time);
		} else if (commonType == 1) {
			if (registerType == 1) {
				setText(R.id.hospital_name, hospitalName);
				setText(R.id.registration_recollections,
						commonDepartments.getDeptName());
				setText(R.id.doctor_name, commonAttending.getDocName());

				// The begin-end range is appended only when both times are present; otherwise only
				// the date and a space are shown.
				if (commonPbHy != null && commonPbHy.getBeginTime() != null && commonPbHy.getEndTime() != null) {
					setText(R.id.outpatient_time, appointTime + " "
							+ commonPbHy.getBeginTime() + "-"
							+ commonPbHy.getEndTime());
				} else {
					setText(R.id.outpatient_time, appointTime + " ");
				}
			} else if (registerType == 2) {
				setText(R.id.hospital_name, hospitalName);
				setText(R.id.registration_recollections,
						commonDepartments.getDeptName());

				if (commonPbHy != null && commonPbHy.getBeginTime() != null && commonPbHy.getEndTime() != null) {
					setText(R.id.doctor_name, appointTime + " "
							+ commonPbHy.getBeginTime() + "-"
							+ commonPbHy.getEndTime());
				} else {
					setText(R.id.doctor_name, appointTime + " ");
				}
			}
		}

		// 填入就诊人
		VISIBLE(R.id.r_resident_info);
		setText(R.id.resident_name, userInfo.title);
		setText(R.id.resident_idcard,
				Utils.getDecodeIdCard(userInfo.idcard));
		setText(R.id.resident_phone,
				Utils.getDecodeMobile(userInfo.mobile));
	}

	/**
	 * 选择了初诊
	 */
	private void showPluginGroup(FirstSubsequentVisit group) {
		// Rebuilds ghwPlugins from the group's plugins, copying the name and regExp only when they
		// are non-empty and the props only when the list is non-empty.
		visitMode = 1;

		layoutGroup.setVisibility(View.VISIBLE);
		layoutPlugin1.setVisibility(View.VISIBLE);
		layoutPlugin2.setVisibility(View.VISIBLE);

		// 初诊
		setText(R.id.text3, group.getGroupComment());

		if (group.getPlugins() != null) {
			ghwPlugins = new ArrayList<SubmitGhw>();
			for (PatientIdCard pic : group.getPlugins()) {
				SubmitGhw sp = new SubmitGhw();
				sp.setPluginId(pic.getPluginId());
				if (pic.getPluginName() != null
						&& !"".equals(pic.getPluginName())) {
					sp.setPluginName(pic.getPluginName());
				}
				if (pic.getProps() != null && pic.getProps().size() > 0) {
					List<PatientIdCard.CardType> types = pic.getProps();
					sp.setProps(types);
				}
				if (pic.getRegExp() != null && !"".equals(pic.getRegExp())) {
					sp.setRegExp(pic.getRegExp());
				}
				ghwPlugins.add(sp);
			}
			// A plugin whose first prop has a name is treated as the card-type plugin. If a card
			// type is already chosen and its value appears among the props, that choice is
			// reapplied; otherwise the first prop becomes the choice. Any other plugin is a text
			// plugin: the first two get titles and content ids, and one at index 0 swaps the
			// plugin row for the card layout.
			int size = ghwPlugins.size();
			for (int i = 0; i < size; i++) {
				if (ghwPlugins.get(i).getProps() != null
						&& ghwPlugins.get(i).getProps().size() > 0
						&& ghwPlugins.get(i).getProps().get(0).getPropName() != null) {
					// 证件类型选项
					if (selectedCardType != null) {
						for (PatientIdCard.CardType ct : ghwPlugins.get(i)
								.getProps()) {
							if (selectedCardType.getPropValue().equals(
									ct.getPropValue())) {
								updatePluginValue(
										selectedCardType.getPropValue(),
										ghwPlugins.get(i));
								setText(R.id.text4,
										selectedCardType.getPropName());
							}
						}
					} else {
						setText(R.id.text4, ghwPlugins.get(i).getProps()
								.get(0).getPropName());

						updatePluginValue(ghwPlugins.get(i).getProps().get(0)
										.getPropValue(), ghwPlugins.get(i));

						selectedCardType = ghwPlugins.get(i).getProps().get(0);
					}
				} else {
					if (i < 2) {
						setText(titleIds[i], ghwPlugins.get(i).getPluginName());
						ghwPlugins.get(i).setContentId(textIds[i]);
					}
					if (i == 0) {
						layoutCard.setVisibility(View.VISIBLE);
						layoutPlugin1.setVisibility(View.GONE);
						viewGroup2.setVisibility(View.GONE);
						viewCard.setVisibility(View.VISIBLE);
					}
				}
			}

		}
		viewGroup1.setVisibility(View.VISIBLE);
		viewGroup3.setVisibility(View.VISIBLE);
		viewGroup4.setVisibility(View.VISIBLE);
		// The group click clears remarkInput right after this call, so the value read here is the
		// text typed before the switch.
		this.remark = remarkInput.getText().toString();
	}

	/**
	 * 提取正则表达式
	 */
	private void extractRegExp(SchedulingSemicolon schedule) {
		// Only the first first-visit group with a non-null plugin list is searched. The first
		// plugin in it with a non-empty regExp supplies regExp and pluginId, and the method
		// returns after that group even when no plugin matches.
		if (schedule.getGroups() != null) {
			for (FirstSubsequentVisit group : schedule.getGroups()) {
				if (group.getGroupType() == 1) {
					if (group.getPlugins() != null) {
						for (PatientIdCard value : group.getPlugins()) {
							if (value.getRegExp() != null && !"".equals(value.getRegExp())) {
								regExp = value.getRegExp();
								pluginId = value.getPluginId();
								return;
							}
						}
						// 只查找第一个有插件的初诊分组
						return;
					}
				}
			}
		}
	}

	/**
	 * 展示对话框内部数据
	 */
	private void showDialogList(SchedulingSemicolon schedule, int type) {
		// Each dialog has its own new ListView, so each dialog gets one footer; tapping the footer
		// closes the dialog.
		View footer = inflater.inflate(R.layout.activity_ghw_footview, null,
				false);
		TextView view = (TextView) footer.findViewById(R.id.footview);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		listView.addFooterView(footer);
		if (type == 1) {
			timeAdapter.setListData(schedule.getList());
			listView.setAdapter(timeAdapter);
		} else if (type == 2) {
			groupAdapter.setListData(schedule.getGroups());
			listView.setAdapter(groupAdapter);
		} else if (type == 3) {
			// 展示初诊分组里的证件类型
			if (schedule.getGroups() != null) {
				for (FirstSubsequentVisit group : schedule.getGroups()) {
					if (group.getGroupType()==1 && group.getPlugins()!=null) {
						for (PatientIdCard value : group.getPlugins()) {
							if (value.getProps()!=null) {
								cardTypes=new ArrayList<PatientIdCard.CardType>();
								cardTypes.addAll(value.getProps());
								break;
							}
						}

						if (cardTypeAdapter==null) {
							cardTypeAdapter=new CardTypeAdapter(context, cardTypes);
						}else {
							cardTypeAdapter.setListData(cardTypes);
						}
						break;
					}
				}
			}
			listView.setAdapter(cardTypeAdapter);

		}

	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		// Runs before loadIntentData, so every layout field used by showSchedule and hideAllViews
		// is bound first.
		onCreateBack();// 返回
		setTitle("预约详情");
		layoutTime = (MaterialLinearLayout) $(R.id.mrlayout2);
		layoutGroup = (MaterialRelativeLayout) $(R.id.mrlayout3);
		layoutPlugin1 = (MaterialRelativeLayout) $(R.id.mrlayout4);
		layoutPlugin2 = (MaterialRelativeLayout) $(R.id.mrlayout5);
		layoutCard = (MaterialRelativeLayout) $(R.id.mrlayout9);

		viewGroup1 = $(R.id.v1);
		viewGroup2 = $(R.id.v2);
		viewGroup3 = $(R.id.v3);
		viewGroup4 = $(R.id.v4);
		viewSchedule = $(R.id.v5);
		viewCard = $(R.id.v9);
		remarkInput = (EditText) $(R.id.text5);

		// The confirm button is registered with this activity as its click listener, which routes
		// its taps to onClick.
		$(R.id.choose_resident).setEnabled(false);
		$(R.id.confirm, this).setBackgroundResource(
				R.drawable.shape_theme_btn_no_rounded);

		// The adapters start with no data. They get their lists when a dialog opens, and they must
		// exist before bindItemClicks attaches listeners to them.
		timeAdapter = new SchedulingTimeAdapter(context, null);
		cardTypeAdapter = new CardTypeAdapter(context, null);
		groupAdapter = new GroupCommentAdapter(context, null);

	}

	private void bindClickListeners() {
		// The time dialog opens only when the schedule has at least one slot.
		$(R.id.mrlayout2, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 时间点的显示
				if (schedule != null && schedule.getList() != null
						&& schedule.getList().size() > 0) {
					showSelectDialog(schedule, 1);
				}
			}
		});
		addClickEffect(R.id.mrlayout3,new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSelectDialog(schedule, 2);
			}
		});
		addClickEffect(R.id.mrlayout4,new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showSelectDialog(schedule, 3);
					}
				});
	}

	private void showConfirmButton() {
		VISIBLE(R.id.confirm);
	}

	/**
	 * Hides the rows and separators; the confirm button and the schedule separator are left as
	 * they are.
	 */
	private void hideAllViews() {
		layoutTime.setVisibility(View.GONE);
		layoutGroup.setVisibility(View.GONE);
		layoutPlugin1.setVisibility(View.GONE);
		layoutPlugin2.setVisibility(View.GONE);
		viewGroup1.setVisibility(View.GONE);
		viewGroup2.setVisibility(View.GONE);
		viewGroup3.setVisibility(View.GONE);
		viewGroup4.setVisibility(View.GONE);
	}

	private void bindItemClicks() {
		timeAdapter.setOnItemPartClick(new OnListItemPartClickListener() {

			@Override
			public void onListItemPartClick(View v, Object item, int position) {
				// The picked slot replaces the default one chosen in showSchedule and is the slot
				// sent on submit.
				selectedTime = (SchedulingTime) item;
				layoutTime.setVisibility(View.VISIBLE);
				setText(R.id.text2, selectedTime.getSchTime());
				dialog.dismiss();
			}
		});
		groupAdapter.setOnItemPartClick(new OnListItemPartClickListener() {

			@Override
			public void onListItemPartClick(View v, Object item, int position) {
				selectedGroup = (FirstSubsequentVisit) item;
				// A type-0 pick switches to return visit and drops the plugin list. Any other pick
				// shows the second separator and rebuilds the plugins through showPluginGroup.
				if (selectedGroup != null
						&& selectedGroup.getGroupType() == 0) {// 复诊
					showVisitGroup(selectedGroup);
					selectedCardType = null;
					ghwPlugins = null;
				} else {// 初诊
					viewGroup2.setVisibility(View.VISIBLE);
					showPluginGroup(selectedGroup);
				}
				dialog.dismiss();
				remarkInput.setText("");
			}
		});
		cardTypeAdapter.setOnItemPartClick(new OnListItemPartClickListener() {

			@Override
			public void onListItemPartClick(View v, Object item, int position) {
				selectedCardType = (PatientIdCard.CardType) item;
				setText(R.id.text4, selectedCardType.getPropName());
				// The chosen value is written into the first plugin of ghwPlugins.
				ghwPlugins.get(0).setPluginValue(selectedCardType.getPropValue());
				dialog.dismiss();
			}
		});
	}

	/**
	 * 请求数据
	 */
	public <U extends BasicsHttpClient> U requestData(boolean isRefresh,
			final int task, final String key, Class<U> clz) {
		// A refresh advances the inherited page counter, and any other call resets it to 1.
		if (isRefresh)
			page++;
		else
			page = 1;
		return getData(new OnDataLoadedListener() {

			@Override
			public void onDataLoaded(ALDBaseHttpClient client,
					AldHttpRequest.ResponseMeta meta, int status, ALDResult result,
					String message) {
				HideEmptyView();
				dismissProgressDialog();
				hasNext = result.isHasNext();
				// The listener dispatches on status and tag. Tag 28 is a successful submit, tag 26
				// is the schedule response, tag 27 is ignored, and the negative statuses show
				// fixed messages.
				if (status == 1 && result.getTag() == 28) {
					JSONObject o = (JSONObject) result.getObj();
					String mString = "预约成功";
					if (o != null) {
						// A non-empty tipContent from the server replaces the default success
						// text.
						String tp = JsonUtils.getString(o, "tipContent");
						if (tp != null&&!"".equals(tp)) {
							mString = tp;
							showToast(mString);
						}else {
							showToast(mString);
						}
					} else {
						showToast(mString);
					}
					Intent intent = new Intent("com.dalroro.android.doctor.view.order.close");
					// The same action is registered by this activity's own receiver, so this
					// broadcast also reaches this screen.
					sendBroadcast(intent); // 通知上个页面关闭
					IntentHelper.openClass(context, SubscribeInfoActivity.class);
					finish();
				} else if (status == 1 && result.getTag() == 26) {
					String jsonString = result.getObj().toString();
					// A body of "[]" means the schedule is empty, and the rows are hidden.
					if (jsonString != null && !jsonString.equals("[]")) {
						schedule = new Gson().<SchedulingSemicolon> fromJson(
								jsonString,
								new TypeToken<SchedulingSemicolon>() {
								}.getType());
						showSchedule(schedule);
						// Runs after showSchedule, and only when the schedule parsed. It only
						// fills regExp and pluginId and does not change the views.
						if (schedule != null) {
							extractRegExp(schedule);
						}
					} else {
						hideAllViews();
					}
				} else if (status == 1 && result.getTag() == 27) {
					// 不做处理
				} else if (status == -400) {
					showToast("网络异常,请检查后重新搜索");
				} else if (status == -9999) {
					showToast("加载失败");
				} else {
					// Any other failure shows the server's error message, and only when that
					// message is non-empty.
					if (result.getErrorMsg() != null
							&& !"".equals(result.getErrorMsg())) {
						showToast(result.getErrorMsg());
					}
				}
			}
		}, task, clz);
	}

	public void requestScheduleData(String sht) {
		// Task 26 routes the response to the schedule branch of requestData's listener.
		showProgressDialog(R.string.down);
		requestData(false, 26, notFoundMessage,
				OpenApiHttpClient.class)
				.HttpGetCommomFSD(sht);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			// 文本插件的值取自其输入框
			if (ghwPlugins != null) {
				// Only text plugins have a non-zero content id. Their values are copied from the
				// matching EditText just before the submit, while the card plugin already holds
				// its value.
				for (SubmitGhw p : ghwPlugins) {
					if (p.getContentId() != 0)
						p.setPluginValue(((EditText) $(p.getContentId())).getText().toString());
				}
			}
			String idcard = userInfo.idcard;
			String mobile = userInfo.mobile;
			showProgressDialog("");
			// The submit uses its own listener rather than the one in requestData, and it expects
			// result.getObj() to be a CommomPbHy.
			getData(new OnDataLoadedListener() {

				@Override
				public void onDataLoaded(ALDBaseHttpClient client,
						AldHttpRequest.ResponseMeta meta, int status, ALDResult result,
						String message) {
					CommomPbHy pbHy = (CommomPbHy) result.getObj();
					dismissProgressDialog();
					if (pbHy != null) {
						if (!TextUtils.isEmpty(pbHy.tipContent)) {
							showToast(pbHy.tipContent);
						}
						// A booking that needs payment opens the pay screen with the hospital
						// name, the price as a string and the returned bean. Otherwise the price
						// decides which form of SubscribeInfoActivity is opened. In every case
						// with a non-null result, the stack is then popped back to
						// MainTabActivity.
						if (pbHy.needPay) {
							Bundle bundle = new Bundle();
							bundle.putString("key1", hospitalName);
							bundle.putString("key2", "" + price);
							bundle.putSerializable("key3", pbHy);
							IntentHelper.openClass(context,
									ReservationPayActivity.class, bundle);
						} else if (price <= 0) {
							IntentHelper.openClass(context,
									SubscribeInfoActivity.class, true);
						} else {
							IntentHelper.openClass(context,
									SubscribeInfoActivity.class);
						}
						popToActivity(MainTabActivity.class);
					} else {
						// A null result shows the message passed to the listener.
						showToast(message);
					}
				}
			}, 28, OpenApiHttpClient.class).HttpGetCommomSubmit(schedulingId,
					extraInfo, visitMode,appointTime, selectedTime, ghwPlugins,userInfo);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation_frim_ghw);
		inflater = LayoutInflater.from(this);
		initViews();
		loadIntentData();
		showReservationInfo();
		
		requestScheduleData(schedulingId);
		bindClickListeners();
		bindItemClicks();

		// 接收关闭预约页面的广播
		IntentFilter it = new IntentFilter();
		it.addAction("com.dalroro.android.doctor.view.order.close");
		registerReceiver(mCloseCommonOrderViewReceiver, it);
	}

	/**
	 * Any component that sends this action closes the screen, including this activity's own
	 * broadcast after a successful submit.
	 */
	private BroadcastReceiver mCloseCommonOrderViewReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.dalroro.android.doctor.view.order.close".equals(action)) {
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mCloseCommonOrderViewReceiver);
		super.onDestroy();
	}
}
