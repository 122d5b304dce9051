/*
 * Exercises the external-device cells of the monitor grid. The thermometer cell either sends the
 * user to a download page or launches the installed app with account extras. The ECG cell opens
 * HeartMonitorActivity, whose start button fires the monitor app's action, and the ECG report list
 * opens a PDF. clickGrid routes from the login activity to DetectingGridActivity and taps a cell,
 * and each test then reads the next started intent. The report test first uploads a small two-page
 * PDF to the Backend and stores its address in an ecgreports record.
 */
package com.dalroro.healthy.view.index.detect;

import static testsupport.Touch.rows;
import static testsupport.Touch.tap;
import static testsupport.Touch.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.os.Environment;
import android.widget.TextView;

import backend.Backend;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.heart.HeartMonitorActivity;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.PDFviewActivity;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.Accounts;
import testsupport.Flow;

/** 监测宫格中的外部设备：棒米体温计、心电监测应用、心电报告 */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

	private Activity login;

	@Before
	public void setUp() {
		Flow.backend();
		login = Accounts.login();
	}

	/** 从路由打开监测宫格并点第 position 格，返回宫格页 */
	private DetectingGridActivity clickGrid(int position) {
		IntentHelper.openClass(login, IntentHelper.ACTION_MONITOR);
		// IntentHelper.openClass only records a started intent on the login activity. The grid is
		// built from that intent, so it gets the same extras the route set.
		DetectingGridActivity grid = Robolectric.buildActivity(DetectingGridActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		GridView cells = grid.findViewById(R.id.activity_detectinghealth_gridView);
		// Cell positions follow the grid's order: in these tests, 4 is the thermometer and 5 the
		// ECG screen.
		tapRow(cells, rows(cells).get(position));
		return grid;
	}

	@Test
	public void bongmiNotInstalledOpensDownload() {
		// With the package absent, the cell falls back to an ACTION_VIEW intent for the configured
		// download URL, plus a toast.
		Intent next = shadowOf(clickGrid(4)).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals(login.getString(R.string.bongmi_temperature_download_url), next.getDataString());
		assertEquals("您的手机还没有安装棒米", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bongmiInstalledLaunchesWithAccount() {
		PackageInfo bongmi = new PackageInfo();
		bongmi.packageName = login.getString(R.string.bongmi_pakage_name);
		// Installing a package under the configured name makes the app count as present.
		shadowOf(login.getPackageManager()).installPackage(bongmi);
		DetectingGridActivity grid = clickGrid(4);
		// The launch intent does not appear at once, so the test waits for it before taking it.
		Flow.until("棒米", () -> shadowOf(grid).peekNextStartedActivity() != null);
		Intent next = shadowOf(grid).getNextStartedActivity();
		assertEquals(bongmi.packageName + ".ui.WelcomeActivity", next.getComponent().getClassName());
		assertEquals(Accounts.PHONE, next.getStringExtra("phoneNo"));
		// Only the presence of the password is checked, as a non-empty byte array, not its
		// content.
		assertTrue(next.getByteArrayExtra("password").length > 0);
	}

	@Test
	public void ecgScreenStartsMonitorApp() {
		Intent next = shadowOf(clickGrid(5)).getNextStartedActivity();
		HeartMonitorActivity heart = Robolectric.buildActivity(HeartMonitorActivity.class, next).setup().get();
		tap(heart.findViewById(R.id.heart_start));
		Intent ecg = shadowOf(heart).getNextStartedActivity();
		// Starting the monitor sends an action-only intent to the external ECG app. It is flagged
		// as a bridge call and carries a user name.
		assertEquals("com.caltetro.myHeart.ECGMonitor", ecg.getAction());
		assertTrue(ecg.getBooleanExtra("is_bridge", false));
		assertTrue(ecg.hasExtra("user_name"));
	}

	/** 心电平台（外部）把报告文件放到替身上，返回地址 */
	private static String uploadReport() throws Exception {
		// Posts directly to the Backend's upload.json the way an outside platform would, with no
		// app code involved.
		HttpURLConnection conn = (HttpURLConnection) new URL(Backend.baseUrl() + "upload.json").openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
		// The file holds two page objects, which the viewer later reports as "1 / 2".
		String body = "--b0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"ecg.pdf\"\r\n"
				+ "Content-Type: application/pdf\r\n\r\n%PDF-1.4\n1 0 obj << /Type /Page >>\n2 0 obj << /Type /Page >>\n%%EOF\r\n--b0--\r\n";
		// ISO-8859-1 maps each character to one byte. The body is ASCII, so bytes and characters
		// match exactly.
		conn.getOutputStream().write(body.getBytes(StandardCharsets.ISO_8859_1));
		String reply = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// Pulls the first url field out of the JSON reply. If none is found, the assertion message
		// prints the whole reply.
		Matcher m = Pattern.compile("\"url\":\"([^\"]+)\"").matcher(reply);
		assertTrue(reply, m.find());
		return m.group(1);
	}

	@Test
	public void heartReportListOpensPdf() throws Exception {
		JsonObject report = new JsonObject();
		report.addProperty("ecn", 1);
		report.addProperty("meterdate", "2026-02-01 08:00:00");
		report.addProperty("url", uploadReport());
		Backend.save("ecgreports", "id", report);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HeartMonitorListActivity reports = Robolectric.buildActivity(HeartMonitorListActivity.class).setup().get();
		// The adapter count reaches 3 once the single saved report has loaded.
		Flow.until("报告", () -> reports.getListAdapter().getCount() == 3);
		ListView list = reports.getRefreshListView().getRefreshableView();
		View row = rows(list).get(0);
		assertEquals("2026-02-01 08:00:00", ((TextView) row.findViewById(R.id.time)).getText().toString());
		tapRow(list, row);
		// Tapping the row starts PDFviewActivity for the report, and the activity is built from
		// that intent.
		PDFviewActivity pdf = Robolectric.buildActivity(PDFviewActivity.class, shadowOf(reports).getNextStartedActivity()).setup().get();
		TextView title = pdf.findViewById(R.id.title);
		// The title reads current page / page count. "1 / 2" means the viewer opened the uploaded
		// two-page file on its first page.
		Flow.until("PDF", () -> "1 / 2".equals(title.getText().toString()));
	}
}
