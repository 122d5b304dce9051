/*
 * Drives the Bluetooth measuring screen in Robolectric against the Backend in four situations:
 * with the adapter off, with a paired classic meter that gets bound and then connected, with the
 * connect dialog fed SpO2 and scale devices directly, and with raw BLE blood-pressure bytes
 * broadcast to the low-energy driver. Each test starts logged in from setUp, opens
 * DetectingActivity with a type code through openDetecting, and checks toasts, views and the
 * records the Backend kept. On the BLE path, bytes go through BluetoothLeService and
 * BluetoothBloodLoopBle and come out as a JSON reading. That reading is then handed to
 * DetectingActivity and saved as a monitordata record.
 */
package com.dalroro.healthy.view.index.detect;

import static testsupport.Touch.tapRow;
import static testsupport.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.dalroro.android.healthy.R;
import com.google.gson.JsonObject;
import com.midefen.equipment.BluetoothBloodLoopBle;
import com.midefen.equipment.BluetoothConnectDialog;
import com.midefen.equipment.BluetoothLeService;
import com.midefen.model.BluetoothInformationHttp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Accounts;
import testsupport.Flow;

/** 蓝牙测量：蓝牙未开、绑定血压计后连接、低功耗血压计的读数解码与保存 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothMeasureTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The shadowed default adapter, shared by every test. bluetoothOffShowsConnectFailure changes
	 * nothing on it and expects the turn-on-Bluetooth toast, while the other tests enable it
	 * themselves.
	 */
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

	@Before
	public void setUp() {
		Flow.backend();
		Accounts.login();
	}

	/** BloodPressureActivity 的“设备测量”按钮所带的参数 */
	private DetectingActivity openDetecting(int type) {
		// setup() takes the activity through create, start, resume and visible, so work it posts
		// in those steps is queued on the main looper when this returns. key1 carries the type
		// code, which is 100 for blood pressure in these tests.
		return Robolectric.buildActivity(DetectingActivity.class, new Intent(app, DetectingActivity.class).putExtra("key1", type)).setup().get();
	}

	@Test
	public void bluetoothOffShowsConnectFailure() {
		DetectingActivity detecting = openDetecting(100);
		// Runs the looper tasks queued during setup, so the adapter check has shown its toast and
		// failure layout before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请开启蓝牙设备", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, detecting.findViewById(R.id.link_fail_layout).getVisibility());
		// With the adapter off, no request whose operation starts with ecard.sem.device may have
		// reached the Backend.
		assertTrue(Backend.requests().stream().noneMatch(s -> s.operation.startsWith("ecard.sem.device")));
	}

	@Test
	public void bindPairedMeterThenConnect() {
		// Enables the adapter and registers a single bonded classic device with a name, so the
		// binding dialog has exactly one row to list.
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice meter = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(meter).setName("BP:HC-503B");
		shadowOf(meter).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
		shadowOf(adapter).setBondedDevices(Collections.singleton(meter));
		DetectingActivity detecting = openDetecting(100);
		// 本机没有绑定的设备：打开绑定对话框，列出已配对且在型号表中的蓝牙设备
		Flow.until("绑定对话框", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
		Dialog binding = ShadowDialog.getLatestDialog();
		ListView list = binding.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		View row = testsupport.Touch.rows(list).get(0);
		assertEquals("BP:HC-503B", ((TextView) row.findViewById(R.id.deviceName)).getText().toString());
		// 没报告服务 UUID 的设备：显示“无服务”的说明
		assertEquals(View.VISIBLE, row.findViewById(R.id.deviceServices).getVisibility());
		// Tapping the row registers the device with the Backend. The wait ends as soon as a
		// devicebinds record exists.
		tapRow(list, row);
		Flow.until("注册", () -> !Backend.records("devicebinds").isEmpty());
		// 字典下载（注册的答复之后才发出）后的搜索等到 15 秒超时结束：等待时主线程时钟每次走 1 秒，答复来得晚也等得到
		Flow.until("绑定成功", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return ShadowToast.showedToast("您已绑定成功,请点击重新连接");
		});
		// The bind record must keep the meter's address and dvtype "1". The same address must also
		// be stored in the bluetooth_device preference.
		JsonObject bind = Backend.records("devicebinds").get(0);
		assertEquals("00:11:22:33:44:55", bind.get("deviceaddress").getAsString());
		assertEquals("1", bind.get("dvtype").getAsString());
		assertTrue(app.getSharedPreferences("midefen_bluetooth", 0).getString("bluetooth_device", "").contains("00:11:22:33:44:55"));
		// 重新检测：唯一的血压计直接进入连接对话框，驱动的连接状态回到检测页（数据要由真实设备发出）
		Dialog connect = ShadowDialog.getLatestDialog();
		// After binding, the latest dialog must be the connect dialog rather than the binding
		// dialog seen earlier.
		assertTrue(connect instanceof BluetoothConnectDialog);
		TextView state = detecting.findViewById(R.id.link_state);
		// Only the waiting-for-data prefix of the state label is checked, because no device ever
		// sends data here.
		Flow.until("连接状态", () -> state.getText().toString().startsWith("等待数据传输"));
		connect.dismiss();
	}

	/** 蓝牙已开时、后台登记为经典蓝牙（bind 1）的设备 */
	private BluetoothInformationHttp classicDevice(String name, String address) {
		// Enables the adapter as a side effect, so callers get Bluetooth on without setting it
		// again.
		shadowOf(adapter).setEnabled(true);
		BluetoothInformationHttp device = new BluetoothInformationHttp();
		device.setBtcode(name);
		device.setDeviceaddress(address);
		device.setBind("1");
		return device;
	}

	/** 血氧仪连不上（code -1）：连接对话框仍在检测，不显示成功的勾 */
	@Test
	public void spo2ConnectFailureKeepsDetecting() {
		BluetoothInformationHttp device = classicDevice("SpO2", "00:11:22:33:44:77");
		List<String> back = new ArrayList<>();
		// The list collects every string the dialog hands back to the detecting page. 3 is passed
		// as the dialog's type argument, next to an activity opened with type 300.
		BluetoothConnectDialog connect = new BluetoothConnectDialog(openDetecting(300), back::add, 3, device);
		connect.show();
		// Feeds the failure JSON straight into the SpO2 callback, with no connection made. Exactly
		// one result must reach the page, success_frame must stay hidden and custom_image must
		// stay visible.
		connect.onBlueToothSpo2Back("{\"code\":-1,\"message\":\"连接失败\"}");
		assertEquals(1, back.size());
		assertEquals(View.GONE, connect.findViewById(R.id.success_frame).getVisibility());
		assertEquals(View.VISIBLE, connect.findViewById(R.id.custom_image).getVisibility());
		connect.dismiss();
	}

	/** 经典蓝牙体脂秤：连接对话框定时尝试连接，连接结果交回检测页 */
	@Test
	public void classicScaleIsTriedOnTheCountdown() {
		BluetoothInformationHttp device = classicDevice("BF-Scale", "00:11:22:33:44:88");
		List<String> back = new ArrayList<>();
		BluetoothConnectDialog connect = new BluetoothConnectDialog(openDetecting(400), back::add, 4, device);
		connect.show();
		// No data is injected here. The wait ends only when the dialog's own countdown makes a
		// connection attempt and reports its result through back.
		Flow.until("连接尝试", () -> !back.isEmpty());
		connect.dismiss();
	}

	/** 血压计的 BLE 驱动收到测量值 value 后交回的读数 */
	private String bleReading(byte[] value) {
		// Starts the service through its lifecycle and registers its binder for that component
		// name. When the driver binds to BluetoothLeService, it therefore receives this instance's
		// binder.
		BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), service.onBind(null));
		List<String> back = new ArrayList<>();
		BluetoothBloodLoopBle driver = new BluetoothBloodLoopBle(app, back::add, "BP", "00:11:22:33:44:66");
		// Runs the queued bind, so the driver is connected before the data broadcast is sent.
		shadowOf(Looper.getMainLooper()).idle();
		// Sends value as the byte-array extra of the data-available broadcast.
		app.sendBroadcast(new Intent("com.example.bluetooth.le.ACTION_DATA_AVAILABLE").putExtra("com.example.bluetooth.le.EXTRA_DATA", value));
		shadowOf(Looper.getMainLooper()).idle();
		// Releases the driver before returning, so each call works with a new service and driver.
		driver.destory();
		// The newest string is the reading. If the driver hands back nothing, get(-1) throws
		// IndexOutOfBoundsException and the test fails.
		return back.get(back.size() - 1);
	}

	@Test
	public void bleReadingDecodedShownAndSaved() {
		// 血压测量值（0x2A35）：标志字节后依次为收缩压、舒张压……，第 14 字节为脉搏；140 超过一个有符号字节
		byte[] value = new byte[16];
		// (byte) 140 stores -116, so the expected "140" requires the decoder to read the byte
		// unsigned. The 16 bytes are one flags byte, three 2-byte values, the 7-byte timestamp and
		// a 2-byte pulse.
		value[1] = (byte) 140;
		value[3] = (byte) 90;
		value[14] = (byte) 72;
		String reading = bleReading(value);
		assertTrue(reading, reading.contains("\"sbp\":\"140\"") && reading.contains("\"dbp\":\"90\"") && reading.contains("\"pulse\":\"72\""));

		// 不带 7 字节时间戳的测量值：脉搏在第 7 字节
		byte[] shortValue = new byte[9];
		// The flags byte stays zero in both arrays, so only the length differs. 9 = 1 + 3 × 2 + 2,
		// with no timestamp.
		shortValue[1] = (byte) 120;
		shortValue[3] = (byte) 80;
		shortValue[7] = (byte) 66;
		String shortReading = bleReading(shortValue);
		assertTrue(shortReading, shortReading.contains("\"sbp\":\"120\"") && shortReading.contains("\"pulse\":\"66\""));

		// 读数经连接对话框回到检测页：显示并保存为设备测量的记录
		DetectingActivity detecting = openDetecting(100);
		// The reading goes straight to the page's callback, bypassing the connect dialog. idle
		// then runs the resulting view update.
		detecting.onBluetoothSurveyingDataBack(reading);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("140", ((TextView) detecting.findViewById(R.id.detect_systolic)).getText().toString());
		assertEquals("测量成功", ((TextView) detecting.findViewById(R.id.link_state)).getText().toString());
		tap(detecting.findViewById(R.id.detect_save));
		Flow.until("保存", () -> !Backend.records("monitordata").isEmpty());
		JsonObject rec = Backend.records("monitordata").get(0);
		assertEquals("140", rec.get("sbp").getAsString());
		// meter_source "10" marks a device reading, whereas the manual entry in MonitorTest is
		// saved with "20".
		assertEquals("10", rec.get("meter_source").getAsString());

		// 血糖读数：测量模式取自滚轮（默认第一项“空腹”，即 10）
		DetectingActivity sugar = openDetecting(200);
		// A hand-written reading in the same shape the driver returns: code 0, a message, and the
		// values under data.
		sugar.onBluetoothSurveyingDataBack("{\"code\":0,\"message\":\"测量成功\",\"data\":{\"bg\":\"6.1\"}}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("6.1", ((TextView) sugar.findViewById(R.id.detect_boold_sugar)).getText().toString());
		tap(sugar.findViewById(R.id.detect_save));
		// The glucose save is the second monitordata record, so index 1 holds it.
		Flow.until("保存血糖", () -> Backend.records("monitordata").size() == 2);
		assertEquals("10", Backend.records("monitordata").get(1).get("bg_type").getAsString());
	}
}
