/*
 * Covers health monitoring through DataEnterActivity, BloodListActivity and the history chart,
 * plus the data-source pages. One test records a blood pressure by hand and then finds it in the
 * list, in the read-only detail view and on the day, week and month charts, before removing it
 * with the swipe delete. Another walks from the grid's title button to the health hut list. The
 * range test feeds boundary values to the entry form and checks each toast, with save() tapping
 * the save button and collecting the toast that follows.
 */
package com.dalroro.healthy.view.index.detect;

import static testsupport.Touch.tapRow;
import static testsupport.Touch.rows;
import static testsupport.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseFragment;
import com.dalroro.healthy.view.index.detect.history.MonitorHistoryPresenter;
import com.google.gson.JsonObject;

import java.time.Duration;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Accounts;
import testsupport.Flow;

/** 健康监测：手工录入、列表与滑动删除、曲线数据、数据来源，以及录入表单的范围检查 */
@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

	/** 曲线页的宿主（BloodPressureActivity 因空白颜色常量无法加载，BloodChartFragment 依附于它） */
	public static class ChartHost extends BaseFragment {
		/**
		 * Inflates only the graph layout into rootView, which gives MonitorHistoryPresenter a
		 * fragment holding R.id.chart.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			rootView = inflater.inflate(R.layout.fragment_bloodpressure_graph, container, false);
			return rootView;
		}
	}

	private Activity login;

	@Before
	public void setUp() {
		Flow.backend();
		login = Accounts.login();
	}

	/**
	 * Moves the paused main-looper clock forward by ms and runs everything that falls due in that
	 * time.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** 路由 aijk://resident/healthy/monitor 打开的监测宫格 */
	private DetectingGridActivity openGrid() {
		// Opens the monitor route from the login activity. The grid is built from the intent that
		// route started.
		IntentHelper.openClass(login, IntentHelper.ACTION_MONITOR);
		return Robolectric.buildActivity(DetectingGridActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	/** BloodPressureActivity 的“手动录入”按钮所带的参数 */
	private DataEnterActivity openEntry(Activity from, int type) {
		Bundle b = new Bundle();
		b.putInt("uiTag", 0);
		b.putInt("typeTag", type);
		// Every caller passes the login activity as from.
		return Robolectric.buildActivity(DataEnterActivity.class, new Intent(from, DataEnterActivity.class).putExtras(b)).setup().get();
	}

	private static String save(DataEnterActivity enter) {
		// Clears earlier toasts, so the wait below stops only on a toast from this tap and not on
		// one left by a previous save.
		ShadowToast.reset();
		tap(enter.findViewById(R.id.bloodpressuredatasave));
		Flow.until("提示", () -> ShadowToast.getTextOfLatestToast() != null);
		// After the first toast, 1.1 s of looper time lets delayed follow-up work run. The toast
		// that is latest at that point is returned, so a later toast replaces the first one.
		idle(1100);
		return ShadowToast.getTextOfLatestToast();
	}

	private static void type(Activity a, int id, String text) {
		testsupport.Touch.type(a.findViewById(id), text);
	}

	@Test
	public void manualReadingShowsInListChartAndDeletes() {
		DetectingGridActivity monitor = openGrid();
		GridView grid = monitor.findViewById(R.id.activity_detectinghealth_gridView);
		// Cell 2 is the blood-pressure cell; it starts BloodPressureActivity with key1 set to 100.
		tapRow(grid, rows(grid).get(2));
		// 血压页（BloodPressureActivity）加载时 Color.parseColor("") 抛出，录入与列表按它发出的参数打开
		Intent pressure = shadowOf(monitor).getNextStartedActivity();
		assertEquals(BloodPressureActivity.class.getName(), pressure.getComponent().getClassName());
		assertEquals(100, pressure.getIntExtra("key1", 0));

		DataEnterActivity enter = openEntry(login, 100);
		type(enter, R.id.enter_heigh, "135");
		type(enter, R.id.enter_low, "88");
		assertEquals("保存成功", save(enter));
		// A successful save closes the form.
		assertTrue(enter.isFinishing());
		JsonObject rec = Backend.records("monitordata").get(0);
		assertEquals("135", rec.get("sbp").getAsString());
		// Hand entries are saved with meter_source "20".
		assertEquals("20", rec.get("meter_source").getAsString());

		BloodListActivity list = Robolectric.buildActivity(BloodListActivity.class,
				new Intent(login, BloodListActivity.class).putExtra("key1", 100)).setup().get();
		ListView rows = list.findViewById(R.id.fragment_liebiao_listview);
		// The wait checks the adapter count rather than the record; it reaches 2 with one saved
		// reading.
		Flow.until("列表", () -> rows.getAdapter().getCount() == 2);
		ViewGroup row = (ViewGroup) rows(rows).get(0);
		// The row shows systolic over diastolic as a single "135/88" string.
		assertEquals("135/88", ((TextView) row.findViewById(R.id.listview_t2)).getText().toString());
		// 点一行：录入页以只读方式显示这条记录
		tapRow(rows, row);
		DataEnterActivity detail = Robolectric.buildActivity(DataEnterActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("135", ((TextView) detail.findViewById(R.id.enter_heigh)).getText().toString());
		assertEquals("手工测量", ((TextView) detail.findViewById(R.id.blooddatails_datasource)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.bloodpressuredatasave).getVisibility());

		ChartHost chart = new ChartHost();
		// commitNow attaches the fragment synchronously, so chart.getView() below is not null.
		list.getSupportFragmentManager().beginTransaction().add(R.id.confainer, chart).commitNow();
		MonitorHistoryPresenter history = new MonitorHistoryPresenter(chart, 100);
		LineChartView view = chart.getView().findViewById(R.id.chart);
		// 日、周、月：横轴 5、7、5 个刻度（每 6 小时、每天、每 7 天）
		int[] ticks = { 5, 7, 5 };
		for (int period = 0; period < 3; period++) {
			// Periods 0, 1 and 2 are day, week and month. Each run is waited out by its axis tick
			// count before the next starts; for example, period 1 waits for 7 values.
			history.Execute(period, null);
			int n = ticks[period];
			Flow.until("曲线" + period, () -> view.getLineChartData().getAxisXBottom() != null
					&& view.getLineChartData().getAxisXBottom().getValues().size() == n);
		}
		// The loop left the month chart showing, so the week chart is drawn again before its
		// points are read.
		history.Execute(1, null);
		Flow.until("周曲线", () -> view.getLineChartData().getAxisXBottom().getValues().size() == 7);
		// Two seconds of looper time let the chart's pending updates run before the line values
		// are read.
		idle(2000);
		Line sbp = view.getLineChartData().getLines().get(0);
		Line dbp = view.getLineChartData().getLines().get(1);
		assertEquals(135f, sbp.getValues().get(0).getY(), 0.01f);
		assertEquals(88f, dbp.getValues().get(0).getY(), 0.01f);

		// 左滑出“删除”，确认后记录从替身和列表中消失
		View delete = ((ViewGroup) row.getChildAt(0)).getChildAt(0);
		// The delete view is the first child of the row's first child, so it is reached without
		// swiping.
		tap(delete);
		shadowOf(Looper.getMainLooper()).idle();
		// The confirm button of the confirmation dialog sends the delete.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
		idle(300);
		Flow.until("删除", () -> rows.getAdapter().getCount() == 1);
		// Once the list is down to one item, the Backend must hold no monitordata record.
		assertTrue(Backend.records("monitordata").isEmpty());
	}

	@Test
	public void dataSourcesLeadToHealthyHut() {
		DetectingGridActivity grid = openGrid();
		// The title's right button opens DataSourcesActivity.
		tap(grid.findViewById(R.id.title_btn_reight1));
		DataSourcesActivity sources = Robolectric.buildActivity(DataSourcesActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
		tap(sources.findViewById(R.id.re_layout));
		HealthyHutActivity hut = Robolectric.buildActivity(HealthyHutActivity.class, shadowOf(sources).getNextStartedActivity()).setup().get();
		// The hut list is a pull-to-refresh list, so rows are read from its inner ListView.
		ListView list = hut.getRefreshListView().getRefreshableView();
		View entry = rows(list).get(0);
		assertEquals("示例社区驿站", ((TextView) entry.findViewById(R.id.hospital)).getText().toString());
	}

	@Test
	public void entryFormRangeChecks() {
		DataEnterActivity bp = openEntry(login, 100);
		// Each case is systolic, diastolic and the expected toast. The cases are: empty input,
		// then 201 and 19 just outside 20-200 for each field, then equal values that break the
		// diastolic-below-systolic rule.
		String[][] cases = { { "", "80", "请填写完整哦～" }, { "201", "80", "收缩压要在20-200之间哦～" },
				{ "19", "80", "收缩压要在20-200之间哦～" }, { "120", "19", "舒张压要在20-200之间哦～" },
				{ "120", "201", "舒张压要在20-200之间哦～" }, { "120", "120", "舒张压不能大于等于收缩压哦～" } };
		// All cases run on one form. None of them saves, so the form stays open and each case
		// retypes both fields.
		for (String[] c : cases) {
			type(bp, R.id.enter_heigh, c[0]);
			type(bp, R.id.enter_low, c[1]);
			// The assertion message shows the failing pair, for example "120/120".
			assertEquals(c[0] + "/" + c[1], c[2], save(bp));
		}

		DataEnterActivity heart = openEntry(login, 900);
		type(heart, R.id.enter_heartrate, "221");
		// 221 is one past the 0-220 heart-rate range.
		assertEquals("心率要在0-220之间哦～", save(heart));

		// 血糖：状态列表的选项被空白化，选不出状态，不能保存
		DataEnterActivity sugar = openEntry(login, 200);
		// The empty form fails first on the missing glucose value. With a value typed in, the
		// missing state is reported next.
		assertEquals("请输入血糖哦～", save(sugar));
		type(sugar, R.id.enter_bloodsugar, "5.6");
		assertEquals("请选择状态～", save(sugar));

		DataEnterActivity fat = openEntry(login, 600);
		type(fat, R.id.enter_fat, "60.5");
		// 60.5 is just over the 0-60 body-fat limit.
		assertEquals("体脂率要在0-60之间哦～", save(fat));
		// No case so far has saved, so monitordata is still empty.
		assertTrue(Backend.records("monitordata").isEmpty());
		type(fat, R.id.enter_fat, "60");
		assertEquals("保存成功", save(fat));
		// The value typed as "60" is stored as "60.0".
		assertEquals("60.0", Backend.records("monitordata").get(0).get("fat").getAsString());
	}
}
